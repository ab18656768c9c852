// Stand-in for the ZBar scanner sample's CaptureActivity (com.zbar.lib), the QR-scanner base activity; its
// screen is built in code. The camera is a device: the stand-in's camera looks at the picture file
// frameFile(context) (files/camera/frame.png), decodes it with zxing core's QRCodeReader and hands the text to
// result(String) on the main thread. While previewing it looks again every FRAME_INTERVAL ms, so a frame can be
// placed at any time; a picture it has already read is not read twice in a row (like a camera that still sees
// the same code). No file or no code: nothing is reported. After a result the preview stops until
// requestPreviewFrame(), unless isContinuousScan(true).
package com.zbar.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public abstract class CaptureActivity extends Activity {
	public static final String FRAME_PATH = "camera/frame.png";
	public static final long FRAME_INTERVAL = 500;

	protected TextView tvTitle;
	protected TextView tvdescribe;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean continuous;
	private boolean previewing = true;
	private boolean resumed;
	private byte[] lastFrame;

	private final Runnable grab = new Runnable() {
		@Override
		public void run() {
			String text = readFrame();
			if (text == null || continuous) {
				handler.postDelayed(grab, FRAME_INTERVAL);
			} else {
				previewing = false;
			}
			if (text != null) {
				result(text);
			}
		}
	};

	/** Where the stand-in camera takes its frame from: a picture (PNG/JPEG) holding a QR code. */
	public static File frameFile(Context context) {
		return new File(context.getFilesDir(), FRAME_PATH);
	}

	/** Called on the main thread with the text of each QR code read. */
	protected abstract void result(String result);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		tvTitle = text(18);
		tvTitle.setBackgroundColor(0xFF1E88E5);
		root.addView(tvTitle, new LinearLayout.LayoutParams(-1, -2));
		root.addView(new View(this), new LinearLayout.LayoutParams(-1, 0, 1)); // camera preview
		tvdescribe = text(14);
		tvdescribe.setText("将二维码放入框内，即可自动扫描");
		root.addView(tvdescribe, new LinearLayout.LayoutParams(-1, -2));
		setContentView(root);
	}

	private TextView text(int sp) {
		TextView tv = new TextView(this);
		tv.setTextSize(sp);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(24, 24, 24, 24);
		return tv;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		if (previewing) {
			handler.post(grab);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		handler.removeCallbacks(grab);
	}

	public void initTitle(String title) {
		tvTitle.setText(title);
	}

	/** Whether the scan goes on by itself after a result (default false: it waits for requestPreviewFrame()). */
	public void isContinuousScan(boolean continuous) {
		this.continuous = continuous;
	}

	/** Starts looking for the next frame. */
	public void requestPreviewFrame() {
		previewing = true;
		handler.removeCallbacks(grab);
		if (resumed) {
			handler.post(grab);
		}
	}

	public void showToastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	// the QR code of a new picture in the frame file, or null
	private String readFrame() {
		File file = frameFile(this);
		if (!file.isFile()) {
			return null;
		}
		try {
			byte[] data = Files.readAllBytes(file.toPath());
			if (Arrays.equals(data, lastFrame)) {
				return null;
			}
			lastFrame = data;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null) {
				return null;
			}
			int w = bitmap.getWidth(), h = bitmap.getHeight();
			int[] pixels = new int[w * h];
			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		} catch (IOException e) {
			return null;
		} catch (ReaderException e) {
			return null;
		}
	}
}
