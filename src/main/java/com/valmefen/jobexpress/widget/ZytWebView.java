/*
 * A WebView that lets its page ask for an image, offers a camera-or-gallery popup, uploads the
 * chosen file and hands the server's filename back to the page script. Page script calls the
 * JavaScriptCallJava bridge, which calls callback; callback checks the upload host, stores the
 * upload address and name, and shows the popup. The popup starts the camera or a picker through
 * mActivity. onActivityResult matches the request code and passes the file to uploadImage, which
 * posts it with the user's access token and then calls a page function with the result. The fields
 * uploadAddress, name, imageUri and outImage carry state from one step to the next, so they must
 * be set before the activity result arrives.
 */
package com.valmefen.jobexpress.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.Preference.PreferenceUser;
import com.valmefen.jobexpress.page.global.JavaScriptCallJava;
import com.valmefen.jobexpress.util.LoggerUtil;
import com.valmefen.jobexpress.util.SuperToastUtils;
import com.valmefen.jobexpress.util.UriToPathUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ZytWebView extends AdvancedWebView implements JavaScriptCallJava.JsCallJavaListener {
	private static final String TAG = "ZytWebView";
	/**
	 * These request codes let onActivityResult tell a camera result from a gallery result.
	 */
	private static final int REQ_PHOTOTAKE = 1001;// 请求拍照
	private static final int REQ_PHOTOZOOM = 1002;
	private PopupWindow popWindow;
	private SimpleDateFormat format;
	private Context ctx;
	/**
	 * The camera handler sets imageUri and outImage, and the REQ_PHOTOTAKE result reads them.
	 * Taking a new photo replaces them.
	 */
	private Uri imageUri;
	private File outImage;
	private String photoSavePath;// 保存路径
	/**
	 * callback sets uploadAddress and name, and uploadImage reads them. A later request from the
	 * page overwrites them, even while an upload is still running.
	 */
	private String uploadAddress;
	private String name;
	ProgressDialog progressDialog;

	public ZytWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		init();
	}

	public ZytWebView(Context context) {
		super(context);
		this.ctx = context;
		init();
	}

	private void init() {
		// File names are precise only to the second, so two photos taken in the same second get
		// the same name. The second photo then replaces the first.
		format = new SimpleDateFormat("yyyyMMddHHmmss");
		progressDialog = new ProgressDialog(ctx);
		progressDialog.setMessage("请稍等,正在处理");
		photoSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

		// 设置用户代理
		getSettings().setUserAgentString("androidjysdclient");
		// 创建调用java的接口
		JavaScriptCallJava javaScriptCallJava = new JavaScriptCallJava(this);
		// 将接口定义到js中,那么我们在页面中就可以使用该对象了
		addJavascriptInterface(javaScriptCallJava, "JavaScriptCallJava");
	}

	private void showPopupWindow(View parent) {
		// The popup is inflated and wired only once, then reused on each later request.
		if (popWindow == null) {
			View view = LayoutInflater.from(ctx).inflate(R.layout.pop_select_photo, null);
			// 下面表示一个清整个屏幕获得焦点的PopupWindow
			popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			initPop(view);
		}
		// 设置弹出窗体动画效果
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void initPop(View view) {
		TextView photograph = (TextView) view.findViewById(R.id.photograph);
		TextView albums = (TextView) view.findViewById(R.id.albums);
		LinearLayout cancel = (LinearLayout) view.findViewById(R.id.cancel);

		photograph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				Date date = new Date(System.currentTimeMillis());
				String photoSaveName = format.format(date);
				outImage = new File(photoSavePath, photoSaveName + ".jpg");
				try {
					// Any file left from an earlier shot with the same name is deleted, then an
					// empty file is created for the camera to write into.
					if (outImage.exists()) {
						outImage.delete();
					}
					outImage.createNewFile();
					imageUri = Uri.fromFile(outImage);
					Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					openCameraIntent.putExtra("orientation", 0);
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					// The result goes to the hosting activity, so onActivityResult here only runs
					// if that result reaches this view.
					mActivity.get().startActivityForResult(openCameraIntent, REQ_PHOTOTAKE);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});
		albums.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 相册选图
				popWindow.dismiss();
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setType("image/*");
				mActivity.get().startActivityForResult(Intent.createChooser(openAlbumIntent, "选择图片"), REQ_PHOTOZOOM);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
	}

	@Override
	public void callback(int action, String... params) {
		switch (action) {
		case JavaScriptCallJava.ACTION_CHOOSE_IMAGE:
			// 照片与access_token只上传到学校服务器的地址
			if (!Uri.parse(MApplication.urlBase).getHost().equalsIgnoreCase(Uri.parse(params[0]).getHost())) {
				break;
			}
			uploadAddress = params[0];
			name=params[1];
			showPopupWindow(ZytWebView.this);
			break;

		default:
			Toast.makeText(ctx, "没有预先定义好函数,调用出错", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_PHOTOZOOM) {// 相册选图完成
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				// This turns the picker's content Uri into a file path for the upload.
				String path = UriToPathUtil.getInstance().getImageAbsolutePath(mActivity.get(), uri);
				progressDialog.show();
				uploadImage(new File(path));
			} else {
				SuperToastUtils.showShort(ctx, "对不起,选择图片失败");
			}
		} else if (requestCode == REQ_PHOTOTAKE) {// 拍照完成
			if (resultCode == Activity.RESULT_OK) {
				// The media-scan broadcast makes the new photo show up in the gallery.
				Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intentBc.setData(imageUri);
				ctx.sendBroadcast(intentBc);
				progressDialog.show();
				uploadImage(outImage);
			} else {
				SuperToastUtils.showShort(ctx, "对不起,拍照选择图片失败");
			}
		}
	}

	public void uploadImage(File outImage) {
		try {
			AjaxParams params = new AjaxParams();
			params.put("submit", "true");
			params.put("filename", outImage);
			// For an upload address A, the request goes to A/access_token/ followed by the stored
			// token.
			MApplication.getInstace().getFinalHttp().post(uploadAddress + "/access_token/" + PreferenceUser.getInstace().getAccessToken(ctx), params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String content) {
					progressDialog.dismiss();
					try {
						// The response must be JSON with a "filename" key. If parsing fails, the
						// page gets no callback, but the dialog has already been dismissed.
						final String imageAddress = new JSONObject(content).getString("filename");
						LoggerUtil.LogI(TAG, "imageAddress:" + imageAddress);
						// post queues loadUrl to run on this view's UI thread.
						post(new Runnable() {
							@Override
							public void run() {
								// 参数以转义后的字符串字面量传入脚本
								loadUrl("javascript:jysdAndroidClientFileUploadCallback(" + JSONObject.quote(imageAddress) + "," + JSONObject.quote(name) + ")");
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// On failure only the dialog is closed, so the page is never told.
					super.onFailure(t, errorNo, strMsg);
					progressDialog.dismiss();
				}
			});
		} catch (FileNotFoundException e) {
			// params.put throws this when the file cannot be opened, so the dialog is closed here
			// as well.
			e.printStackTrace();
			progressDialog.dismiss();
		}
	}
}
