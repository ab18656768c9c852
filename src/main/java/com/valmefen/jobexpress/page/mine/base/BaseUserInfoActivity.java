/*
 * Shows the user's basic info and lets them replace the avatar: tapping the avatar opens a popup
 * offering camera, album or cancel. Camera and album results are sent to ClipActivity as a file
 * path, and the clip result's "path" extra is uploaded as a multipart post. On success the
 * returned avatar url and time go into preferences and onto the application's user record, and a
 * new thread saves the image while the view is updated on the UI thread. The launching screen must
 * supply the "entity" and "type" extras.
 */
package com.valmefen.jobexpress.page.mine.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.Preference.PreferenceUser;
import com.valmefen.jobexpress.entity.UserTop;
import com.valmefen.jobexpress.enums.UType;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.page.mine.resume.ClipActivity;
import com.valmefen.jobexpress.util.AvatarUtils;
import com.valmefen.jobexpress.util.LoggerUtil;
import com.valmefen.jobexpress.util.PathUtil;
import com.valmefen.jobexpress.util.UriToPathUtil;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUserInfoActivity extends BaseActivity {
	
	private TextView albums;
	private LinearLayout cancel;
	private TextView photograph;
	private PopupWindow popWindow;
	/**
	 * Request codes: PHOTOZOOM is the album pick and PHOTOTAKE the camera capture;
	 * onActivityResult switches on them.
	 */
	public static final int PHOTOZOOM = 0; // 相册/拍照
	public static final int PHOTOTAKE = 1; // 相册/拍照
	public static final int IMAGE_COMPLETE = 2; // 结果
	@ViewInject(id=R.id.tv_user_name)TextView tvName;
	@ViewInject(id=R.id.tv_school_name)TextView tvSchool;
	/**
	 * click="updateAvatar" makes a tap on the avatar open the photo source popup.
	 */
	@ViewInject(id=R.id.iv_user_avatar, click="updateAvatar")ImageView ivAvatar;
	
	private LayoutInflater layoutInflater;
	private int avatarSize;
	/**
	 * Avatar directory from PathUtil; together with photoSaveName it names the file the camera
	 * writes and that onActivityResult reads back.
	 */
	private String photoSavePath;
	private String photoSaveName;
	private Bitmap defaultAvatar;
	private String path;
	public static final int CROPREQCODE = 3;
	UserTop userTop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_info);
	}
	@Override
	public void stepView(View contentView) {
		// Injects from this activity's content view, so it depends on setContentView having run in
		// onCreate.
		FinalActivity.initInjectedView(this);
		initTitle("基础信息");
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		// Name and school are read straight from this parcelable, so the "entity" extra must be
		// present.
		userTop = getIntent().getParcelableExtra("entity");
		BitmapFactory.decodeResource(getResources(), R.drawable.ic_resume_avatar);
		tvName.setText(userTop.getRealname());
		tvSchool.setText(userTop.getSchool());
		Bitmap avatar = AvatarUtils.getCacheAvatar(this);
		if(avatar == null){
			ivAvatar.setImageResource(R.drawable.ic_resume_avatar);
		}else{
			ivAvatar.setImageBitmap(avatar);
		}
		photoSavePath = PathUtil.newInstace(this).getAvatarDir();
		// Initial name only; it is replaced with a new timestamp each time the camera option is
		// chosen.
		photoSaveName = System.currentTimeMillis() + ".png";
		
		
	}
	private void showPopupWindow(View parent) {
		// The popup is built once and reused; later calls only reapply its settings and show it
		// again.
		if (popWindow == null) {
			layoutInflater = LayoutInflater.from(this);
			View view = layoutInflater.inflate(R.layout.pop_select_photo, null);
			popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			initPop(view);
		}

		popWindow
				.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// A background drawable set together with outside-touchable is what lets a tap outside the
		// popup dismiss it.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}
	public void initPop(View view) {
		photograph = (TextView) view.findViewById(R.id.photograph);
		albums = (TextView) view.findViewById(R.id.albums);
		cancel = (LinearLayout) view.findViewById(R.id.cancel);

		photograph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				// A fresh timestamp name per capture keeps each photo in its own file;
				// EXTRA_OUTPUT tells the camera app to write the full image to that Uri.
				photoSaveName = String.valueOf(System.currentTimeMillis())
						+ ".png";
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				Uri imageUri = Uri.fromFile(new File(photoSavePath,
						photoSaveName));
				openCameraIntent.putExtra("orientation", 0);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, PHOTOTAKE);
			}
		});
		albums.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(openAlbumIntent, PHOTOZOOM);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
	}
	public void updateAvatar(View view){

		showPopupWindow(view);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled or failed results are ignored entirely.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTOZOOM:
				if (intent != null) {
					Uri uri = intent.getData();
					try {
						// The album Uri is turned into a file path because ClipActivity takes a
						// path; any failure shows an error message and skips cropping.
						String imagePath = UriToPathUtil.getInstance()
								.getImageAbsolutePath(this, uri);
						ClipActivity.actionStart(this, imagePath);
					} catch (Exception e) {
						e.printStackTrace();
						showMessage("选择头像失败");
					}
				} else {
					return;
				}
				break;
			case PHOTOTAKE:
				// The image location is rebuilt from the fields set before the camera was
				// launched, not taken from the result Intent.
				path = photoSavePath + photoSaveName;
				ClipActivity.actionStart(this, path);
				break;
			// result of the clip screen
			case ClipActivity.IMAGE_COMPLETE:
				// The clip screen reports the cropped image file in its "path" extra.
				String temppath = intent.getStringExtra("path");
				uploadAvatar(new File(temppath));
				break;
			default:
				break;
			}
			
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	//从本地加载图片
		public static Bitmap getLoacalBitmap(String url) {
			return BitmapFactory.decodeFile(url);
		}

	/**
	 * Picks the endpoint by the "type" extra, student code to the user avatar path and any other
	 * type to the teacher path, then appends data type and access token as path segments; for a
	 * student the post goes to urlBase + "api4/user/avatar/dataType/json/access_token/" + token.
	 */
	public void uploadAvatar(File file) {
		String url;
		AjaxParams params = new AjaxParams();
		String userType = getIntent().getStringExtra("type");
		if (userType.equals(UType.STUDENT.getCode())) {
			url =  "api4/user/avatar"; 
		} else {
			url =  "api4/teacher/avatar"; 
		}
		url =  MApplication.urlBase + url;
		LoggerUtil.LogI(TAG, "url:"+url);
		try {
			 params.put("submit", "true");
			 // Adding a File part throws FileNotFoundException when the file can't be opened; it
			 // is caught below and no request is sent.
			 params.put("avatar", file);
	            MApplication.getInstace().getFinalHttp().post(url + "/dataType/json/access_token/"+ 
	            		PreferenceUser.getInstace().getAccessToken(this), 
	            		params, new AjaxCallBack<String>() {
	                @Override
	                public void onSuccess(String t) {
	                	try {
							LoggerUtil.LogI(TAG, "content:"+t);
							JSONObject o = new JSONObject(t);
							// The response must hold "avatar_url" and "avatar_time"; a missing key
							// throws JSONException, caught below, before any cache or preference
							// change.
							final String url = o.getString("avatar_url");
							String time = o.getString("avatar_time");
							// The old cached avatar is cleared before the new url and time are
							// stored in preferences and on the shared login record, which the mine
							// screen reads on resume.
							MApplication.getInstace().cleanAvatarImageCache(userTop);
							PreferenceUser.getInstace().setAvatarInfo(BaseUserInfoActivity.this, url, time);
							MApplication.getInstace().getLoginResult().getUserTop().setAvatar_url(url);
							MApplication.getInstace().getLoginResult().getUserTop().setAvatar_time(time);
							// Saving the avatar runs on a new thread, and the bitmap is set
							// through runOnUiThread because views may only be touched on the UI
							// thread.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									final Bitmap avatar =AvatarUtils.saveAvatarAndReturnBitmap(BaseUserInfoActivity.this, url);
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											ivAvatar.setImageBitmap(avatar);
										}
									});
									
								}
							}).start();
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
	                }
	                @Override
	                public void onFailure(Throwable t, int errorNo, String strMsg) {
	                		// Failure only delegates to the base callback; no message is shown and
	                		// no state changes.
	                		super.onFailure(t, errorNo, strMsg);
	                }
	            });
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
    } 

}
