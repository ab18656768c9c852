package com.valmefen.jobexpress;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

import com.valmefen.jobexpress.page.MainActivity;

/** J02: logging in through the login screen against the school's server. */
public class LoginTest extends AppRun {

	@Test
	public void aStudentLogsInAndReachesMainActivity() throws Exception {
		Intent next = login(false, "2015001", "123456");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		open(next);
	}
}
