/*
 * Robolectric tests drive the student and teacher main screens from the service-window grid into
 * job lists, search and its pickers, a job's detail page, collected jobs, recommendations and the
 * job-intention editor. Each test checks both the widgets and the JSON that the test server holds.
 * A test logs in with main() or login/open, reaches a screen by tapping a grid item through
 * menu(), and waits for its rows with rows(). Tests that need other data edit Held.db(server)
 * before any screen loads it. The helpers at the end synthesize touches, pick filter and picker
 * entries by title, and hand a finished picker's result back to the screen that started it.
 */
package com.valmefen.jobexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.entity.TreeEntity;
import com.valmefen.jobexpress.page.MainActivity;
import com.valmefen.jobexpress.page.mine.resume.ResumeManagerActivity;
import com.valmefen.jobexpress.page.window.job.CompDetailActivity;
import com.valmefen.jobexpress.page.window.search.JobSearchActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Held;

/** J08-J14: the service window, job lists, search, a job's detail, collected jobs, recommendations, the job intention. */
public class JobsTest extends AppRun {

	@Test
	public void j08_theServiceWindowShowsTheMenuTheStudentsShortcutsAndTheUnreadBadge() throws Exception {
		MainActivity main = main();
		// The grid is fetched through waitFor, the same way as in every helper below, so the test
		// does not need the grid to exist on the first frame after login.
		GridView grid = waitFor(() -> (GridView) main.findViewById(R.id.gv_section));
		List<String> items = new ArrayList<String>();
		// Labels are read by inflating each adapter view with a null convertView, so the list
		// holds the text a cell would display; twelve labels are expected, in grid order.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			items.add(text(grid.getAdapter().getView(i, null, grid), R.id.tv_section_name));
		}
		assertEquals(Arrays.asList("全职职位", "实习职位", "职位搜索", "职位推荐", "招聘公告", "宣讲会", "招聘会", "职业辅导", "我的消息", "入场券", "摇一摇", "就业新闻"), items);
		// A student login shows the message and scan icons, hides the iv_dbsw icon, and keeps the
		// unread badge (ll_msg) hidden until a count arrives.
		assertEquals(View.VISIBLE, main.findViewById(R.id.message).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_rich_scan).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.iv_dbsw).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_msg).getVisibility());
		// the unread count as MsgService broadcasts it
		Intent unread = new Intent("COM.VALMEFEN.JOBEXPRESS.ACTION_MSG_POINT").setPackage(main.getPackageName()).putExtra("count", 3);
		// setPackage limits the broadcast to the app; the receiver turns the extra count 3 into
		// the badge text "3" and shows ll_msg.
		main.sendBroadcast(unread);
		waitFor(() -> main.findViewById(R.id.ll_msg).getVisibility() == View.VISIBLE);
		assertEquals("3", text(main.getWindow().getDecorView(), R.id.tv_msg_num));
		// menu() returns whatever activity the tap started, so the instanceof check confirms that
		// the search item opens JobSearchActivity.
		assertTrue(menu(main, "职位搜索") instanceof JobSearchActivity);
	}

	@Test
	public void aMenuItemOfAKindThisVersionDoesNotKnowOpensNothing() throws Exception {
		// The seed is edited before main() so that the grid is built from the changed value; index
		// 9 is the tenth item of the seeded menu.
		Held.db(server).getJSONObject("menus").getJSONArray("services_window").getJSONObject(9).put("value", "signin");
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // as Android: an intent that names no screen throws
		MainActivity main = main();
		GridView grid = waitFor(() -> (GridView) main.findViewById(R.id.gv_section));
		// Position and id are both 9, matching the adapter index of the edited item.
		grid.performItemClick(grid.getAdapter().getView(9, null, grid), 9, 9);
		// A null next activity means the click started nothing; with checkActivities on, an intent
		// that named no screen would have thrown instead.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theTeachersServiceWindowHasTheTeachersShortcuts() throws Exception {
		// Unlike main(), which passes false with the student account, this logs in the t001
		// account with true.
		MainActivity main = open(login(true, "t001", "123456"));
		waitFor(() -> main.findViewById(R.id.gv_section));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_dbsw).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_signin_code).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_signin_code_company).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.message).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.iv_rich_scan).getVisibility());
	}

	@Test
	public void j09_aJobListPagesRefreshesAndFilters() throws Exception {
		Activity list = menu(main(), "全职职位");
		// The first page holds fifteen rows in server order.
		rows(list, "Java开发工程师", "客户经理", "软件工程师", "Android开发工程师", "Java架构师", "财务专员", "前端开发工程师", "理财顾问",
				"测试工程师", "课程顾问", "数据分析师", "会计", "运维工程师", "审计助理", "课程销售");
		ListView lv = listView(list);
		while (lv.getLastVisiblePosition() < lv.getCount() - 1) drag(lv, -1);
		// Scrolling past the last row asks for the next page, which adds two rows for seventeen in
		// all.
		waitFor(() -> names(list).size() == 17);
		assertEquals(Arrays.asList("销售代表", "出纳"), names(list).subList(15, 17));
		// One more drag past the end only shows the no-more-data toast; the count stays at
		// seventeen.
		drag(lv, -1);
		assertEquals("没有更多数据了", toast());
		// pull to refresh: the first page again
		while (lv.getFirstVisiblePosition() > 0) drag(lv, 1);
		// Once the list is back at the top, the drag goes to the PullToRefreshListView wrapper
		// rather than the inner list, and the reload shrinks the list back to the fifteen rows of
		// page one.
		drag(list.findViewById(R.id.pull_to_refresh_listview), 1);
		waitFor(() -> names(list).size() == 15);
		// a filter chosen after scrolling to the end lists from its first page
		while (lv.getLastVisiblePosition() < lv.getCount() - 1) drag(lv, -1);
		waitFor(() -> names(list).size() == 17);
		// The date filter is chosen while seventeen rows are loaded, and the list must restart
		// from page one with the six matching jobs instead of appending to the old rows.
		filter(list, 0, "最近三天");
		rows(list, "Java开发工程师", "客户经理", "软件工程师", "Android开发工程师", "Java架构师", "财务专员");
		// Tab 1 narrows the date-filtered rows further to a single job.
		filter(list, 1, "50人以下");
		rows(list, "Android开发工程师");
		// The tab's own label takes the text of the chosen item.
		assertEquals("50人以下", ((TextView) ((ViewGroup) list.findViewById(R.id.ui_extra_bar)).getChildAt(1)).getText().toString());
	}

	@Test
	public void aPageThatFailedToLoadWithoutNetworkIsAskedForAgain() throws Exception {
		Activity list = menu(main(), "全职职位");
		rows(list, 15);
		ListView lv = listView(list);
		// With the network off, the paging request fails and the network_not_connection string is
		// toasted.
		SigninTest.network(false);
		while (lv.getLastVisiblePosition() < lv.getCount() - 1) drag(lv, -1);
		assertEquals(list.getString(R.string.network_not_connection), toast());
		SigninTest.network(true);
		// After reconnecting, one drag asks for the same page again and the list reaches
		// seventeen, so the failed page was not counted as loaded.
		drag(lv, -1);
		waitFor(() -> names(list).size() == 17);
	}

	@Test
	public void j10_searchByKeywordCityCategoryIndustryAndSkill() throws Exception {
		Activity search = menu(main(), "职位搜索");
		type(search, R.id.et_search, "工程师");
		click(search, R.id.tv_city);
		// Each picker intent is kept in asked so that answer() can deliver the picker's result as
		// the reply to that exact request.
		Intent asked = next(search);
		Activity city = open(asked);
		// The Beijing branch must be expanded before its city row exists in the tree list.
		expand(city, "北京");
		check(city, "北京市");
		// rl_right confirms the picker; answer() then asserts that it is finishing.
		click(city, R.id.rl_right);
		answer(search, asked, city);
		click(search, R.id.tv_category);
		asked = next(search);
		Activity category = open(asked);
		ListView cl = category.findViewById(R.id.list_view);
		// The category picker chooses by an item click rather than a check box; the position
		// doubles as the id.
		cl.performItemClick(null, position(cl, "技术"), position(cl, "技术"));
		answer(search, asked, category);
		click(search, R.id.tv_industry);
		asked = next(search);
		Activity industry = open(asked);
		check(industry, "互联网");
		click(industry, R.id.rl_right);
		answer(search, asked, industry);
		click(search, R.id.tv_skill);
		asked = next(search);
		Activity skill = open(asked);
		check(skill, "Java");
		click(skill, R.id.rl_right);
		answer(search, asked, skill);
		assertEquals("北京市", text(search.getWindow().getDecorView(), R.id.tv_city));
		assertEquals("技术", text(search.getWindow().getDecorView(), R.id.tv_category));
		assertEquals("互联网", text(search.getWindow().getDecorView(), R.id.tv_industry));
		click(search, R.id.btn_search);
		Activity found = open(next(search));
		// Keyword, city, category, industry and skill together leave two jobs in the result
		// screen.
		rows(found, "Java开发工程师", "Android开发工程师");
	}

	@Test
	public void aKeywordWithASpaceFindsItsJob() throws Exception {
		// The first seeded job is renamed so that the keyword, which holds an inner space, must
		// match across the space.
		Held.db(server).getJSONArray("jobs").getJSONObject(0).put("job_name", "Java Web 开发工程师");
		Activity search = menu(main(), "职位搜索");
		type(search, R.id.et_search, "Java Web");
		click(search, R.id.btn_search);
		rows(open(next(search)), "Java Web 开发工程师");
	}

	@Test
	public void aFilterOfTheSearchResultsAfterScrollingListsFromItsFirstPage() throws Exception {
		Activity search = menu(main(), "职位搜索");
		click(search, R.id.btn_search);
		Activity found = open(next(search));
		rows(found, 15);
		ListView lv = listView(found);
		while (lv.getLastVisiblePosition() < lv.getCount() - 1) drag(lv, -1);
		// Search without criteria loads fifteen rows and then eight more, twenty-three in all,
		// before the filter is applied.
		waitFor(() -> names(found).size() == 23);
		filter(found, 0, "今天");
		// After the today filter, the list shows four rows only; rows kept from the earlier pages
		// would have made it longer.
		rows(found, "Java开发工程师", "客户经理", "软件工程师", "Java实习生");
	}

	@Test
	public void searchFromAnInternshipListKeepsToInternships() throws Exception {
		Activity list = menu(main(), "实习职位");
		rows(list, "Java实习生", "Java开发实习生", "财务实习生", "销售实习生", "教学助理实习生", "测试实习生");
		// rl_right1 on the internship list opens the search screen in internship mode.
		click(list, R.id.rl_right1);
		Activity search = open(next(list));
		// In that mode the category row is hidden and the results hold only internships.
		assertEquals(View.GONE, search.findViewById(R.id.tr_job_category).getVisibility());
		type(search, R.id.et_search, "java");
		click(search, R.id.btn_search);
		Activity found = open(next(search));
		rows(found, "Java实习生", "Java开发实习生");
		// the result list's own filters
		filter(found, 0, "今天");
		rows(found, "Java实习生");
		// back in the internship list, its filters still list internships
		found.finish();
		search.finish();
		filter(list, 0, "最近三天");
		rows(list, "Java实习生", "Java开发实习生");
	}

	@Test
	public void j11_aJobsDetailItsCompanyCollectApplyAndShare() throws Exception {
		Activity list = menu(main(), "全职职位");
		rows(list, 15);
		Activity detail = tap(list, "Java开发工程师");
		// detailView waits for the pager fragment, whose fields fill only after the job loads,
		// hence the waitFor on the name.
		View job = detailView(detail);
		waitFor(() -> "Java开发工程师".equals(text(job, R.id.textview_jobname)));
		assertEquals("北京云启科技有限公司", text(job, R.id.textview_compnay));
		assertEquals("北京市", text(job, R.id.et_location));
		assertEquals("5K-8K", text(job, R.id.et_salary));
		assertEquals("本科", text(job, R.id.et_degree));
		assertEquals("立即申请", text(job, R.id.tv_apply));
		job.findViewById(R.id.iv_collect).performClick();
		// The collect icon turns selected only after the reply, with the success toast.
		waitFor(() -> job.findViewById(R.id.iv_collect).isSelected());
		assertEquals("收藏成功", toast());
		job.findViewById(R.id.menu_item_apply).performClick();
		waitFor(() -> "已申请".equals(text(job, R.id.tv_apply)));
		assertEquals("申请成功", toast());
		// Held.user reads the server's record for the student; jobs() keeps the entries with
		// id_type "1", so the new collect and apply are checked there.
		JSONObject user = Held.user(server, "2015001");
		assertEquals("Java开发工程师", jobs(user, "collects").getJSONObject(0).getString("title"));
		assertEquals("1", jobs(user, "applies").getJSONObject(0).getString("id"));
		job.findViewById(R.id.iv_share).performClick();
		// next(detail) is a chooser whose EXTRA_INTENT holds the ACTION_SEND intent; its text
		// joins a bracketed kind and the job name, then the job's page address after a "\r".
		Intent share = next(detail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("【全职/实习】Java开发工程师\rhttp://demo.jysd.com/job/view/id/1", share.getStringExtra(Intent.EXTRA_TEXT));
		// Tapping the company name opens CompDetailActivity with the company's name, industry and
		// scale.
		job.findViewById(R.id.textview_compnay).performClick();
		Activity company = open(next(detail));
		assertTrue(company instanceof CompDetailActivity);
		assertEquals("北京云启科技有限公司", text(company.getWindow().getDecorView(), R.id.tv_comp_name));
		assertEquals("互联网", text(company.getWindow().getDecorView(), R.id.tv_industry_type));
		assertEquals("50-500人", text(company.getWindow().getDecorView(), R.id.tv_comp_scale));
	}

	@Test
	public void applyingWithAnIncompleteResumeOffersTheResume() throws Exception {
		// resume_complete false on the student's intention record makes the server refuse the
		// application.
		Held.db(server).getJSONObject("intentions").getJSONObject("2015001").put("resume_complete", false);
		Activity list = menu(main(), "全职职位");
		rows(list, 15);
		Activity detail = tap(list, "客户经理");
		View job = detailView(detail);
		waitFor(() -> "客户经理".equals(text(job, R.id.textview_jobname)));
		job.findViewById(R.id.menu_item_apply).performClick();
		AlertDialog dialog = dialog("您的简历不完整，申请失败");
		// After the refusal the apply label is unchanged and no job application is stored.
		assertEquals("立即申请", text(job, R.id.tv_apply));
		assertEquals(0, jobs(Held.user(server, "2015001"), "applies").length());
		// The dialog's positive button leads to ResumeManagerActivity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(ResumeManagerActivity.class.getName(), next(detail).getComponent().getClassName());
	}

	@Test
	public void aJobGoneFromTheServerShowsTheFailure() throws Exception {
		Activity list = menu(main(), "全职职位");
		rows(list, 15);
		JSONArray jobs = Held.db(server).getJSONArray("jobs");
		// Entries are removed from the end backward so the indexes still to be visited stay valid;
		// the list was already loaded, so its row is still there to tap.
		for (int i = jobs.length() - 1; i >= 0; i--) if (jobs.getJSONObject(i).getString("job_name").equals("会计")) jobs.remove(i);
		Activity detail = tap(list, "会计");
		View job = detailView(detail);
		// The detail request fails, the failure toast shows, and the empty page replaces the body.
		waitFor(() -> "职位不存在或已删除".equals(toast()));
		assertEquals(View.VISIBLE, job.findViewById(R.id.ui_empty_page).getVisibility());
		assertEquals(View.GONE, job.findViewById(R.id.ui_body).getVisibility());
	}

	@Test
	public void withTheNetworkOffAJobsShareAndCompanyWaitForTheJob() throws Exception {
		MainActivity main = main();
		Activity list = menu(main, "全职职位");
		rows(list, 15);
		SigninTest.network(false);
		Activity detail = tap(list, "Java开发工程师");
		// The same job is opened a second time by scanning its address through CampusTest.scan, so
		// the check covers both the pager view and the standalone screen.
		Activity alone = CampusTest.scan(main, "http://demo.jysd.com/job/view/id/1"); // the job opened alone
		for (View job : new View[] { detailView(detail), alone.findViewById(R.id.ui_body) }) {
			// With the network off, the job never loads, so neither share nor the company tap may
			// start an activity.
			job.findViewById(R.id.iv_share).performClick();
			job.findViewById(R.id.textview_compnay).performClick();
		}
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
		assertEquals(null, shadowOf(alone).getNextStartedActivity());
	}

	@Test
	public void j12_myCollectedJobsOfTheCategory() throws Exception {
		Activity list = menu(main(), "全职职位");
		rows(list, 15);
		// Jobs are collected in this order, and the collected list shows them the other way round.
		for (String name : Arrays.asList("会计", "Java开发工程师")) {
			Activity detail = tap(list, name);
			View job = detailView(detail);
			waitFor(() -> name.equals(text(job, R.id.textview_jobname)));
			job.findViewById(R.id.iv_collect).performClick();
			waitFor(() -> job.findViewById(R.id.iv_collect).isSelected());
			// Each detail is finished before the next tap on the list.
			detail.finish();
		}
		// rl_right on the full-time list opens the collected jobs of that category.
		click(list, R.id.rl_right);
		Activity collected = open(next(list));
		rows(collected, "Java开发工程师", "会计");
		// a collected job shows as collected; collecting it again takes it off
		View job = detailView(tap(collected, "会计"));
		// A job opened from the collected list shows its icon selected; tapping it again removes
		// the collect.
		waitFor(() -> "会计".equals(text(job, R.id.textview_jobname)) && job.findViewById(R.id.iv_collect).isSelected());
		job.findViewById(R.id.iv_collect).performClick();
		waitFor(() -> !job.findViewById(R.id.iv_collect).isSelected());
		assertEquals("已取消收藏", toast());
		// On the server only the Java job remains among the collects with id_type "1".
		JSONArray left = jobs(Held.user(server, "2015001"), "collects");
		assertEquals(1, left.length());
		assertEquals("Java开发工程师", left.getJSONObject(0).getString("title"));
	}

	@Test
	public void j13_recommendationsFitTheIntention() throws Exception {
		Activity rec = menu(main(), "职位推荐");
		// The seed intention yields three recommended jobs.
		rows(rec, "Java开发工程师", "Android开发工程师", "Java开发实习生");
		// tv_intention joins city, category, the shortened skill "Jav..." and industry, each
		// followed by "/".
		waitFor(() -> "北京市/技术/Jav.../互联网/".equals(text(rec.getWindow().getDecorView(), R.id.tv_intention)));
	}

	@Test
	public void anIntentionWithoutACategoryShowsTheRest() throws Exception {
		// With d_category set to JSONObject.NULL, the category segment is dropped entirely instead
		// of leaving an empty "//".
		Held.db(server).getJSONObject("intentions").getJSONObject("2015001").put("d_category", JSONObject.NULL);
		Activity rec = menu(main(), "职位推荐");
		waitFor(() -> "北京市/Jav.../互联网/".equals(text(rec.getWindow().getDecorView(), R.id.tv_intention)));
	}

	@Test
	public void withNoIntentionTheRecommendationsOfferToSetIt() throws Exception {
		// Removing the student's intention record leaves the recommendations with nothing to
		// match.
		Held.db(server).getJSONObject("intentions").remove("2015001");
		Activity rec = menu(main(), "职位推荐");
		// The screen then shows btn_edit_job_intention and a toast saying no intention is set.
		View button = waitFor(() -> rec.findViewById(R.id.btn_edit_job_intention));
		assertEquals("您还没有设置求职意向", toast());
		button.performClick();
		Intent asked = next(rec);
		Activity setting = open(asked);
		// The editor opens with an empty city.
		assertEquals("", text(setting.getWindow().getDecorView(), R.id.tv_city));
		click(setting, R.id.tv_category);
		Intent picker = next(setting);
		Activity category = open(picker);
		ListView cl = category.findViewById(R.id.list_view);
		cl.performItemClick(null, position(cl, "财务"), position(cl, "财务"));
		answer(setting, picker, category);
		// rl_right saves; iv_actionbar_left then closes the editor, and its result reaches the
		// recommendations screen through answer().
		click(setting, R.id.rl_right);
		waitFor(() -> "求职意向更新成功".equals(toast()));
		click(setting, R.id.iv_actionbar_left);
		answer(rec, asked, setting);
		// The reloaded recommendations list the five finance jobs.
		rows(rec, "财务专员", "财务实习生", "会计", "审计助理", "出纳");
	}

	@Test
	public void j14_theIntentionIsShownChangedSavedAndTheRecommendationsFollow() throws Exception {
		Activity rec = menu(main(), "职位推荐");
		rows(rec, 3);
		click(rec, R.id.ll_edit);
		Intent asked = next(rec);
		Activity setting = open(asked);
		View v = setting.getWindow().getDecorView();
		// The editor first shows the saved intention, waiting for the city because it loads after
		// the screen opens.
		waitFor(() -> "北京市".equals(text(v, R.id.tv_city)));
		assertEquals("互联网", text(v, R.id.tv_career));
		assertEquals("Jav...", text(v, R.id.tv_job));
		assertEquals("技术", text(v, R.id.tv_category));
		click(setting, R.id.tv_city);
		Intent picker = next(setting);
		Activity city = open(picker);
		// Checking the already checked city clears it; then the other city is expanded and
		// checked, so one city stays chosen.
		check(city, "北京市");
		expand(city, "上海");
		check(city, "上海市");
		click(city, R.id.rl_right);
		answer(setting, picker, city);
		assertEquals("上海市", text(v, R.id.tv_city));
		click(setting, R.id.rl_right);
		waitFor(() -> "求职意向更新成功".equals(toast()));
		// After saving, the server's d_city holds "310100".
		assertEquals("310100", Held.db(server).getJSONObject("intentions").getJSONObject("2015001").getString("d_city"));
		click(setting, R.id.iv_actionbar_left);
		answer(rec, asked, setting);
		// Back on the recommendations screen, the new city brings three other jobs.
		rows(rec, "Java实习生", "Java架构师", "数据分析师");
	}

	@Test
	public void leavingAChangedIntentionAsksToSaveIt() throws Exception {
		Activity rec = menu(main(), "职位推荐");
		rows(rec, 3);
		click(rec, R.id.ll_edit);
		Activity setting = open(next(rec));
		waitFor(() -> "技术".equals(text(setting.getWindow().getDecorView(), R.id.tv_category)));
		click(setting, R.id.tv_category);
		Intent picker = next(setting);
		Activity category = open(picker);
		ListView cl = category.findViewById(R.id.list_view);
		// The category is changed so that leaving counts as an edit.
		cl.performItemClick(null, position(cl, "销售"), position(cl, "销售"));
		answer(setting, picker, category);
		// Leaving through iv_actionbar_left with an unsaved change raises the save prompt.
		click(setting, R.id.iv_actionbar_left);
		AlertDialog dialog = dialog("内容有修改，是否保存？");
		// The positive button saves, finishes the editor with RESULT_OK, and stores d_category
		// "2".
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> setting.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		assertEquals("2", Held.db(server).getJSONObject("intentions").getJSONObject("2015001").getString("d_category"));
	}

	// ---- helpers ----

	static MainActivity main() throws Exception {
		// The seed student account, as every student test here uses it.
		return open(login(false, "2015001", "123456"));
	}

	/** Taps the service window's grid item of that name; the screen it opens. */
	static <T extends Activity> T menu(MainActivity m, String name) throws Exception {
		// Every item whose name matches is clicked, so the name must occur only once; items must
		// be BaseDataConfigMenuEntity objects or the cast fails.
		GridView grid = waitFor(() -> (GridView) m.findViewById(R.id.gv_section));
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((BaseDataConfigMenuEntity) grid.getAdapter().getItem(i)).getName().equals(name)) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
		return open(next(m));
	}

	static ListView listView(Activity a) {
		// The rows live in the refreshable view inside the PullToRefreshListView, not in the
		// wrapper itself.
		return ((PullToRefreshListView) a.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
	}

	static ListAdapter adapter(ListView lv) {
		// When a list has header or footer views, getAdapter returns a HeaderViewListAdapter;
		// unwrapping it keeps indexes starting at the first data row.
		return lv.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
	}

	/** The job names of the list's rows, as they show. */
	static List<String> names(Activity a) {
		ListView lv = listView(a);
		List<String> out = new ArrayList<String>();
		// Each data row is inflated fresh with a null convertView, so rows that are not on screen
		// are read as well.
		for (int i = 0; i < adapter(lv).getCount(); i++) out.add(text(adapter(lv).getView(i, null, lv), R.id.tv_job_name));
		return out;
	}

	/** Waits until the list shows these rows. */
	static void rows(Activity a, String... names) throws Exception {
		// If waitFor gives up with an AssertionError, the assertEquals reports expected against
		// actual names instead of a bare timeout.
		try {
			waitFor(() -> names(a).equals(Arrays.asList(names)));
		} catch (AssertionError e) {
			assertEquals(Arrays.asList(names), names(a));
		}
	}

	static void rows(Activity a, int count) throws Exception {
		waitFor(() -> names(a).size() == count);
	}

	/** Taps the row of that job; the detail screen it opens. */
	static Activity tap(Activity a, String name) throws Exception {
		ListView lv = listView(a);
		// i is the data index; the list position adds the header count, because ListView positions
		// include header views while the id stays i: with one header, data index 1 clicks position
		// 2 with id 1.
		int i = names(a).indexOf(name);
		lv.performItemClick(adapter(lv).getView(i, null, lv), i + lv.getHeaderViewsCount(), i);
		return open(next(a));
	}

	/** The view of the job shown in the detail screen's pager. */
	static View detailView(Activity detail) throws Exception {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<item>"; the lambda
		// returns null until the current fragment and its view exist.
		ViewPager pager = detail.findViewById(R.id.pager);
		return waitFor(() -> {
			Fragment f = ((FragmentActivity) detail).getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
			return f == null ? null : f.getView();
		});
	}

	/** Chooses an item of the filter bar's tab. */
	static void filter(Activity a, int tab, String choice) {
		((ViewGroup) a.findViewById(R.id.ui_extra_bar)).getChildAt(tab).performClick();
		// The tab click shows a popup, and its content is read as a ListView from the latest
		// PopupWindow that Robolectric recorded.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		int i = position(menu, choice);
		menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
	}

	static int position(AdapterView<?> list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			// TreeEntity items compare by title, any other item by String.valueOf; when none
			// match, an AssertionError names the missing title.
			if (title.equals(o instanceof TreeEntity ? ((TreeEntity) o).getTitle() : String.valueOf(o))) return i;
		}
		throw new AssertionError("no " + title);
	}

	/** Opens a branch of a tree picker. */
	static void expand(Activity picker, String title) {
		ListView lv = picker.findViewById(R.id.list_view);
		int i = position(lv, title);
		// The click passes no view, only the position; idling lets the expanded children be added
		// before the next lookup.
		lv.performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the check box of a picker's row. */
	static void check(Activity picker, String title) {
		ListView lv = picker.findViewById(R.id.list_view);
		int i = position(lv, title);
		// setSelection scrolls the row into view, and idling lays it out.
		lv.setSelection(i);
		shadowOf(Looper.getMainLooper()).idle();
		// Children cover only the visible rows, so the child index is offset: row 12 with first
		// visible position 10 is child 2.
		View row = lv.getChildAt(i - lv.getFirstVisiblePosition());
		View box = row.findViewById(R.id.tree_right_container);
		// The touch lands at the horizontal centre of the check box and the vertical centre of the
		// row, so it hits the box rather than acting as an item click.
		float x = box.getLeft() + box.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// DOWN and UP 50 ms apart at one point make a tap.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The picker finished: Android hands its result to the screen that asked for it. */
	static void answer(Activity from, Intent asked, Activity picker) {
		// The picker must have finished; receiveResult hands its result code and intent to from as
		// the reply to asked, and idling runs what that reply triggers.
		assertTrue(picker.isFinishing());
		shadowOf(from).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger's drag over the view: up (-1) or down (1). */
	static void drag(View v, int direction) {
		long t = SystemClock.uptimeMillis();
		// An upward drag starts at 80% of the height and a downward one at 20%; ten moves of 6%
		// each travel 60%, so a view 1000 px high drags from 800 to 200 when direction is -1.
		float x = v.getWidth() / 2f, y = v.getHeight() * (direction < 0 ? 0.8f : 0.2f), step = direction * v.getHeight() * 0.06f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		// The UP event comes 2 s after DOWN; the one-second idle then lets scrolling, paging or
		// refresh work posted to the main looper run.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The jobs (id_type 1) among what the server holds for the user under the key. */
	private static JSONArray jobs(JSONObject user, String key) throws Exception {
		// optJSONArray returns null for a missing key, and the loop condition then yields an empty
		// array, which the zero-application check relies on.
		JSONArray out = new JSONArray(), all = user.optJSONArray(key);
		for (int i = 0; all != null && i < all.length(); i++) {
			if ("1".equals(all.getJSONObject(i).getString("id_type"))) out.put(all.get(i));
		}
		return out;
	}

	/** Waits for the dialog that says the message (a progress dialog may show before it). */
	static AlertDialog dialog(String message) throws Exception {
		return waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// String.valueOf turns a null message into text, so a dialog without a message just
			// fails the match and the lambda keeps returning null.
			return d != null && message.equals(String.valueOf(shadowOf(d).getMessage())) ? d : null;
		});
	}
}
