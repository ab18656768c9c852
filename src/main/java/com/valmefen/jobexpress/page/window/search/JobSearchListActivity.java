/*
 * Shows a paged list of job search results filtered by the keyword, city, category, industry and
 * skill from the launching intent, plus three drop-down filters for time, scale and nature built
 * from locally held search configuration. nextStep reads the extras, fills the filter arrays,
 * builds the filter bar and adapter, then makes the first request. Every request packet is rebuilt
 * from the current page and the saved text criteria, then stamped with the three selected filter
 * ids, which stay 0 until a filter is chosen. Choosing a filter goes back to page 1 in refresh
 * mode and requests again; tapping a row caches its id and opens the job detail screen.
 */
package com.valmefen.jobexpress.page.window.search;

import android.view.View;
import android.widget.AdapterView;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.BaseDataConfigSearchEntity;
import com.valmefen.jobexpress.entity.JobEntity;
import com.valmefen.jobexpress.enums.SearchConfigType;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionJobSearch;
import com.valmefen.jobexpress.page.BaseListActivity;
import com.valmefen.jobexpress.page.window.job.JobListAdatper;
import com.valmefen.jobexpress.util.GotoUtil;
import com.valmefen.jobexpress.widget.OneLevelMenuView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;

public class JobSearchListActivity extends BaseListActivity<JobEntity> implements AdapterView.OnItemClickListener {


    private String searchCity;
    private String searchIndustry;
    private String searchSkill;
    private String searchCategory;

    /**
     * Last packet built by submit(); doRequest uses the returned packet through a local variable
     * of the same name.
     */
    ActionJobSearch.JobSearchPacket packet;

    private String searchContent;

    /**
     * Display names and their condition ids as strings, filled in parallel by initSearchData, so
     * index i of each pair describes the same condition.
     */
    private String[] timeItems;
    private String[] timeItemValues;

    private String[] natureItems;
    private String[] natureItemValues;

    private String[] scaleItems;
    private String[] scaleItemValues;

    private List<BaseDataConfigSearchEntity> timeSearchEntities;//职位时间条件
    private List<BaseDataConfigSearchEntity> natureSearchEntities;//职位性质条件
    private List<BaseDataConfigSearchEntity> scaleSearchEntities;//职位规模条件

    private OneLevelMenuView timeView;
    private OneLevelMenuView natureView;
    private OneLevelMenuView scaleView;

    private ArrayList<View> mViewArray = new ArrayList<View>();


    /**
     * Filter condition ids sent with every request; they start at 0 and are set only by the
     * drop-down callbacks.
     */
    int timeId;
    int natureId;
    int scaleId;

    @Override
    protected void nextStep() {
        // Runs the view injection for this activity before any field is used below.
        FinalActivity.initInjectedView(this);

        // A missing extra leaves its field null, and that null is copied into every request packet
        // by submit().
        searchContent = getIntent().getStringExtra("search_content");
        searchCity = getIntent().getStringExtra("search_city");
        searchCategory = getIntent().getStringExtra("search_category");
        searchIndustry = getIntent().getStringExtra("search_industry");
        searchSkill = getIntent().getStringExtra("search_skill");

        initTitle(R.string.title_job_search);
        initLeftBtn(R.drawable.ic_back, closeListener, true);

        // initSearchData must run first, because initExtraBar reads the arrays it fills.
        initSearchData();
        initExtraBar();

        lists = new ArrayList<JobEntity>();
        adapter = new JobListAdatper(this, lists);

        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnItemClickListener(this);

        setProgressShowMode(SHOW_PAGE);
        doRequest(true);
    }

    @Override
    protected void doRequest(boolean isShowningLoading) {
        // submit() supplies the page and the saved text criteria; the three drop-down ids are
        // added here, so a filter change takes effect on the next request.
        ActionJobSearch.JobSearchPacket packet = submit();

        packet.setTime(timeId);
        packet.setNature(natureId);
        packet.setScale(scaleId);
        doRequest(packet, ActionJobSearch.JobSearchHandable.class, isShowningLoading);

    }

    /**
     * Creates a fresh packet for the current page and copies the five text criteria into it,
     * storing it in the packet field as well as returning it.
     */
    private ActionJobSearch.JobSearchPacket submit() {
        packet = new ActionJobSearch.JobSearchPacket(page);
        packet.setTitle(searchContent);
        packet.setCity(searchCity);
        packet.setIndustry(searchIndustry);
        packet.setSkill(searchSkill);
        packet.setCategory(searchCategory);
        return packet;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row id, not the position, indexes lists, and the same id is handed to the detail
        // screen as its starting index.
        JobEntity jobEntity = lists.get((int) id);
        // The job's id is cached under the JOB template type before the detail screen opens.
        CacheOperation.getInstace().cacheItem(jobEntity.getId(),
                Template.JOB.getType());
        GotoUtil.startDetailActivity(this, Template.JOB.getType(), (int) id, lists);

    }

    /**
     * 初始化筛选的数据条件
     */
    private void initSearchData() {
        // Each list is fetched by the job first-level type together with one second-level type:
        // time, scale or nature.
        timeSearchEntities = MApplication.getInstace()
                .getConfigSearchEntitiesByFristTypeAndSecondType(
                        SearchConfigType.FIRST_JOB.getType(), SearchConfigType.SECOND_TIME.getType());
        scaleSearchEntities = MApplication.getInstace()
                .getConfigSearchEntitiesByFristTypeAndSecondType(
                        SearchConfigType.FIRST_JOB.getType(), SearchConfigType.SECOND_SCALE.getType());
        natureSearchEntities = MApplication
                .getInstace()
                .getConfigSearchEntitiesByFristTypeAndSecondType(
                        SearchConfigType.FIRST_JOB.getType(), SearchConfigType.SECOND_NATURE.getType());
        // For example, two time conditions give timeItems two names and timeItemValues their two
        // ids as strings, both in list order.
        int size = timeSearchEntities.size();
        timeItems = new String[size];
        timeItemValues = new String[size];
        for (int i = 0; i < size; i++) {
            BaseDataConfigSearchEntity entity = timeSearchEntities.get(i);
            timeItems[i] = entity.getConditionName();
            timeItemValues[i] = String.valueOf(entity.getConditionId());
        }
        size = scaleSearchEntities.size();
        scaleItems = new String[size];
        scaleItemValues = new String[size];
        for (int i = 0; i < size; i++) {
            BaseDataConfigSearchEntity entity = scaleSearchEntities.get(i);
            scaleItems[i] = entity.getConditionName();
            scaleItemValues[i] = String.valueOf(entity.getConditionId());
        }
        size = natureSearchEntities.size();
        natureItems = new String[size];
        natureItemValues = new String[size];
        for (int i = 0; i < size; i++) {
            BaseDataConfigSearchEntity entity = natureSearchEntities.get(i);
            natureItems[i] = entity.getConditionName();
            natureItemValues[i] = String.valueOf(entity.getConditionId());
        }
    }

    /**
     * 设定筛选栏Value值
     */
    protected void initExtraBar() {
        mExtreBar.setVisibility(View.VISIBLE);
        // Each menu gets names and ids of equal length; the order added here (time, scale, nature)
        // fixes the tab indexes 0, 1 and 2 used by setTitle in the listeners.
        timeView = new OneLevelMenuView(this, timeItems, timeItemValues);
        scaleView = new OneLevelMenuView(this, scaleItems, scaleItemValues);
        natureView = new OneLevelMenuView(this, natureItems, natureItemValues);
        mViewArray.add(timeView);
        mViewArray.add(scaleView);
        mViewArray.add(natureView);
        ArrayList<String> mTextArray = new ArrayList<String>();
        // The first entry of each list becomes the initial tab label, so each config list must
        // hold at least one condition or this throws.
        mTextArray.add(timeItems[0]);
        mTextArray.add(scaleItems[0]);
        mTextArray.add(natureItems[0]);

        mExtreBar.setValue(mTextArray, mViewArray);

        // 点击事件
        timeView.setOnSelectListener(new OneLevelMenuView.OnSelectListener() {
            @Override
            public void getValue(String item, String value) {
                // Closes the open menu and shows the chosen label on tab 0, then parses the first
                // callback argument as the time id; a non-numeric argument throws
                // NumberFormatException.
                mExtreBar.onPressBack();
                mExtreBar.setTitle(value, 0);
                // 这里加载数据
                timeId = Integer.parseInt(item);
                // Back to page 1 in refresh mode so the newly filtered results replace the list
                // instead of being appended.
                page = 1;
                actionMode = ACTION_REFRESH;
                doRequest(true);
            }
        });

        scaleView.setOnSelectListener(new OneLevelMenuView.OnSelectListener() {
            @Override
            public void getValue(String item, String value) {
                // Same flow as the time filter, writing scaleId and tab 1.
                mExtreBar.onPressBack();
                mExtreBar.setTitle(value, 1);
                // 这里加载数据
                scaleId = Integer.parseInt(item);
                page = 1;
                actionMode = ACTION_REFRESH;
                doRequest(true);
            }
        });

        natureView.setOnSelectListener(new OneLevelMenuView.OnSelectListener() {
            @Override
            public void getValue(String item, String value) {
                // Same flow as the time filter, writing natureId and tab 2.
                mExtreBar.onPressBack();
                mExtreBar.setTitle(value, 2);
                // 这里加载数据
                natureId = Integer.parseInt(item);
                page = 1;
                actionMode = ACTION_REFRESH;
                doRequest(true);
            }
        });
    }

}
