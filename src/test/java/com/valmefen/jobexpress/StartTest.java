package com.valmefen.jobexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.valmefen.jobexpress.page.login.LoginActivity;

/** The app starts as Android starts it: MApplication, then the manifest's launcher activity. */
public class StartTest extends AppRun {

	@Test
	public void withNoSchoolSavedTheStartReachesTheLoginScreen() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MApplication);
		Intent next = start();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		open(next);
	}
}
