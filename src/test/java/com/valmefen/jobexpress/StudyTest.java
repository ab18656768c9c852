package com.valmefen.jobexpress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.valmefen.jobexpress.data.db.operation.CourseOperation;
import com.valmefen.jobexpress.data.db.operation.PeriodOperation;
import com.valmefen.jobexpress.entity.PeriodEntity;
import com.valmefen.jobexpress.page.MainActivity;
import com.valmefen.jobexpress.page.study.course.cache.DownloadCenterActivity;
import com.valmefen.jobexpress.page.study.course.video.CourseListActivity;
import com.valmefen.jobexpress.page.study.course.video.VideoPlayActivity;
import com.valmefen.jobexpress.service.DLService;
import com.valmefen.jobexpress.widget.MyVideoView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Held;

/** Issue 13: the study tab, course lists, watching a course, downloading it, watching and deleting downloads (J33-J37). */
public class StudyTest extends AppRun {
	static final String VIDEO = "http://demo.jysd.com/video/";

	// ---- the way through the app ----

	/** Logs in as the student; MainActivity starts DLService, which Android would then create. */
	static MainActivity main() throws Exception {
		// Robolectric records a started service without creating it. Each call takes the next
		// recorded start, so this loop drains them all and creates only DLService.
		MainActivity main = open(login(false, "2015001", "123456"));
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			if (i.getComponent().getClassName().equals(DLService.class.getName())) Robolectric.buildService(DLService.class, i).create();
		}
		return main;
	}

	/** The screen of the given class that the activity started (the login screen may ask twice for MainActivity). */
	static Intent next(final Activity a, final Class<?> c) throws Exception {
		// Intents of other classes are taken and dropped; null keeps waitFor polling until one of
		// class c comes.
		return waitFor(() -> {
			Intent i = shadowOf(a).getNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(c.getName()) ? i : null;
		});
	}

	/** The study tab's section list, after tapping the tab. */
	static ListView studyTab(MainActivity main) {
		click(main, R.id.ll_bottom_menu_2);
		// Runs what the tab's click posted, so the list is filled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Searched within the top picture's parent, so only the study tab's view is searched.
		return (ListView) ((View) main.findViewById(R.id.bg_top_hot).getParent()).findViewById(R.id.list);
	}

	/** The course lists opened; their carousels run on timers until the screen stops. */
	static final List<ActivityController<CourseListActivity>> lists = new ArrayList<>();

	/** Android stops the screens when the app is left: the carousels' timers end with their test. */
	@After
	public void stopCourseLists() {
		// Pausing and stopping each list ends its carousel timer; left running, a timer would
		// outlive its test.
		for (ActivityController<CourseListActivity> c : lists) c.pause().stop();
		// The list is static, so it is cleared for the next test.
		lists.clear();
	}

	/** Taps the study section of the list (职业规划, cid 2) and waits for its courses. */
	static CourseListActivity courseList(MainActivity main) throws Exception {
		shadowOf(studyTab(main)).performItemClick(0);
		// Built through a controller rather than opened, so the method after the test can pause
		// and stop it.
		lists.add(Robolectric.buildActivity(CourseListActivity.class, next(main, CourseListActivity.class)).setup());
		final CourseListActivity list = lists.get(lists.size() - 1).get();
		// Either outcome ends the wait: the empty view when no course came, an adapter when
		// courses did.
		waitFor(() -> list.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE || lv(list, R.id.lv_course).getAdapter() != null);
		return list;
	}

	/** Taps a course of the list and waits for its period catalogue. */
	static VideoPlayActivity course(Activity list, int row) throws Exception {
		shadowOf(lv(list, R.id.lv_course)).performItemClick(row);
		return periods(open(next(list, VideoPlayActivity.class)));
	}

	static VideoPlayActivity periods(final VideoPlayActivity play) throws Exception {
		// The catalogue loads after the screen opens; the wait ends on rows or on the empty view.
		waitFor(() -> lv(play, R.id.lv_period).getCount() > 0 || play.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		return play;
	}

	/** The download centre from the course list's right button; tab 0 downloaded courses, 1 downloading periods. */
	static DownloadCenterActivity downloadCenter(Activity list, int tab) throws Exception {
		click(list, R.id.rl_right1);
		final DownloadCenterActivity center = open(next(list, DownloadCenterActivity.class));
		((ViewGroup) ((ViewGroup) center.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(tab).performClick();
		// Tab 0 holds lv_cache and tab 1 listview; non-null means that tab's page has its view.
		waitFor(() -> lv(center, tab == 0 ? R.id.lv_cache : R.id.listview) != null);
		return center;
	}

	/** A period's download icon (tapped: start, or pause while it downloads). */
	static ImageView downloadIcon(VideoPlayActivity play, int row) {
		return (ImageView) lv(play, R.id.lv_period).getChildAt(row).findViewById(R.id.iv_course_dowload);
	}

	/** Starts downloading a period and waits until the period list shows it downloaded. */
	static void download(final VideoPlayActivity play, final int row) throws Exception {
		downloadIcon(play, row).performClick();
		// Done is judged by the icon's resource, which the list sets once the period is
		// downloaded.
		waitFor(() -> icon(downloadIcon(play, row)) == R.drawable.ic_download_finish);
	}

	/**
	 * Starts downloading a period and pauses it as soon as the app has recorded some progress. The download thread
	 * reports its progress through the main looper, so the reports are run one by one until one has been recorded.
	 */
	static int downloadAndPause(VideoPlayActivity play, int row, final String periodId) throws Exception {
		ImageView icon = downloadIcon(play, row);
		icon.performClick();
		// A limit of ten seconds. Each pass runs one posted report or, when none is queued, sleeps
		// 2 ms for the download thread, so the pause comes soon after the first recorded progress
		// and before the end.
		for (long end = System.currentTimeMillis() + 10000; progress(periodId) <= 0; ) {
			assertTrue("no progress", System.currentTimeMillis() < end);
			if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(2);
			else shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// A second tap on the same icon pauses.
		icon.performClick();
		// Lets the download thread post what it still reports before the looper is drained, so the
		// value returned is the last one stored.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		return progress(periodId);
	}

	static int progress(String periodId) {
		PeriodEntity p = PeriodOperation.getInstace().findOnePeriod(periodId);
		// 0 when the period has no stored row, the same as no progress, so the loop above keeps
		// waiting.
		return p == null ? 0 : p.getProgress();
	}

	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// A negative type means no active network; any other is a connected network of that
		// ConnectivityManager type.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	// ---- what the user sees ----

	static ListView lv(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	static String[] column(ListView list, int id) {
		// Reads only the rows laid out as children; rows scrolled out of view are left out.
		String[] out = new String[list.getChildCount()];
		for (int i = 0; i < out.length; i++) out[i] = text(list.getChildAt(i), id);
		return out;
	}

	static int icon(ImageView iv) {
		// 0 without a drawable; otherwise the resource it was made from, comparable with
		// R.drawable ids.
		return iv.getDrawable() == null ? 0 : shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	static ShadowVideoView video(VideoPlayActivity play) {
		// The VideoView is MyVideoView's first child.
		return shadowOf((VideoView) ((MyVideoView) play.findViewById(R.id.vv)).getChildAt(0));
	}

	/** MyVideoView's play / pause button (bottom bar: previous, play, next, ...). */
	static View playButton(VideoPlayActivity play) {
		MyVideoView vv = (MyVideoView) play.findViewById(R.id.vv);
		// The last child is the bottom bar; index 1 is the play button, after previous at 0.
		return ((ViewGroup) vv.getChildAt(vv.getChildCount() - 1)).getChildAt(1);
	}

	static PopupWindow popup() {
		// The latest popup the application showed; null if none was.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static File cacheDir(String courseId) {
		return new File(Environment.getExternalStorageDirectory(), "com.valmefen.jobexpress/cache/video/" + courseId);
	}

	static byte[] serverFile(String name) throws Exception {
		// Read relative to the working directory, from the files the stub server holds, so
		// downloads can be compared byte for byte.
		return Files.readAllBytes(new File("stubs/server/files/video/" + name).toPath());
	}

	// ---- the jobs ----

	/** J33: the study tab shows the study sections of the config menu, the first as the picture on top. */
	@Test
	public void theStudyTabShowsTheSectionsAndOpensOne() throws Exception {
		MainActivity main = main();
		ListView sections = studyTab(main);
		assertEquals("学习", ((TextView) main.findViewById(R.id.tv_actionbar_title)).getText().toString());
		assertArrayEquals(new String[] { "职业规划" }, column(sections, R.id.tv_section_name));
		assertArrayEquals(new String[] { "生涯规划课程" }, column(sections, R.id.tv_section_desc));
		final ImageView top = (ImageView) main.findViewById(R.id.bg_top_hot);
		// The wait passes only once a bitmap 320 wide is set; any drawable shown earlier does not.
		waitFor(() -> top.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) top.getDrawable()).getBitmap().getWidth() == 320);

		shadowOf(sections).performItemClick(0);
		Intent next = next(main, CourseListActivity.class);
		// The tapped section goes on to the course list as its parcelable entity with its course
		// url.
		assertEquals("api4/course/list/cid/2", next.<com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity>getParcelableExtra("entity").getUrl());
	}

	/** J34: a course list: the recommended courses as a carousel and all courses as the list; both open a course. */
	@Test
	public void aCourseListShowsTheCarouselAndTheList() throws Exception {
		CourseListActivity list = courseList(main());
		assertEquals("职业规划", ((TextView) list.findViewById(R.id.tv_actionbar_title)).getText().toString());
		assertArrayEquals(new String[] { "认识自我", "职业目标", "行业与职位" }, column(lv(list, R.id.lv_course), R.id.tv_course_name));
		assertArrayEquals(new String[] { "3课时 40分钟", "2课时 30分钟", "1课时 20分钟" }, column(lv(list, R.id.lv_course), R.id.tv_periodnum_duration));

		ViewPager carousel = (ViewPager) ((ViewGroup) list.findViewById(R.id.zyt_viewpager)).getChildAt(0);
		// Two recommended courses, while the list holds three.
		assertEquals(2, carousel.getAdapter().getCount());
		assertEquals("认识自我", ((TextView) ((ViewGroup) ((ViewGroup) list.findViewById(R.id.zyt_viewpager)).getChildAt(1)).getChildAt(0)).getText());
		// Moves to page 1 and runs the posted work, so its fragment's view exists before the
		// click.
		carousel.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		((ViewGroup) carousel.getChildAt(1)).getChildAt(0).performClick(); // the fragment's view in its FrameLayout
		Intent next = next(list, VideoPlayActivity.class);
		assertEquals("职业目标", next.<com.valmefen.jobexpress.entity.CourseEntity>getParcelableExtra("entity").getName());

		VideoPlayActivity play = course(list, 2);
		assertEquals(1, lv(play, R.id.lv_period).getCount());
		assertEquals("第一节 行业概览", text(lv(play, R.id.lv_period).getChildAt(0), R.id.tv_course_name));
	}

	/** J35: a course's periods and details; a period plays its video from the server, and pauses. */
	@Test
	public void aPeriodPlaysItsVideo() throws Exception {
		// Wifi, so the player starts at once without the mobile-network prompt.
		network(ConnectivityManager.TYPE_WIFI);
		VideoPlayActivity play = course(courseList(main()), 0);
		ListView periods = lv(play, R.id.lv_period);
		assertArrayEquals(new String[] { "第一节 职业兴趣", "第二节 性格与职业", "第三节 能力盘点" }, column(periods, R.id.tv_course_name));
		assertArrayEquals(new String[] { "15:00", "12:30", "12:30" }, column(periods, R.id.tv_course_duration));
		// The first period is selected on opening.
		assertEquals(R.drawable.ic_period_circle_seleted, icon((ImageView) periods.getChildAt(0).findViewById(R.id.iv_is_selected)));
		assertEquals(VIDEO + "201_1.mp4", video(play).getVideoPath());
		WebView detail = (WebView) play.findViewById(R.id.wv_course_detail);
		assertTrue(shadowOf(detail).getLastLoadDataWithBaseURL().data.contains("找到适合自己的职业方向"));

		shadowOf(periods).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(VIDEO + "201_2.mp4", video(play).getVideoPath());
		assertEquals(ShadowVideoView.START, video(play).getCurrentVideoState());
		assertEquals(R.drawable.ic_period_circle_seleted, icon((ImageView) periods.getChildAt(1).findViewById(R.id.iv_is_selected)));
		playButton(play).performClick();
		assertEquals(ShadowVideoView.PAUSE, video(play).getCurrentVideoState());
		playButton(play).performClick();
		assertEquals(ShadowVideoView.START, video(play).getCurrentVideoState());
	}

	/** J36: a period downloads into the course's cache folder; the period list and the download centre show it. */
	@Test
	public void aPeriodDownloadsForOfflineUse() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		CourseListActivity list = courseList(main());
		VideoPlayActivity play = course(list, 0);
		download(play, 0);
		// The bytes must equal the served file, so a partial or doubled write fails.
		assertArrayEquals(serverFile("201_1.mp4"), Files.readAllBytes(new File(cacheDir("201"), "201_1.mp4").toPath()));
		assertEquals(View.GONE, lv(play, R.id.lv_period).getChildAt(0).findViewById(R.id.npb_download_progress).getVisibility());
		// The next period is untouched by the first's download.
		assertEquals(R.drawable.ic_period_download, icon(downloadIcon(play, 1)));

		play.finish();
		DownloadCenterActivity center = downloadCenter(list, 0);
		assertArrayEquals(new String[] { "认识自我" }, column(lv(center, R.id.lv_cache), R.id.tv_cache_course_name));
		assertArrayEquals(new String[] { "已缓存1课时" }, column(lv(center, R.id.lv_cache), R.id.tv_cache_course_period_num));
	}

	/** J36: the period list scrolled on while a period downloads: its progress shows on no other period's row. */
	@Test
	public void aDownloadShowsItsProgressOnNoOtherRow() throws Exception {
		// Index 2 of the stub courses is course 201, whose list is opened below.
		JSONArray periods = Held.db(server).getJSONArray("courses").getJSONObject(2).getJSONArray("periods"); // 201
		String[] more = { "101_1", "101_2", "102_1", "102_2", "202_1", "202_2", "203_1" };
		// Seven more periods, ids 900 to 906, make the list longer than one screen, so scrolling
		// reuses row views.
		for (int i = 0; i < more.length; i++) {
			periods.put(new JSONObject().put("id", "90" + i).put("name", more[i]).put("duration", "10:00").put("video", "video/" + more[i] + ".mp4"));
		}
		network(ConnectivityManager.TYPE_WIFI);
		VideoPlayActivity play = course(courseList(main()), 0);
		ListView rows = lv(play, R.id.lv_period);
		downloadIcon(play, 0).performClick();
		rows.scrollListBy(rows.getHeight()); // before its first report: the first rows now show other periods
		// Runs until the first period is stored at 100 and no report is left queued; every visible
		// row is checked after each task, so a report that lands on a reused row fails at once.
		for (long end = System.currentTimeMillis() + 10000; progress("2011") < 100 || !shadowOf(Looper.getMainLooper()).isIdle(); ) {
			assertTrue("not downloaded", System.currentTimeMillis() < end);
			if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(2);
			else shadowOf(Looper.getMainLooper()).runOneTask();
			for (int i = 0; i < rows.getChildCount(); i++) {
				assertNotEquals(View.VISIBLE, rows.getChildAt(i).findViewById(R.id.npb_download_progress).getVisibility());
			}
		}
	}

	/** J36: a download paused halfway shows in the downloading tab; resuming finishes it, cancelling removes it. */
	@Test
	public void aDownloadPausesResumesAndCancels() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		CourseListActivity list = courseList(main());
		VideoPlayActivity play = course(list, 0);
		// Two paused periods, so the downloading tab has two rows.
		int p1 = downloadAndPause(play, 1, "2012");
		int p2 = downloadAndPause(play, 2, "2013");
		// Strictly between 0 and 100: paused partway, neither unstarted nor finished.
		assertTrue(p1 > 0 && p1 < 100 && p2 > 0 && p2 < 100);
		assertEquals(R.drawable.ic_period_download, icon(downloadIcon(play, 1)));
		assertEquals(p1, ((NumberProgressBar) lv(play, R.id.lv_period).getChildAt(1).findViewById(R.id.npb_download_progress)).getProgress());
		// After the pause the URL is no longer an active download in DLService.
		assertFalse(DLService.getDLService().isDownload(VIDEO + "201_2.mp4"));

		play.finish();
		final DownloadCenterActivity center = downloadCenter(list, 1);
		final ListView rows = lv(center, R.id.listview);
		assertArrayEquals(new String[] { "第二节 性格与职业", "第三节 能力盘点" }, column(rows, R.id.tv_cache_period_name));
		assertEquals(p1, ((NumberProgressBar) rows.getChildAt(0).findViewById(R.id.npb_download_progress)).getProgress());

		// resume the first: it finishes and leaves the list
		rows.getChildAt(0).findViewById(R.id.iv_download).performClick();
		// A finished period leaves the downloading list, so one row left means the resume
		// finished.
		waitFor(() -> rows.getCount() == 1);
		assertArrayEquals(serverFile("201_2.mp4"), Files.readAllBytes(new File(cacheDir("201"), "201_2.mp4").toPath()));
		assertEquals(1, CourseOperation.getInstace().findCourseEntityById("201").getCacheNum());

		// cancel the other: edit, delete
		waitFor(() -> field(center, "fragment") != null);
		click(center, R.id.rl_right);
		assertEquals("完成", ((TextView) center.findViewById(R.id.tv_action_right)).getText().toString());
		rows.getChildAt(0).findViewById(R.id.iv_delete).performClick();
		// Runs what the delete posted before the list and storage are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, rows.getCount());
		assertNull(PeriodOperation.getInstace().findOnePeriod("2013"));
		assertFalse(new File(cacheDir("201"), "201_3.mp4").exists());
	}

	/** J37 (and J34 offline): without network the stored course lists; a downloaded course plays from its file; deleting removes it. */
	@Test
	public void aDownloadedCoursePlaysOfflineAndIsDeleted() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		MainActivity main = main();
		CourseListActivity list = courseList(main);
		VideoPlayActivity play = course(list, 0);
		// Only the third period is downloaded, so the course shows one cached period below.
		download(play, 2);
		play.finish();
		list.finish();

		network(-1);
		// Without network the list is read from storage: only the course stored before, with the
		// offline toast.
		list = courseList(main);
		assertEquals("网络未连接，请检查网络设置", toast());
		assertArrayEquals(new String[] { "认识自我" }, column(lv(list, R.id.lv_course), R.id.tv_course_name));
		final DownloadCenterActivity center = downloadCenter(list, 0);
		ListView courses = lv(center, R.id.lv_cache);
		assertArrayEquals(new String[] { "已缓存1课时" }, column(courses, R.id.tv_cache_course_period_num));

		shadowOf(courses).performItemClick(0);
		// Opened from the download centre, the course lists only its downloaded period and plays
		// the local file.
		play = periods(open(next(center, VideoPlayActivity.class)));
		File file = new File(cacheDir("201"), "201_3.mp4");
		assertArrayEquals(new String[] { "第三节 能力盘点" }, column(lv(play, R.id.lv_period), R.id.tv_course_name));
		assertEquals(file.getAbsolutePath(), video(play).getVideoPath());
		shadowOf(lv(play, R.id.lv_period)).performItemClick(0);
		assertEquals(ShadowVideoView.START, video(play).getCurrentVideoState());
		// No network prompt while a downloaded file plays.
		assertNull(popup());
		play.finish();

		courses.getChildAt(0).findViewById(R.id.iv_cache_course_delete).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定删除课程'认识自我'?", shadowOf(dialog).getMessage().toString());
		// Cancelling keeps the course.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(1, courses.getCount());
		courses.getChildAt(0).findViewById(R.id.iv_cache_course_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the deletion the confirmed dialog posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, courses.getCount());
		assertNull(CourseOperation.getInstace().findCourseEntityById("201"));
		assertEquals(0, PeriodOperation.getInstace().findPeriodByCourseId("201").size());
		// Passes whether the folder is gone or left empty.
		assertFalse(cacheDir("201").exists() && cacheDir("201").list().length > 0);
	}

	/**
	 * J35: on a mobile network the player stops and asks first; when wifi turns into mobile while playing it pauses and
	 * asks again, and goes on where it was; when the network then goes away it offers the network settings.
	 */
	@Test
	public void onAMobileNetworkThePlayerAsksFirst() throws Exception {
		// No network() call: Robolectric's default active network is a connected mobile one, so
		// the player prompts.
		CourseListActivity list = courseList(main());
		VideoPlayActivity play = course(list, 0);
		shadowOf(lv(play, R.id.lv_period)).performItemClick(1);
		View pop = popup().getContentView();
		assertTrue(popup().isShowing());
		assertEquals("当前使用的是移动网络，继续播放将消耗流量", text(pop, R.id.tv_tips));
		assertEquals("继续播放", text(pop, R.id.tv_left));
		assertEquals("退出播放", text(pop, R.id.tv_right));
		assertEquals(ShadowVideoView.PAUSE, video(play).getCurrentVideoState());
		pop.findViewById(R.id.tv_left).performClick();
		assertFalse(popup().isShowing());
		assertEquals(VIDEO + "201_2.mp4", video(play).getVideoPath());
		assertEquals(ShadowVideoView.START, video(play).getCurrentVideoState());

		play.finish();
		network(ConnectivityManager.TYPE_WIFI);
		play = course(list, 0);
		shadowOf(lv(play, R.id.lv_period)).performItemClick(0);
		assertEquals(ShadowVideoView.START, video(play).getCurrentVideoState());
		VideoView vv = (VideoView) ((MyVideoView) play.findViewById(R.id.vv)).getChildAt(0);
		// 5000 ms in, to check below that the resume keeps the position.
		vv.seekTo(5000); // five seconds in
		network(ConnectivityManager.TYPE_MOBILE);
		// Advances the main looper one second so the app's network check can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ShadowVideoView.PAUSE, video(play).getCurrentVideoState());
		assertTrue(popup().isShowing());
		popup().getContentView().findViewById(R.id.tv_left).performClick();
		assertEquals(ShadowVideoView.START, video(play).getCurrentVideoState());
		// Resumed at 5000 ms, not from the start.
		assertEquals(5000, vv.getCurrentPosition());
		network(-1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ShadowVideoView.PAUSE, video(play).getCurrentVideoState());
		assertEquals("设置网络", text(popup().getContentView(), R.id.tv_left));
		// Exit playback: the screen finishes.
		popup().getContentView().findViewById(R.id.tv_right).performClick();
		assertTrue(play.isFinishing());
	}

	/** J35, J36: a course's screen and the download centre, made again by Android (e.g. turned), find their list pages again. */
	@Test
	public void recreatedScreensFindTheirListPages() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		CourseListActivity list = courseList(main());
		shadowOf(lv(list, R.id.lv_course)).performItemClick(0);
		// Built through a controller so it can be recreated below.
		ActivityController<VideoPlayActivity> play = Robolectric.buildActivity(VideoPlayActivity.class, next(list, VideoPlayActivity.class)).setup();
		periods(play.get());
		// recreate() makes a new instance; the three periods of course 201 must load again into
		// the new list.
		VideoPlayActivity again = periods(play.recreate().get());
		assertEquals(3, lv(again, R.id.lv_period).getCount());
		assertEquals(VIDEO + "201_1.mp4", video(again).getVideoPath());
		again.finish();

		click(list, R.id.rl_right1);
		ActivityController<DownloadCenterActivity> center = Robolectric.buildActivity(DownloadCenterActivity.class, next(list, DownloadCenterActivity.class)).setup();
		// Recreated before any tab is tapped, so the new instance must find its own pages.
		final DownloadCenterActivity turned = center.recreate().get();
		((ViewGroup) ((ViewGroup) turned.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(1).performClick();
		waitFor(() -> field(turned, "fragment") != null);
		click(turned, R.id.rl_right);
		assertEquals("完成", text(turned, R.id.tv_action_right));
	}

	/** J34: without network and with no course stored before, the list says it has none. */
	@Test
	public void offlineWithNothingStoredTheCourseListIsEmpty() throws Exception {
		MainActivity main = main();
		network(-1);
		CourseListActivity list = courseList(main);
		assertEquals("网络未连接，请检查网络设置", toast());
		assertEquals(View.VISIBLE, list.findViewById(R.id.ll_empty).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.iv_default_course).getVisibility());
		assertEquals(0, lv(list, R.id.lv_course).getChildCount());
	}

	/**
	 * Reads a private field declared on the object's own class; a field of a superclass throws
	 * NoSuchFieldException.
	 */
	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

}
