/*
 * Shows paged search results for one of four listing kinds (campus, job fair, teach-in, job),
 * chosen by the template extra. Each kind has its own entity list, adapter and last-response
 * collection; stepView creates only the list and adapter of the matching kind, so the others stay
 * null and each method branches on the same template string. Requests carry the page, url, keyword
 * and the time, range and city ids from the intent. actionMode tells handleResult whether a
 * response replaces the list (first load and pull-to-refresh) or is appended (reaching the last
 * row), and page compared with the response's max page decides when loading more stops.
 */
package com.valmefen.jobexpress.page.window.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.CampusEntity;
import com.valmefen.jobexpress.entity.CollectionEntity;
import com.valmefen.jobexpress.entity.JobEntity;
import com.valmefen.jobexpress.entity.JobfairEntity;
import com.valmefen.jobexpress.entity.TeachinEntity;
import com.valmefen.jobexpress.enums.Template;
import com.valmefen.jobexpress.net.action.ActionCampusList;
import com.valmefen.jobexpress.net.action.ActionJobList;
import com.valmefen.jobexpress.net.action.ActionJobfairList;
import com.valmefen.jobexpress.net.action.ActionTeachinList;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.page.window.campus.CampusListAdatper;
import com.valmefen.jobexpress.page.window.job.JobListAdatper;
import com.valmefen.jobexpress.page.window.jobfair.JobfairListAdapter;
import com.valmefen.jobexpress.page.window.teachin.TeachinListAdapter;
import com.valmefen.jobexpress.util.GotoUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class SearchListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener,
		AdapterView.OnItemClickListener {

	/**
	 * Compared with Template types in every callback, so it must be present in the intent or
	 * equals throws NullPointerException.
	 */
	private String template;

	/**
	 * Filter ids read in stepView; each is -1 when the launching intent did not carry it.
	 */
	private int rangeId;

	private int timeId;

	private String keyword;

	protected ArrayList<CampusEntity> campusEntities;
	protected CampusListAdatper campusListAdatper;
	protected CollectionEntity<CampusEntity> campusCollection;

	protected ArrayList<JobfairEntity> jobfairEntities;
	protected JobfairListAdapter jobfairListAdapter;
	protected CollectionEntity<JobfairEntity> jobfaircollection;

	protected ArrayList<TeachinEntity> teachinEntities;
	protected TeachinListAdapter teachinListAdapter;
	protected CollectionEntity<TeachinEntity> teachinCollection;

	protected ArrayList<JobEntity> jobEntities;
	protected JobListAdatper jobListAdatper;
	protected CollectionEntity<JobEntity> jobCollection;

	/**
	 * 1-based page of the next request; reset to 1 by pull-to-refresh and advanced by reaching the
	 * last row.
	 */
	protected int page = 1;
	protected PullToRefreshListView pullToRefreshListView;

	/**
	 * Starts in refresh mode so the first response replaces the empty list.
	 */
	protected int actionMode = ACTION_REFRESH;
	private int cityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_to_refresh_list);
	}

	@Override
	public void stepView(View contentView) {
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		initTitle(getIntent().getStringExtra("title"));

		pullToRefreshListView = (PullToRefreshListView) contentView
				.findViewById(R.id.pull_to_refresh_listview);
		pullToRefreshListView.setOnLastItemVisibleListener(this);
		pullToRefreshListView.setOnRefreshListener(this);

		template = getIntent().getStringExtra(TEMPLATE_VALUE);
		url = getIntent().getStringExtra(REQ_URL);
		// These keys match the extras SearchActivity puts into its intent.
		timeId = getIntent().getIntExtra(PARAMS_TIME_ID, -1);
		rangeId = getIntent().getIntExtra(PARAMS_RANGE_ID, -1);
		cityId = getIntent().getIntExtra(PARAMS_CITY_ID, -1);
		keyword = getIntent().getStringExtra(PARAMS_KEY_WORD);

		// At most one branch runs; an unknown template sets no adapter and no later branch matches
		// it either.
		if (template.equals(Template.CAMPUS.getType())) {
			campusEntities = new ArrayList<CampusEntity>();
			campusListAdatper = new CampusListAdatper(this, campusEntities);
			pullToRefreshListView.setAdapter(campusListAdatper);
		} else if (template.equals(Template.JOBFAIR.getType())) {
			jobfairEntities = new ArrayList<JobfairEntity>();
			jobfairListAdapter = new JobfairListAdapter(this, jobfairEntities);
			pullToRefreshListView.setAdapter(jobfairListAdapter);
		} else if (template.equals(Template.TEACHIN.getType())) {
			teachinEntities = new ArrayList<TeachinEntity>();
			teachinListAdapter = new TeachinListAdapter(this, teachinEntities);
			pullToRefreshListView.setAdapter(teachinListAdapter);
		} else if (template.equals(Template.JOB.getType())) {
			jobEntities = new ArrayList<JobEntity>();
			jobListAdatper = new JobListAdatper(this, jobEntities);
			pullToRefreshListView.setAdapter(jobListAdatper);
		}
		pullToRefreshListView.setOnItemClickListener(this);

		/** *loading action dialog ** */
		setProgressShowMode(SHOW_PAGE);
		// First load, with page 1 and actionMode ACTION_REFRESH.
		doRequest(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the active kind's rows each time the screen returns to the foreground.
		if (template.equals(Template.CAMPUS.getType())) {
			campusListAdatper.notifyDataSetChanged();
		} else if (template.equals(Template.JOBFAIR.getType())) {
			jobfairListAdapter.notifyDataSetChanged();
		} else if (template.equals(Template.TEACHIN.getType())) {
			teachinListAdapter.notifyDataSetChanged();
		} else if (template.equals(Template.JOB.getType())) {
			jobListAdatper.notifyDataSetChanged();
		}
	}

	@Override
	public void onLastItemVisible() {
		// Page is advanced before the check: with max page 3 and page 3, this call makes page 4, 3
		// < 4 holds, so the no-more message shows and no request is sent. Before the first
		// response the collection is null and the request always goes out.
		page++;
		if (template.equals(Template.CAMPUS.getType())) {
			if (campusCollection != null
					&& campusCollection.getMaxpage() < page) {
				showMessage(R.string.no_more);
				return;
			}
		} else if (template.equals(Template.JOBFAIR.getType())) {
			if (jobfaircollection != null
					&& jobfaircollection.getMaxpage() < page) {
				showMessage(R.string.no_more);
				return;
			}
		} else if (template.equals(Template.TEACHIN.getType())) {
			if (teachinCollection != null
					&& teachinCollection.getMaxpage() < page) {
				showMessage(R.string.no_more);
				return;
			}
		} else if (template.equals(Template.JOB.getType())) {
			if (jobCollection != null && jobCollection.getMaxpage() < page) {
				showMessage(R.string.no_more);
				return;
			}
		}
		// ACTION_MORE makes handleResult append; it stays set until onRefresh switches it back.
		actionMode = ACTION_MORE;
		doRequest(false);
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Restarts at page 1 in refresh mode so the response replaces the list; false asks for no
		// loading display.
		page = 1;
		actionMode = ACTION_REFRESH;
		doRequest(false);
	}

	/**
	 * Intent keys; SearchActivity writes extras under the same literal names.
	 */
	public static final String TEMPLATE_VALUE = "template";
	public static final String REQ_URL = "url";
	public static final String PARAMS_TIME_ID = "timeId";
	public static final String PARAMS_RANGE_ID = "rangeId";
	public static final String PARAMS_KEY_WORD = "keyword";
	public static final String PARAMS_CITY_ID = "cityId";

	/**
	 * The two values actionMode takes.
	 */
	protected static final int ACTION_REFRESH = 1;
	protected static final int ACTION_MORE = 2;
	private String url;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id is used as the index into the active kind's list when opening its detail
		// screen.
		if (template.equals(Template.CAMPUS.getType())) {
			GotoUtil.startDetailActivity(this, Template.CAMPUS.getType(),
					(int) id, campusEntities);
		} else if (template.equals(Template.JOBFAIR.getType())) {
			GotoUtil.startDetailActivity(this, Template.JOBFAIR.getType(),
					(int) id, jobfairEntities);
		} else if (template.equals(Template.TEACHIN.getType())) {
			GotoUtil.startDetailActivity(this, Template.TEACHIN.getType(),
					(int) id, teachinEntities);
		} else if (template.equals(Template.JOB.getType())) {
			GotoUtil.startDetailActivity(this, Template.JOB.getType(), (int) id,
					jobEntities);
		}
	}

	/**
	 * Builds the packet type of the active kind from the current page and filters and hands it,
	 * with the matching handler class, to the inherited request method.
	 */
	protected void doRequest(boolean isShowningLoading) {
		if (template.equals(Template.CAMPUS.getType())) {
			ActionCampusList.CampusListPacket campusListPacket = new ActionCampusList.CampusListPacket(
					page, url, keyword, timeId, rangeId,cityId);
			doRequest(campusListPacket, ActionCampusList.CampusListHandler.class,
					isShowningLoading);
		} else if (template.equals(Template.JOBFAIR.getType())) {
			ActionJobfairList.JobfairListPacket jobfairListPacket = new ActionJobfairList.JobfairListPacket(
					page, url, keyword, timeId, rangeId,cityId);
			doRequest(jobfairListPacket, ActionJobfairList.JobfairListHandler.class,
					isShowningLoading);
		} else if (template.equals(Template.TEACHIN.getType())) {
			ActionTeachinList.TeachinListPacket teachinListPacket = new ActionTeachinList.TeachinListPacket(
					page, url, keyword, timeId, rangeId,cityId);
			doRequest(teachinListPacket, ActionTeachinList.TeachinListHandler.class,
					isShowningLoading);
		} else if (template.equals(Template.JOB.getType())) {
			// Job searches send the keyword and timeId only, with 0 in place of range and city.
			ActionJobList.JobListPacket packet = new ActionJobList.JobListPacket(page,
					url, keyword, timeId,0,0);
			doRequest(packet, ActionJobList.JobListHandler.class, isShowningLoading);
		}
	}

	@Override
    @SuppressWarnings("unchecked")
	protected void handleResult(long id, Bundle bundle, HandledResult resultObj) {
		// resultObj.obj is cast to the active kind's collection type and kept so onLastItemVisible
		// can read its max page.
		if (template.equals(Template.CAMPUS.getType())) {
			campusCollection = (CollectionEntity<CampusEntity>) resultObj.obj;
			// On refresh a null or empty result keeps the rows already shown instead of clearing
			// them; either way the pull indicator is stopped.
			if (actionMode == ACTION_REFRESH) {
				if (campusCollection.getResults() == null
						|| campusCollection.getResults().size() == 0) {
				} else {
					campusEntities.clear();
					campusEntities.addAll(campusCollection.getResults());
				}
				pullToRefreshListView.onRefreshComplete();
			} else {
				// On load-more the new page's results are added after the existing rows.
				campusEntities.addAll(campusEntities.size(),
						campusCollection.getResults());
			}
			campusListAdatper.notifyDataSetChanged();
		} else if (template.equals(Template.JOBFAIR.getType())) {
			jobfaircollection = (CollectionEntity<JobfairEntity>) resultObj.obj;
			// Same replace-or-append handling as the campus branch.
			if (actionMode == ACTION_REFRESH) {
				if (jobfaircollection.getResults() == null
						|| jobfaircollection.getResults().size() == 0) {
				} else {
					jobfairEntities.clear();
					jobfairEntities.addAll(jobfaircollection.getResults());
				}
				pullToRefreshListView.onRefreshComplete();
			} else {
				jobfairEntities.addAll(jobfairEntities.size(),
						jobfaircollection.getResults());
			}
			jobfairListAdapter.notifyDataSetChanged();
		} else if (template.equals(Template.TEACHIN.getType())) {
			teachinCollection = (CollectionEntity<TeachinEntity>) resultObj.obj;
			// Same replace-or-append handling as the campus branch.
			if (actionMode == ACTION_REFRESH) {
				if (teachinCollection.getResults() == null
						|| teachinCollection.getResults().size() == 0) {
				} else {
					teachinEntities.clear();
					teachinEntities.addAll(teachinCollection.getResults());
				}
				pullToRefreshListView.onRefreshComplete();
			} else {
				teachinEntities.addAll(teachinEntities.size(),
						teachinCollection.getResults());
			}
			teachinListAdapter.notifyDataSetChanged();
		} else if (template.equals(Template.JOB.getType())) {
			jobCollection = (CollectionEntity<JobEntity>) resultObj.obj;
			// Same replace-or-append handling as the campus branch.
			if (actionMode == ACTION_REFRESH) {
				if (jobCollection.getResults() == null
						|| jobCollection.getResults().size() == 0) {
				} else {
					jobEntities.clear();
					jobEntities.addAll(jobCollection.getResults());
				}
				pullToRefreshListView.onRefreshComplete();
			} else {
				jobEntities.addAll(jobEntities.size(),
						jobCollection.getResults());
			}
			jobListAdatper.notifyDataSetChanged();
		}
	}

}
