/*
 * Scanner screen for signing in on another device. On start it fetches a hint text from the server
 * and shows it. Each decoded code is checked before its trailing id is handed to the authorization
 * screen. Results arrive through result, which the base capture activity calls. When a code is
 * rejected, it requests another preview frame so scanning resumes.
 */
package com.zbar.lib;

import android.content.Intent;
import android.os.Bundle;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.Preference.PreferenceUser;
import com.valmefen.jobexpress.page.mine.resume.ScanCodeLoginAuthActivity;

import java.net.MalformedURLException;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanCodeLoginActivity extends CaptureActivity {

    private final static String TAG = "ScanCodeLoginActivity";
    /**
     * Static so the anonymous callback can fall back to it; it is set in onCreate before the
     * request starts.
     */
    private static String describe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        describe = getString(R.string.scan_tips2);
        tvTitle.setText(getString(R.string.auth));
        doRequest();
    }

    @Override
    protected void result(String url) {
        Intent intent;
        try {
            // Built only to reject text that is not a URL; the object is discarded, and a
            // MalformedURLException takes the invalid-code path.
            new URL(url);
            if (url.contains("/download?id/") && url.contains(MApplication.getInstace().getDomain())) {
                // The id is everything after the last slash, so a URL ending in /download?id/42
                // gives 42.
                String id = url.substring(url.lastIndexOf("/") + 1);
                intent = new Intent(this, ScanCodeLoginAuthActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                finish();
            } else {
                showToastMsg(getString(R.string.not_valid_qrcode));
                requestPreviewFrame();
            }
        } catch (MalformedURLException e) {
            showToastMsg(getString(R.string.not_valid_qrcode));
            requestPreviewFrame();
        }

    }

    protected void doRequest() {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("access_token", PreferenceUser.getInstace().getAccessToken(ScanCodeLoginActivity.this));
        ajaxParams.put("dataType", "json");
        MApplication.getInstace().getFinalHttp().get(MApplication.urlBase + "api4/qrcode/getdomain", ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String jsonstr) {
                try {
                    JSONObject obj = new JSONObject(jsonstr);
                    // Any code other than 200 shows the default hint, while unparsable JSON leaves
                    // the text unchanged.
                    if (obj.getInt("code") == 200) {
                        tvdescribe.setText(obj.getString("msg"));
                    } else {
                        tvdescribe.setText(describe);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
