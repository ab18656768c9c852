/*
 * Scans one QR code and opens the detail screen it points to. result accepts only a URL whose host
 * equals the host of MApplication.urlBase, ignoring case, and asks SeeDetailFromQrCodeUtil for an
 * Intent. When one is returned the scanner finishes and starts it; otherwise, and for any text
 * that is not a URL, scanning resumes and an invalid-code toast is shown.
 */
package com.valmefen.jobexpress.page.window;

import android.content.Intent;
import android.os.Bundle;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.util.SeeDetailFromQrCodeUtil;
import com.valmefen.jobexpress.util.SuperToastUtils;
import com.zbar.lib.CaptureActivity;

import java.net.MalformedURLException;
import java.net.URL;

public class ScanQrCodeToSeeDetailActivity extends CaptureActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText(R.string.qr_code);
		isContinuousScan(false); // scan one time
	}

	@Override
	protected void result(String url) {
		try {
			URL myURL = new URL(url);
			String host = myURL.getHost();
			// The base URL is parsed on each scan, and a malformed base would also land in the
			// catch below.
			if (host.equalsIgnoreCase(new URL(MApplication.urlBase).getHost())) {
				Intent it = SeeDetailFromQrCodeUtil.analysisQRCode(url, this);
				// A null Intent means the URL is on the right host but names no known detail page.
				if (it != null) {
					finish();
					startActivity(it);
				} else {
					requestPreviewFrame();// start scanning the QR code
					SuperToastUtils.showShort(this,R.string.not_valid_qrcode);
				}
			} else {
				requestPreviewFrame();// start scanning the QR code
				SuperToastUtils.showShort(this,R.string.not_valid_qrcode);
			}
		} catch (MalformedURLException e) {
			// Text that cannot be parsed as a URL is treated like any other invalid code.
			e.printStackTrace();
			requestPreviewFrame();// start scanning the QR code
			SuperToastUtils.showShort(this,R.string.not_valid_qrcode);
		}
	}
}
