// Stand-in for afinal's FinalHttp (net.tsz.afinal): asynchronous GET / POST over HttpURLConnection on a background
// executor; the AjaxCallBack methods are called on the main thread with the reply as UTF-8 text.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
	private static final int TIMEOUT = 15 * 1000;
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "FinalHttp");
		t.setDaemon(true);
		return t;
	});

	public void get(String url, AjaxCallBack<String> callBack) {
		send(url, null, callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send(params == null ? url : url + (url.contains("?") ? "&" : "?") + params.getParamString(), null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send(url, params != null ? params : new AjaxParams(), callBack);
	}

	private void send(final String url, final AjaxParams body, final AjaxCallBack<String> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(callBack::onStart);
		EXECUTOR.execute(() -> {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				if (body != null) {
					conn.setRequestMethod("POST");
					body.writeTo(conn);
				}
				final int code = conn.getResponseCode();
				final String message = conn.getResponseMessage();
				final long count = conn.getContentLengthLong();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
				if (in != null) {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1; ) {
						out.write(buf, 0, n);
						final long current = out.size();
						handler.post(() -> callBack.onLoading(count, current));
					}
					in.close();
				}
				conn.disconnect();
				final String text = out.toString("UTF-8");
				if (code < 300) {
					handler.post(() -> callBack.onSuccess(text));
				} else {
					handler.post(() -> callBack.onFailure(new IOException("HTTP " + code + " " + url), code, message));
				}
			} catch (IOException e) {
				handler.post(() -> callBack.onFailure(e, 0, e.getMessage()));
			}
		});
	}
}
