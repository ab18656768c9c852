/*
 * Tests career guidance and the app's web pages: the guide's category tabs and paged article
 * lists, articles opened from a push message, the news page in the app's web view, and the picture
 * upload that its bridge starts. Pushes go through MiPushClient.deliverMessage with a JSON payload
 * naming an item kind and id, and the screen started is caught on the application's shadow. Pages
 * are fetched over HTTP here, since the web view renders nothing, and the page's bridge call runs
 * on its own thread. Picture choices come back through receiveResult, and the upload is fetched
 * again to compare its bytes.
 */
package com.valmefen.jobexpress;

import static com.valmefen.jobexpress.CampusTest.main;
import static com.valmefen.jobexpress.CampusTest.menu;
import static com.valmefen.jobexpress.CampusTest.page;
import static com.valmefen.jobexpress.CampusTest.rows;
import static com.valmefen.jobexpress.CampusTest.scrollToEnd;
import static com.valmefen.jobexpress.CampusTest.tabs;
import static com.valmefen.jobexpress.CampusTest.tap;
import static com.valmefen.jobexpress.CampusTest.text;
import static com.valmefen.jobexpress.CampusTest.waitText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.valmefen.jobexpress.page.global.JavaScriptCallJava;
import com.valmefen.jobexpress.page.global.WebActivity;
import com.valmefen.jobexpress.page.window.guide.AriticleDetailActivity;
import com.valmefen.jobexpress.widget.ZytWebView;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J20 career guidance, J21 web pages in the app. */
public class GuideWebTest extends AppRun {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A push of an article, as the school's server sends one; the screen that the app opens for it. */
	static Intent pushArticle(String id) throws Exception {
		// The payload lists one item of kind guide with an empty url and the given id, and
		// deliverMessage must accept it.
		assertTrue(MiPushClient.deliverMessage(app(), new MiPushMessage("职业辅导",
				"{\"items\":[{\"value\":\"guide\",\"url\":\"\",\"id\":\"" + id + "\"}]}")));
		// The push starts its screen from the application rather than an activity, so the
		// application's shadow is polled.
		return waitFor(() -> shadowOf(app()).getNextStartedActivity());
	}

	static byte[] get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Any status other than 200 fails the test before the body is read.
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	// ---- J20 ----

	@Test
	public void careerGuidanceShowsCategoryTabsPagedArticlesAndAnArticle() throws Exception {
		Activity main = main();
		FragmentActivity guide = open(menu(main, "职业辅导"));
		// Tab titles come from the server, so polling waits until all four exist.
		waitFor(() -> tabs(guide).size() == 4);
		assertEquals("[求职技巧, 简历写作, 面试指导, 职业规划]", tabs(guide).toString());
		View list = page(guide);
		rows(list, R.id.tv_campus_name, 15);
		scrollToEnd(list);
		// 18 rows after paging means the second page held three articles.
		assertEquals("求职心态的自我调整", rows(list, R.id.tv_campus_name, 18).get(17));

		((ViewGroup) ((ViewGroup) guide.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(2).performClick();
		// Waits until the visible page is no longer the first tab's view, since the pager changes
		// pages asynchronously.
		View interviews = waitFor(() -> {
			View v = page(guide);
			return v != list ? v : null;
		});
		assertEquals("[面试前的准备清单, 常见面试问题及回答思路, 电话面试技巧]", rows(interviews, R.id.tv_campus_name, 3).toString());
		tap(interviews, 1);
		View article = page((FragmentActivity) open(next(guide)));
		waitText(article, R.id.tv_name, "常见面试问题及回答思路");
		// Computed from today, so the check holds on any day it runs.
		assertEquals(LocalDate.now().minusDays(4).toString(), text(article, R.id.tv_date));
		assertEquals("就业指导详情", text(article, R.id.tv_actionbar_title));

		// a pushed article opens alone
		Intent pushed = pushArticle("402");
		// A pushed guide item opens the article screen directly.
		assertEquals(AriticleDetailActivity.class.getName(), pushed.getComponent().getClassName());
		Activity alone = open(pushed);
		waitFor(() -> "校园招聘季的时间安排".equals(text(alone, R.id.tv_name)));
	}

	@Test
	public void anArticleThatIsGoneShowsTheServersMessageAndTheEmptyPage() throws Exception {
		main();
		Activity alone = open(pushArticle("999"));
		waitFor(() -> "文章不存在或已删除".equals(toast()));
		assertEquals(View.VISIBLE, alone.findViewById(R.id.ui_empty_page).getVisibility());
		assertEquals(View.GONE, alone.findViewById(R.id.ui_body).getVisibility());
	}

	// ---- J21 ----

	/** The news menu item opened in WebActivity, with the web view's picture bridge called as the page's button calls it. */
	static ZytWebView newsPage(Activity main, String[] uploadAddress) throws Exception {
		Intent intent = menu(main, "就业新闻");
		String url = intent.getStringExtra("url");
		// The news url carries a 32-hex-digit access token and utype 1; the pattern checks their
		// shape, not their values.
		assertTrue(url, url.matches("http://demo\\.jysd\\.com/news\\?access_token=[0-9a-f]{32}&utype=1"));
		WebActivity web = open(intent);
		assertEquals("就业新闻", text(web, R.id.tv_actionbar_title));
		ZytWebView view = (ZytWebView) web.findViewById(R.id.wv_zyt);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		// The web view identifies the app by this user agent string.
		assertEquals("androidjysdclient", view.getSettings().getUserAgentString());

		// Robolectric's WebView renders nothing: the page is read here, and its button's call is made on the bridge's thread
		String html = new String(get(url), "UTF-8");
		// Finds the first chooseImage call in the page and captures its two quoted arguments; the
		// first is the upload address.
		Matcher m = Pattern.compile("JavaScriptCallJava\\.chooseImage\\('([^']+)','([^']+)'\\)").matcher(html);
		assertTrue(html, m.find());
		uploadAddress[0] = m.group(1);
		// The interface is looked up under the name the page's script uses.
		JavaScriptCallJava bridge = (JavaScriptCallJava) shadowOf(view).getJavascriptInterface("JavaScriptCallJava");
		Thread js = new Thread(() -> bridge.chooseImage(m.group(1), m.group(2)), "JavaBridge");
		js.start();
		// Joining waits for the bridge call to return before the popup is looked for.
		js.join();
		return view;
	}

	static Intent chooseFromAlbum(Activity web) throws Exception {
		// The bridge shows its popup later on the main looper, so both its creation and its
		// showing are waited for.
		PopupWindow pop = waitFor(() -> shadowOf(app()).getLatestPopupWindow());
		waitFor(() -> pop.isShowing());
		pop.getContentView().findViewById(R.id.albums).performClick();
		Intent chooser = next(web);
		// The album choice goes through the system chooser.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser;
	}

	@Test
	public void newsOpensInTheAppsBrowserAndAPictureThePageAsksForReachesTheServer() throws Exception {
		Activity main = main();
		String[] address = new String[1];
		ZytWebView view = newsPage(main, address);
		assertEquals("http://demo.jysd.com/api4/upload/image", address[0]);
		Activity web = (Activity) view.getContext();
		Intent chooser = chooseFromAlbum(web);

		File picture = new File(app().getFilesDir(), "photo.jpg");
		byte[] bytes = "\u00ff\u00d8\u00ff a picture from the album".getBytes("ISO-8859-1");
		// Writes a small file into the app's files directory; its bytes are compared with what the
		// server serves back.
		Files.write(picture.toPath(), bytes);
		// Hands the file's uri back as an album choice would.
		shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The upload ends with a javascript: url loaded into the view, which is polled for.
		String script = waitFor(() -> {
			String u = shadowOf(view).getLastLoadedUrl();
			return u.startsWith("javascript:") ? u : null;
		});
		// the page's script gets the stored picture's address and the field's name, as string literals
		Matcher m = Pattern.compile("javascript:jysdAndroidClientFileUploadCallback\\((.*)\\)").matcher(script);
		assertTrue(script, m.matches());
		// Bracketing the call's arguments parses them as a JSON array, since they are string
		// literals.
		org.json.JSONArray args = new org.json.JSONArray("[" + m.group(1) + "]");
		assertEquals("photo", args.getString(1));
		// The first argument is the stored picture's address, and fetching it returns the bytes
		// written.
		assertArrayEquals(bytes, get(args.getString(0)));
	}

	@Test
	public void aCancelledPictureChoiceSaysSoAndUploadsNothing() throws Exception {
		Activity main = main();
		ZytWebView view = newsPage(main, new String[1]);
		Activity web = (Activity) view.getContext();
		String page = shadowOf(view).getLastLoadedUrl();
		shadowOf(web).receiveResult(chooseFromAlbum(web), Activity.RESULT_CANCELED, null);
		assertEquals("对不起,选择图片失败", toast());
		// The loaded url is unchanged, so no script ran.
		assertEquals(page, shadowOf(view).getLastLoadedUrl());
		assertNull(shadowOf(web).getNextStartedActivity());
	}

	@Test
	public void aPictureGoneFromTheAlbumBeforeItsUploadLeavesThePageUsable() throws Exception {
		ZytWebView view = newsPage(main(), new String[1]);
		Activity web = (Activity) view.getContext();
		// The file is never created, so the upload has nothing to read.
		File gone = new File(app().getFilesDir(), "deleted.jpg");
		shadowOf(web).receiveResult(chooseFromAlbum(web), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// After the main looper idles, the progress dialog must be closed, or the page would stay
		// blocked.
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}
}
