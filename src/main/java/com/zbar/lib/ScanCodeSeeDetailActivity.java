/*
 * Capture screen that shows a QR-code title, prepares an invalid-code toast and turns off
 * continuous scanning; its result handler ignores every decoded value.
 */
package com.zbar.lib;

import android.os.Bundle;
import android.widget.Toast;

import com.valmefen.jobexpress.R;

public class ScanCodeSeeDetailActivity extends CaptureActivity {
    public static final int RES_CAPTURE_OK = 20;
    private Toast mToast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText(getString(R.string.qr_code));
        // The toast is built once and kept in a field rather than shown here.
        mToast = Toast.makeText(this, getString(R.string.not_valid_qrcode), Toast.LENGTH_SHORT);
        mToast.getView().setBackgroundResource(R.drawable.bg_toast);
        isContinuousScan(false);
    }

    @Override
    protected void result(String url) {
        return;
    }

}
