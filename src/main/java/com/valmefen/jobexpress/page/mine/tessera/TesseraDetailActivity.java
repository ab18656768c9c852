/*
 * Shows one ticket passed in the launching Intent under "entity": its code is drawn as a QR
 * bitmap, and its title, deadline, location, type and check-in status fill the text views.
 * stepView does all the setup in order. It injects the views, reads the entity, builds the title
 * bar, then calls initData, which needs both the views and the entity. A right title-bar button
 * asks for confirmation, then captures an image of the screen and saves it to a gallery directory.
 */
package com.valmefen.jobexpress.page.mine.tessera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.TesseraEntity;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.util.BeepSoundUtil;
import com.valmefen.jobexpress.util.PathUtil;
import com.valmefen.jobexpress.util.ScreenShot;
import com.valmefen.jobexpress.util.TypeDescUtil;
import com.valmefen.jobexpress.util.Utils;
import com.google.zxing.WriterException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class TesseraDetailActivity extends BaseActivity{

	/**
	 * Read from the "entity" extra in stepView, and used without a null check by initData and the
	 * save handler. The launching Intent must therefore carry it.
	 */
	TesseraEntity tesseraEntity;
	
	@ViewInject(id = R.id.iv_qr_code)
	ImageView ivQrcode;

	@ViewInject(id = R.id.tv_name)
	TextView tvName;
	
	@ViewInject(id = R.id.tv_dateline)
	TextView tvDateline;
	
	
	@ViewInject(id = R.id.tv_signin_code)
	TextView tvSigninCode;
	
	@ViewInject(id = R.id.tv_location)
	TextView tvLocation;
	@ViewInject(id = R.id.tv_status)
	TextView tvStatus;
	@ViewInject(id = R.id.tv_type)
	TextView tvType;
	
	/**
	 * Assigned only when QR encoding succeeds. If create2DCode throws, it stays null.
	 */
	Bitmap qrCodeBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tessera_detail);
	}

	@Override
	public void stepView(View v) {
		// Must run before initData, which writes to every @ViewInject field.
		FinalActivity.initInjectedView(this);
		tesseraEntity = getIntent().getParcelableExtra("entity");
		initTitle(R.string.tessera_detail);
		initLeftBtn(R.drawable.ic_back, closeListener, true);
		initRightBtn1(R.drawable.ic_photo, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(TesseraDetailActivity.this).setMessage("保存入场劵至本地?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The shutter sound plays before the capture, once the dialog has been
						// dismissed.
						BeepSoundUtil.getInstance(TesseraDetailActivity.this).playBeepSoundAndVibrate(R.raw.shutter, true);
						// Any exception from capturing, resolving the directory or saving is
						// caught here. The user then sees a failure message instead of the saved
						// path.
						try {
							Bitmap bitmap = ScreenShot.takeScreenShot(TesseraDetailActivity.this);
							String dir = PathUtil.newInstace(TesseraDetailActivity.this).getQrCodeDir();
							ScreenShot.saveImageToGallery(TesseraDetailActivity.this, dir, bitmap);
							showMessage(tesseraEntity.getTitle() +  "入场劵已保存至" + dir +"，请通过相册查看");
						} catch (Exception e) {
							e.printStackTrace();
							showMessage(tesseraEntity.getTitle() +  "入场劵保存失败");
						}
					}
				}).create().show();
			}
		}, true);
		initData();
	}

	private void initData() {
		// Converts 300 dp to pixels for this display and passes it to create2DCode as the size.
		// For example, at density 2.0, hw is 600.
		int hw = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
		try {
			qrCodeBitmap = Utils.create2DCode(tesseraEntity.getCode(), hw);
			ivQrcode.setImageBitmap(qrCodeBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
			showMessage("生成二维码错误");
			ivQrcode.setImageResource(R.drawable.icon_default);
		}
		tvSigninCode.setText(tesseraEntity.getCode());
		tvDateline.setText(tesseraEntity.getDateline());
		tvLocation.setText(tesseraEntity.getLocation());
		tvName.setText(tesseraEntity.getTitle());
		// The numeric type is turned into a string key for the description lookup.
		tvType.setText(TypeDescUtil.getTypeDescByIdType(String.valueOf(tesseraEntity.getType())));
		// A status of exactly 1 shows the checked-in text. Every other value shows the
		// not-checked-in text.
		tvStatus.setText(tesseraEntity.getStauts() == 1 ? "已签到" : "未签到");
	}
	
}
