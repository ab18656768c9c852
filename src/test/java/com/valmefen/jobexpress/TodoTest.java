/*
 * Robolectric tests of the teacher's to-do list: each logs in as a teacher, opens the list from
 * the main screen and checks it against the school server's answers. The first opens an item in
 * the web page, follows the page's first link over HTTP, goes back and feeds the web activity's
 * result to the list so it reloads. The second swaps in a new server and expects a toast and an
 * empty page.
 */
package com.valmefen.jobexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import com.valmefen.jobexpress.page.MainActivity;
import com.valmefen.jobexpress.page.global.WebActivity;
import com.valmefen.jobexpress.page.window.dbsw.DbswActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.SchoolServer;

/** J27: the teacher's to-do tasks. */
public class TodoTest extends AppRun {

	static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The "\A" delimiter matches only the start of input, so next() returns the whole body
			// as one token.
			return s.useDelimiter("\\A").next();
		}
	}

	@Test
	public void j27aTaskOpensInTheWebPageAndComingBackReloadsTheList() throws Exception {
		MainActivity main = open(login(true, "t001", "123456"));
		click(main, R.id.iv_dbsw);
		DbswActivity dbsw = open(next(main));
		final ListView list = (ListView) dbsw.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("企业注册审核", text(list, 0, R.id.tv_name));
		assertEquals("3个", text(list, 1, R.id.tv_num));

		shadowOf(list).performItemClick(1);
		Intent intent = next(dbsw);
		WebActivity web = open(intent);
		assertEquals("职位发布审核", ((TextView) web.findViewById(R.id.tv_actionbar_title)).getText().toString());
		// the teacher approves the first item on the school's page (the WebView follows its link)
		String url = shadowOf((WebView) web.findViewById(R.id.wv_zyt)).getLastLoadedUrl();
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(fetch(url));
		// The result of find() is not checked: with no href in the page, group(1) throws and fails
		// the test.
		link.find();
		fetch(link.group(1));

		click(web, R.id.iv_actionbar_left);
		assertTrue(web.isFinishing());
		// Robolectric does not deliver activity results by itself, so the web activity's result
		// code and intent are handed to the list here.
		shadowOf(dbsw).receiveResult(intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		// The reload is asynchronous, so this waits until row 1 drops from 3个 to 2个 before
		// checking row 0.
		waitFor(() -> "2个".equals(text(list, 1, R.id.tv_num)));
		assertEquals("2个", text(list, 0, R.id.tv_num));
	}

	@Test
	public void aLoginTheServerNoLongerKnowsShowsItsMessage() throws Exception {
		MainActivity main = open(login(true, "t001", "123456"));
		server.stop();
		// The new server takes the old one's port, and the test expects it to reject the earlier
		// login.
		server = new SchoolServer().start(80);
		click(main, R.id.iv_dbsw);
		DbswActivity dbsw = open(next(main));
		waitFor(() -> "登录已失效".equals(toast()));
		assertEquals(View.VISIBLE, dbsw.findViewById(R.id.ui_empty_page).getVisibility());
		assertEquals(0, ((ListView) dbsw.findViewById(R.id.listview)).getAdapter().getCount());
	}
}
