/*
 * Drives the app through its notice, teach-in and job-fair screens: lists, filters, details,
 * keyword search, tabbed screens and the QR scanner. Each test logs in through the login screen
 * and then taps service-window items by name. The static helpers are shared with other tests. menu
 * returns the intent that a grid tap starts, rows reads one text view from every data row of the
 * pull-to-refresh list, filter drives the ExpandTabView popups, and page finds the pager's visible
 * fragment view. The waits go through waitFor, which idles the main looper between polls, so row
 * counts are retried until the background requests arrive.
 */
package com.valmefen.jobexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.page.window.DetailActivity;
import com.valmefen.jobexpress.page.window.campus.CampusActivity;
import com.valmefen.jobexpress.page.window.campus.CampusDetailActivity;
import com.valmefen.jobexpress.page.window.job.JobActivity;
import com.valmefen.jobexpress.page.window.jobfair.JobfairActivity;
import com.valmefen.jobexpress.page.window.search.JobSearchActivity;
import com.valmefen.jobexpress.page.window.teachin.TeachinActivity;
import com.valmefen.jobexpress.page.window.search.SearchListActivity;
import com.valmefen.jobexpress.page.window.teachin.CollectTeachinActivity;
import com.valmefen.jobexpress.page.window.teachin.TeachinDetailActivity;
import com.valmefen.jobexpress.widget.ExpandTabView;
import com.zbar.lib.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import server.Held;

/** J15-J19: campus notices, teach-ins, job fairs, their keyword and filtered searches, the tabbed screens. */
public class CampusTest extends AppRun {

	// ---- helpers (usable by any list test) ----

	/** Logged in through the login screen as the seed student: the main screen. */
	static Activity main() throws Exception {
		// Passing false keeps the student role. The intent that login returns is the screen after
		// the login screen, opened here as the main screen.
		Activity main = open(login(false, "2015001", "123456"));
		while (shadowOf(main).getNextStartedActivity() != null) ;
		return main;
	}

	/** Taps the service-window item of this name; the intent that it starts. */
	static Intent menu(Activity main, String name) throws Exception {
		// The cast keeps a null findViewById result null, so waitFor keeps polling until the
		// section grid exists.
		GridView grid = waitFor(() -> (GridView) main.findViewById(R.id.gv_section));
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Items are matched on the name that the adapter's entity holds, not on any rendered
			// text. The first match wins.
			if (name.equals(((BaseDataConfigMenuEntity) grid.getAdapter().getItem(i)).getName())) {
				// A fresh row view from the adapter stands for the tapped row, and i serves as
				// both its position and its id.
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				// The click handler may start the next screen later, so the started intent is
				// waited for rather than read at once.
				return next(main);
			}
		}
		// Reached only when no adapter item carries that name.
		throw new AssertionError("no menu item " + name);
	}

	static ListView listView(View root) {
		// The pull-to-refresh widget wraps the real ListView. Adapters, header counts and item
		// clicks all go through the inner view.
		return ((PullToRefreshListView) root.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
	}

	/** The text of view id in each row that the list shows. */
	static List<String> rows(View root, int id) {
		ListView lv = listView(root);
		ListAdapter a = lv.getAdapter();
		List<String> out = new ArrayList<String>();
		// The adapter's positions include header and footer rows, so the loop starts after the
		// headers and stops before the footers. For example, with 1 header, 17 items and 1 footer
		// the count is 19, and positions 1 to 17 are read. A null adapter yields an empty list.
		for (int i = lv.getHeaderViewsCount(); a != null && i < a.getCount() - lv.getFooterViewsCount(); i++) {
			// Each row view is built fresh by the adapter, so rows that are not laid out on screen
			// are read too.
			out.add(((TextView) a.getView(i, null, lv).findViewById(id)).getText().toString());
		}
		return out;
	}

	/** Waits until the list shows n rows; their texts. */
	static List<String> rows(View root, int id, int n) throws Exception {
		// Returns null until exactly n rows show, so more rows than n also keep the wait going. An
		// n of 0 works because the empty list is non-null and ends the wait.
		return waitFor(() -> rows(root, id).size() == n ? rows(root, id) : null);
	}

	static void tap(View root, int row) {
		ListView lv = listView(root);
		// row counts data rows from 0. Adding the header count gives the adapter position, which
		// is also the id asked of the adapter.
		int p = row + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, lv.getAdapter().getItemId(p));
	}

	/** Scrolls to the list's last row, as a finger does (the list asks for the next page). */
	static void scrollToEnd(View root) {
		PullToRefreshListView ptr = (PullToRefreshListView) root.findViewById(R.id.pull_to_refresh_listview);
		// n is the adapter's full count, headers and footers included.
		int n = ptr.getRefreshableView().getAdapter().getCount();
		// Reports first visible 0, n visible and n in total, so the last visible item is the
		// adapter's last item.
		ptr.onScroll(ptr.getRefreshableView(), 0, n, n);
		// The idle state follows the scroll as a lifted finger would. The next page is expected
		// only after this pair of calls.
		ptr.onScrollStateChanged(ptr.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Opens the filter bar's tab (0 range, 1 city, 2 time) and picks the option at that position. */
	static void filter(Activity a, int tab, int option) {
		ExpandTabView bar = (ExpandTabView) a.findViewById(R.id.ui_extra_bar);
		// The bar's children are its tabs in order. Clicking one shows that tab's options in a
		// popup window.
		bar.getChildAt(tab).performClick();
		// The latest popup window recorded by the application is the one just opened, and its
		// content view is the list of options.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// No row view is passed; the option's position doubles as its id.
		menu.performItemClick(null, option, option);
	}

	/** The view of the page that the user sees in a pager of fragments. */
	static View page(FragmentActivity a) throws Exception {
		return waitFor(() -> {
			// Of all the fragments in the manager, the page shown is the one whose user-visible
			// hint is set and whose view exists.
			for (Fragment f : a.getSupportFragmentManager().getFragments()) {
				// The fragment list can hold null entries, which are skipped. Polling continues
				// until the visible page has created its view.
				if (f != null && f.getUserVisibleHint() && f.getView() != null) return f.getView();
			}
			return null;
		});
	}

	static void waitText(View root, int id, String text) throws Exception {
		// Polls until the view shows exactly this text, so values that load asynchronously can
		// fill it in.
		waitFor(() -> text.equals(text(root, id)));
	}

	// ---- J15 ----

	@Test
	public void campusNoticesPageFilterOpenCollectShareAndShowCollected() throws Exception {
		// The list's first request returns the first page, which the next line expects to hold 15
		// rows.
		Activity list = open(menu(main(), "招聘公告"));
		View root = list.findViewById(R.id.ui_body);
		List<String> titles = rows(root, R.id.tv_campus_name, 15);
		assertEquals("华为技术有限公司校园招聘公告", titles.get(0));
		// After the first 15 rows, scrolling to the end fetches the second page, and the list then
		// holds 20 rows.
		scrollToEnd(root);
		assertEquals("顺丰速运管理培训生招聘", rows(root, R.id.tv_campus_name, 20).get(19));

		// Picking a filter option reloads from the first page, so the row count drops to the
		// filtered total.
		filter(list, 0, 2); // 外校: six notices, from page 1 again
		assertEquals("腾讯科技暑期实习生招聘公告", rows(root, R.id.tv_campus_name, 6).get(0));
		// The tab's label changes to the option picked.
		assertEquals("外校", ((TextView) ((ExpandTabView) list.findViewById(R.id.ui_extra_bar)).getChildAt(0)).getText().toString());
		// Filters combine: the city option narrows the rows that the range filter already left.
		filter(list, 1, 2); // and 上海
		assertEquals("[腾讯科技暑期实习生招聘公告, 联想集团2027届校园招聘简章]", rows(root, R.id.tv_campus_name, 2).toString());

		tap(root, 1);
		// Row 1 is the second notice. Its detail screen holds the notice in a pager, so page()
		// finds the fragment's view.
		DetailActivity detail = open(next(list));
		View page = page(detail);
		// Waiting for the name ensures the notice has loaded before its other fields are read.
		waitText(page, R.id.tv_name, "联想集团2027届校园招聘简章");
		assertEquals("上海", text(page, R.id.tv_city));
		View collect = page.findViewById(R.id.ll_collect);
		assertFalse(collect.isSelected());
		collect.performClick();
		// The selected state is read only after the success toast appears, so the server's answer
		// has been handled.
		waitFor(() -> "收藏成功".equals(toast()));
		assertTrue(collect.isSelected());
		page.findViewById(R.id.ll_share).performClick();
		// Share starts a chooser whose EXTRA_INTENT carries the text being shared.
		Intent share = next(detail).getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the kind in brackets and the title, then a carriage return and the
		// item's link.
		assertEquals("【招聘公告】联想集团2027届校园招聘简章\rhttp://demo.jysd.com/campus/view/id/118", share.getStringExtra(Intent.EXTRA_TEXT));

		click(list, R.id.rl_right);
		Intent collected = next(list);
		// rl_right on the list opens the collected items as another list screen, chosen by its url
		// extra.
		assertEquals("api4/campus/collect", collected.getStringExtra("url"));
		Activity mine = open(collected);
		// The collected list shows the notice just collected, along with two others already held
		// for the seed student.
		assertEquals("[联想集团2027届校园招聘简章, 京东集团校园招聘公告, 中国银行2027届校园招聘简章]",
				rows(mine.findViewById(R.id.ui_body), R.id.tv_campus_name, 3).toString());
	}

	// ---- J16 ----

	@Test
	public void teachinsFilterOpenCollectRegisterAndShowCollected() throws Exception {
		Activity list = open(menu(main(), "宣讲会"));
		View root = list.findViewById(R.id.ui_body);
		assertEquals("阿里巴巴集团专场宣讲会", rows(root, R.id.tv_teachin_name, 15).get(0));
		// City option 2 leaves three teach-ins, all at the same school.
		filter(list, 1, 2); // 上海
		assertEquals("[复旦大学, 复旦大学, 复旦大学]", rows(root, R.id.tv_teachin_school, 3).toString());
		// The time option combines with the city option, leaving one row.
		filter(list, 2, 2); // and within three days
		assertEquals("[京东集团宣讲会]", rows(root, R.id.tv_teachin_name, 1).toString());

		tap(root, 0);
		View page = page(open(next(list)));
		// The apply label is filled only when the teach-in has loaded, so waiting on it orders the
		// reads after it.
		waitText(page, R.id.tv_apply, "我要报名");
		assertEquals("京东集团宣讲会", text(page, R.id.tv_teachin_name));
		assertEquals("复旦大学", text(page, R.id.tv_school));
		page.findViewById(R.id.iv_collect).performClick();
		waitFor(() -> "收藏成功".equals(toast()));
		page.findViewById(R.id.ll_apply).performClick();
		// Registering switches the label. The toast is checked after the wait, because the label
		// changes when the answer arrives.
		waitText(page, R.id.tv_apply, "已报名");
		assertEquals("报名成功", toast());

		click(list, R.id.rl_right);
		Intent collected = next(list);
		// Collected teach-ins open their own activity rather than the generic list screen.
		assertEquals(CollectTeachinActivity.class.getName(), collected.getComponent().getClassName());
		assertEquals("[京东集团宣讲会, 海尔集团宣讲会, 联想集团专场宣讲会]",
				rows(open(collected).findViewById(R.id.ui_body), R.id.tv_teachin_name, 3).toString());
	}

	// ---- J17 ----

	@Test
	public void jobFairsPageFilterOpenRegisterUnregisterCollectAndShowCollected() throws Exception {
		Activity list = open(menu(main(), "招聘会"));
		View root = list.findViewById(R.id.ui_body);
		// The first page is waited for before scrolling, because scrollToEnd reads the adapter's
		// count.
		rows(root, R.id.tv_jobfair_name, 15);
		scrollToEnd(root);
		// 17 rows after paging means the second page held two fairs.
		assertEquals("演示大学新能源专场招聘会", rows(root, R.id.tv_jobfair_name, 17).get(16));
		filter(list, 0, 1); // 本校
		// The range and time options apply together, leaving three fairs of different types.
		filter(list, 2, 3); // within a week
		assertEquals("[校园招聘会, 网络招聘会, 社会招聘会]", rows(root, R.id.tv_jobfair_type, 3).toString());

		tap(root, 1);
		View page = page(open(next(list)));
		waitText(page, R.id.tv_apply, "我要报名");
		assertEquals("演示大学IT专场招聘会", text(page, R.id.tv_job_fair_name));
		assertEquals("网上招聘大厅", text(page, R.id.tv_conduct_address));
		// Applying twice registers and then unregisters: the label goes to the registered text and
		// back, and the second change shows the cancel toast.
		page.findViewById(R.id.ll_apply).performClick();
		waitText(page, R.id.tv_apply, "已报名");
		page.findViewById(R.id.ll_apply).performClick();
		waitText(page, R.id.tv_apply, "我要报名");
		assertEquals("已取消报名", toast());
		page.findViewById(R.id.iv_collect).performClick();
		// No toast is checked for collect here; the icon's selected state is polled instead.
		waitFor(() -> page.findViewById(R.id.iv_collect).isSelected());

		click(list, R.id.rl_right);
		assertEquals("[演示大学IT专场招聘会, 广州市金融专场招聘会, 杭州市秋季大型招聘会]",
				rows(open(next(list)).findViewById(R.id.ui_body), R.id.tv_jobfair_name, 3).toString());
	}

	// ---- J18 ----

	@Test
	public void keywordSearchShowsMatchesAndKeepsTheHistory() throws Exception {
		Activity list = open(menu(main(), "招聘公告"));
		rows(list.findViewById(R.id.ui_body), R.id.tv_campus_name, 15);
		// rl_right1 opens the keyword search screen for this kind of list.
		click(list, R.id.rl_right1);
		Activity search = open(next(list));
		// The button reads as cancel while the box is empty and switches to search once text is
		// typed.
		assertEquals("取消", text(search, R.id.tv_search));
		type(search, R.id.et_search, "银行");
		assertEquals("搜索", text(search, R.id.tv_search));
		click(search, R.id.tv_search);
		Intent found = next(search);
		// The keyword reaches the results screen as an intent extra.
		assertEquals("银行", found.getStringExtra("keyword"));
		Activity results = open(found);
		assertEquals("[中国银行2027届校园招聘简章, 招商银行校园招聘公告]", rows(results.findViewById(R.id.ui_body), R.id.tv_campus_name, 2).toString());
		// The results screen's title names the kind that was searched.
		assertEquals("招聘公告搜索", text(results, R.id.tv_actionbar_title));

		click(list, R.id.rl_right1);
		Activity again = open(next(list));
		ListView history = (ListView) again.findViewById(R.id.lv_search_histroy);
		// Reopening the search shows the one keyword kept from the earlier search.
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("银行", text(history.getAdapter().getView(0, null, history), R.id.tv_content));
		// Tapping a history row runs that keyword again without typing.
		history.performItemClick(null, 0, 0);
		assertEquals("银行", next(again).getStringExtra("keyword"));
	}

	// ---- J19 ----

	/** The tab titles that a TabPageIndicator shows. */
	static List<String> tabs(Activity a) {
		// The indicator's first child holds one TextView per tab, in tab order.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(0);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) out.add(((TextView) tabs.getChildAt(i)).getText().toString());
		return out;
	}

	/** Picks an option of the filter form's field through SingleSelectedActivity, handing its result back. */
	static void pick(Activity form, int field, int option) throws Exception {
		click(form, field);
		Intent ask = next(form);
		// Tapping the field starts a choice screen for a result, and that screen is opened from
		// the very intent.
		Activity choose = open(ask);
		ListView lv = (ListView) choose.findViewById(R.id.list_view);
		lv.performItemClick(null, option, option);
		// Picking an option is expected to finish the choice screen at once.
		assertTrue(choose.isFinishing());
		// The choice screen's result is not routed back automatically. Its code and intent are
		// handed to the form, paired with the request that asked for them, as onActivityResult
		// would receive them.
		shadowOf(form).receiveResult(ask, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
	}

	@Test
	public void tabbedCampusScreenShowsNewestAndCollectedAndItsFilteredSearchFilters() throws Exception {
		Activity main = main();
		// The menu's intent is redirected to the tabbed CampusActivity, keeping its extras.
		Intent intent = menu(main, "招聘公告").setClass(main, CampusActivity.class);
		CampusActivity tabbed = open(intent);
		assertEquals("[最新, 我的收藏]", tabs(tabbed).toString());
		assertEquals("华为技术有限公司校园招聘公告", rows(page(tabbed), R.id.tv_campus_name, 15).get(0));
		((ViewGroup) ((ViewGroup) tabbed.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(1).performClick();
		// The tab tap moves the pager asynchronously. The page is read only once item 1 is
		// current, or page() would return the first tab's view.
		waitFor(() -> ((ViewPager) tabbed.findViewById(R.id.pager)).getCurrentItem() == 1);
		assertEquals("[京东集团校园招聘公告, 中国银行2027届校园招聘简章]", rows(page(tabbed), R.id.tv_campus_name, 2).toString());
		// with the collections gone, a pull to refresh empties the tab
		Held.user(server, "2015001").put("collects", new JSONArray());
		// Clears the seed student's collections on the server, then a drag on the list refreshes
		// the tab from the server.
		JobsTest.drag(page(tabbed).findViewById(R.id.pull_to_refresh_listview), 1);
		// Waiting for zero rows confirms that the refresh emptied the tab.
		rows(page(tabbed), R.id.tv_campus_name, 0);

		click(tabbed, R.id.rl_right);
		Activity form = open(next(tabbed));
		// Each pick goes through the choice screen; option 2 of the range field shows as the value
		// that the next assertion expects.
		pick(form, R.id.tv_range, 2);
		assertEquals("外校", text(form, R.id.tv_range));
		pick(form, R.id.tv_city, 2);
		assertEquals("上海市", text(form, R.id.tv_city));
		// The search button starts the filtered results list, which the following lines check
		// holds two notices.
		click(form, R.id.btn_search);
		Intent search = next(form);
		assertEquals(SearchListActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("[腾讯科技暑期实习生招聘公告, 联想集团2027届校园招聘简章]",
				rows(open(search).findViewById(R.id.ui_body), R.id.tv_campus_name, 2).toString());
	}

	@Test
	public void theOtherTabbedScreensWorkWhenStarted() throws Exception {
		Activity main = main();
		// The teach-in menu intent is redirected to its tabbed screen; its first page still loads
		// 15 rows.
		TeachinActivity teachins = open(menu(main, "宣讲会").setClass(main, TeachinActivity.class));
		assertEquals("阿里巴巴集团专场宣讲会", rows(page(teachins), R.id.tv_teachin_name, 15).get(0));
		JobfairActivity fairs = open(menu(main, "招聘会").setClass(main, JobfairActivity.class));
		assertEquals("[最新, 我的收藏]", tabs(fairs).toString());
		assertEquals("演示大学春季双选会", rows(page(fairs), R.id.tv_jobfair_name, 15).get(0));
		click(fairs, R.id.rl_right);
		Intent form = next(fairs);
		assertEquals(com.valmefen.jobexpress.page.window.search.SearchActivity.class.getName(), form.getComponent().getClassName());
		// The form's template extra selects the job-fair fields, such as the time field picked
		// next.
		assertEquals("jobfair", form.getStringExtra("template"));
		Activity fairForm = open(form);
		pick(fairForm, R.id.tv_time, 2);
		assertEquals("最近三天", text(fairForm, R.id.tv_time));
		click(fairForm, R.id.btn_search);
		assertEquals("[演示大学春季双选会, 杭州市秋季大型招聘会, 演示大学IT专场招聘会]",
				rows(open(next(fairForm)).findViewById(R.id.ui_body), R.id.tv_jobfair_name, 3).toString());
		// The full-time job menu item opens the job tabs, whose second title differs from the
		// other screens'.
		JobActivity jobs = open(menu(main, "全职职位").setClass(main, JobActivity.class));
		assertEquals("[最新, 收藏]", tabs(jobs).toString());
		click(jobs, R.id.rl_right);
		assertEquals(JobSearchActivity.class.getName(), next(jobs).getComponent().getClassName());
	}

	// ---- rules that these jobs rest on ----

	@Test
	public void teachinsAndJobFairsFilterByTheirOwnCityChoices() throws Exception {
		// Edits the server's held search choices. The login comes after this, so the app builds
		// its filters from the changed values.
		JSONObject search = Held.db(server).getJSONObject("search");
		search.getJSONObject("teachin").getJSONObject("city").getJSONArray("values").remove(1); // 北京 is no teach-in choice
		search.getJSONObject("jobfair").getJSONObject("city").getJSONArray("values").put(new JSONObject().put("id", 4).put("name", "广州"));
		Activity main = main();
		Activity teachins = open(menu(main, "宣讲会"));
		rows(teachins.findViewById(R.id.ui_body), R.id.tv_teachin_name, 15);
		// With the value at index 1 removed, the same city that was option 2 in the teach-in test
		// above is now option 1.
		filter(teachins, 1, 1); // 上海
		assertEquals("[复旦大学, 复旦大学, 复旦大学]", rows(teachins.findViewById(R.id.ui_body), R.id.tv_teachin_school, 3).toString());
		Activity fairs = open(menu(main, "招聘会"));
		rows(fairs.findViewById(R.id.ui_body), R.id.tv_jobfair_name, 15);
		// The city appended to the job-fair choices is picked at option 4.
		filter(fairs, 1, 4); // 广州
		assertEquals("[广州市金融专场招聘会, 广州市外企专场招聘会]", rows(fairs.findViewById(R.id.ui_body), R.id.tv_jobfair_name, 2).toString());
	}

	@Test
	public void aFilterThatMatchesNothingEmptiesTheList() throws Exception {
		Activity list = open(menu(main(), "招聘公告"));
		View root = list.findViewById(R.id.ui_body);
		rows(root, R.id.tv_campus_name, 15);
		// The range option alone leaves six notices.
		filter(list, 0, 2); // 外校
		rows(root, R.id.tv_campus_name, 6);
		filter(list, 2, 1); // published today: none from other schools
		// The added time option leaves no notice at all, and waiting for zero rows checks that the
		// list empties rather than keeping old rows.
		rows(root, R.id.tv_campus_name, 0);
	}

	@Test
	public void theKeywordHistoryIsKeptPerKindAndAnEmptyKeywordSearchesNothing() throws Exception {
		Activity main = main();
		Activity campus = open(menu(main, "招聘公告"));
		click(campus, R.id.rl_right1);
		Activity search = open(next(campus));
		type(search, R.id.et_search, "银行");
		click(search, R.id.tv_search);
		// Waiting for the results intent makes sure the campus search has been saved in history
		// before the teach-in search screen opens.
		next(search);

		Activity teachins = open(menu(main, "宣讲会"));
		click(teachins, R.id.rl_right1);
		Intent intent = next(teachins);
		// The teach-in search screen gets its own template extra.
		assertEquals("teachin", intent.getStringExtra("template"));
		Activity other = open(intent);
		// Its history is empty, so the keyword typed under notices does not show for teach-ins.
		assertEquals(0, ((ListView) other.findViewById(R.id.lv_search_histroy)).getAdapter().getCount());
		type(other, R.id.et_search, "招商");
		type(other, R.id.et_search, "");
		// Typing text and then clearing it turns the button back to cancel.
		assertEquals("取消", text(other, R.id.tv_search));
		click(other, R.id.tv_search);
		assertTrue(other.isFinishing());
		// Cancelling with an empty box finishes the screen and starts nothing.
		assertEquals(null, shadowOf(other).getNextStartedActivity());
	}

	/** The scanner (student shortcut) reading a QR code of an item's link: the detail screen that opens alone. */
	static Activity scan(Activity main, String link) throws Exception {
		// Encodes the link as a 200×200 QR matrix. Each pixel is painted black where a module is
		// set and white elsewhere.
		BitMatrix m = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
		}
		// The capture screen reads its frame from this file, so the image is written before the
		// scanner opens. Its parent directory may not exist yet.
		File f = CaptureActivity.frameFile(main);
		f.getParentFile().mkdirs();
		ImageIO.write(img, "png", f);
		click(main, R.id.iv_rich_scan);
		Activity scanner = open(next(main));
		return open(waitFor(() -> {
			// Each poll moves the main looper on by one frame interval so the scanner takes
			// another frame. The first activity it starts is opened and returned.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CaptureActivity.FRAME_INTERVAL));
			return shadowOf(scanner).getNextStartedActivity();
		}));
	}

	@Test
	public void aTeachinOpenedAloneShowsItsSavedStatesAndTogglesThemOff() throws Exception {
		Activity detail = scan(main(), "http://demo.jysd.com/demo/teachin/view/id/206");
		assertEquals(TeachinDetailActivity.class, detail.getClass());
		// This teach-in is already registered and collected on the server, and the label shows it
		// once loaded.
		waitFor(() -> "已报名".equals(text(detail, R.id.tv_apply)));
		assertEquals("海尔集团宣讲会", text(detail, R.id.tv_teachin_name));
		assertTrue(detail.findViewById(R.id.iv_collect).isSelected());
		click(detail, R.id.iv_collect);
		// Collecting again cancels the collection, which the toast and the cleared icon confirm.
		waitFor(() -> "已取消收藏".equals(toast()));
		assertFalse(detail.findViewById(R.id.iv_collect).isSelected());
		click(detail, R.id.ll_apply);
		// Applying again unregisters.
		waitFor(() -> "我要报名".equals(text(detail, R.id.tv_apply)));
		assertEquals("已取消报名", toast());
	}

	@Test
	public void aNoticeThatIsGoneShowsTheServersMessageAndTheEmptyPage() throws Exception {
		Activity detail = scan(main(), "http://demo.jysd.com/demo/campus/view/id/999");
		assertEquals(CampusDetailActivity.class, detail.getClass());
		// An id the server lacks brings its error message as a toast.
		waitFor(() -> "信息不存在或已删除".equals(toast()));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ui_empty_page).getVisibility());
		// The empty page replaces the body.
		assertEquals(View.GONE, detail.findViewById(R.id.ui_body).getVisibility());
	}

	/** Taps the detail's share, collect and register buttons (those it has): with the item not loaded, nothing opens. */
	static void pressButtons(Activity a, View detail) {
		for (int id : new int[] { R.id.ll_share, R.id.ll_collect, R.id.iv_share, R.id.iv_collect, R.id.ll_apply }) {
			// Ids that this detail lacks are skipped, since findViewById returns null for them.
			if (detail.findViewById(id) != null) detail.findViewById(id).performClick();
		}
		// Starting nothing means no share chooser or other screen opened without the item.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void withTheNetworkOffADetailsButtonsWaitForTheItem() throws Exception {
		Activity main = main();
		List<Activity> lists = new ArrayList<Activity>();
		int[] names = { R.id.tv_campus_name, R.id.tv_teachin_name, R.id.tv_jobfair_name };
		for (String menu : new String[] { "招聘公告", "宣讲会", "招聘会" }) {
			lists.add(open(menu(main, menu)));
			// The index of the list just added picks its title view id from names, so each menu is
			// checked with its own row layout.
			rows(lists.get(lists.size() - 1).findViewById(R.id.ui_body), names[lists.size() - 1], 15);
		}
		// Switches the network off, so the detail screens opened after this never load their
		// items.
		SigninTest.network(false);
		for (Activity list : lists) {
			tap(list.findViewById(R.id.ui_body), 0);
			DetailActivity detail = open(next(list));
			// Each detail screen's visible page holds the buttons.
			pressButtons(detail, page(detail));
		}
		for (String item : new String[] { "campus/view/id/118", "teachin/view/id/206", "jobfair/view/id/1" }) {
			Activity alone = scan(main, "http://demo.jysd.com/" + item);
			// A detail opened alone by the scanner keeps its buttons inside ui_body.
			pressButtons(alone, alone.findViewById(R.id.ui_body));
		}
	}
}
