package com.valmefen.jobexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.page.window.DetailActivity;
import com.valmefen.jobexpress.page.window.SearchActivity;
import com.valmefen.jobexpress.page.window.campus.CollectCampusActivity;
import com.valmefen.jobexpress.page.window.search.SearchListActivity;
import com.valmefen.jobexpress.page.window.teachin.CollectTeachinActivity;
import com.valmefen.jobexpress.widget.ExpandTabView;

import java.util.ArrayList;
import java.util.List;

/** J15-J19: campus notices, teach-ins, job fairs, their keyword and filtered searches, the tabbed screens. */
public class CampusTest extends AppRun {

	// ---- helpers (usable by any list test) ----

	/** Logged in through the login screen as the seed student: the main screen. */
	static Activity main() throws Exception {
		return open(login(false, "2015001", "123456"));
	}

	/** Taps the service-window item of this name; the intent that it starts. */
	static Intent menu(Activity main, String name) throws Exception {
		GridView grid = waitFor(() -> (GridView) main.findViewById(R.id.gv_section));
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((BaseDataConfigMenuEntity) grid.getAdapter().getItem(i)).getName())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return next(main);
			}
		}
		throw new AssertionError("no menu item " + name);
	}

	static ListView listView(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
	}

	/** The text of view id in each row that the list shows. */
	static List<String> rows(View root, int id) {
		ListView lv = listView(root);
		ListAdapter a = lv.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = lv.getHeaderViewsCount(); a != null && i < a.getCount() - lv.getFooterViewsCount(); i++) {
			out.add(((TextView) a.getView(i, null, lv).findViewById(id)).getText().toString());
		}
		return out;
	}

	/** Waits until the list shows n rows; their texts. */
	static List<String> rows(View root, int id, int n) throws Exception {
		return waitFor(() -> rows(root, id).size() == n ? rows(root, id) : null);
	}

	static void tap(View root, int row) {
		ListView lv = listView(root);
		int p = row + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, lv.getAdapter().getItemId(p));
	}

	/** Scrolls to the list's last row, as a finger does (the list asks for the next page). */
	static void scrollToEnd(View root) {
		PullToRefreshListView ptr = (PullToRefreshListView) root.findViewById(R.id.pull_to_refresh_listview);
		int n = ptr.getRefreshableView().getAdapter().getCount();
		ptr.onScroll(ptr.getRefreshableView(), 0, n, n);
		ptr.onScrollStateChanged(ptr.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Opens the filter bar's tab (0 range, 1 city, 2 time) and picks the option at that position. */
	static void filter(Activity a, int tab, int option) {
		ExpandTabView bar = (ExpandTabView) a.findViewById(R.id.ui_extra_bar);
		bar.getChildAt(tab).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.performItemClick(null, option, option);
	}

	/** The view of the page that the user sees in a pager of fragments. */
	static View page(FragmentActivity a) throws Exception {
		return waitFor(() -> {
			for (Fragment f : a.getSupportFragmentManager().getFragments()) {
				if (f != null && f.getUserVisibleHint() && f.getView() != null) return f.getView();
			}
			return null;
		});
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void waitText(View root, int id, String text) throws Exception {
		waitFor(() -> text.equals(text(root, id)));
	}

	// ---- J15 ----

	@Test
	public void campusNoticesPageFilterOpenCollectShareAndShowCollected() throws Exception {
		Activity list = open(menu(main(), "招聘公告"));
		View root = list.findViewById(R.id.ui_body);
		List<String> titles = rows(root, R.id.tv_campus_name, 15);
		assertEquals("华为技术有限公司校园招聘公告", titles.get(0));
		scrollToEnd(root);
		assertEquals("顺丰速运管理培训生招聘", rows(root, R.id.tv_campus_name, 20).get(19));

		filter(list, 0, 2); // 外校: six notices, from page 1 again
		assertEquals("腾讯科技暑期实习生招聘公告", rows(root, R.id.tv_campus_name, 6).get(0));
		assertEquals("外校", ((TextView) ((ExpandTabView) list.findViewById(R.id.ui_extra_bar)).getChildAt(0)).getText().toString());
		filter(list, 1, 2); // and 上海
		assertEquals("[腾讯科技暑期实习生招聘公告, 联想集团2027届校园招聘简章]", rows(root, R.id.tv_campus_name, 2).toString());

		tap(root, 1);
		DetailActivity detail = open(next(list));
		View page = page(detail);
		waitText(page, R.id.tv_name, "联想集团2027届校园招聘简章");
		assertEquals("上海", text(page, R.id.tv_city));
		View collect = page.findViewById(R.id.ll_collect);
		assertFalse(collect.isSelected());
		collect.performClick();
		waitFor(() -> "收藏成功".equals(toast()));
		assertTrue(collect.isSelected());
		page.findViewById(R.id.ll_share).performClick();
		Intent share = next(detail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("【招聘公告】联想集团2027届校园招聘简章\rhttp://demo.jysd.com/campus/view/id/118", share.getStringExtra(Intent.EXTRA_TEXT));

		click(list, R.id.rl_right);
		Intent collected = next(list);
		assertEquals("api4/campus/collect", collected.getStringExtra("url"));
		Activity mine = open(collected);
		assertEquals("[联想集团2027届校园招聘简章, 京东集团校园招聘公告, 中国银行2027届校园招聘简章]",
				rows(mine.findViewById(R.id.ui_body), R.id.tv_campus_name, 3).toString());
	}
}
