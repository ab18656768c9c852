/*
 * Lists job fairs for one menu entry with three dropdown filters: range, city and time. nextStep
 * reads the menu entity, wires the collection and search buttons and builds the filter menus from
 * the application's search config. It then attaches the adapter and sends the first request.
 * Choosing a filter stores its numeric id and reloads from page 1. doRequest always sends the
 * current page with all three ids, and tapping a row marks the fair as viewed before opening its
 * detail.
 */
package com.valmefen.jobexpress.page.window.jobfair;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.entity.BaseDataConfigSearchEntity;
import com.valmefen.jobexpress.entity.JobfairEntity;
import com.valmefen.jobexpress.enums.SearchConfigType;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionJobfairList;
import com.valmefen.jobexpress.page.BaseListActivity;
import com.valmefen.jobexpress.page.window.SearchActivity;
import com.valmefen.jobexpress.util.GotoUtil;
import com.valmefen.jobexpress.util.Utils;
import com.valmefen.jobexpress.widget.OneLevelMenuView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;

public class JobfairListActivity extends BaseListActivity<JobfairEntity>
        implements AdapterView.OnItemClickListener {
    BaseDataConfigMenuEntity menuEntity;

    /**
     * These default to 0 until the user picks an entry in the matching menu, and they are sent as
     * they are in every list request.
     */
    int rangeId, timeId,
            cityId;
    /**
     * The items and values arrays in each of these groups are parallel: items[i] is the label
     * shown and values[i] is that condition's id as a string.
     */
    private String[] rangeItems;
    private String[] rangeItemValues;
    private List<BaseDataConfigSearchEntity> rangeSearchEntities;

    private String[] timeItems;
    private String[] timeItemValues;
    private List<BaseDataConfigSearchEntity> timeSearchEntities;

    private String[] cityItems;
    private String[] cityItemValues;
    private List<BaseDataConfigSearchEntity> citySearchEntities;

    private OneLevelMenuView rangeView;
    private OneLevelMenuView timeView;
    private OneLevelMenuView cityView;

    /**
     * The position of each view here must match the title index passed to setTitle in its
     * listener: 0 for range, 1 for city, 2 for time.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();


    @Override
    protected void nextStep() {

        FinalActivity.initInjectedView(this);

        // The menu entity under "entity" is required; its name gives the title and its URL feeds
        // every list, collect and search request.
        menuEntity = getIntent().getParcelableExtra("entity");

        initTitle(menuEntity.getName());
        initLeftBtn(R.drawable.ic_back, closeListener, true);

        initRightBtn(R.drawable.ic_collect, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(JobfairListActivity.this, CollectJobfairActivity.class);
                // The collection screen gets the menu URL passed through Utils.replase with
                // "collect", the same way the pager adapter builds its collect tab.
                String url = Utils.replase(menuEntity.getUrl(), "collect");
                i.putExtra("url", url);
                startActivity(i);
            }
        }, true);

        initRightBtn1(R.drawable.ic_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(JobfairListActivity.this, SearchActivity.class);
                i.putExtra("title", menuEntity.getName() + "搜索");
                String url = menuEntity.getUrl();
                i.putExtra("url", url);
                i.putExtra("template", Template.JOBFAIR.getType());

                startActivity(i);
            }
        }, true);

        // initSearchData must run before initExtraBar, which reads the arrays it fills.
        initSearchData();
        initExtraBar();

        // The list and adapter are created before the first doRequest so that the results have a
        // list to land in.
        lists = new ArrayList<JobfairEntity>();
        adapter = new JobfairListAdapter(this, lists);

        pullToRefreshListView.setAdapter(adapter);

        pullToRefreshListView.setOnItemClickListener(this);

        setProgressShowMode(SHOW_PAGE);
        doRequest(true);
    }

    private void initSearchData() {
        timeSearchEntities = MApplication.getInstace()
                .getConfigSearchEntitiesByFristTypeAndSecondType(
                        SearchConfigType.FIRST_JOBFAIR.getType(),
                        SearchConfigType.SECOND_TIME.getType());

        rangeSearchEntities = MApplication.getInstace()
                .getConfigSearchEntitiesByFristTypeAndSecondType(
                        SearchConfigType.FIRST_JOBFAIR.getType(),
                        SearchConfigType.SECOND_RANGE.getType());

        citySearchEntities = MApplication.getInstace()
                .getConfigSearchEntitiesByFristTypeAndSecondType(
                        SearchConfigType.FIRST_JOBFAIR.getType(),
                        SearchConfigType.SECOND_CITY.getType());

        // For example, three time conditions give arrays of length 3. A condition whose id is 5
        // contributes its name to timeItems and "5" to timeItemValues.
        int size = timeSearchEntities.size();
        timeItems = new String[size];
        timeItemValues = new String[size];

        for (int i = 0; i < size; i++) {
            BaseDataConfigSearchEntity entity = timeSearchEntities.get(i);
            timeItems[i] = entity.getConditionName();
            timeItemValues[i] = String.valueOf(entity.getConditionId());
        }

        size = rangeSearchEntities.size();
        rangeItems = new String[size];
        rangeItemValues = new String[size];

        for (int i = 0; i < size; i++) {
            BaseDataConfigSearchEntity entity = rangeSearchEntities.get(i);
            rangeItems[i] = entity.getConditionName();
            rangeItemValues[i] = String.valueOf(entity.getConditionId());
        }

        size = citySearchEntities.size();
        cityItems = new String[size];
        cityItemValues = new String[size];

        for (int i = 0; i < size; i++) {
            BaseDataConfigSearchEntity entity = citySearchEntities.get(i);
            cityItems[i] = entity.getConditionName();
            cityItemValues[i] = String.valueOf(entity.getConditionId());
        }
    }


    // 初始化搜索
    protected void initExtraBar() {
        mExtreBar.setVisibility(View.VISIBLE);

        timeView = new OneLevelMenuView(this, timeItems,
                timeItemValues);
        rangeView = new OneLevelMenuView(this, rangeItems,
                rangeItemValues);
        cityView = new OneLevelMenuView(this, cityItems,
                cityItemValues);


        mViewArray.add(rangeView);
        mViewArray.add(cityView);
        mViewArray.add(timeView);

        ArrayList<String> mTextArray = new ArrayList<String>();
        // The first entry of each config list is the initial bar title, so each of the three lists
        // needs at least one entry or this index fails.
        mTextArray.add(rangeItems[0]);
        mTextArray.add(cityItems[0]);
        mTextArray.add(timeItems[0]);

        mExtreBar.setValue(mTextArray, mViewArray);

        rangeView.setOnSelectListener(new OneLevelMenuView.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                mExtreBar.onPressBack();
                // Index 0 updates the range title, matching rangeView's place in mViewArray.
                mExtreBar.setTitle(showText, 0);
                // distance is the value string from rangeItemValues, so parseInt undoes the
                // String.valueOf in initSearchData.
                rangeId = Integer.parseInt(distance);

                // A new filter restarts at page 1 in refresh mode before requesting.
                page = 1;
                actionMode = ACTION_REFRESH;
                doRequest(true);
            }
        });
        cityView.setOnSelectListener(new OneLevelMenuView.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                mExtreBar.onPressBack();
                mExtreBar.setTitle(showText, 1);
                cityId = Integer.parseInt(distance);
                page = 1;
                actionMode = ACTION_REFRESH;
                doRequest(true);
            }
        });
        timeView.setOnSelectListener(new OneLevelMenuView.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                mExtreBar.onPressBack();
                mExtreBar.setTitle(showText, 2);
                timeId = Integer.parseInt(distance);
                page = 1;
                actionMode = ACTION_REFRESH;
                doRequest(true);
            }
        });

    }


    @Override
    protected void doRequest(boolean isShowningLoading) {

        // The three filter ids are sent in the order time, range, city, which is not the order of
        // the menus in the bar.
        ActionJobfairList.JobfairListPacket jobfairPacket = new ActionJobfairList.JobfairListPacket(page,
                menuEntity.getUrl(), timeId, rangeId, cityId);
        doRequest(jobfairPacket, ActionJobfairList.JobfairListHandler.class, isShowningLoading);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row id, cast to int, is used as the index into lists, and the same index is passed
        // to the detail launcher along with the whole list.
        JobfairEntity jobFair = lists.get((int) id);
        // Recording the zid makes JobfairListAdapter paint this fair's name gray once the list
        // redraws.
        CacheOperation.getInstace().cacheItem(jobFair.getZid(), Template.JOBFAIR.getType());

        GotoUtil.startDetailActivity(this, Template.JOBFAIR.getType(), (int) id, lists);
    }

}
