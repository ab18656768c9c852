/*
 * Drives the app's resume screens under Robolectric as the seed student, and checks both what the
 * screens show and what the test server stores. The helpers manager, resume and section chain from
 * login to a section list. openNext records each started intent and the screen below it in two
 * maps, so that back and closed can hand a finished screen's result to its parent through
 * receiveResult. Row helpers read list rows by rendering adapter views and flattening their
 * TextViews, then tap a row or its right end. Server state is read as JSON through Held.db, and
 * each test polls with waitFor before it asserts on asynchronous answers.
 */
package com.valmefen.jobexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valmefen.jobexpress.page.mine.resume.ClipActivity;
import com.valmefen.jobexpress.page.mine.resume.ResumeIndexActivity;
import com.valmefen.jobexpress.page.mine.resume.ScanCodeLoginAuthActivity;
import com.zbar.lib.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import server.Held;

/** J39-J49: my resumes, their sections and editors, and logging in on a PC by QR code, as the seed student. */
public class ResumeTest extends AppRun {
	/**
	 * Maps each screen opened by openNext to the intent that opened it; closed passes that intent
	 * back to the parent as the request, so the parent's result handling can match it.
	 */
	private final Map<Activity, Intent> started = new HashMap<Activity, Intent>();
	/**
	 * Maps each screen opened by openNext to the screen that started it. Only screens that came
	 * through openNext have an entry here, so back and closed need them to have been opened that
	 * way.
	 */
	private final Map<Activity, Activity> below = new HashMap<Activity, Activity>();

	// ---- the way there ----

	/** From the start: log in, Mine tab, resume manager. */
	private Activity manager() throws Exception {
		// Logs in with the seed student's number and password; the false flag is passed to login
		// as it stands.
		Activity main = open(login(false, "2015001", "123456"));
		// The resume manager entry is reached through the Mine tab, so the tab is clicked first.
		click(main, R.id.ll_bottom_menu_3);
		click(main, R.id.mine_menu_resume_manager);
		// Opened with open rather than openNext, so the manager has no entry in the maps and
		// cannot be left with back or closed.
		return open(next(main));
	}

	/** My Chinese resume's index (its controller, to come back to it), once the index has come. */
	private ActivityController<ResumeIndexActivity> resume() throws Exception {
		Activity m = manager();
		click(m, R.id.rl_resume_manager_chinese);
		// Built through a controller rather than open, so tests can pause, stop and restart the
		// index to make it reload after a child screen has changed the server, as j41 and the
		// incomplete-section test do.
		ActivityController<ResumeIndexActivity> ctl = Robolectric.buildActivity(ResumeIndexActivity.class, next(m)).setup();
		final Activity a = ctl.get();
		// The completeness text ends in a percent sign only once the server has answered, so this
		// marks the index as loaded.
		waitFor(() -> text(a, R.id.tv_complete).endsWith("%"));
		return ctl;
	}

	/** A section of the Chinese resume: its row on the index, then the list once its items are there. */
	private Activity section(int row) throws Exception {
		Activity index = resume().get();
		click(index, row);
		final Activity list = openNext(index);
		// Waits for at least one item, so this helper only suits sections that already hold items
		// in the seed data.
		waitFor(() -> list(list).getCount() > 0);
		return list;
	}

	/** Opens the screen that a has just started, remembering the way back. */
	private Activity openNext(Activity a) throws Exception {
		Intent it = next(a);
		Activity b = open(it);
		started.put(b, it);
		below.put(b, a);
		return b;
	}

	/** Leaves a screen by its back arrow and hands its result to the screen below. */
	private Activity back(Activity b) throws Exception {
		click(b, R.id.iv_actionbar_left);
		// The back arrow makes the screen finish; closed then waits for that and passes the result
		// down.
		return closed(b);
	}

	/** Waits for a screen to close itself and hands its result to the screen below. */
	private Activity closed(Activity b) throws Exception {
		// The result is read only after the screen is finishing, so the code and intent it set on
		// the way out are already in place.
		waitFor(b::isFinishing);
		Activity a = below.get(b);
		// The result code and data come from the finished screen's shadow and go to the screen
		// below with the original request intent, as if the system had returned them.
		shadowOf(a).receiveResult(started.get(b), shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		return a;
	}

	// ---- what the user sees and does ----

	private static ListView list(Activity a) {
		// Screens name their list either main_lv or list_view; main_lv is tried first, and the
		// result is null when neither id exists.
		ListView lv = (ListView) a.findViewById(R.id.main_lv);
		return lv != null ? lv : (ListView) a.findViewById(R.id.list_view);
	}

	/** The texts of each row of the screen's list, as its adapter draws them. */
	private static List<String> rows(Activity a) {
		ListView lv = list(a);
		List<String> out = new ArrayList<String>();
		// getView with a null convertView renders a fresh row for every adapter position, so rows
		// scrolled off screen are read too. The trailing space that texts leaves is trimmed.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(texts(lv.getAdapter().getView(i, null, lv)).trim());
		return out;
	}

	private static String texts(View v) {
		// Each TextView adds its text and one space; a row with TextViews "A" and "B" gives "A B
		// ", which rows trims to "A B".
		if (v instanceof TextView) return ((TextView) v).getText() + " ";
		String s = "";
		if (v instanceof ViewGroup) {
			// Children are visited depth first in layout order. Views that are neither TextViews
			// nor groups, such as images, add nothing.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	private static int row(Activity a, String title) throws Exception {
		// The lambda returns the position plus one, and null while no row starts with the title
		// yet, so waitFor keeps polling. The outer minus one restores the position: a match on the
		// first row gives 1, then 0.
		return waitFor(() -> {
			List<String> rows = rows(a);
			for (int i = 0; i < rows.size(); i++) if (rows.get(i).startsWith(title)) return i + 1;
			return null;
		}) - 1;
	}

	/** The row that starts with the title, as the list shows it on the screen. */
	private static View shown(Activity a, String title) throws Exception {
		int i = row(a, title);
		ListView lv = list(a);
		// Selecting the position scrolls the list so that the row is laid out. The 50 ms idle lets
		// that layout pass run before children are read.
		lv.setSelection(i);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// getChildAt counts only laid-out children, so the adapter position is shifted by the
		// first visible one; position 7 with 5 first visible is child 2.
		return lv.getChildAt(i - lv.getFirstVisiblePosition());
	}

	/** Taps the row that starts with the title. */
	private static void tap(Activity a, String title) throws Exception {
		View v = shown(a, title);
		ListView lv = list(a);
		int i = lv.getPositionForView(v);
		// performItemClick reaches the list's item click listener, not touch handling inside the
		// row; tapRight covers the touch case.
		lv.performItemClick(v, i, lv.getItemIdAtPosition(i));
	}

	/** Taps the right end of a row (its check box or delete mark), where TreeListView takes the touch itself. */
	private static void tapRight(Activity a, String title) throws Exception {
		View v = shown(a, title);
		ListView lv = list(a);
		// Ten pixels in from the list's right edge, at the row's vertical middle. getTop is
		// relative to the list, so x and y are both in the list's coordinates, as
		// dispatchTouchEvent on the list expects.
		float x = lv.getWidth() - 10, y = v.getTop() + v.getHeight() / 2f;
		// Down and up share one time and one point, so the pair reads as a tap with no movement.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Picks a date in the date dialog that the screen has shown. */
	private static void pickDate(int year, int month, int day) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are given from 1 here, while the dialog counts from 0; pickDate(2012, 9, 15) sets
		// month index 8.
		d.updateDate(year, month - 1, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the dialog's date callback, so the editor shows the date before the next
		// step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks 上海市 in the place list that the row of the basic information opens. */
	private void shanghai(Activity base, int row) throws Exception {
		// The place list is two-level: tapping the province row opens it, and tapping the right
		// end of the city row picks the city and closes the list.
		click(base, row);
		Activity place = openNext(base);
		tap(place, "上海");
		tapRight(place, "上海市");
		closed(place);
	}

	private static void save(Activity a, String toast) throws Exception {
		click(a, R.id.rl_right);
		// The toast must match this exact text; a different message makes waitFor keep polling.
		waitFor(() -> toast.equals(toast()));
	}

	// ---- what the server holds ----

	/** The server's data (SchoolServer.db). */
	private JSONObject db() throws Exception {
		return Held.db(server);
	}

	private JSONObject user(String name) throws Exception {
		JSONArray users = db().getJSONArray("users");
		// Returns the first user whose username matches, or null when none does.
		for (int i = 0; i < users.length(); i++) if (users.getJSONObject(i).getString("username").equals(name)) return users.getJSONObject(i);
		return null;
	}

	private JSONObject cn() throws Exception {
		// The first entry in the seed student's resume list, which these tests use as the Chinese
		// resume.
		return db().getJSONObject("resumes").getJSONArray("2015001").getJSONObject(0);
	}

	private JSONObject item(String section, int id) throws Exception {
		JSONArray items = cn().getJSONArray(section);
		// Returns null when the section holds no item with that id.
		for (int i = 0; i < items.length(); i++) if (items.getJSONObject(i).getInt("id") == id) return items.getJSONObject(i);
		return null;
	}

	private JSONObject last(String section) throws Exception {
		JSONArray items = cn().getJSONArray(section);
		// The final entry of the section, which the tests take as the item just saved.
		return items.getJSONObject(items.length() - 1);
	}

	// ---- J39 ----

	@Test
	public void j39MyEnglishResumeShowsItsSectionsAndTakesANewPhotoFromTheAlbum() throws Exception {
		Activity m = manager();
		click(m, R.id.rl_resume_manager_english);
		Activity index = open(next(m));
		waitFor(() -> "Zhang San".equals(text(index, R.id.tv_name)));
		// In the seed data every section of this resume is complete.
		assertEquals("Integrity:100%", text(index, R.id.tv_complete));
		assertEquals("complete", text(index, R.id.tv_edu_exp));
		assertEquals("complete", text(index, R.id.tv_add_info));

		click(index, R.id.block_avatar);
		// Tapping the avatar block shows a popup window; its album entry starts the pick.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.albums).performClick();
		Intent album = next(index);
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// A 400 x 300 blue PNG is written to the public pictures folder and returned to the index
		// as the album's answer, by file URI.
		File picture = picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.png"));
		shadowOf(index).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		// Once it has the picture, the index starts the clip screen; clipping and closing it hands
		// the result back.
		Activity clip = openNext(index);
		click(clip, R.id.id_action_clip);
		closed(clip);
		ImageView avatar = (ImageView) index.findViewById(R.id.img_avatar);
		// Polls until the avatar holds a bitmap 300 wide, returning null until then; the clip of
		// the 400 x 300 picture comes back 300 x 300.
		Bitmap shown = waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 300 ? ((BitmapDrawable) avatar.getDrawable()).getBitmap() : null);
		assertEquals(300, shown.getHeight());
		JSONObject me = user("2015001");
		// The user's avatar field has the form avatar/id/ followed by a key; stripping the prefix
		// leaves the key into the server's avatars map.
		String id = me.getString("avatar").substring("avatar/id/".length());
		// The server keeps each avatar image as Base64 text, so it is decoded and turned back into
		// a bitmap.
		byte[] held = java.util.Base64.getDecoder().decode(db().getJSONObject("avatars").getString(id));
		Bitmap uploaded = BitmapFactory.decodeByteArray(held, 0, held.length);
		assertEquals(300, uploaded.getWidth());
		// The centre pixel is still blue, so the uploaded image is the clipped album picture.
		assertEquals(Color.BLUE, uploaded.getPixel(150, 150));
	}

	// ---- J40 ----

	@Test
	public void j40BasicInformationLoadsAndSavesAnotherPlaceGenderAndPhone() throws Exception {
		Activity index = resume().get();
		click(index, R.id.row_basic_info);
		Activity base = openNext(index);
		// The name field is filled only once the server has answered, so this marks the form as
		// loaded.
		waitFor(() -> "张三".equals(text(base, R.id.et_name)));
		assertEquals("北京市", text(base, R.id.et_location));
		assertEquals("深圳市", text(base, R.id.et_hukou));
		assertTrue(text(base, R.id.et_birthday).startsWith("1994-05"));

		shanghai(base, R.id.et_location);
		assertEquals("上海市", text(base, R.id.et_location));
		((ViewGroup) base.findViewById(R.id.scrollButtonGender)).getChildAt(1).performClick();
		type(base, R.id.et_phone_num, "13912345678");
		save(base, "保存成功!");
		JSONObject held = cn().getJSONObject("base");
		assertEquals(310100, held.getInt("area_now"));
		assertEquals(1, held.getInt("gender"));
		assertEquals("13912345678", held.getString("tel"));
	}

	// ---- J41 ----

	@Test
	public void j41ASectionListsItsItemsDeletesInEditModeAndPicksItSkills() throws Exception {
		ActivityController<ResumeIndexActivity> ctl = resume();
		click(ctl.get(), R.id.row_edu_exp);
		Activity list = openNext(ctl.get());
		// The seed resume holds two education items.
		waitFor(() -> rows(list).size() == 2);
		assertEquals("教育经历", text(list, R.id.tv_actionbar_title));
		// The end month is allowed to read either 05 or 06.
		assertTrue(rows(list).get(0), rows(list).get(0).matches("演示大学 2015-09 至 2019-0[56]"));
		assertEquals("演示大学 2019-09 至 至今", rows(list).get(1));
		// The right action button switches the list into edit mode, where tapping a row's right
		// end deletes it.
		click(list, R.id.rl_right);
		tapRight(list, "演示大学 2019-09");
		waitFor(() -> "更新成功".equals(toast()));
		assertEquals(1, rows(list).size());
		assertEquals(1, cn().getJSONArray("education").length());
		// Only the item with id 5001 is left, so the tapped second row was the one removed.
		assertEquals(5001, cn().getJSONArray("education").getJSONObject(0).getInt("id"));

		click(list, R.id.iv_actionbar_left);
		assertTrue(list.isFinishing());
		// Cycling the controller makes the index resume, as it would when the list closes over it.
		ctl.pause().stop().restart().start().resume();
		click(ctl.get(), R.id.row_it_skills);
		Activity skills = openNext(ctl.get());
		waitFor(() -> rows(skills).size() == 2);
		assertEquals("Java", rows(skills).get(0));
		assertEquals("Excel", rows(skills).get(1));
		click(skills, R.id.btn_add_content);
		Activity picker = openNext(skills);
		// the picker opens the groups of the skills held already
		tapRight(picker, "Python");
		click(picker, R.id.rl_right);
		closed(picker);
		waitFor(() -> "更新成功".equals(toast()));
		// The picked skill is placed between the two held ones in the list.
		assertEquals(Arrays.asList("Java", "Python", "Excel"), rows(skills));
		// The skill ids are stored as comma-joined text; wrapping both the text and the id in
		// commas matches whole ids only. For "3,17", the id 7 looks for ",7," in ",3,17," and is
		// not found.
		assertTrue(("," + cn().getString("inter") + ",").contains("," + dictId("DataItskill", "Python") + ","));
	}

	private int dictId(String dict, String name) throws Exception {
		// The dictionary entry may be held as JSON text or as an object; String.valueOf followed
		// by parsing handles both. Returns -1 when no entry has the name.
		JSONArray data = new JSONObject(String.valueOf(db().getJSONObject("library").get(dict))).getJSONArray("data");
		for (int i = 0; i < data.length(); i++) if (data.getJSONObject(i).getString("name").equals(name)) return data.getJSONObject(i).getInt("id");
		return -1;
	}

	// ---- J42-J48: each editor, from its section's list ----

	@Test
	public void j42ANewEducationIsSavedAndListed() throws Exception {
		Activity list = section(R.id.row_edu_exp);
		click(list, R.id.btn_add_content);
		Activity edu = openNext(list);
		click(edu, R.id.row_start_time);
		pickDate(2012, 9, 15);
		click(edu, R.id.row_end_time);
		pickDate(2015, 6, 15);
		type(edu, R.id.tv_school, "北京工业大学");
		click(edu, R.id.row_education);
		Activity degree = openNext(edu);
		tap(degree, "大专");
		closed(degree);
		type(edu, R.id.tv_major, "软件技术");
		save(edu, "保存成功!");
		JSONObject held = last("education");
		assertEquals("北京工业大学", held.getString("college"));
		// The degree picked from the list is stored as 0.
		assertEquals(0, held.getInt("degree"));
		assertEquals("软件技术", held.getString("major"));
		back(edu);
		// The list shows the new item once back has handed the editor's result down.
		waitFor(() -> rows(list).contains("北京工业大学 2012-09 至 2015-06"));
	}

	@Test
	public void j43ATrainingIsLoadedChangedAndListed() throws Exception {
		Activity list = section(R.id.row_training);
		tap(list, "Java 开发培训");
		Activity train = openNext(list);
		waitFor(() -> "达内教育".equals(text(train, R.id.tv_train_organization)));
		assertEquals("Java Web 开发、Spring 与 MySQL", text(train, R.id.tv_description));
		type(train, R.id.tv_train_name, "Java Web 开发培训");
		save(train, "保存成功!");
		// The item is changed in place: id 5101 keeps its place and the count stays at two.
		assertEquals("Java Web 开发培训", item("train", 5101).getString("train_name"));
		assertEquals(2, cn().getJSONArray("train").length());
		back(train);
		waitFor(() -> rows(list).size() > 0 && rows(list).get(0).startsWith("Java Web 开发培训 2016-0"));
	}

	@Test
	public void j44AWorkExperienceMovesToAnotherCityAndIsListed() throws Exception {
		Activity list = section(R.id.row_work_exp);
		tap(list, "腾讯科技");
		Activity work = openNext(list);
		waitFor(() -> "深圳市".equals(text(work, R.id.tv_work_place)));
		click(work, R.id.row_work_place);
		Activity place = openNext(work);
		tap(place, "上海");
		tapRight(place, "上海市");
		closed(place);
		((ViewGroup) work.findViewById(R.id.toggle_work_type)).getChildAt(0).performClick();
		type(work, R.id.tv_comp_name, "腾讯科技（上海）");
		save(work, "保存成功!");
		JSONObject held = item("work", 5201);
		assertEquals(310100, held.getInt("city"));
		assertEquals(0, held.getInt("job_type"));
		back(work);
		waitFor(() -> rows(list).size() > 0 && rows(list).get(0).startsWith("腾讯科技（上海） 2018-03"));
	}

	@Test
	public void j45ANewLanguageWithItsCertificateIsSavedAndListed() throws Exception {
		Activity list = section(R.id.row_language_ability);
		assertEquals(2, rows(list).size());
		click(list, R.id.btn_add_content);
		Activity lang = openNext(list);
		click(lang, R.id.row_language);
		Activity pick = openNext(lang);
		tap(pick, "英语");
		closed(pick);
		click(lang, R.id.row_cert_rank);
		// The same variable is reused for the second picker, which is opened from the certificate
		// row.
		pick = openNext(lang);
		tap(pick, "四级");
		closed(pick);
		assertEquals("四级", text(lang, R.id.tv_cert_rank));
		((ViewGroup) lang.findViewById(R.id.toggle_listening)).getChildAt(1).performClick();
		type(lang, R.id.tv_score, "480");
		save(lang, "保存成功!");
		JSONObject held = last("language");
		assertEquals(1, held.getInt("language"));
		assertEquals(11, held.getInt("rating_certificate"));
		assertEquals(2, held.getInt("listening"));
		assertEquals(1, held.getInt("reading"));
		assertEquals("480", held.getString("score"));
		back(lang);
		waitFor(() -> rows(list).size() == 3);
		assertEquals("英语", rows(list).get(2));
	}

	@Test
	public void j46ANewSchoolAwardTakesACollegeFromTheServer() throws Exception {
		Activity list = section(R.id.row_school_rewards);
		click(list, R.id.btn_add_content);
		Activity reward = openNext(list);
		type(reward, R.id.tv_reward_name, "三好学生");
		click(reward, R.id.row_reward_time);
		pickDate(2018, 5, 15);
		click(reward, R.id.row_reward_school);
		Activity colleges = openNext(reward);
		// Polls until the college list from the server has four rows, then returns those rows.
		assertEquals(4, waitFor(() -> rows(colleges).size() == 4 ? rows(colleges) : null).size());
		tap(colleges, "外国语学院");
		closed(colleges);
		type(reward, R.id.tv_reward_desc, "2017-2018 学年");
		save(reward, "保存成功!");
		JSONObject held = last("reward");
		assertEquals("三好学生", held.getString("reward_name"));
		assertEquals("外国语学院", held.getString("college"));
		back(reward);
		waitFor(() -> rows(list).size() == 3);
		assertEquals("三好学生 2018-05", rows(list).get(2));
	}

	@Test
	public void j47AProjectIsLoadedChangedAndListed() throws Exception {
		Activity list = section(R.id.row_pro_exp);
		tap(list, "校园二手交易平台");
		Activity pro = openNext(list);
		waitFor(() -> "后端开发".equals(text(pro, R.id.tv_pro_job)));
		type(pro, R.id.tv_pro_name, "校园二手交易平台 2.0");
		type(pro, R.id.tv_pro_job, "后端负责人");
		save(pro, "保存成功!");
		JSONObject held = item("items", 5501);
		assertEquals("校园二手交易平台 2.0", held.getString("item_name"));
		assertEquals("后端负责人", held.getString("duties"));
		back(pro);
		waitFor(() -> rows(list).size() > 0 && rows(list).get(0).startsWith("校园二手交易平台 2.0 2016-03"));
	}

	@Test
	public void j48NewAdditionalInformationTakesATitleStillFree() throws Exception {
		Activity list = section(R.id.row_add_info);
		click(list, R.id.btn_add_content);
		Activity append = openNext(list);
		click(append, R.id.row_title);
		Activity titles = openNext(append);
		// Only the titles not yet used are offered: three, without the one the resume already has.
		assertEquals(3, waitFor(() -> rows(titles).size() == 3 ? rows(titles) : null).size());
		assertFalse(rows(titles).contains("兴趣爱好"));
		tap(titles, "求职信");
		closed(titles);
		type(append, R.id.tv_description, "希望加入贵公司的研发团队");
		save(append, "保存成功!");
		assertEquals("求职信", last("append").getString("type"));
		back(append);
		waitFor(() -> rows(list).size() == 3);
		assertEquals("求职信", rows(list).get(2));
	}

	// ---- screens asked for at once ----

	@Test
	public void twoSectionsAndTwoItemsOpenedAtOnceEachShowTheirOwn() throws Exception {
		Activity index = resume().get();
		Activity edu, work;
		// The two screens are asked for one after the other while the object from db is locked, so
		// both requests are pending together.
		synchronized (db()) { // a quick second tap: the server answers once both screens have asked
			click(index, R.id.row_edu_exp);
			edu = openNext(index);
			click(index, R.id.row_work_exp);
			work = openNext(index);
		}
		// Each list has to show its own section's rows, so the two answers were not crossed.
		waitFor(() -> rows(edu).size() == 2 && rows(work).size() == 2);
		assertEquals("演示大学 2019-09 至 至今", rows(edu).get(1));
		assertTrue(rows(work).get(0), rows(work).get(0).startsWith("腾讯科技 2018-03"));
		Activity school, job;
		synchronized (db()) {
			tap(edu, "演示大学 2019-09");
			school = openNext(edu);
			tap(work, "腾讯科技");
			job = openNext(work);
		}
		// The two editors opened together each load their own item.
		waitFor(() -> "软件工程".equals(text(school, R.id.tv_major)) && "深圳市".equals(text(job, R.id.tv_work_place)));
	}

	// ---- J49 ----

	@Test
	public void j49ScanningThePcsCodeLogsThatPcIn() throws Exception {
		Activity m = manager();
		click(m, R.id.rl_resume_manager_scan);
		Activity scan = open(next(m));
		// The scanner screen shows its instruction text once it is ready to read frames.
		waitFor(() -> texts(scan.getWindow().getDecorView()).contains("请在电脑浏览器中打开 http://demo.jysd.com/"));
		Activity auth = open(scanned(scan, "http://demo.jysd.com/download?id/8f14e45fceea167a"));
		// A code that is accepted opens the authorisation screen.
		assertEquals(ScanCodeLoginAuthActivity.class, auth.getClass());
		click(auth, R.id.btn_auth);
		waitFor(auth::isFinishing);
		assertEquals("登录成功，请在电脑上继续操作", toast());
		// The first PC login entry is the one the scanned code refers to.
		JSONObject pc = db().getJSONArray("pc_logins").getJSONObject(0);
		assertEquals("logged_in", pc.getString("status"));
		assertEquals("2015001", pc.getString("username"));
	}

	/** Shows the scanner a QR code of the text and returns the screen it starts then. */
	private static Intent scanned(Activity scan, String text) throws Exception {
		show(scan, text);
		return next(scan);
	}

	private static void show(Activity scan, String text) throws Exception {
		// Encodes the text as a 240 x 240 QR code and paints each module pixel black or white.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
		// The PNG goes to the path that CaptureActivity.frameFile gives for this screen. The main
		// looper is then advanced by one FRAME_INTERVAL, so the scanner takes its next turn while
		// the file is there.
		File f = CaptureActivity.frameFile(scan);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CaptureActivity.FRAME_INTERVAL));
	}

	// ---- the rules these jobs rest on ----

	@Test
	public void anEditorRefusesEmptyFieldsAndAnEndBeforeTheStart() throws Exception {
		Activity list = section(R.id.row_edu_exp);
		click(list, R.id.btn_add_content);
		Activity edu = openNext(list);
		// Each save shows the toast for the first rule that fails, in this order: start time set,
		// end after start, school set, degree set.
		click(edu, R.id.rl_right);
		assertEquals("开始时间不能为空。", toast());
		click(edu, R.id.row_start_time);
		pickDate(2016, 9, 15);
		click(edu, R.id.row_end_time);
		pickDate(2015, 6, 15);
		click(edu, R.id.rl_right);
		assertEquals("结束时间必须大于开始时间", toast());
		click(edu, R.id.row_end_time);
		pickDate(2019, 6, 15);
		click(edu, R.id.rl_right);
		assertEquals("学校不能为空", toast());
		type(edu, R.id.tv_school, "北京工业大学");
		click(edu, R.id.rl_right);
		assertEquals("学历不能为空", toast());
		// After a second of idling the server still holds two items, so no refused save reached
		// it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, cn().getJSONArray("education").length());
	}

	@Test
	public void theLanguageEditorWantsALanguageBeforeItsCertificate() throws Exception {
		Activity list = section(R.id.row_language_ability);
		click(list, R.id.btn_add_content);
		Activity lang = openNext(list);
		click(lang, R.id.row_cert_rank);
		// The certificate row is refused until a language has been chosen.
		assertEquals("请先选择语言", toast());
		click(lang, R.id.rl_right);
		assertEquals("语言不能为空", toast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, cn().getJSONArray("language").length());
	}

	/** Opened offline the basic information stays empty; once online again it is filled in and saved. */
	@Test
	public void basicInformationOpenedOfflineIsFilledInAndSaved() throws Exception {
		Activity index = resume().get();
		// Network state is switched through StudyTest before the basic information opens, so its
		// load fails with the toast below.
		StudyTest.network(-1);
		click(index, R.id.row_basic_info);
		Activity base = openNext(index);
		assertEquals("网络未连接，请检查网络设置", toast());
		// Once the network is back, the fields are filled by hand and both places are picked
		// again.
		StudyTest.network(android.net.ConnectivityManager.TYPE_WIFI);
		shanghai(base, R.id.et_location);
		shanghai(base, R.id.et_hukou);
		type(base, R.id.et_name, "张三");
		type(base, R.id.et_phone_num, "13912345678");
		type(base, R.id.et_email, "zhangsan@example.com");
		save(base, "保存成功!");
		JSONObject held = cn().getJSONObject("base");
		assertEquals(310100, held.getInt("area_now"));
		assertEquals(310100, held.getInt("domicile_place"));
		assertEquals("13912345678", held.getString("tel"));
		// The birthday was not entered on this screen; the saved value is compared as it stands.
		assertEquals(768960000, held.getLong("birthday"));
		assertEquals(1, held.getInt("show_avatar"));
	}

	@Test
	public void basicInformationRefusesAWrongEmailOrPhoneAndAsksToSaveOnLeaving() throws Exception {
		Activity index = resume().get();
		click(index, R.id.row_basic_info);
		Activity base = openNext(index);
		waitFor(() -> "张三".equals(text(base, R.id.et_name)));
		type(base, R.id.et_email, "zhangsan#example.com");
		click(base, R.id.rl_right);
		assertEquals("请输入合法的邮件地址。", toast());
		type(base, R.id.et_email, "zhang.san@example.com");
		// This number has only ten digits.
		type(base, R.id.et_phone_num, "1380013800");
		click(base, R.id.rl_right);
		assertEquals("请输入11位手机号码。", toast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The email is still the seed value, so neither refused save was sent.
		assertEquals("zhangsan@example.com", cn().getJSONObject("base").getString("email"));

		type(base, R.id.et_phone_num, "13800138001");
		// With unsaved changes, the back arrow asks first; confirming saves and then closes the
		// screen.
		click(base, R.id.iv_actionbar_left);
		android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("简历内容有修改，确认保存吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(base::isFinishing);
		assertEquals("zhang.san@example.com", cn().getJSONObject("base").getString("email"));
		assertEquals("13800138001", cn().getJSONObject("base").getString("tel"));
	}

	@Test
	public void aSectionWithoutItemsIsIncompleteOnTheIndex() throws Exception {
		ActivityController<ResumeIndexActivity> ctl = resume();
		click(ctl.get(), R.id.row_training);
		Activity list = openNext(ctl.get());
		waitFor(() -> rows(list).size() == 2);
		click(list, R.id.rl_right);
		// In edit mode each right-end tap deletes an item; the server count is awaited after each
		// tap, so the second tap lands on a list that has already updated.
		tapRight(list, "Java 开发培训");
		waitFor(() -> cn().getJSONArray("train").length() == 1);
		tapRight(list, "英语口语培训");
		waitFor(() -> cn().getJSONArray("train").length() == 0);
		assertEquals(0, rows(list).size());
		click(list, R.id.iv_actionbar_left);
		ctl.pause().stop().restart().start().resume();
		// With its last item gone, the training section shows as incomplete and the total drops to
		// 90%, while the other sections keep their state.
		waitFor(() -> "不完整".equals(text(ctl.get(), R.id.tv_training)));
		assertEquals("简历完整度:90%", text(ctl.get(), R.id.tv_complete));
		assertEquals("完整", text(ctl.get(), R.id.tv_work_exp));
	}

	@Test
	public void anAlbumPictureWithoutAFileIsNotClippedNorUploaded() throws Exception {
		Activity index = resume().get();
		click(index, R.id.block_avatar);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.albums).performClick();
		// A content URI with no file behind it; the clip screen cannot load it.
		Uri cloud = Uri.parse("content://media/external/images/media/77");
		shadowOf(index).receiveResult(next(index), Activity.RESULT_OK, new Intent().setData(cloud));
		Activity clip = openNext(index);
		assertEquals(ClipActivity.class, clip.getClass());
		assertEquals("图片加载失败", toast());
		// The clip screen finishes by itself after the failure, and nothing is uploaded.
		assertTrue(clip.isFinishing());
		assertEquals(0, db().getJSONObject("avatars").length());
	}

	@Test
	public void theScannerRefusesOtherCodesAndShowsAnExpiredPcCode() throws Exception {
		Activity m = manager();
		click(m, R.id.rl_resume_manager_scan);
		Activity scan = open(next(m));
		// Both a code for another host and plain text are refused with the same toast, and neither
		// opens the authorisation screen.
		show(scan, "http://www.example.com/download?id/8f14e45fceea167a");
		assertEquals("无效的二维码", toast());
		show(scan, "八月十四日");
		assertEquals("无效的二维码", toast());
		// Drains every intent the scanner has started and checks that none of them is for the
		// authorisation screen.
		for (Intent it; (it = shadowOf(scan).getNextStartedActivity()) != null; ) {
			assertFalse(it.toString(), ScanCodeLoginAuthActivity.class.getName().equals(it.getComponent().getClassName()));
		}
		assertFalse(scan.isFinishing());

		Activity auth = open(scanned(scan, "http://demo.jysd.com/download?id/45c48cce2e2d7fbd"));
		click(auth, R.id.btn_auth);
		waitFor(auth::isFinishing);
		assertEquals("二维码已失效，请刷新网页后重新扫描", toast());
		// The third PC login entry belongs to this code; the server marks it expired when the
		// authorisation fails.
		assertEquals("expired", db().getJSONArray("pc_logins").getJSONObject(2).getString("status"));
	}

	/** A picture of 400 x 300 in blue, as a camera or the album gives one. */
	private static File picture(File f) throws Exception {
		f.getParentFile().mkdirs();
		// The 400 x 300 size makes clipping visible: the clip screen returns it as a 300 x 300
		// square.
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}
}
