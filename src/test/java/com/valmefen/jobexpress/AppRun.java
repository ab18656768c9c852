package com.valmefen.jobexpress;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import server.SchoolServer;

/**
 * The base of the job tests: the stand-in school server on this machine (the hosts file given to the JVM points the
 * school's names at 127.0.0.1), the app started as Android starts it, and the waits for its background requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
	protected SchoolServer server;

	@Before
	public void startServer() throws Exception {
		server = new SchoolServer().start(80);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		newProcess();
	}

	/** The next test is a new process: the app's singletons of this one are gone, as they would be on a device. */
	private static void newProcess() throws Exception {
		File root = new File("target/classes");
		reset(root, root);
	}

	private static void reset(File root, File f) throws Exception {
		if (f.isDirectory()) {
			for (File c : f.listFiles()) reset(root, c);
		} else if (f.getName().endsWith(".class") && !f.getName().contains("$")) {
			String name = root.toPath().relativize(f.toPath()).toString().replace('/', '.').replace(".class", "");
			if (!name.startsWith("com.valmefen") && !name.startsWith("alverel")) return;
			Class<?> c = Class.forName(name, false, AppRun.class.getClassLoader());
			for (Field field : c.getDeclaredFields()) {
				int m = field.getModifiers();
				if (Modifier.isStatic(m) && !Modifier.isFinal(m) && field.getType() == c) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	/** Runs the main looper and lets the background threads work until the condition holds (10 s at most). */
	public static <T> T waitFor(Callable<T> what) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T t = what.call();
			if (t != null && !Boolean.FALSE.equals(t)) return t;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** Waits for the activity to start another one and returns its intent. */
	public static Intent next(final Activity a) throws Exception {
		return waitFor(() -> shadowOf(a).getNextStartedActivity());
	}

	public static <T extends Activity> T open(Class<T> c, Intent intent) {
		ActivityController<T> ctl = Robolectric.buildActivity(c, intent).setup();
		return ctl.get();
	}

	/** Opens the activity that the intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the view in the list's row at the position. */
	public static String text(android.widget.ListView list, int position, int id) {
		return text(list.getAdapter().getView(position, null, list), id);
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	/** The app from its start: the manifest's launcher activity, until it opens the next screen. */
	public static Intent start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return opened(open(launch));
	}

	/** From the start through the login screen, as a user logs in; returns the intent of the screen after it. */
	public static Intent login(boolean teacher, String account, String password) throws Exception {
		Activity login = open(start());
		if (teacher) {
			click(login, R.id.tv_more);
			shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		}
		type(login, R.id.et_school_domain, "demo");
		type(login, R.id.et_account, account);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		return opened(login);
	}

	/** The next screen that the activity opens as it finishes (its progress messages may ask for it more than once). */
	public static Intent opened(final Activity a) throws Exception {
		Intent next = next(a);
		waitFor(() -> a.isFinishing());
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		while (shadowOf(a).getNextStartedActivity() != null) ;
		return next;
	}
}
