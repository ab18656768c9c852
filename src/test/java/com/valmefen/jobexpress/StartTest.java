/*
 * Checks how the app starts from its launcher intent against the inherited SchoolServer on port
 * 80. The cases are: no saved login; a restart after a login, which goes on to MainActivity or to
 * registration; a server that has forgotten its tokens or is down; and school dictionaries and
 * menus that are empty, added later or fail to fetch. Each test chains the inherited helpers:
 * login() saves a session, start() runs the splash and returns the intent it started, and Held
 * edits the server's canned answers and data between those calls. Tests that stop the server put a
 * new one into the field before they end.
 */
package com.valmefen.jobexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.valmefen.jobexpress.data.Preference.PreferaceUrl;
import com.valmefen.jobexpress.data.Preference.PreferenceUser;
import com.valmefen.jobexpress.data.db.operation.BaseDataOperation;
import com.valmefen.jobexpress.entity.BaseDataCheckConfigMenuEntity;
import com.valmefen.jobexpress.enums.MenuConfigType;
import com.valmefen.jobexpress.page.MainActivity;
import com.valmefen.jobexpress.page.init.JobIntentionRegisterActivity;
import com.valmefen.jobexpress.page.login.LoginActivity;

import server.Held;
import server.SchoolServer;

/** J01: the app starts as Android starts it: MApplication, then the manifest's launcher activity. */
public class StartTest extends AppRun {

	@Test
	public void withNoLoginSavedTheSplashOpensTheLoginScreenOnce() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MApplication);
		// The intent comes from the package manager, so the activity under test is whatever the
		// manifest marks as launcher, not a class named here.
		Activity init = open(launcher());
		assertEquals(LoginActivity.class.getName(), next(init).getComponent().getClassName());
		waitFor(init::isFinishing);
		// After the splash finishes, background work gets a moment and the main looper is drained
		// again, so a late second start of the login screen would show up as another started
		// activity.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(init).getNextStartedActivity());
	}

	@Test
	public void aRestartAutoLogsInToTheSameSchoolAndReachesMain() throws Exception {
		// The completed login saves an access token; the start() below runs a fresh splash that
		// should reuse it instead of asking again.
		open(login(false, "2015001", "123456"));
		String token = PreferenceUser.getInstace().getAccessToken(RuntimeEnvironment.getApplication());
		Intent next = start();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// the school that a new process starts with (MApplication reads it), and the same login
		assertEquals("http://demo.jysd.com/", PreferaceUrl.getInstance().getBaseUrl(RuntimeEnvironment.getApplication()));
		assertEquals("demo", PreferaceUrl.getInstance().getDomain(RuntimeEnvironment.getApplication()));
		assertEquals(token, PreferenceUser.getInstace().getAccessToken(RuntimeEnvironment.getApplication()));
		assertEquals("张三", MApplication.getInstace().getLoginResult().getUserTop().getRealname());
		open(next);
	}

	@Test
	public void aRestartOfAnUnregisteredStudentGoesToTheRegistration() throws Exception {
		// Student 2015002 is routed to registration both by the login and by the later automatic
		// login, so a restart keeps that routing.
		assertEquals(JobIntentionRegisterActivity.class.getName(), login(false, "2015002", "123456").getComponent().getClassName());
		assertEquals(JobIntentionRegisterActivity.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void anAutoLoginRefusedWith401GoesToTheLoginScreen() throws Exception {
		open(login(false, "2015001", "123456"));
		// the server restarts and has forgotten its tokens
		server.stop();
		// The new server does not know the saved token, so the splash's automatic login is refused
		// and the user is sent to log in again.
		server = new SchoolServer().start(80);
		assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void withNoServerTheSplashShowsTheErrorAndFinishes() throws Exception {
		// With nothing listening, every request the splash makes fails.
		server.stop();
		try {
			Activity init = open(launcher());
			waitFor(init::isFinishing);
			assertEquals(init.getString(R.string.not_success_data), toast());
			assertNull(shadowOf(init).getNextStartedActivity());
		} finally {
			// Restarted in finally so that a failed assertion still leaves the field holding a
			// running server.
			server = new SchoolServer().start(80);
		}
	}

	@Test
	public void aSchoolWithNoStyleTimeNoDictionariesAndNoMenusStillStarts() throws Exception {
		// An empty style_time answer and empty library and menus maps; both the first login and a
		// restart must still reach MainActivity.
		Held.answer(server, "api4/library/style_time", "");
		Held.db(server).put("library", new JSONObject());
		Held.db(server).put("menus", new JSONObject());
		assertEquals(MainActivity.class.getName(), login(false, "2015001", "123456").getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void aDictionaryAndAMenuThatTheSchoolAddsComeWithTheNextStart() throws Exception {
		JSONObject db = Held.db(server);
		// Removed before the login so that the stored data lacks them, then put back so that only
		// the following start can bring them in.
		Object hot = db.getJSONObject("library").remove("DataDistrict_hot");
		JSONArray study = (JSONArray) db.getJSONObject("menus").remove("study");
		login(false, "2015001", "123456");
		db.getJSONObject("library").put("DataDistrict_hot", hot);
		db.getJSONObject("menus").put("study", study);
		assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());
		assertNotNull(MApplication.getInstace().getLibraryDataByName("DataDistrict_hot"));
		assertEquals(study.length(), MApplication.getInstace().getConfigMenuEntitiesByType(MenuConfigType.STUDY.getType()).size());
	}

	@Test
	public void aMenuWhoseFetchFailedKeepsItsOldChecksumToBeFetchedAgain() throws Exception {
		login(false, "2015001", "123456");
		// The study menu's stored checksum after a clean login; the failed fetch below must leave
		// it unchanged.
		String held = checksum("study");
		// the school changes both menus, and the study menu's fetch fails
		JSONObject menus = Held.db(server).getJSONObject("menus");
		menus.getJSONArray("services_window").getJSONObject(0).put("name", "全职岗位");
		menus.getJSONArray("study").getJSONObject(0).put("name", "新课程");
		// Only the study endpoint answers 500; the services_window rename still arrives, which
		// shows that the start's menu sync has run.
		Held.answer(server, "api4/config/menu/type/study", new SchoolServer.Reply(500, "error"));
		open(launcher());
		waitFor(() -> BaseDataOperation.getInstace().findAllConfigMenuData("services_window").stream().anyMatch(m -> m.getName().equals("全职岗位")));
		assertEquals(held, checksum("study"));
	}

	/**
	 * Scans the stored check rows for the type and returns its md5, or null when that type has no
	 * row.
	 */
	private static String checksum(String type) {
		for (BaseDataCheckConfigMenuEntity e : BaseDataOperation.getInstace().findAllCheckConfigMenuData()) {
			if (e.getType().equals(type)) return e.getMd5();
		}
		return null;
	}

	/**
	 * This is the same intent Android builds to launch the package from the home screen.
	 */
	private static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}
}
