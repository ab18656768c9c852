package com.valmefen.jobexpress.page.window;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.Preference.PreferenceUser;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.other.SearchHistoryEntity;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.page.window.search.SearchListActivity;
import com.valmefen.jobexpress.util.DateUtil;
import com.valmefen.jobexpress.widget.CustomEditText;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 搜索页面
 *
 */
public class SearchActivity extends BaseActivity {

    @ViewInject(id = R.id.et_search)
    private CustomEditText etContent;

    @ViewInject(click = "click", id = R.id.tv_search)
    private TextView tvSearch;

    @ViewInject(id = R.id.lv_search_histroy, itemClick = "onItemClick")
    private ListView lvHistory;

    private SearchAdapter mAdapter;

    /**
     * The adapter holds this same list instance. refreshHistory() clears and refills it in place,
     * so replacing the reference would leave the adapter showing a stale list.
     */
    private List<SearchHistoryEntity> entities = new ArrayList<SearchHistoryEntity>();

    String account;
    private String url;

    private String template;

    // 搜索
    private static final int STATUS_SEARCH = 1;
    // 取消
    private static final int STATUS_CANCEL = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

    @Override
    public void stepView(View container) {
        // The injected views stay null until this runs, so it must come before any use of
        // etContent, tvSearch or lvHistory.
        FinalActivity.initInjectedView(this);
        account = PreferenceUser.getInstace().getAccount(this);
        url = getIntent().getStringExtra("url");
        template = getIntent().getStringExtra("template");
        mAdapter = new SearchAdapter(this, entities);
        lvHistory.setAdapter(mAdapter);
        refreshHistory();
        // The tag, not the label, decides what click() does. It starts as cancel because the field
        // starts empty.
        tvSearch.setTag(STATUS_CANCEL);
        tvSearch.setText("取消");
        etContent.addTextChangedListener(new TextWatcher() {
            /**
             * 输入文本之前的状态
             */
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             * 输入文本中的状态，count是一次性输入字符数
             */
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            /**
             * 输入文本后的状态
             */
            public void afterTextChanged(Editable s) {
                // Only an empty field counts as cancel. Whitespace-only text switches to search,
                // and click() then searches with the trimmed, empty keyword.
                if (s.toString().equals("")) {
                    tvSearch.setText("取消");
                    tvSearch.setTag(STATUS_CANCEL);
                } else {
                    tvSearch.setText("搜索");
                    tvSearch.setTag(STATUS_SEARCH);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any text still in the field when the page resumes is stored as a new history entry. An
        // empty field stores nothing.
        String content = etContent.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            SearchHistoryEntity historyEntity = initSearchHistoryEntity(content);
            CacheOperation.getInstace().savaSearchHistory(account, historyEntity);
            refreshHistory();
        }
    }

    public void click(View view) {
        // The tag is boxed; it is set in stepView() before any click, so the unboxing cast does
        // not meet null.
        if ((Integer) tvSearch.getTag() == STATUS_CANCEL) {
            finish();
        } else {
            String content = etContent.getText().toString().trim();
            startActivityToSearchList(content);
        }
    }

    /**
     * 初始化搜索历史entity
     *
     * @param content 搜索内容
     * @return 搜索历史entity
     */
    private SearchHistoryEntity initSearchHistoryEntity(String content) {
        SearchHistoryEntity historyEntity = new SearchHistoryEntity();
        historyEntity.setContent(content);
        // The template is stored as the entry's type. refreshHistory() filters by account and
        // template, so each template keeps its own history.
        historyEntity.setType(template);
        // Zero-padded, fixed-width fields make string order match time order.
        historyEntity.setDateline(DateUtil.format("yyyy-MM-dd HH:mm:ss"));
        return historyEntity;
    }

    /**
     * 刷新搜索历史
     */
    private void refreshHistory() {
        // The list is cleared first so repeated refreshes do not append duplicate rows.
        entities.clear();
        entities.addAll(CacheOperation.getInstace().getSearchHistory(account, template));
        mAdapter.notifyDataSetChanged();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Read the content before refreshHistory() clears the list, since the position is only
        // valid for the current rows.
        String content = entities.get(position).getContent();
        etContent.setText(content);
        startActivityToSearchList(content);
        SearchHistoryEntity historyEntity = initSearchHistoryEntity(content);
        CacheOperation.getInstace().savaSearchHistory(account, historyEntity);
        refreshHistory();
    }

    /**
     * 搜索列表页面
     *
     * @param keyword 关键词
     */
    public void startActivityToSearchList(String keyword) {
        Intent data = new Intent(this, SearchListActivity.class);
        data.putExtra("keyword", keyword);
        data.putExtra("url", url);
        data.putExtra("template", template);
        // url, template and title are passed through unchanged from the intent that opened this
        // page.
        data.putExtra("title", getIntent().getStringExtra("title"));
        startActivity(data);

        // The keyword is saved as history only after the list page is started.
        SearchHistoryEntity historyEntity = initSearchHistoryEntity(keyword);
        CacheOperation.getInstace().savaSearchHistory(account, historyEntity);
        refreshHistory();
        // Closing this page makes Back from the results return to the caller rather than to the
        // search page.
        finish();
    }

}
