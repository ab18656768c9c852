package com.valmefen.jobexpress;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import com.valmefen.jobexpress.enums.MenuConfigType;

/**
 * The README's start command: the app started as Android starts it (the manifest's launcher activity) against the
 * stand-in school server, then a login as the seed student; prints the screens that it reaches. Not a test of the
 * suite (its name is outside surefire's patterns): run it with  mvn -B -q test -Dtest=StartApp
 */
public class StartApp extends AppRun {

	@Test
	public void run() throws Exception {
		// The screen the splash hands over to; with no login saved this is the login screen, as
		// StartTest checks.
		Intent login = start();
		System.out.println("InitActivity -> " + login.getComponent().getShortClassName());
		// The flag false and the seed student's number and password.
		Intent main = login(false, "2015001", "123456");
		System.out.println("LoginActivity (demo, 2015001 / 123456) -> " + main.getComponent().getShortClassName());
		Activity a = open(main);
		StringBuilder menu = new StringBuilder();
		// The service window's entries as the start stored them; an empty menu prints nothing
		// after the colon.
		for (com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity e
				: MApplication.getInstace().getConfigMenuEntitiesByType(MenuConfigType.SERVICES_WINDOW.getType())) {
			menu.append(' ').append(e.getName());
		}
		System.out.println(a.getClass().getSimpleName() + ": " + MApplication.getInstace().getLoginResult().getUserTop().getRealname()
				+ " of " + MApplication.getInstace().getLoginResult().getUserTop().getSchool() + "; service window:" + menu);
	}
}
