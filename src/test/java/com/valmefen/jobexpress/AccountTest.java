/*
 * Robolectric end-to-end tests of account flows against the school server that AppRun provides:
 * first-login registration, logging out, changing the password, replacing the avatar from the
 * album or the camera, and the Mine tab. Each test logs in through shared helpers, types and
 * clicks on screens, and follows the next intent each screen starts. It checks both the UI
 * (toasts, texts, bitmap sizes) and the user record that the server stores, read through user().
 * The private helpers chain Mine tab → settings → quit or password and run the crop screen. They
 * also provide a 30x20 picture and a media provider that answers the camera path.
 */
package com.valmefen.jobexpress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.valmefen.jobexpress.data.Preference.PreferenceUser;
import com.valmefen.jobexpress.page.MainActivity;
import com.valmefen.jobexpress.page.global.SingleSelectedActivity;
import com.valmefen.jobexpress.page.init.InitActivity;
import com.valmefen.jobexpress.page.init.JobIntentionRegisterActivity;
import com.valmefen.jobexpress.page.login.LoginActivity;
import com.valmefen.jobexpress.page.mine.MineFragment4;
import com.valmefen.jobexpress.page.mine.base.BaseUserInfoActivity;
import com.valmefen.jobexpress.page.mine.calendar.CalendarActivity;
import com.valmefen.jobexpress.page.mine.collect.MyCollectionActivity;
import com.valmefen.jobexpress.page.mine.job.JobCollectAndApplyListActivity;
import com.valmefen.jobexpress.page.mine.resume.ClipActivity;
import com.valmefen.jobexpress.page.mine.resume.ResumeManagerActivity;
import com.valmefen.jobexpress.page.mine.system.PasswordSettingActivity;
import com.valmefen.jobexpress.page.mine.system.SystemSettingActivity;
import com.valmefen.jobexpress.page.mine.tessera.TesseraListActivity;
import com.valmefen.jobexpress.page.window.job.JobDetailActivity;
import com.valmefen.jobexpress.util.AvatarUtils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import server.Held;
import server.SchoolServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** J04 first-login registration, J05 log out, J06 password, J07 basic info and avatar, J38 the Mine tab. */
public class AccountTest extends AppRun {

	@Test
	public void j04AnUnregisteredStudentRegistersAndTheNextLoginGoesStraightToMain() throws Exception {
		Activity register = open(login(false, "2015002", "123456"));
		// A student the server has not marked as registered lands on the registration screen
		// rather than on MainActivity.
		assertTrue(register instanceof JobIntentionRegisterActivity);
		type(register, R.id.et_email, "lisi@demo.edu");
		type(register, R.id.et_tel, "13800000002");
		click(register, R.id.tv_employ_intention);
		Intent pick = next(register);
		Activity picker = open(pick);
		ListView list = (ListView) picker.findViewById(R.id.list_view);
		// The picker offers four intentions; the row is found by its text rather than by a fixed
		// position.
		assertEquals(4, list.getAdapter().getCount());
		int row = rowOf(list, "升学");
		shadowOf(list).performItemClick(row);
		assertEquals(SingleSelectedActivity.RESP_OK_SINGLE, shadowOf(picker).getResultCode());
		// Robolectric does not pass results between activities, so the picker's result is handed
		// back to the registration screen by hand.
		shadowOf(register).receiveResult(pick, SingleSelectedActivity.RESP_OK_SINGLE, shadowOf(picker).getResultIntent());
		assertEquals("升学", text(register, R.id.tv_employ_intention));

		click(register, R.id.btn_register);
		Intent main = next(register);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("登记成功", toast());
		JSONObject user = user("2015002");
		assertTrue(user.getBoolean("registered"));
		assertEquals("lisi@demo.edu", user.getString("email"));
		// The server stores the id of the chosen row, which this test expects to be 2.
		assertEquals("2", user.getString("d_jyyx"));

		// log out, then log in again: the server's record sends the student straight to MainActivity
		quit(mine(open(main)));
		assertEquals(MainActivity.class.getName(), login(false, "2015002", "123456").getComponent().getClassName());
	}

	@Test
	public void j04AnIncompleteRegistrationIsRefusedOnTheScreen() throws Exception {
		// Email and phone are filled but no intention is picked, so the activity's tag check
		// refuses the request.
		Activity register = open(login(false, "2015002", "123456"));
		type(register, R.id.et_email, "lisi@demo.edu");
		type(register, R.id.et_tel, "13800000002");
		click(register, R.id.btn_register);
		assertEquals(register.getString(R.string.toast_register_not_complete), toast());
		// No screen is started and the server record stays unregistered.
		assertNull(shadowOf(register).getNextStartedActivity());
		assertFalse(user("2015002").getBoolean("registered"));
	}

	@Test
	public void j05QuitClearsTheUserAndRestartsAtTheLoginScreen() throws Exception {
		MainActivity main = open(login(false, "2015001", "123456"));
		// while logged in, a pushed job reaches the app and opens the job
		assertTrue(MiPushClient.deliverMessage(main, jobPush()));
		assertEquals(JobDetailActivity.class.getName(), next(main).getComponent().getClassName());
		Intent restart = quit(mine(main));
		assertEquals("用户数据清除完毕", toast());
		// Both the stored token and the user type are gone after quitting.
		assertNull(PreferenceUser.getInstace().getAccessToken(main));
		assertNull(PreferenceUser.getInstace().getUserType(main));
		// A push delivered after quitting is no longer handled.
		assertFalse(MiPushClient.deliverMessage(main, jobPush()));
		// Quitting restarts at InitActivity, which then forwards to LoginActivity.
		assertEquals(InitActivity.class.getName(), restart.getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(), next(open(restart)).getComponent().getClassName());
	}

	@Test
	public void j06TheNewPasswordReplacesTheOldOne() throws Exception {
		View mine = mine(open(login(false, "2015001", "123456")));
		Activity pwd = passwordScreen(mine);
		type(pwd, R.id.et_old_pwd, "123456");
		type(pwd, R.id.et_new_pwd, "654321");
		type(pwd, R.id.et_confirm_pwd, "654321");
		click(pwd, R.id.rl_right);
		// The change completes in the background, so the test waits for the success toast before
		// it reads the server record.
		waitFor(() -> "修改成功".equals(toast()));
		assertEquals("654321", user("2015001").getString("password"));

		quit(mine);
		// A fresh start at the login screen: the old password now fails and starts no screen,
		// while the new one reaches MainActivity.
		Activity login = open(start());
		typeLogin(login, "2015001", "123456");
		waitFor(() -> "用户名或密码错误".equals(toast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		typeLogin(login, "2015001", "654321");
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void j06EmptyFieldsAMismatchAndAWrongOldPasswordAreRefused() throws Exception {
		Activity pwd = passwordScreen(mine(open(login(false, "2015001", "123456"))));
		// Each row holds the old, new and confirmation passwords and the expected toast; each row
		// makes exactly one condition invalid.
		String[][] cases = { { "", "1", "1", "请输入原密码" }, { "123456", "", "1", "请输入新密码" },
				{ "123456", "1", "", "请再次输入新密码" }, { "123456", "111111", "222222", "密码输入不一致，请重新输入" } };
		for (String[] c : cases) {
			type(pwd, R.id.et_old_pwd, c[0]);
			type(pwd, R.id.et_new_pwd, c[1]);
			type(pwd, R.id.et_confirm_pwd, c[2]);
			click(pwd, R.id.rl_right);
			assertEquals(c[3], toast());
		}
		// the server refuses a wrong old password: its answer is shown and the fields are cleared
		type(pwd, R.id.et_old_pwd, "000000");
		type(pwd, R.id.et_new_pwd, "654321");
		type(pwd, R.id.et_confirm_pwd, "654321");
		click(pwd, R.id.rl_right);
		waitFor(() -> "原密码错误".equals(toast()));
		// Joining the three fields checks in one assertion that all of them were cleared.
		assertEquals("", text(pwd, R.id.et_old_pwd) + text(pwd, R.id.et_new_pwd) + text(pwd, R.id.et_confirm_pwd));
		// The server kept the original password.
		assertEquals("123456", user("2015001").getString("password"));
	}

	@Test
	public void j07AnAlbumPictureCroppedBecomesTheAvatarOnTheServerAndOnScreen() throws Exception {
		MainActivity main = open(login(false, "2015001", "123456"));
		// the server's 64x64 avatar, fetched after the login, is shown on the Mine tab and in the basic info
		waitFor(() -> AvatarUtils.getCacheAvatar(main) != null);
		View mine = mine(main);
		// Side 64 means the square avatar from the server is the one shown.
		assertEquals(64, side((ImageView) mine.findViewById(R.id.iv_user_avatar)));
		Activity info = open(clickIn(main, mine, R.id.ll_user));
		assertEquals("张三", text(info, R.id.tv_user_name));
		assertEquals("演示大学", text(info, R.id.tv_school_name));
		assertEquals(64, side((ImageView) info.findViewById(R.id.iv_user_avatar)));

		click(info, R.id.iv_user_avatar);
		popupClick(R.id.albums);
		Intent album = next(info);
		// The album pick uses ACTION_GET_CONTENT, and the test answers it with a file URI to its
		// own PNG.
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		File picture = picture(new File(info.getCacheDir(), "photo.png"));
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		byte[] clipped = crop(info);

		// Polls the server until the stored avatar becomes an uploaded path under avatar/, then
		// returns that record.
		JSONObject user = waitFor(() -> user("2015001").getString("avatar").startsWith("avatar/") ? user("2015001") : null);
		String url = "http://demo.jysd.com/" + user.getString("avatar");
		// The bytes the server serves are exactly the cropped file.
		assertArrayEquals(clipped, get(url));
		// Preferences get the new avatar URL, and the in-memory login result carries the server's
		// avatar timestamp.
		waitFor(() -> url.equals(PreferenceUser.getInstace().getUserTop(info).getAvatar_url()));
		assertEquals(user.getString("avatar_time"), MApplication.getInstace().getLoginResult().getUserTop().getAvatar_time());
		// the 30x20 picture cropped to its 20x20 square is shown here, and on the Mine tab after a restart
		ImageView avatar = (ImageView) info.findViewById(R.id.iv_user_avatar);
		waitFor(() -> side(avatar) == 20);
		// The Mine view that was opened earlier is not refreshed in place.
		assertTrue(side((ImageView) mine.findViewById(R.id.iv_user_avatar)) != 20);
		assertEquals(20, side((ImageView) mine(open(start())).findViewById(R.id.iv_user_avatar)));
	}

	@Test
	public void j38AndJ07ATeachersMineTabHidesTheStudyRowsAndHisCameraAvatarGoesToTheTeacherCall() throws Exception {
		// Registers the Media provider under the media authority so that the camera path can get
		// an entry URI.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		MainActivity main = open(login(true, "t001", "123456"));
		View mine = mine(main);
		assertEquals("王老师", ((TextView) mine.findViewById(R.id.tv_user_name)).getText().toString());
		// For a teacher the study rows of the Mine tab are gone.
		assertEquals(View.GONE, mine.findViewById(R.id.ll_study_private).getVisibility());

		Activity info = open(clickIn(main, mine, R.id.ll_user));
		click(info, R.id.iv_user_avatar);
		popupClick(R.id.photograph);
		Intent camera = next(info);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera app writes its picture to the media entry of the file that the app named
		assertEquals(Media.ENTRY, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// Writes the picture to the path that the app handed to Media.call, as a camera would.
		picture(new File(Media.scanned));
		// The camera returns no data intent, so the app has to find the picture through the file
		// it named.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		byte[] clipped = crop(info);

		JSONObject teacher = waitFor(() -> user("t001").getString("avatar").startsWith("avatar/") ? user("t001") : null);
		assertArrayEquals(clipped, get("http://demo.jysd.com/" + teacher.getString("avatar")));
	}

	@Test
	public void j38TheMineTabShowsTheStudentAndOpensTheOtherMineScreens() throws Exception {
		MainActivity main = open(login(false, "2015001", "123456"));
		View mine = mine(main);
		assertEquals("张三", ((TextView) mine.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals("演示大学", ((TextView) mine.findViewById(R.id.tv_school_name)).getText().toString());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_study_private).getVisibility());
		// Rows and expected screens are paired by index; each tap must start exactly that screen.
		int[] rows = { R.id.mine_menu_resume_manager, R.id.mine_menu_job_apply, R.id.mine_menu_my_tessera,
				R.id.mine_menu_my_calendar, R.id.mine_menu_my_collect, R.id.mine_menu_sys_setting, R.id.ll_user };
		Class<?>[] screens = { ResumeManagerActivity.class, JobCollectAndApplyListActivity.class, TesseraListActivity.class,
				CalendarActivity.class, MyCollectionActivity.class, SystemSettingActivity.class, BaseUserInfoActivity.class };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i].getName(), clickIn(main, mine, rows[i]).getComponent().getClassName());
		}
	}

	// ---- helpers ----

	/** Android's media provider, as far as a camera intent needs it: it gives a file that the app names an entry. */
	public static class Media extends ContentProvider {
		/**
		 * The URI returned for every call; the test expects it back as the camera intent's
		 * EXTRA_OUTPUT.
		 */
		static final Uri ENTRY = Uri.parse("content://media/external/images/media/1");
		/**
		 * Static because Robolectric creates the provider instance; the test reads the path after
		 * the app has called.
		 */
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Whatever the method name, the path argument is recorded and ENTRY is returned under
			// EXTRA_STREAM.
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ENTRY);
			return out;
		}

		/**
		 * The remaining provider operations do nothing and return null or 0.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A 30x20 PNG picture, as a camera or an album holds it. */
	private static File picture(File f) throws Exception {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(30, 20, java.awt.image.BufferedImage.TYPE_INT_RGB);
		// Red rises with x and green with y, so the picture is not uniform; x*8 reaches at most
		// 232 and y*12 at most 228, both within a byte.
		for (int x = 0; x < 30; x++) for (int y = 0; y < 20; y++) img.setRGB(x, y, x * 8 << 16 | y * 12 << 8);
		// Creates the parent directory first, since ImageIO.write does not create it.
		f.getParentFile().mkdirs();
		javax.imageio.ImageIO.write(img, "png", f);
		return f;
	}

	/** The side of the square bitmap that an image view shows, or -1. */
	private static int side(ImageView v) {
		// Also -1 for a bitmap that is not square, so the uncropped 30x20 picture never counts as
		// side 20.
		if (!(v.getDrawable() instanceof BitmapDrawable)) return -1;
		android.graphics.Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		return b.getWidth() == b.getHeight() ? b.getWidth() : -1;
	}

	/** The Mine tab of MainActivity, after a tap on its bottom menu. */
	private static View mine(MainActivity main) throws Exception {
		// Bottom menu item 3 selects the Mine tab; its fragment is found among the manager's
		// fragments, and the test waits until its view exists.
		click(main, R.id.ll_bottom_menu_3);
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MineFragment4) return waitFor(f::getView);
		}
		throw new AssertionError("no Mine tab");
	}

	/** Taps a view of the Mine tab and returns the intent of the screen it opens. */
	private static Intent clickIn(Activity main, View mine, int id) throws Exception {
		mine.findViewById(id).performClick();
		return next(main);
	}

	/** Mine → system settings → quit; returns the launcher intent that the app restarts with. */
	private static Intent quit(View mine) throws Exception {
		// The Mine view's context is the MainActivity that hosts it.
		Activity main = (Activity) mine.getContext();
		Activity settings = open(clickIn(main, mine, R.id.mine_menu_sys_setting));
		click(settings, R.id.btn_quit);
		return next(settings);
	}

	/** Mine → system settings → the first row (change password). */
	private static Activity passwordScreen(View mine) throws Exception {
		Activity settings = open(clickIn((Activity) mine.getContext(), mine, R.id.mine_menu_sys_setting));
		ListView list = (ListView) settings.findViewById(R.id.list);
		// The first settings row opens the password screen with the "type" extra "1".
		shadowOf(list).performItemClick(0);
		Intent intent = next(settings);
		assertEquals(PasswordSettingActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("type"));
		return open(intent);
	}

	private static MiPushMessage jobPush() {
		// A push that carries one job item; while the user is logged in, delivering it opens
		// JobDetailActivity.
		return new MiPushMessage("新职位", "{\"items\":[{\"id\":\"1\",\"value\":\"job\",\"url\":\"api4/job/view2\"}]}");
	}

	private static void typeLogin(Activity login, String account, String password) {
		// The school domain field is filled on every login along with the account and password.
		type(login, R.id.et_school_domain, "demo");
		type(login, R.id.et_account, account);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
	}

	/** The picture chosen goes to the crop screen; its clip goes back to the info screen. Returns the clip's bytes. */
	private static byte[] crop(Activity info) throws Exception {
		// After a picture is chosen, the info screen's next intent opens the crop screen. The clip
		// is written to a file, and its path comes back in the result's "path" extra.
		Intent clipIntent = next(info);
		ClipActivity clip = open(ClipActivity.class, clipIntent);
		click(clip, R.id.id_action_clip);
		// Waits until ClipActivity finishes on its own before its result is read.
		waitFor(clip::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
		Intent result = shadowOf(clip).getResultIntent();
		shadowOf(info).receiveResult(clipIntent, Activity.RESULT_OK, result);
		return Files.readAllBytes(new File(result.getStringExtra("path")).toPath());
	}

	private static void popupClick(int id) {
		// Clicks an item in the most recent popup window, the one the avatar tap opened.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	private static int rowOf(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds each row's view fresh and joins all its texts, so a title nested anywhere in
			// the row matches.
			if (textsOf(list.getAdapter().getView(i, null, list)).contains(title)) return i;
		}
		throw new AssertionError("no row " + title);
	}

	private static String textsOf(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			// Depth-first, with '|' after each child's text, so texts from separate views do not
			// run together.
			for (int i = 0; i < g.getChildCount(); i++) sb.append(textsOf(g.getChildAt(i))).append('|');
		}
		return sb.toString();
	}

	private static byte[] get(String url) throws Exception {
		// Fetches the raw bytes over HTTP, and try-with-resources closes the stream.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The data that the server holds (SchoolServer.db). */
	static JSONObject db(SchoolServer server) throws Exception {
		return Held.db(server);
	}

	/** The server's record of a user. */
	private JSONObject user(String username) throws Exception {
		// Linear search by username; when no user matches it returns null, and callers then throw
		// on that null.
		JSONArray users = db(server).getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("username").equals(username)) return users.getJSONObject(i);
		}
		return null;
	}
}
