package com.valmefen.jobexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valmefen.jobexpress.data.Preference.PreferenceUser;
import com.valmefen.jobexpress.page.MainActivity;
import com.valmefen.jobexpress.page.global.WebActivity;
import com.valmefen.jobexpress.page.window.DetailActivity;
import com.valmefen.jobexpress.page.window.guide.AriticleDetailActivity;
import com.valmefen.jobexpress.page.window.job.JobDetailActivity;
import com.valmefen.jobexpress.page.window.message.MsgListActivity;
import com.valmefen.jobexpress.page.window.teachin.TeachinDetailActivity;
import com.valmefen.jobexpress.service.MsgService;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import server.Held;
import server.SchoolServer;

/** J22 my messages, J23 the unread count on the service window, J24 a push opening its item. */
public class MessagesTest extends AppRun {
	static final String BASE = "http://demo.jysd.com/";

	// ---- helpers ----

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The seed student logged in through the login screen, on the main screen (its service window shown); the
	 * login screen may ask for the main screen twice: one is opened. */
	static ActivityController<MainActivity> loggedIn() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, login(false, "2015001", "123456")).setup();
		while (shadowOf(app()).getNextStartedActivity() != null) ;
		return main;
	}

	/** The message list opened from the service window's message shortcut, its first page shown. */
	static ListView messages(Activity main) throws Exception {
		click(main, R.id.message);
		final MsgListActivity list = open(next(main));
		final ListView lv = ((PullToRefreshListView) list.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
		waitFor(() -> rows(lv) > 0);
		return lv;
	}

	static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static TextView row(ListView lv, int i, int id) {
		int pos = lv.getHeaderViewsCount() + i;
		return (TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id);
	}

	static void tap(ListView lv, int i) {
		int pos = lv.getHeaderViewsCount() + i;
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
	}

	/** The user scrolls to the end of the list and lets go. */
	static void scrollToEnd(ListView lv) {
		PullToRefreshListView pull = (PullToRefreshListView) lv.getParent().getParent();
		int n = lv.getAdapter().getCount();
		pull.onScroll(lv, 0, n, n);
		pull.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Runs the service that the app last asked Android to start, as Android runs it. */
	static ServiceController<MsgService> runStartedService() throws Exception {
		Intent it;
		do {
			it = waitFor(() -> shadowOf(app()).getNextStartedService());
		} while (!it.getComponent().getClassName().equals(MsgService.class.getName()));
		return Robolectric.buildService(MsgService.class, it).create().startCommand(0, 1);
	}

	/** The server's user record (read marks live there). */
	JSONObject user(String name) throws Exception {
		JSONArray users = Held.db(server).getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("username").equals(name)) return users.getJSONObject(i);
		}
		return null;
	}

	String readMarks() throws Exception {
		return String.valueOf(user("2015001").optJSONArray("msg_read"));
	}

	static Intent push(String json) throws Exception {
		while (shadowOf(app()).getNextStartedActivity() != null) ;
		assertTrue(MiPushClient.deliverMessage(app(), new MiPushMessage("就业快递", json)));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		return shadowOf(app()).getNextStartedActivity();
	}

	// ---- J22 ----

	@Test
	public void j22_messagesPageOpensOneMarksItReadOnTheServerAndShowsIt() throws Exception {
		Activity main = loggedIn().get();
		ListView lv = messages(main);
		assertEquals(15, rows(lv));
		assertEquals("关于做好2015届毕业生离校手续办理工作的通知", row(lv, 0, R.id.tv_msg_name).getText().toString());
		assertEquals("就业通知", row(lv, 0, R.id.tv_msg_type).getText().toString());
		assertEquals("2015-06-18 09:00", row(lv, 0, R.id.tv_msg_dateline).getText().toString());
		assertEquals("宣讲会", row(lv, 2, R.id.tv_msg_type).getText().toString());

		tap(lv, 0);
		Intent detail = next((Activity) lv.getContext());
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra(DetailActivity.TYPE, -1));
		assertEquals(0, detail.getIntExtra(DetailActivity.INDEX, -1));
		assertEquals(15, detail.getParcelableArrayListExtra(DetailActivity.LIST).size());
		waitFor(() -> readMarks().equals("[\"101\"]"));

		Activity page = open(detail);
		WebView web = waitFor(() -> (WebView) page.findViewById(R.id.wv_zyt));
		assertEquals(BASE + "info/view/id/n2?access_token=" + PreferenceUser.getInstace().getAccessToken(app()),
				waitFor(() -> shadowOf(web).getLastLoadedUrl()));
	}

	@Test
	public void j22_moreMessagesComeWithTheNextPageUntilThereAreNoMore() throws Exception {
		ListView lv = messages(loggedIn().get());
		scrollToEnd(lv);
		waitFor(() -> rows(lv) == 18);
		assertEquals("你收藏的职位“UI设计师”已更新待遇", row(lv, 16, R.id.tv_msg_name).getText().toString());
		scrollToEnd(lv);
		assertEquals("没有更多数据了", toast());
		assertEquals(18, rows(lv));

		// a job message opens the job's detail screen, the 17th of the 18 pages
		tap(lv, 16);
		Intent detail = next((Activity) lv.getContext());
		assertEquals(16, detail.getIntExtra(DetailActivity.INDEX, -1));
		assertEquals(18, detail.getParcelableArrayListExtra(DetailActivity.LIST).size());
		waitFor(() -> readMarks().equals("[\"117\"]"));
	}

	@Test
	public void j22_aListRefusedByTheServerIsShownAsSuch() throws Exception {
		Activity main = loggedIn().get();
		server.stop(); // the server forgets its sessions
		server = new SchoolServer().start(80);
		click(main, R.id.message);
		MsgListActivity list = open(next(main));
		waitFor(() -> "登录已失效，请重新登录".equals(toast()));
		assertEquals(View.VISIBLE, list.findViewById(R.id.ui_empty_page).getVisibility());
	}

	// ---- J23 ----

	@Test
	public void j23_theBadgeCountsUnreadMessagesAndGoesDownWhenOneIsRead() throws Exception {
		ActivityController<MainActivity> main = loggedIn();
		ServiceController<MsgService> service = runStartedService();
		final TextView badge = (TextView) main.get().findViewById(R.id.tv_msg_num);
		waitFor(() -> "18".equals(badge.getText().toString()));
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.ll_msg).getVisibility());

		ListView lv = messages(main.get());
		tap(lv, 3);
		waitFor(() -> readMarks().equals("[\"104\"]"));

		// back on the main screen: the service stops with it and starts again
		main.pause().stop();
		assertEquals(MsgService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		main.restart().resume();
		runStartedService();
		waitFor(() -> "17".equals(badge.getText().toString()));
	}

	// ---- J24 ----

	@Test
	public void j24_aPushedNoticeOpensItsPage() throws Exception {
		loggedIn();
		Intent it = push("{\"items\":[{\"id\":\"n3\",\"value\":\"news\",\"url\":\"" + BASE + "info/view/id/n3\"}]}");
		assertEquals(WebActivity.class.getName(), it.getComponent().getClassName());
		assertTrue((it.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Activity page = open(it);
		WebView web = (WebView) page.findViewById(R.id.wv_zyt);
		assertEquals(BASE + "info/view/id/n3", shadowOf(web).getLastLoadedUrl());
		assertEquals("就业通知", ((TextView) page.findViewById(R.id.tv_actionbar_title)).getText().toString());
	}

	@Test
	public void j24_pushedItemsOpenTheirDetailScreens() throws Exception {
		loggedIn();
		Intent job = push("{\"items\":[{\"id\":\"2\",\"value\":\"job\",\"url\":\"" + BASE + "api4/job/view2/id/2\"}]}");
		assertEquals(JobDetailActivity.class.getName(), job.getComponent().getClassName());
		assertEquals("2", job.getStringExtra("id"));
		assertEquals(BASE + "api4/job/view2/id/2", job.getStringExtra("url"));
		Intent teachin = push("{\"items\":[{\"id\":\"3\",\"value\":\"teachin\",\"url\":\"" + BASE + "api4/teachin/view/id/3\"}]}");
		assertEquals(TeachinDetailActivity.class.getName(), teachin.getComponent().getClassName());
		assertEquals("3", teachin.getStringExtra("id"));
		Intent article = push("{\"items\":[{\"id\":\"1\",\"value\":\"ariticle\",\"url\":\"\"}]}");
		assertEquals(AriticleDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("1", article.getStringExtra("id"));
		assertEquals("api4/guide/view", article.getStringExtra("url"));
	}

	@Test
	public void j24_pushesThatOpenNothing() throws Exception {
		// not registered before the login
		assertFalse(MiPushClient.deliverMessage(app(), new MiPushMessage("就业快递", "{\"items\":[{\"id\":\"1\",\"value\":\"job\"}]}")));
		loggedIn();
		// a template that has no screen, and a payload that is not the app's
		assertNull(push("{\"items\":[{\"id\":\"1\",\"value\":\"msg\",\"url\":\"\"}]}"));
		assertNull(push("hello"));
	}
}
