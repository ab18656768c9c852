/*
 * Drives the app under Robolectric to check two features: reading a QR code with the scanner
 * screen, and shaking the phone near a Bluetooth beacon. The QR tests draw a code into a PNG at
 * the path the capture screen reads its frames from. They then advance the main looper one frame
 * interval at a time until the scanner starts a screen or shows a toast. The beacon tests set BLE
 * support, the Bluetooth switch and an accelerometer through shadows, place a beacon with the
 * SDK's manager, and send accelerometer events. Every beacon placed is removed in a finally block,
 * so later tests start with no beacon near.
 */
package com.valmefen.jobexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brtbeacon.sdk.BRTBeacon;
import com.brtbeacon.sdk.BRTBeaconManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.page.global.WebActivity;
import com.valmefen.jobexpress.page.window.ScanQrCodeToSeeDetailActivity;
import com.valmefen.jobexpress.page.window.job.JobDetailActivity;
import com.valmefen.jobexpress.page.window.sharkitoff.SharkItOffActivity;
import com.valmefen.jobexpress.page.window.teachin.TeachinDetailActivity;
import com.zbar.lib.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** J25 scanning a QR code to open an item, J26 shake near a beacon. */
public class ScanShakeTest extends AppRun {
	/**
	 * The UUID of the beacon whose announcement the shake test expects; the unknown-beacon test
	 * places a different UUID to reach the "no information" path.
	 */
	static final String BEACON = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825";

	/**
	 * The Robolectric application, whose package manager, sensor service and Bluetooth adapter
	 * shadows the helpers below configure.
	 */
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The seed student on the main screen (the login screen may ask for it twice: one is opened). */
	static Activity main() throws Exception {
		// open and login come from AppRun; the loop below drains every started intent so that
		// next() in the tests sees only screens opened after this point.
		Activity main = open(login(false, "2015001", "123456"));
		while (shadowOf(main).getNextStartedActivity() != null) ;
		return main;
	}

	/** Shows a QR code holding the text to the scanner's camera. */
	static void showCode(String text) throws Exception {
		// QRCodeWriter scales the code to a 200x200 matrix, so each matrix cell maps to exactly
		// one pixel of the image.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			// A set cell becomes black (0) and an unset one white (0xFFFFFF), the contrast the
			// decoder needs.
			for (int y = 0; y < 200; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
		}
		// The capture screen reads its frame from this file, so the picture written here is what
		// the scanner sees; mkdirs makes sure the directory exists before ImageIO writes.
		File f = CaptureActivity.frameFile(app());
		f.getParentFile().mkdirs();
		ImageIO.write(img, "png", f);
	}

	static Intent scanned(Activity scanner, String text) throws Exception {
		showCode(text);
		// waitFor keeps calling the lambda; camera() first lets one frame pass and always returns
		// true, so each poll feeds one frame and then checks for a started screen, and the first
		// non-null intent is returned.
		return waitFor(() -> camera() ? shadowOf(scanner).getNextStartedActivity() : null);
	}

	/** The camera's next frame (the scanner looks every FRAME_INTERVAL ms); true. */
	static boolean camera() {
		// idleFor runs the main-looper tasks due within one frame interval, which gives the
		// scanner's frame timer exactly one tick.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CaptureActivity.FRAME_INTERVAL));
		// Always true, so the call can sit in the condition of a ?: inside a waitFor lambda and
		// still run on every poll.
		return true;
	}

	static String refused(String text) throws Exception {
		// Clearing the recorded toasts means a toast raised by an earlier code cannot satisfy this
		// wait.
		org.robolectric.shadows.ShadowToast.reset();
		showCode(text);
		return waitFor(() -> camera() ? toast() : null);
	}

	/** The service window's grid item of that name, tapped. */
	static Intent menu(Activity main, String name) throws Exception {
		// Items are matched by their entity name rather than by position, so the grid's order does
		// not matter; if no item matches, the test fails with the name as its message.
		GridView grid = (GridView) main.findViewById(R.id.gv_section);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((BaseDataConfigMenuEntity) grid.getAdapter().getItem(i)).getName())) {
				// performItemClick needs the row's view, so one is built from the adapter without
				// a recycled view.
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, grid.getAdapter().getItemId(i));
				return next(main);
			}
		}
		throw new AssertionError(name);
	}

	/** The phone: Bluetooth LE support, its switch, an accelerometer. */
	static void phone(boolean ble, boolean on) {
		// Calling with ble false or on false lets a test reach the screen's two refusal paths;
		// each call also adds another accelerometer.
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, ble);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
		shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	static void shake(float force) {
		SensorManager sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		// The force goes into x, with y and z fixed; the tests treat 12 as too weak and 20 as
		// strong enough to count as a shake.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {force, 3, 9.8f}).setTimestamp(1).build());
	}

	// ---- J25 ----

	@Test
	public void j25_scanningTheSchoolsCodeOfATeachinOpensIt() throws Exception {
		Activity main = main();
		click(main, R.id.iv_rich_scan);
		Intent it = next(main);
		assertEquals(ScanQrCodeToSeeDetailActivity.class.getName(), it.getComponent().getClassName());
		Activity scanner = open(it);
		// The link's trailing id segment, 3 here, must come through as the detail screen's "id"
		// extra.
		Intent detail = scanned(scanner, "http://demo.jysd.com/teachin/view/id/3");
		assertEquals(TeachinDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("id"));
		// A successful scan closes the scanner.
		assertTrue(scanner.isFinishing());
	}

	@Test
	public void j25_codesThatAreNotTheSchoolsItemsAreRefusedAndScanningGoesOn() throws Exception {
		Activity main = main();
		click(main, R.id.iv_rich_scan);
		Activity scanner = open(next(main));
		// Each refusal waits for the invalid-code toast while the same scanner keeps running.
		assertEquals("无效的二维码", refused("http://www.example.com/other/job/view/id/1"));
		assertEquals("无效的二维码", refused("http://www.jysd.com/demo/about"));
		assertEquals("无效的二维码", refused("http://www.jysd.com/demo/job/view/id/2")); // another site's link
		assertEquals("无效的二维码", refused("Welcome to the job fair")); // not a link
		assertEquals("无效的二维码", refused("http://demo.jysd.com/teachin/list")); // no id
		// After five refused codes the same scanner still accepts a job link, which shows that a
		// refusal does not stop scanning.
		Intent detail = scanned(scanner, "http://demo.jysd.com/job/view/id/2");
		assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));
	}

	// ---- J26 ----

	@Test
	public void j26_aShakeNearABeaconShowsWhatItAnnouncesAndOpensIt() throws Exception {
		Activity main = main();
		phone(true, true);
		BRTBeacon beacon = new BRTBeacon(BEACON);
		BRTBeaconManager.placeBeacon(beacon);
		// try/finally removes the beacon even if an assertion fails, because a placed beacon would
		// stay near for later tests.
		try {
			Intent it = menu(main, "摇一摇");
			assertEquals(SharkItOffActivity.class.getName(), it.getComponent().getClassName());
			Activity shaker = open(it);
			assertEquals("摇一摇", ((TextView) shaker.findViewById(R.id.tv_actionbar_title)).getText().toString());
			shake(20);
			// The popup appears after an asynchronous scan, so the test polls until one exists.
			PopupWindow pop = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
			// A recognised shake vibrates the phone for 300 ms.
			assertEquals(300, shadowOf((Vibrator) shaker.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
			assertEquals("图书馆一楼：本周招聘会信息", ((TextView) pop.getContentView().findViewById(R.id.tv_title)).getText().toString());

			// Tapping the popup's content opens a web screen that carries the announcement's title
			// and loads its page.
			pop.getContentView().performClick();
			Intent web = next(shaker);
			assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
			assertEquals("图书馆一楼：本周招聘会信息", web.getStringExtra("title"));
			Activity page = open(web);
			assertEquals("http://demo.jysd.com/info/view/id/s1", shadowOf((WebView) page.findViewById(R.id.wv_zyt)).getLastLoadedUrl());
		} finally {
			BRTBeaconManager.removeBeacon(beacon);
		}
	}

	@Test
	public void j26_withNoBeaconNearOrAnUnknownOneTheScreenSaysSo() throws Exception {
		Activity main = main();
		phone(true, true);
		open(menu(main, "摇一摇"));
		shake(12); // not a shake
		// Waits in real time for any pending scan work, then one waitFor pass runs the looper, so
		// a toast raised by the weak shake would be there to see.
		Thread.sleep(1200);
		waitFor(() -> true);
		assertNull(toast());
		shake(20);
		// A strong shake with no beacon near ends in the no-device toast.
		waitFor(() -> "没有扫描到相关设备".equals(toast()));

		// A UUID the app has no announcement for, which must give the "no information" toast and
		// no popup.
		BRTBeacon beacon = new BRTBeacon("E2C56DB5-0000-0000-0000-000000000000");
		BRTBeaconManager.placeBeacon(beacon);
		try {
			shake(20);
			waitFor(() -> "附近的设备暂无信息".equals(toast()));
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		} finally {
			BRTBeaconManager.removeBeacon(beacon);
		}
	}

	@Test
	public void j26_aPhoneWithoutBluetoothLeOrWithBluetoothOff() throws Exception {
		Activity main = main();
		// Without BLE support the screen shows its toast and finishes at once.
		phone(false, true);
		Activity shaker = open(menu(main, "摇一摇"));
		assertEquals("该设备没有BLE,不支持本功能.", toast());
		assertTrue(shaker.isFinishing());

		// With BLE present but switched off, the screen asks for Bluetooth through an activity for
		// result.
		phone(true, false);
		shaker = open(menu(main, "摇一摇"));
		Intent ask = shadowOf(shaker).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
		// Cancelling that request makes the screen show its toast and finish.
		shadowOf(shaker).receiveResult(ask, Activity.RESULT_CANCELED, null);
		assertEquals("设备蓝牙未打开", toast());
		assertTrue(shaker.isFinishing());
	}
}
