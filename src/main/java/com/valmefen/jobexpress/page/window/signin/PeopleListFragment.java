/*
 * Shows the sign-in records of one activity as a list, reading students or companies from the
 * local database one page at a time. initSetup reads the indicator entry and sign-in type from the
 * arguments, binds the matching adapter to its backing list, wires up paging and item clicks, then
 * marks the page prepared and calls lazyLoad. lazyLoad runs the first load only while the page is
 * prepared and visible. Later pages come from the last-item listener, which increments page before
 * each load. Tapping a row opens the detail screen for that record.
 */
package com.valmefen.jobexpress.page.window.signin;

import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.SigninOperation;
import com.valmefen.jobexpress.entity.PeopleEntity;
import com.valmefen.jobexpress.entity.SiginCompanyEntity;
import com.valmefen.jobexpress.entity.other.IndicatorEntity;
import com.valmefen.jobexpress.enums.SigninType;
import com.valmefen.jobexpress.page.BaseLazyLoadFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PeopleListFragment extends BaseLazyLoadFragment {
    @ViewInject(id = R.id.pull_to_refresh_listview)
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Sign-in type code taken from the arguments. A value of -1 means none was given, and the page
     * is then left without an adapter or listeners.
     */
    private int type;
    private ListFragmentAdapter mAdapter;
    private ListFragmentCompanyAdapter mCompanyAdapter;
    private List<PeopleEntity> peopleEntities = new ArrayList<PeopleEntity>();
    private List<SiginCompanyEntity> siginCompanyEntities = new ArrayList<SiginCompanyEntity>();
    /**
     * Page index passed to the query. It starts at 0 and grows by one each time the list is
     * scrolled to the bottom.
     */
    private int page;
    private int loadType;
    private String orderBy, order;
    private String activeId;
    /**
     * Cleared after the first load so later visibility changes do not reload the list; further
     * pages come only from scrolling.
     */
    private boolean isLoadMore = true;
    private IndicatorEntity indicatorEntity;


    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        if (isLoadMore) {
            // 学生列表已有数据时不再重复加载
            if (type == SigninType.STUDENT.getCode() && ((peopleEntities != null && peopleEntities.size() > 0) || (siginCompanyEntities != null && siginCompanyEntities.size() > 0))) {
                return;
            }

            showBodyPage();
            setProgressShowMode(SHOW_PAGE);

            showProgress();
            load();
            hideProgress();
        }


    }

    public void load() {

        // loadType 2 sorts by dateline ascending and 1 by signintime descending. Any other value
        // keeps the previous orderBy and order, which start as null.
        if (loadType == 2) {
            orderBy = "dateline";
            order = "asc";
        } else if (loadType == 1) {
            orderBy = "signintime";
            order = "desc";
        }
        if (type == SigninType.STUDENT.getCode()) {

            List<PeopleEntity> temp = SigninOperation.getInstace().queryPeoplesByLimit(activeId, loadType, page, orderBy, order);
            // A result shorter than 15 rows is taken as the last page. For example, 10 rows
            // removes the scroll listener so no further page is requested, and the no-more-data
            // message appears. Those rows are still appended before the adapter is notified.
            if (temp == null || temp.size() < 15) {
                pullToRefreshListView.setOnLastItemVisibleListener(null);
                showMessage(R.string.str_no_more_data);
            }
            if (temp != null) {
                peopleEntities.addAll(temp);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            List<SiginCompanyEntity> temp = SigninOperation.getInstace().queryCompanysByLimit(activeId, loadType, page, orderBy, order);
            if (temp == null || temp.size() < 15) {
                pullToRefreshListView.setOnLastItemVisibleListener(null);
                showMessage(R.string.str_no_more_data);
            }
            if (temp != null) {
                siginCompanyEntities.addAll(temp);
            }
            mCompanyAdapter.notifyDataSetChanged();
        }

        isLoadMore = false;
    }


    @Override
    protected void getContentView2(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.fragment_people_list, container);
    }

    @Override
    protected void initSetup(View view) {

        FinalActivity.initInjectedView(this, view);
        indicatorEntity = getArguments().getParcelable("entity");
        type = getArguments().getInt("signin_type", -1);
        if (type != -1) {
            if (type == SigninType.STUDENT.getCode()) {
                mAdapter = new ListFragmentAdapter(mParent, peopleEntities);
                pullToRefreshListView.setAdapter(mAdapter);
            } else {
                mCompanyAdapter = new ListFragmentCompanyAdapter(mParent, siginCompanyEntities);
                pullToRefreshListView.setAdapter(mCompanyAdapter);
            }

            // Pull gestures are turned off, so the list grows only through the last-item listener
            // below.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            activeId = indicatorEntity.getActiveId();
            loadType = indicatorEntity.getLoadType();
            pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {


                @Override
                public void onLastItemVisible() {
                    // The page is advanced before loading so the query asks for the next page
                    // rather than the one already shown.
                    page++;
                    load();
                }
            });
            pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                    Parcelable object;
                    // The adapter type follows the sign-in type, so the row is cast to the
                    // matching entity before it is passed on as a Parcelable.
                    if (type == SigninType.STUDENT.getCode()) {
                        object = (PeopleEntity) parent.getItemAtPosition(position);
                    } else {
                        object = (SiginCompanyEntity) parent.getItemAtPosition(position);
                    }
                    Intent i = new Intent(mParent, PeopleDetailActivity.class);
                    i.putExtra("entity", object);
                    i.putExtra("signin_type", type);
                    startActivity(i);
                }
            });
            isPrepared = true;
            lazyLoad();
        }
    }

}
