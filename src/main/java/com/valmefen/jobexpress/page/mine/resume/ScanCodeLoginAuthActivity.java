/*
 * Confirms a login started by scanning a QR code. Tapping authorize sends the stored access token
 * and the "id" extra to the qrcode/login endpoint, shows the server's "msg" and closes the screen.
 * showLoader and hideLoader are overridden to also drive a ProgressDialog, which is created in
 * stepView, so stepView must run before either loader method is used.
 */
package com.valmefen.jobexpress.page.mine.resume;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.Preference.PreferenceUser;
import com.valmefen.jobexpress.page.BaseActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanCodeLoginAuthActivity extends BaseActivity {

	@ViewInject(id = R.id.desc)
	TextView tvDesc;
	@ViewInject(id = R.id.btn_auth, click = "onClick")
	Button btnAuth;
	@ViewInject(id = R.id.btn_cancel, click = "onClick")
	Button btnCancel;
	ProgressDialog mProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
	}

	@Override
	public void stepView(View view) {
		FinalActivity.initInjectedView(this);
		initTitle(getString(R.string.affirm_login));
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		// The dialog exists only after this line, and both loader overrides dereference it.
		mProgressDialog = new ProgressDialog(this);
		tvDesc.setText(Html.fromHtml(getString(R.string.scan_tips2)));
	}
	@Override
	public void hideLoader() {
		super.hideLoader();
		mProgressDialog.cancel();
	}
	@Override
	public void showLoader() {
		super.showLoader();
		mProgressDialog.setMessage("处理中，请稍后");
		mProgressDialog.show();
		// The dialog ignores outside taps, so the user cannot dismiss it while the request is
		// pending.
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_auth:
			showLoader();
			// The id comes from the launching intent and is forwarded unchanged.
			String id = getIntent().getStringExtra("id");
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("access_token", PreferenceUser.getInstace().getAccessToken(this));
			ajaxParams.put("dataType", "json");
			ajaxParams.put("id", id);

			MApplication.getInstace().getFinalHttp().get(MApplication.urlBase + "api4/qrcode/login",ajaxParams, new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							try {
								JSONObject object = new JSONObject(t);
								// If "msg" is missing, getString throws. The catch then only hides
								// the loader, and the screen stays open.
								String msg = object.getString("msg");
								showMessage(msg);
								hideLoader();
								finish();
								
							} catch (JSONException e) {
								e.printStackTrace();
								hideLoader();
							}
						}
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// On failure the loader is hidden with no message, and the user can
							// tap again.
							super.onFailure(t, errorNo, strMsg);
							hideLoader();
						}
				
					});

			break;
		case R.id.btn_cancel:
			// Cancel closes the screen without sending any request.
			finish();
			break;

		default:
			break;
		}
	}
}
