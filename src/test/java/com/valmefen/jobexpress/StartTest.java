package com.valmefen.jobexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.valmefen.jobexpress.data.Preference.PreferaceUrl;
import com.valmefen.jobexpress.data.Preference.PreferenceUser;
import com.valmefen.jobexpress.page.MainActivity;
import com.valmefen.jobexpress.page.init.JobIntentionRegisterActivity;
import com.valmefen.jobexpress.page.login.LoginActivity;

import server.SchoolServer;

/** J01: the app starts as Android starts it: MApplication, then the manifest's launcher activity. */
public class StartTest extends AppRun {

	@Test
	public void withNoLoginSavedTheSplashOpensTheLoginScreenOnce() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MApplication);
		Activity init = open(launcher());
		assertEquals(LoginActivity.class.getName(), next(init).getComponent().getClassName());
		waitFor(init::isFinishing);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(init).getNextStartedActivity());
	}

	@Test
	public void aRestartAutoLogsInToTheSameSchoolAndReachesMain() throws Exception {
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
		assertEquals(JobIntentionRegisterActivity.class.getName(), login(false, "2015002", "123456").getComponent().getClassName());
		assertEquals(JobIntentionRegisterActivity.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void anAutoLoginRefusedWith401GoesToTheLoginScreen() throws Exception {
		open(login(false, "2015001", "123456"));
		// the server restarts and has forgotten its tokens
		server.stop();
		server = new SchoolServer().start(80);
		assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void withNoServerTheSplashShowsTheErrorAndFinishes() throws Exception {
		server.stop();
		try {
			Activity init = open(launcher());
			waitFor(init::isFinishing);
			assertEquals(init.getString(R.string.not_success_data), toast());
			assertNull(shadowOf(init).getNextStartedActivity());
		} finally {
			server = new SchoolServer().start(80);
		}
	}

	private static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}
}
