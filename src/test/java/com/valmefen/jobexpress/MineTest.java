/*
 * Robolectric tests walk the seed student through the Mine tab: job applications, e-tickets with
 * their QR code and saved picture, the calendar with its reminders and notification, favourites,
 * feedback, version updates through the system download manager, clearing the cache, and the help
 * and about pages. mine() taps the bottom tab and then a menu item, returning the activity that
 * starts, while job steps reuse JobsTest's helpers. Server data is edited through db() before a
 * screen loads it. serverRestarts replaces the server field, so the app's session no longer
 * matches, and tests use that to check cached or failed replies.
 */
package com.valmefen.jobexpress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.page.MainActivity;
import com.valmefen.jobexpress.page.global.WebActivity;
import com.valmefen.jobexpress.page.mine.calendar.CalendarActivity;
import com.valmefen.jobexpress.page.mine.system.IdeaActivity;
import com.valmefen.jobexpress.page.mine.system.SystemSettingActivity;
import com.valmefen.jobexpress.page.mine.tessera.TesseraDetailActivity;
import com.valmefen.jobexpress.page.mine.tessera.TesseraListActivity;
import com.valmefen.jobexpress.util.PathUtil;
import com.valmefen.jobexpress.widget.KCalendar;

import server.Held;
import server.SchoolServer;

/** J50-J57: the rest of the Mine tab, as the seed student 2015001 goes through it. */
public class MineTest extends AppRun {

	static MainActivity main() throws Exception {
		return open(login(false, "2015001", "123456"));
	}

	/** From the Mine tab of the main screen, the screen that its menu item starts. */
	static <T extends Activity> T mine(MainActivity main, int menu) throws Exception {
		// ll_bottom_menu_3 is the tab holding the menu; menu is the id of the item tapped there.
		click(main, R.id.ll_bottom_menu_3);
		click(main, menu);
		return open(next(main));
	}

	/** The system settings' row (0 password, 1 cache, 2 update, 3 help, 4 feedback, 5 about). */
	static void setting(SystemSettingActivity s, int row) {
		clickRow((ListView) s.findViewById(R.id.list), row);
	}

	static View row(ListView lv, int pos) {
		// A fresh row view is built with getView instead of reading an on-screen child, so rows
		// out of view can be read as well.
		return lv.getAdapter().getView(pos, null, lv);
	}

	static String rowText(ListView lv, int pos, int id) {
		return ((TextView) row(lv, pos).findViewById(id)).getText().toString();
	}

	static void clickRow(ListView lv, int pos) {
		// pos serves as both the list position and the adapter index, which agree only while the
		// list has no header views.
		lv.performItemClick(row(lv, pos), pos, lv.getAdapter().getItemId(pos));
	}

	/** The server's stored data (the school's side: what the server holds, or a version it publishes). */
	JSONObject db() {
		return Held.db(server);
	}

	/** The school's server restarts: the app's session (token) is no longer known to it. */
	void serverRestarts() throws Exception {
		// The old server is stopped first so that port 80 is free; later db() calls then read the
		// new instance's data.
		server.stop();
		server = new SchoolServer().start(80);
	}

	static String fetch(String url) throws Exception {
		// try-with-resources closes the stream; the body is decoded as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(readAll(in), "UTF-8");
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Bytes are copied in 8 KiB chunks until read signals the end of the stream.
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** The update dialogs shown so far (the version check's AlertDialogs). */
	static List<AlertDialog> updateDialogs() {
		List<AlertDialog> out = new ArrayList<AlertDialog>();
		// Every shown dialog is scanned, and only AlertDialogs titled as software-update offers
		// are kept.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getTitle()).equals("软件更新")) out.add((AlertDialog) d);
		}
		return out;
	}

	/** Applies for the jobs of these names in the service window's list of full-time jobs, as J11 does. */
	static void apply(MainActivity main, String... names) throws Exception {
		Activity list = JobsTest.menu(main, "全职职位");
		JobsTest.rows(list, 15);
		for (final String name : names) {
			// Each tap opens a detail screen over the list; the name is awaited before applying,
			// and the loop moves on once the label reads as applied.
			final View job = JobsTest.detailView(JobsTest.tap(list, name));
			waitFor(() -> name.equals(text(job, R.id.textview_jobname)));
			job.findViewById(R.id.menu_item_apply).performClick();
			waitFor(() -> "已申请".equals(text(job, R.id.tv_apply)));
		}
	}

	// ---- J50 my job applications ----

	@Test
	public void j50MyApplicationsListTheJobsAppliedFor() throws Exception {
		MainActivity main = main();
		// Two applications are made, and the list shows the later one first.
		apply(main, "Java开发工程师", "会计");
		Activity applied = mine(main, R.id.mine_menu_job_apply);
		assertEquals("职位申请", text(applied, R.id.tv_actionbar_title));
		JobsTest.rows(applied, "会计", "Java开发工程师");
		ListView lv = JobsTest.listView(applied);
		// row() goes through lv.getAdapter(), the header-wrapping one, so the header count is
		// added; +1 is the second data row, the Java job.
		assertEquals("北京云启科技有限公司", rowText(lv, lv.getHeaderViewsCount() + 1, R.id.tv_job_company_name));
		final View job = JobsTest.detailView(JobsTest.tap(applied, "Java开发工程师"));
		waitFor(() -> "Java开发工程师".equals(text(job, R.id.textview_jobname)) && "已申请".equals(text(job, R.id.tv_apply)));
	}

	// ---- J51 e-tickets ----

	@Test
	public void j51TicketsListQrCodeAndSavedPicture() throws Exception {
		TesseraListActivity list = mine(main(), R.id.mine_menu_my_tessera);
		final ListView lv = (ListView) list.findViewById(R.id.listview);
		// The seed holds three tickets.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("华为技术有限公司宣讲会", rowText(lv, 0, R.id.tv_name));
		assertEquals("招聘会", rowText(lv, 1, R.id.tv_type));
		clickRow(lv, 1);
		TesseraDetailActivity detail = open(next(list));
		assertEquals("JF20160416B233", text(detail, R.id.tv_signin_code));
		assertEquals("体育馆", text(detail, R.id.tv_location));
		assertEquals("已签到", text(detail, R.id.tv_status));
		// The QR image's pixels are decoded with ZXing's QRCodeReader through a HybridBinarizer,
		// and the text must be the ticket's sign-in code.
		Bitmap qr = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		assertEquals("JF20160416B233", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());

		click(detail, R.id.rl_right1);
		// rl_right1 asks for confirmation, and the positive button saves the picture.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String dir = PathUtil.newInstace(detail).getQrCodeDir();
		waitFor(() -> toast() != null && toast().contains("入场劵"));
		assertEquals("2016届毕业生春季双选会入场劵已保存至" + dir + "，请通过相册查看", toast());
		// The QR directory then holds exactly one non-empty file.
		File[] saved = new File(dir).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
		// The last broadcast must be the media-scanner request for that same file path.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(saved[0].getPath(), scan.getData().getPath());
	}

	@Test
	public void j51TicketsStayForOfflineUseWhenTheServerFails() throws Exception {
		MainActivity main = main();
		TesseraListActivity list = mine(main, R.id.mine_menu_my_tessera);
		final ListView lv = (ListView) list.findViewById(R.id.listview);
		// The first visit stores the three tickets.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		list.finish();
		serverRestarts();
		TesseraListActivity again = mine(main, R.id.mine_menu_my_tessera);
		final ListView lv2 = (ListView) again.findViewById(R.id.listview);
		// After the restart the request fails with the login-expired toast, yet the body still
		// shows the three stored tickets.
		waitFor(() -> lv2.getAdapter().getCount() == 3);
		assertEquals("登录已失效，请重新登录", toast());
		assertEquals(View.VISIBLE, again.findViewById(R.id.ui_body).getVisibility());
		assertEquals("华为技术有限公司宣讲会", rowText(lv2, 0, R.id.tv_name));
	}

	// ---- J52 calendar ----

	/** The days of the shown month that carry a mark. */
	static List<String> markedDays(KCalendar k) {
		List<String> out = new ArrayList<String>();
		// Child 0 is skipped; each later child is a LinearLayout row of TextView cells.
		for (int r = 1; r < k.getChildCount(); r++) {
			LinearLayout row = (LinearLayout) k.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				TextView day = (TextView) row.getChildAt(c);
				// A day counts as marked when it has a left compound drawable, index 0 of
				// getCompoundDrawables.
				if (day.getCompoundDrawables()[0] != null) out.add(day.getText().toString());
			}
		}
		return out;
	}

	/** The cell of the day in the grid (a day from 15 to 21 is always of the shown month). */
	static View day(KCalendar k, String day) {
		for (int r = 1; r < k.getChildCount(); r++) {
			LinearLayout row = (LinearLayout) k.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				// The first cell with that text wins, and null means no cell matched.
				if (((TextView) row.getChildAt(c)).getText().toString().equals(day)) return row.getChildAt(c);
			}
		}
		return null;
	}

	@Test
	public void j52CalendarMonthsRemindersAndItems() throws Exception {
		final CalendarActivity cal = mine(main(), R.id.mine_menu_my_calendar);
		final ListView lv = (ListView) cal.findViewById(R.id.lv_calendar);
		KCalendar k = (KCalendar) cal.findViewById(R.id.calendar);
		Calendar now = Calendar.getInstance();
		// today's items, without a tap: the teach-in and job fair of today
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("演示大学春季双选会", rowText(lv, 0, R.id.tv_calendar_company_name));
		assertEquals("09:00", rowText(lv, 0, R.id.tv_calendar_dateline));
		assertEquals("招聘会", rowText(lv, 0, R.id.tv_calendar_type));
		assertEquals("阿里巴巴集团专场宣讲会", rowText(lv, 1, R.id.tv_calendar_company_name));
		assertEquals("[" + now.get(Calendar.DAY_OF_MONTH) + "]", markedDays(k).toString());

		click(cal, R.id.calendar_next_month);
		now.add(Calendar.MONTH, 1);
		// Calendar.MONTH counts from 0, hence the +1: January is month 0 and is shown as 1月.
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(cal, R.id.calendar_month));
		// Next month lists three items and marks days 10 and 20.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("[10, 20]", markedDays(k).toString());
		assertEquals("金融行业专场招聘会", rowText(lv, 0, R.id.tv_calendar_company_name));
		assertEquals("09:00", rowText(lv, 0, R.id.tv_calendar_dateline));
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.tv_week).getVisibility());

		// the clock sets the reminder, a second tap cancels it, a third sets it again
		ShadowAlarmManager alarms = shadowOf((AlarmManager) cal.getSystemService(Context.ALARM_SERVICE));
		// The clock on the first row schedules the alarm for 09:00 on day 10; seconds and
		// milliseconds are zeroed so the expected time equals the trigger exactly.
		row(lv, 0).findViewById(R.id.iv_clock).performClick();
		now.set(Calendar.DAY_OF_MONTH, 10);
		now.set(Calendar.HOUR_OF_DAY, 9);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		assertEquals(now.getTimeInMillis(), alarms.peekNextScheduledAlarm().getTriggerAtMs());
		// Setting the reminder also stores item 904 in the cache, and the second tap removes both
		// the alarm and that row.
		assertTrue(CacheOperation.getInstace().findCalendarById("904") != null);
		row(lv, 0).findViewById(R.id.iv_clock).performClick();
		assertNull(alarms.peekNextScheduledAlarm());
		assertNull(CacheOperation.getInstace().findCalendarById("904"));
		row(lv, 0).findViewById(R.id.iv_clock).performClick();

		// at its time the receiver shows the notification
		alarms.peekNextScheduledAlarm().operation.send();
		NotificationManager nm = (NotificationManager) cal.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("招聘会[金融行业专场招聘会]今天举办", shadowOf(n).getContentText().toString());
		assertNull(CacheOperation.getInstace().findCalendarById("904"));

		// a day of that month: its items from that day on
		day(k, "20").performClick();
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("招商证券宣讲会", rowText(lv, 0, R.id.tv_calendar_company_name));

		// back to this month: a row opens its item
		click(cal, R.id.calendar_now);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		clickRow(lv, 0);
		final View fair = JobsTest.detailView(open(next(cal)));
		waitFor(() -> "演示大学春季双选会".equals(text(fair, R.id.tv_job_fair_name)));
	}

	@Test
	public void j52ReminderForAPastItemIsRefused() throws Exception {
		final CalendarActivity cal = mine(main(), R.id.mine_menu_my_calendar);
		final ListView lv = (ListView) cal.findViewById(R.id.lv_calendar);
		// Last month's first item is already past, so its clock is refused with a toast, and
		// neither an alarm nor cache row 907 appears.
		click(cal, R.id.calendar_last_month);
		waitFor(() -> lv.getAdapter().getCount() == 2 && "中国平安宣讲会".equals(rowText(lv, 0, R.id.tv_calendar_company_name)));
		row(lv, 0).findViewById(R.id.iv_clock).performClick();
		assertEquals("你所选的项目已经过时,无法设置~", toast());
		assertNull(shadowOf((AlarmManager) cal.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
		assertNull(CacheOperation.getInstace().findCalendarById("907"));
	}

	// ---- J53 favourites ----

	/** The favourites' rows: title and kind. */
	static List<String> favourites(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < JobsTest.adapter(lv).getCount(); i++) {
			View row = JobsTest.adapter(lv).getView(i, null, lv);
			// Each entry is the title and kind joined by a space, read from the unwrapped adapter.
			out.add(text(row, R.id.tv_collect_company_name) + " " + text(row, R.id.tv_collect_type));
		}
		return out;
	}

	@Test
	public void j53FavouritesOfAllKinds() throws Exception {
		MainActivity main = main();
		// a job collected now (J11), besides the notices, teach-ins and job fairs collected before (J15-J17)
		Activity jobs = JobsTest.menu(main, "全职职位");
		JobsTest.rows(jobs, 15);
		final View job = JobsTest.detailView(JobsTest.tap(jobs, "会计"));
		waitFor(() -> "会计".equals(text(job, R.id.textview_jobname)));
		job.findViewById(R.id.iv_collect).performClick();
		waitFor(() -> job.findViewById(R.id.iv_collect).isSelected());

		Activity fav = mine(main, R.id.mine_menu_my_collect);
		final ListView lv = JobsTest.listView(fav);
		// The job just collected comes first, followed by six seeded favourites of other kinds:
		// seven rows.
		waitFor(() -> JobsTest.adapter(lv).getCount() == 7);
		assertEquals("[会计 全职/实习, 广州市金融专场招聘会 招聘会, 杭州市秋季大型招聘会 招聘会, 海尔集团宣讲会 宣讲会, 联想集团专场宣讲会 宣讲会, "
				+ "京东集团校园招聘公告 招聘公告, 中国银行2027届校园招聘简章 招聘公告]", favourites(lv).toString());
		while (lv.getLastVisiblePosition() < lv.getCount() - 1) JobsTest.drag(lv, -1);
		// One extra drag past the end gives the no-more-data toast, so the seven fit one page.
		JobsTest.drag(lv, -1);
		assertEquals("没有更多数据了", toast());
		// a row opens its item's detail, by its kind
		lv.performItemClick(JobsTest.adapter(lv).getView(3, null, lv), lv.getHeaderViewsCount() + 3, 3);
		final View shown = JobsTest.detailView(open(next(fav)));
		waitFor(() -> "海尔集团宣讲会".equals(text(shown, R.id.tv_teachin_name)) && shown.findViewById(R.id.iv_collect).isSelected());
	}

	@Test
	public void aFavouriteNoticeOpensItsPage() throws Exception {
		// The student's collects are replaced by one notice, id_type "5".
		Held.user(server, "2015001").put("collects", new JSONArray().put(new JSONObject().put("id", "n1").put("id_type", "5")
				.put("title", "2016届毕业生就业双选会通知").put("dateline", "2015-06-10")));
		Activity fav = mine(main(), R.id.mine_menu_my_collect);
		final ListView lv = JobsTest.listView(fav);
		waitFor(() -> JobsTest.adapter(lv).getCount() == 1);
		lv.performItemClick(JobsTest.adapter(lv).getView(0, null, lv), lv.getHeaderViewsCount(), 0);
		Activity page = open(next(fav));
		WebView web = waitFor(() -> (WebView) page.findViewById(R.id.wv_zyt));
		// The notice opens a web page whose address is the site's lecture view for id n1 followed
		// by an access_token parameter.
		assertTrue(waitFor(() -> shadowOf(web).getLastLoadedUrl()).startsWith("http://demo.jysd.com/lecture/view/id/n1?access_token="));
	}

	@Test
	public void aNewUsersApplicationsAndFavouritesAreEmptyAndARefreshFollowsTheServer() throws Exception {
		// The toString round trip makes an independent copy of the seed student, renamed and
		// stripped of collects and applies, before it joins the users.
		JSONObject user = new JSONObject(Held.user(server, "2015001").toString()).put("username", "2015009");
		user.remove("collects");
		user.remove("applies");
		db().getJSONArray("users").put(user);
		MainActivity main = open(login(false, "2015009", "123456"));
		Activity fav = null;
		for (int menu : new int[] { R.id.mine_menu_job_apply, R.id.mine_menu_my_collect }) {
			// fav ends as the favourites screen, the second menu in the loop.
			final Activity list = fav = mine(main, menu);
			waitFor(() -> list.findViewById(R.id.ui_body).getVisibility() == View.VISIBLE);
			assertEquals(0, JobsTest.adapter(JobsTest.listView(list)).getCount());
		}
		// the server gains a favourite, then drops it: each pull to refresh shows what it holds
		user.put("collects", new JSONArray().put(new JSONObject().put("id", "9").put("id_type", "1").put("title", "会计").put("dateline", "2026-12-01")));
		final ListView lv = JobsTest.listView(fav);
		// Each pull to refresh re-reads the server: one favourite appears, then none.
		JobsTest.drag(fav.findViewById(R.id.pull_to_refresh_listview), 1);
		waitFor(() -> JobsTest.adapter(lv).getCount() == 1);
		user.remove("collects");
		JobsTest.drag(fav.findViewById(R.id.pull_to_refresh_listview), 1);
		waitFor(() -> JobsTest.adapter(lv).getCount() == 0);
	}

	@Test
	public void applicationsAndFavouritesShowAFailedReply() throws Exception {
		MainActivity main = main();
		// Both lists are opened after the restart, so their requests fail: the empty page shows,
		// the body hides, and the login-expired toast appears.
		serverRestarts();
		for (int menu : new int[] { R.id.mine_menu_job_apply, R.id.mine_menu_my_collect }) {
			final Activity list = mine(main, menu);
			waitFor(() -> list.findViewById(R.id.ui_empty_page).getVisibility() == View.VISIBLE);
			assertEquals("登录已失效，请重新登录", toast());
			assertEquals(View.GONE, list.findViewById(R.id.ui_body).getVisibility());
		}
	}

	// ---- J54 feedback ----

	@Test
	public void j54FeedbackIsSentAndStored() throws Exception {
		SystemSettingActivity s = mine(main(), R.id.mine_menu_sys_setting);
		// Row 4 opens the feedback screen.
		setting(s, 4);
		IdeaActivity idea = open(next(s));
		type(idea, R.id.et_idea, "  希望增加实习职位的推送  ");
		click(idea, R.id.rl_right);
		waitFor(() -> "提交成功，感谢您的反馈".equals(toast()));
		JSONObject sent = db().getJSONArray("feedback").getJSONObject(0);
		assertEquals("2015001", sent.getString("username"));
		// The text is stored trimmed of its surrounding spaces, under the student's username.
		assertEquals("希望增加实习职位的推送", sent.getString("body"));
	}

	@Test
	public void j54EmptyFeedbackIsRefusedAndAFailedReplyIsShown() throws Exception {
		SystemSettingActivity s = mine(main(), R.id.mine_menu_sys_setting);
		setting(s, 4);
		final IdeaActivity idea = open(next(s));
		type(idea, R.id.et_idea, "   ");
		click(idea, R.id.rl_right);
		// Spaces alone are refused on the device with a toast.
		assertEquals("请输入您的意见", toast());
		serverRestarts();
		type(idea, R.id.et_idea, "页面打不开");
		click(idea, R.id.rl_right);
		// After the restart the submit fails; the failure text replaces the input, and the new
		// server stores no feedback.
		waitFor(() -> "提交失败，十分抱歉".equals(text(idea, R.id.et_idea)));
		assertEquals("登录已失效，请重新登录", toast());
		assertEquals(0, db().getJSONArray("feedback").length());
	}

	// ---- J55 a new version ----

	/**
	 * DownloadManager's request as on the app's devices: it targets SDK 19, so it has legacy external storage and its
	 * public-dir destination is made with mkdirs (Robolectric's shadow applies the scoped-storage rule of apps targeting Q+).
	 */
	@Implements(DownloadManager.Request.class)
	public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
		@org.robolectric.annotation.RealObject DownloadManager.Request request;

		@Implementation
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			// The public directory is created first so the destination exists;
			// setDestinationFromBase, from the parent shadow, then records the file under it.
			File dir = android.os.Environment.getExternalStoragePublicDirectory(dirType);
			dir.mkdirs();
			setDestinationFromBase(dir, subPath);
			return request;
		}
	}

	/** The device's download manager (the system package that isOpenDownloadManager asks about). */
	static void deviceHasTheDownloader() {
		android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
		p.packageName = "com.android.providers.downloads";
		p.applicationInfo = new android.content.pm.ApplicationInfo();
		p.applicationInfo.packageName = p.packageName;
		// A package record for the downloads provider is installed, so the package manager reports
		// it present.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}

	void publish(String version, int type) throws Exception {
		// type 1 yields the important-update wording, type 0 the plain offer.
		db().getJSONObject("version").put("version", version).put("type", type);
	}

	@Test
	@Config(shadows = LegacyStorageRequest.class)
	public void j55NewVersionIsOfferedAtStartAndItsFileQueuedForDownload() throws Exception {
		deviceHasTheDownloader();
		publish("2.1.0", 0);
		MainActivity main = main();
		AlertDialog offer = waitFor(() -> updateDialogs().isEmpty() ? null : updateDialogs().get(0));
		assertEquals("检查到新的版本是否更新?", shadowOf(offer).getMessage().toString());
		// In this dialog the negative button is the one that starts the download.
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "开始下载新版本".equals(toast()));
		DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		DownloadManager.Request queued = null;
		// Request ids are probed upward from 0, since the first id the shadow gives is not
		// assumed.
		for (long id = 0; queued == null; id++) queued = shadowOf(dm).getRequest(id);
		assertEquals("demo_JobHelper.apk", shadowOf(queued).getTitle().toString());
		String url = shadowOf(queued).getUri().toString();
		assertEquals("http://demo.jysd.com/app/down/file/client_android/demo_JobHelper.apk", url);
		// The address the request points at must serve the APK under stubs/server byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/app/down/file/client_android/demo_JobHelper.apk").toPath()),
				readAll(new URL(url).openStream()));
	}

	@Test
	@Config(shadows = LegacyStorageRequest.class)
	public void j55AVersionWhoseDownloadFailedCanBeDownloadedAgain() throws Exception {
		deviceHasTheDownloader();
		SystemSettingActivity s = mine(main(), R.id.mine_menu_sys_setting);
		DownloadManager dm = (DownloadManager) s.getSystemService(Context.DOWNLOAD_SERVICE);
		// An unrelated download is queued first, so the update's request gets the id after it.
		long earlier = dm.enqueue(new DownloadManager.Request(android.net.Uri.parse("http://demo.jysd.com/other.zip"))); // a device counts from 1
		publish("2.1.0", 0);
		setting(s, 2);
		waitFor(() -> updateDialogs().isEmpty() ? null : updateDialogs().get(0)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "开始下载新版本".equals(toast()));
		// the download fails: no file is left, and the download manager says it is over
		s.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(s.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, earlier + 1));
		setting(s, 2);
		waitFor(() -> updateDialogs().size() < 2 ? null : updateDialogs().get(1)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> shadowOf(dm).getRequestCount() == 3);
	}

	@Test
	public void j55DeclinedVersionIsNotOfferedAgainAtStart() throws Exception {
		publish("2.1.0", 0);
		main();
		AlertDialog offer = waitFor(() -> updateDialogs().isEmpty() ? null : updateDialogs().get(0));
		// The positive button declines the version.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// ShadowDialog.reset clears the record of shown dialogs, so updateDialogs sees only later
		// offers.
		ShadowDialog.reset();
		// the next start: the saved login opens the main screen; settings still offers the version on request
		MainActivity again = open(start());
		SystemSettingActivity s = mine(again, R.id.mine_menu_sys_setting);
		setting(s, 2);
		waitFor(() -> updateDialogs().size() > 0);
		// The restarted app did not offer the declined version at start; only the one requested
		// from settings is shown.
		assertEquals(1, updateDialogs().size());
	}

	@Test
	public void j55SettingsSaysNoneNewerWarnsOfImportantOnesAndNeedsTheDownloader() throws Exception {
		deviceHasTheDownloader();
		SystemSettingActivity s = mine(main(), R.id.mine_menu_sys_setting);
		setting(s, 2);
		// With no newer version, settings toasts that the app is up to date and shows no dialog.
		waitFor(() -> "已经是最新版本".equals(toast()));
		assertTrue(updateDialogs().isEmpty());

		publish("3.0", 1);
		setting(s, 2);
		AlertDialog offer = waitFor(() -> updateDialogs().isEmpty() ? null : updateDialogs().get(0));
		assertEquals("检测到重要的版本更新,如果忽略此次更新可能导致在使用的过程中发生不可预测的错误", shadowOf(offer).getMessage().toString());
		// The downloads provider is disabled before the offer is accepted, so accepting gives the
		// disabled-downloader toast and queues no request.
		s.getPackageManager().setApplicationEnabledSetting("com.android.providers.downloads", PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> toast().startsWith("系统下载管理程序被关闭"));
		assertEquals(0, shadowOf((DownloadManager) s.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
	}

	// ---- J56 clearing the cache ----

	@Test
	public void j56ClearingTheCacheRemovesCachedFilesAndRows() throws Exception {
		MainActivity main = main();
		// the service window's pictures are cached files; a job that was looked at is a cached row
		final File images = new File(PathUtil.newInstace(main).getImageCacheDir());
		// Images cached for the service window must exist before clearing.
		waitFor(() -> images.listFiles().length > 0);
		Activity list = JobsTest.menu(main, "全职职位");
		JobsTest.rows(list, 15);
		JobsTest.tap(list, "会计");
		// Opening the detail of that job stores a cache row under id "9" and kind "job".
		assertTrue(CacheOperation.getInstace().getCacheItem("9", "job"));
		SystemSettingActivity s = mine(main, R.id.mine_menu_sys_setting);
		// Row 1 clears both the image files and the cached rows.
		setting(s, 1);
		assertEquals("清除缓存成功", toast());
		assertEquals(0, images.listFiles().length);
		assertFalse(CacheOperation.getInstace().getCacheItem("9", "job"));
	}

	// ---- J57 help and about ----

	@Test
	public void j57HelpAndAboutOpenTheSchoolsPages() throws Exception {
		SystemSettingActivity s = mine(main(), R.id.mine_menu_sys_setting);
		setting(s, 3);
		WebActivity help = open(next(s));
		// Row 3 loads the help page and row 5 the about page; fetch confirms that the server
		// serves the expected text at each address.
		String url = shadowOf((WebView) help.findViewById(R.id.wv_zyt)).getLastLoadedUrl();
		assertEquals("http://demo.jysd.com/about/view/id/3", url);
		assertTrue(fetch(url).contains("演示大学就业信息网 APP 使用帮助"));
		setting(s, 5);
		WebActivity about = open(next(s));
		url = shadowOf((WebView) about.findViewById(R.id.wv_zyt)).getLastLoadedUrl();
		assertEquals("http://demo.jysd.com/about", url);
		assertTrue(fetch(url).contains("<h1>关于我们</h1><p>演示大学就业信息网</p>"));
	}
}
