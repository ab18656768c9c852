/*
 * Checks the teacher's event sign-in against a test server whose data Held.db(server) exposes as
 * JSON. Helpers open an event list from a service-window shortcut, wait for its rows, tap an
 * event, and type or scan codes. held reads an attendee's record back from the server's data to
 * confirm what was uploaded. The network is turned off and on through the ConnectivityManager
 * shadow, keeping the active network info so it can be restored. Sign-ins are stored locally
 * first, and the tests check that SigninOperation has nothing left unsubmitted once the list
 * reloads or the background service runs.
 */
package com.valmefen.jobexpress;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valmefen.jobexpress.data.db.operation.SigninOperation;
import com.valmefen.jobexpress.entity.SiginCompanyEntity;
import com.valmefen.jobexpress.page.MainActivity;
import com.valmefen.jobexpress.page.window.signin.PeopleActivity;
import com.valmefen.jobexpress.page.window.signin.PeopleDetailActivity;
import com.valmefen.jobexpress.page.window.signin.ScanSignInQrCodeActivity;
import com.valmefen.jobexpress.page.window.signin.SigninActivity;
import com.valmefen.jobexpress.page.window.signin.SigninListActivity;
import com.valmefen.jobexpress.service.SynSigninService;
import com.zbar.lib.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import server.Held;

/** J28-J32: the teacher's event sign-in: the events, typed and scanned sign-in, who signed in, the upload. */
public class SigninTest extends AppRun {

	/**
	 * A student's sign-in code and another student's phone number, both attendees of event 31 on
	 * the server.
	 */
	static final String ZHANGSAN = "QD31S00000000001", LISI_TEL = "13800000002";

	/** The texts of the list's rows (without its headers and footers). */
	static List<String> names(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		// Starts after the header rows and stops before the footer rows, so only event or attendee
		// rows are read.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) out.add(text(list, i, id));
		return out;
	}

	/** A sign-in shortcut of the teacher's service window: the event list once it has its rows (with header and footer). */
	static SigninListActivity events(MainActivity main, int shortcut, int rows) throws Exception {
		click(main, shortcut);
		SigninListActivity events = open(next(main));
		final ListView list = (ListView) events.findViewById(R.id.list);
		// The count includes one header and one footer, so three events load as 5 adapter rows.
		waitFor(() -> list.getAdapter().getCount() == rows + 2);
		return events;
	}

	/** Taps the event in the list's row (1 is the first event). */
	static SigninActivity event(SigninListActivity events, int row) throws Exception {
		// Row 0 is the header, so row 1 is the first event.
		shadowOf((ListView) events.findViewById(R.id.list)).performItemClick(row);
		return open(next(events));
	}

	static void signIn(SigninActivity a, String code) {
		// Types the code into the field and taps the sign-in button; the test then checks the
		// toast or the counts.
		type(a, R.id.etNumber4, code);
		click(a, R.id.btnSignIn);
	}

	static NetworkInfo network;

	/** The device's network off (no active network) or back on. */
	static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Turning off saves the current active network info; turning on restores that saved info.
		network = on ? network : cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	/** Taps the tab of PeopleActivity's indicator; the list of its page once shown. */
	static ListView tab(PeopleActivity p, int position, int list) throws Exception {
		((ViewGroup) ((ViewGroup) p.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(position).performClick();
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; the test
		// polls until that page's fragment exists and has a view, then returns its list.
		return waitFor(() -> {
			Fragment f = p.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
			return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(list);
		});
	}

	/** The server's attendee of the event by code. */
	JSONObject held(String event, String kind, String code) throws Exception {
		// Scans every event, but the inner loop's condition lets only the event with the matching
		// id be searched.
		JSONArray events = Held.db(server).getJSONArray("events");
		for (int i = 0; i < events.length(); i++) {
			// kind picks the attendee array, "students" or "companies".
			JSONArray list = events.getJSONObject(i).getJSONArray(kind);
			for (int j = 0; events.getJSONObject(i).getString("id").equals(event) && j < list.length(); j++) {
				// The first attendee with that code is returned; null means no such code in that
				// event.
				if (list.getJSONObject(j).getString("code").equals(code)) return list.getJSONObject(j);
			}
		}
		return null;
	}

	/** Puts a picture of the QR code before the stand-in camera. */
	static void showQr(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
		File f = CaptureActivity.frameFile(RuntimeEnvironment.getApplication());
		f.getParentFile().mkdirs();
		ImageIO.write(img, "png", f);
		// Unlike ScanShakeTest, this also lets one frame interval pass, so the scanner has read
		// the code by the time this returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CaptureActivity.FRAME_INTERVAL));
	}

	@Test
	public void j28eventsListedThenSignInsUploadedFirstAndStoredEventsShownOffline() throws Exception {
		// The true flag logs in as the teacher; the student tests use false.
		MainActivity main = open(login(true, "t001", "123456"));
		SigninListActivity events = events(main, R.id.iv_signin_code, 3);
		ListView list = (ListView) events.findViewById(R.id.list);
		assertEquals("阿里巴巴2016校园宣讲会", text(list, 1, R.id.tvName));
		// The first event shows its booking count and that it has no offline sign-ins yet.
		assertEquals("4", text(list, 1, R.id.tvTotal));
		assertEquals("无离线签到数据", text(list, 1, R.id.tvOffLine));

		SigninActivity signin = event(events, 1);
		waitFor(() -> text(signin, R.id.tv_detail).contains("预约4人"));
		signIn(signin, ZHANGSAN);
		// The server still shows the attendee as not signed in, so the typed sign-in was only
		// stored locally.
		assertEquals("0", held("31", "students", ZHANGSAN).getString("issignin"));

		// without the network: a pull to refresh ends, the stored events, with their attendees kept offline
		network(false);
		PullToRefreshScrollView pull = (PullToRefreshScrollView) signin.findViewById(R.id.pull_to_refresh_sv);
		// A one-step drag starts a refresh, and with no network it must end rather than stay
		// refreshing.
		JobsTest.drag(pull, 1);
		assertFalse(pull.isRefreshing());
		// Reopening the list offline shows the stored events, and the first is now flagged as
		// holding offline sign-ins.
		events = events(main, R.id.iv_signin_code, 3);
		list = (ListView) events.findViewById(R.id.list);
		assertEquals("有离线签到数据", text(list, 1, R.id.tvOffLine));

		// back online: the sign-in made offline goes up first, then the list
		network(true);
		// Reloading the list online uploads the stored sign-in before the events are fetched.
		events(main, R.id.iv_signin_code, 3);
		JSONObject zhang = held("31", "students", ZHANGSAN);
		assertEquals("1", zhang.getString("issignin"));
		assertEquals("1", zhang.getString("signtime"));
		// Nothing remains unsubmitted in the local store after the upload.
		assertNull(SigninOperation.getInstace().findNotSubmitPeople());
	}

	@Test
	public void j29signInByTypingCodePhoneOrStudentNumber() throws Exception {
		MainActivity main = open(login(true, "t001", "123456"));
		SigninActivity signin = event(events(main, R.id.iv_signin_code, 3), 1);
		assertEquals("阿里巴巴2016校园宣讲会", text(signin, R.id.tv_title));
		// The screen refreshes the attendees when it opens; the count check below waits for that
		// toast.
		waitFor(() -> "预约人员数据更新完毕".equals(toast()));
		assertEquals("本次宣讲会:预约4人,已经签到0人", text(signin, R.id.tv_detail));

		// The three sign-ins use a phone number, a student number and a sign-in code, one for each
		// of three attendees, so the count reaches 3.
		signIn(signin, LISI_TEL);
		assertEquals("签到成功", toast());
		signIn(signin, "2015003");
		signIn(signin, ZHANGSAN);
		assertEquals("本次宣讲会:预约4人,已经签到3人", text(signin, R.id.tv_detail));

		// This code has another event's prefix, so it is refused and the count stays at 3.
		signIn(signin, "QD32S00000000002");
		assertEquals("请输入签到码/手机号/学号", toast());
		assertEquals("本次宣讲会:预约4人,已经签到3人", text(signin, R.id.tv_detail));
	}

	@Test
	public void j30signInByScanningGoesOnAfterEachCode() throws Exception {
		MainActivity main = open(login(true, "t001", "123456"));
		SigninActivity signin = event(events(main, R.id.iv_signin_code, 3), 1);
		waitFor(() -> text(signin, R.id.tv_detail).contains("预约4人"));
		// The title bar's right button opens the scan screen.
		click(signin, R.id.rl_right);
		ScanSignInQrCodeActivity scan = open(next(signin));

		showQr(ZHANGSAN);
		assertEquals("签到成功", toast());
		// An unknown code gets its own toast, and the scanner stays open for the next code.
		showQr("QD99S00000000009");
		assertEquals("签到码错误", toast());
		showQr("QD31S00000000004");
		assertEquals("签到成功", toast());
		assertFalse(scan.isFinishing());

		click(signin, R.id.seeSigninCondition);
		PeopleActivity people = open(next(signin));
		// Only the two scanned attendees appear on the signed-in tab.
		assertEquals(asList("张三", "赵六"), names(tab(people, 0, android.R.id.list), R.id.tv_signin_name));
	}

	@Test
	public void j31whoSignedInSearchAndDetailWithDial() throws Exception {
		// an attendee added last, registered before the others
		Held.db(server).getJSONArray("events").getJSONObject(1).getJSONArray("students").put(new JSONObject().put("code", "QD32S00000000009")
				.put("sid", "2015010").put("realname", "吴十").put("tel", "13800000010").put("dateline", "2015-12-01 08:00:00")
				.put("issignin", "0").put("signintime", "").put("signtime", "0"));
		// The attendee added above was registered before the others, so it should head the
		// not-signed-in list.
		MainActivity main = open(login(true, "t001", "123456"));
		// Row 2 is the second event, id 32.
		SigninActivity signin = event(events(main, R.id.iv_signin_code, 3), 2);
		waitFor(() -> text(signin, R.id.tv_detail).contains("预约4人"));
		signIn(signin, "2015005");
		click(signin, R.id.seeSigninCondition);
		PeopleActivity people = open(next(signin));
		assertEquals("2016届毕业生秋季双选会", text(people, R.id.tv_actionbar_title));
		// signed in: the latest sign-in first; not signed in: the earliest registration first
		assertEquals(asList("钱七", "张三"), names(tab(people, 0, android.R.id.list), R.id.tv_signin_name));
		// The third tab lists the same people through a different list id and row field.
		assertEquals(asList("钱七", "张三"), names(tab(people, 2, R.id.list), R.id.txt_date_content));
		ListView notSigned = tab(people, 1, android.R.id.list);
		assertEquals(asList("吴十", "孙八"), names(notSigned, R.id.tv_signin_name));

		// The header offset plus one picks the second person on the not-signed-in tab.
		shadowOf(notSigned).performItemClick(notSigned.getHeaderViewsCount() + 1);
		PeopleDetailActivity detail = open(next(people));
		assertEquals("孙八", text(detail, R.id.tvRealname));
		assertEquals("否", text(detail, R.id.tvIsSignin));
		// Tapping the phone number starts an ACTION_VIEW intent with a tel: URI.
		click(detail, R.id.tvTel);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:13800000006", dial.getDataString());

		click(people, R.id.iv_search);
		// Searching with an empty field is refused with a toast.
		assertEquals("搜索内容不能为空", toast());
		type(people, R.id.et_search, "2015001");
		while (shadowOf(people).getNextStartedActivity() != null) ; // the screens opened so far
		// Searching by student number opens that person's detail screen, which shows the sign-in
		// time and count.
		click(people, R.id.iv_search);
		detail = open(next(people));
		assertEquals("张三", text(detail, R.id.tvRealname));
		assertEquals("2015-12-18 09:05:00", text(detail, R.id.tvSigninTime));
		assertEquals("1次", text(detail, R.id.tvSigninCount));
	}

	@Test
	public void j32theBackgroundServiceUploadsTheSignInsMadeOffline() throws Exception {
		MainActivity main = open(login(true, "t001", "123456"));
		SigninActivity signin = event(events(main, R.id.iv_signin_code, 3), 1);
		waitFor(() -> text(signin, R.id.tv_detail).contains("预约4人"));
		signIn(signin, LISI_TEL);
		// Closing the main screen leaves the typed sign-in stored but not uploaded.
		main.finish();

		// the app's next start: MainActivity starts the service for the teacher
		MainActivity again = open(start());
		// MainActivity starts the upload service for a teacher, and the test checks which service
		// the intent targets.
		Intent service = shadowOf(again).getNextStartedService();
		assertEquals(SynSigninService.class.getName(), service.getComponent().getClassName());
		// Robolectric builds and starts the service from that intent; startCommand passes flags 0
		// and start id 1.
		Service s = Robolectric.buildService(SynSigninService.class, service).create().startCommand(0, 1).get();
		// The service stops itself after uploading, so the test waits for that before reading the
		// server.
		waitFor(() -> shadowOf(s).isStoppedBySelf());
		assertEquals("1", held("31", "students", "QD31S00000000002").getString("issignin"));
		assertNull(SigninOperation.getInstace().findNotSubmitPeople());
	}

	@Test
	public void companiesSignInByCodeOrPhoneAndGoUpByTheirCode() throws Exception {
		MainActivity main = open(login(true, "t001", "123456"));
		SigninListActivity events = events(main, R.id.iv_signin_code_company, 3);
		ListView list = (ListView) events.findViewById(R.id.list);
		// The third event has no bookings.
		assertEquals("0", text(list, 3, R.id.tvTotal));
		while (shadowOf(events).getNextStartedActivity() != null) ; // the screens opened so far
		// Tapping the event with no bookings is refused with a toast and opens no screen.
		shadowOf(list).performItemClick(3);
		assertEquals("预约数量为0,无法进行签到", toast());
		assertNull(shadowOf(events).getNextStartedActivity());
		// Rows 0 and 4 are the empty header and footer, and tapping them starts nothing.
		shadowOf(list).performItemClick(0); // the empty header and footer rows
		shadowOf(list).performItemClick(4);
		assertNull(shadowOf(events).getNextStartedActivity());

		SigninActivity signin = event(events, 2);
		waitFor(() -> "预约公司数据更新完毕".equals(toast()));
		// Companies sign in by phone or by company code; a student code is refused, and its toast
		// asks only for a sign-in code.
		signIn(signin, "13900000322");
		signIn(signin, "QD32C003");
		signIn(signin, "QD32S00000000002");
		assertEquals("请输入签到码", toast());
		assertEquals("本次招聘会:预约3家公司,已经签到2家公司", text(signin, R.id.tv_detail));
		click(signin, R.id.seeSigninCondition);
		PeopleActivity people = open(next(signin));
		ListView signed = tab(people, 0, android.R.id.list);
		// The signed-in tab shows each company's name, with its contact on the second line.
		assertEquals(asList("华为技术有限公司", "广州市网易计算机系统有限公司"), names(signed, R.id.tv_signin_name));
		assertEquals(asList("黄经理", "林经理"), names(signed, R.id.tv_signin_sub));

		// Reloading the company list uploads both sign-ins, each matched on the server by company
		// code.
		events(main, R.id.iv_signin_code_company, 3);
		assertEquals("1", held("32", "companies", "QD32C002").getString("issignin"));
		assertEquals("1", held("32", "companies", "QD32C003").getString("issignin"));
		assertNull(SigninOperation.getInstace().findNotSubmitPeople());
	}

	@Test
	public void aStudentAndACompanyListAskedAtOnceEachComeWholeAsTheirOwn() throws Exception {
		// three more companies at the fair: their gzipped list takes more than one read, a name across two
		JSONArray fair = Held.db(server).getJSONArray("events").getJSONObject(1).getJSONArray("companies");
		List<String> names = asList("深圳市腾讯计算机系统有限公司", "华为技术有限公司", "广州市网易计算机系统有限公司",
				"杭州阿里巴巴网络技术有限公司", "小米科技有限责任公司", "北京京东世纪贸易有限公司");
		// Adds codes QD32C004 to QD32C006, each copying company 0 or 1 by (i + 1) % 2 (i=3 gives
		// 0, i=4 gives 1, i=5 gives 0) under a new name.
		for (int i = 3; i < names.size(); i++) fair.put(new JSONObject(fair.getJSONObject((i + 1) % 2).toString()).put("code", "QD32C00" + (i + 1)).put("company_name", names.get(i)));
		MainActivity main = open(login(true, "t001", "123456"));
		// Both lists are opened before either event is tapped, so both requests can be held back
		// together.
		SigninListActivity students = events(main, R.id.iv_signin_code, 3), companies = events(main, R.id.iv_signin_code_company, 3);
		SigninActivity talk, fairs;
		synchronized (Held.db(server)) { // the server answers once both screens have asked
			talk = event(students, 1);
			fairs = event(companies, 2);
		}
		// The student event and the fair each show their own totals, 4 people and 6 companies.
		waitFor(() -> text(talk, R.id.tv_detail).contains("预约4人") && text(fairs, R.id.tv_detail).contains("预约6家公司"));
		List<String> stored = new ArrayList<String>();
		for (SiginCompanyEntity c : SigninOperation.getInstace().queryCompanysByLimit("32", 0, 0, "code", "asc")) stored.add(c.getCompany_name());
		// Read back in code order, the stored companies must match the list one for one, each name
		// whole.
		assertEquals(names, stored);
	}

	@Test
	public void anEmptyCodeIsRefusedASecondSignInCountsAndAnUnknownSearchSaysSo() throws Exception {
		MainActivity main = open(login(true, "t001", "123456"));
		// Row 3 is the third event, id 33, with two bookings.
		SigninActivity signin = event(events(main, R.id.iv_signin_code, 3), 3);
		waitFor(() -> text(signin, R.id.tv_detail).contains("预约2人"));
		// A code of only a space is refused.
		signIn(signin, " ");
		assertEquals("请输入签到码/手机号/学号", toast());
		signIn(signin, "2015007");
		// The student number and then the phone number of the same person count as one attendee.
		signIn(signin, "13800000007");
		assertEquals("本次讲座:预约2人,已经签到1人", text(signin, R.id.tv_detail));

		click(signin, R.id.seeSigninCondition);
		PeopleActivity people = open(next(signin));
		ListView signed = tab(people, 0, android.R.id.list);
		shadowOf(signed).performItemClick(signed.getHeaderViewsCount());
		// The detail screen records both sign-ins as a count of 2.
		assertEquals("2次", text((Activity) open(next(people)), R.id.tvSigninCount));

		type(people, R.id.et_search, "2015001");
		while (shadowOf(people).getNextStartedActivity() != null) ; // the screens opened so far
		click(people, R.id.iv_search);
		// A search for someone not in this event's list gets the not-found toast and opens no
		// screen.
		waitFor(() -> "没有找到该人员".equals(toast()));
		assertNull(shadowOf(people).getNextStartedActivity());

		// uploaded: the server counts both sign-ins
		events(main, R.id.iv_signin_code, 3);
		// After the list reloads, the server records both sign-ins as a signtime of 2.
		assertEquals("2", held("33", "students", "QD33S00000000002").getString("signtime"));
	}
}
