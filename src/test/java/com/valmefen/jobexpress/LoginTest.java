package com.valmefen.jobexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.valmefen.jobexpress.data.Preference.PreferenceUser;
import com.valmefen.jobexpress.data.db.operation.BaseDataOperation;
import com.valmefen.jobexpress.enums.MenuConfigType;
import com.valmefen.jobexpress.page.MainActivity;

/** J02: logging in through the login screen against the school's server; J03: the forgotten password. */
public class LoginTest extends AppRun {

	@Test
	public void aStudentLogsInTheLoginIsSavedAndTheConfigSynced() throws Exception {
		Intent next = login(false, "2015001", "123456");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// the login screen opens its next screen once
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Activity main = open(next);
		assertNotNull(PreferenceUser.getInstace().getAccessToken(main));
		assertEquals("1", PreferenceUser.getInstace().getUserType(main));
		assertEquals("2015001", PreferenceUser.getInstace().getAccount(main));
		assertEquals("张三", MApplication.getInstace().getLoginResult().getUserTop().getRealname());
		JSONObject db = AccountTest.db(server);
		assertEquals(db.getJSONObject("menus").getJSONArray("services_window").length(),
				MApplication.getInstace().getConfigMenuEntitiesByType(MenuConfigType.SERVICES_WINDOW.getType()).size());
		assertEquals(db.getJSONObject("menus").getJSONArray("study").length(),
				MApplication.getInstace().getConfigMenuEntitiesByType(MenuConfigType.STUDY.getType()).size());
		assertEquals(db.getLong("search_time"), BaseDataOperation.getInstace().findConfigSearchUpdateTime().getSearch());
	}

	@Test
	public void aTeacherLogsInThroughTheMoreDialogAndARestartLogsHimInAgain() throws Exception {
		Activity main = open(login(true, "t001", "123456"));
		assertEquals("2", PreferenceUser.getInstace().getUserType(main));
		assertEquals("王老师", MApplication.getInstace().getLoginResult().getUserTop().getRealname());
		assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void anEmptyFieldIsRefusedWithItsToast() throws Exception {
		Activity login = open(start());
		String[][] cases = { { "demo", "", "123456", "学号不能为空" }, { "", "2015001", "123456", "学校域名不能为空" },
				{ "demo", "2015001", "", "密码不能为空" } };
		for (String[] c : cases) {
			fill(login, c[0], c[1], c[2]);
			assertEquals(c[3], toast());
		}
		teacher(login);
		assertEquals(login.getString(R.string.lable_title_tea_login), ((TextView) login.findViewById(R.id.tv_actionbar_title)).getText().toString());
		fill(login, "demo", "", "123456");
		assertEquals("账号不能为空", toast());
		waitFor(() -> true);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aWrongPasswordOrAnUnknownSchoolShowsTheAnswerAndStays() throws Exception {
		Activity login = open(start());
		fill(login, "demo", "2015001", "000000");
		waitFor(() -> "用户名或密码错误".equals(toast()));
		// no school answers at an unknown domain
		fill(login, "nosuchschool", "2015001", "123456");
		waitFor(() -> login.getString(R.string.ret_error_network).equals(toast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertNull(PreferenceUser.getInstace().getAccessToken(login));
	}

	@Test
	public void j03TheForgottenPasswordOpensTheSchoolsPage() throws Exception {
		Activity login = open(start());
		click(login, R.id.tv_getpassword);
		Intent page = next(login);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://demo.jysd.com/?school=demo", page.getDataString());
		click(login, R.id.tv_more);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(page.getDataString(), next(login).getDataString());
	}

	@Test
	public void aSchoolWithAnEmptyMenuLogsIn() throws Exception {
		AccountTest.db(server).getJSONObject("menus").put("study", new JSONArray());
		assertEquals(MainActivity.class.getName(), login(false, "2015001", "123456").getComponent().getClassName());
	}

	@Test
	public void aLoginTriedAgainAfterAFailedSyncWaitsForTheWholeSync() throws Exception {
		JSONObject db = AccountTest.db(server);
		JSONArray study = (JSONArray) db.getJSONObject("menus").remove("study");
		Object search = db.remove("search");
		Activity login = open(start());
		fill(login, "demo", "2015001", "123456");
		// the menus come, the search config's fetch fails
		waitFor(() -> login.getString(R.string.ret_error_network).equals(toast())
				&& !BaseDataOperation.getInstace().findAllConfigMenuData(MenuConfigType.SERVICES_WINDOW.getType()).isEmpty());
		// the server is back, with a new menu too
		db.put("search", search);
		db.getJSONObject("menus").put("study", study);
		click(login, R.id.btn_login);
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		assertEquals(db.getLong("search_time"), BaseDataOperation.getInstace().findConfigSearchUpdateTime().getSearch());
		assertEquals(study.length(), MApplication.getInstace().getConfigMenuEntitiesByType(MenuConfigType.STUDY.getType()).size());
	}

	private static void fill(Activity login, String domain, String account, String password) {
		type(login, R.id.et_school_domain, domain);
		type(login, R.id.et_account, account);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
	}

	private static void teacher(Activity login) {
		click(login, R.id.tv_more);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
	}
}
