/*
 * Turns a phone shake into a lookup of the nearest ranged beacon. A BrightBeacon manager ranges
 * from onStart to onStop and keeps the first beacon of each non-empty result in brtBeacon. An
 * accelerometer listener, registered between onResume and onPause, watches for a spike. A detected
 * shake plays a sound, vibrates twice and slides the two screen halves apart, then after about a
 * second sends that beacon's UUID in a request; the reply, arriving in handleResult as code 1086,
 * is shown in a bottom popup that opens its URL in WebActivity.
 */
package com.valmefen.jobexpress.page.window.sharkitoff;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import alverel.httpoperation.HandledResult;

import com.brtbeacon.sdk.BRTBeacon;
import com.brtbeacon.sdk.BRTBeaconManager;
import com.brtbeacon.sdk.BRTRegion;
import com.brtbeacon.sdk.ErrorListener;
import com.brtbeacon.sdk.RangingListener;
import com.brtbeacon.sdk.ServiceReadyCallback;
import com.brtbeacon.sdk.service.RangingResult;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.entity.SharkItOffEntity;
import com.valmefen.jobexpress.net.action.ActionShakeInfo;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.page.global.WebActivity;
import com.valmefen.jobexpress.util.BeepSoundUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * <p>标题: 摇一摇<／p> 
 */
public class SharkItOffActivity extends BaseActivity implements SensorEventListener{
	/**
	 * Request code for the Bluetooth enable prompt; onActivityResult matches on it to decide
	 * between connecting and finishing.
	 */
	private static final int REQUEST_ENABLE_BT = 1234;
	/**
	 * A single shared region instance, so stopRanging in onStop names the same region object that
	 * startRanging was given.
	 */
	private static final BRTRegion ALL_BRIGHT_BEACONS_REGION = new BRTRegion("rid", null, null, null, null);
    
	private SensorManager sensorManager = null;
	private Vibrator vibrator = null;
	/**
	 * Set on the sensor callback when a shake begins and cleared on the UI thread at the end of
	 * the sequence; while it is true, further spikes return early.
	 */
	private boolean isShake = false;
	BRTBeaconManager beaconManager;
	/**
	 * Null until the first non-empty ranging result; an empty result does not clear it, so it can
	 * still hold a beacon from an earlier scan.
	 */
	BRTBeacon brtBeacon; 
	
	PopupWindow popupWindow;
	@ViewInject(id=R.id.shake_top_layout)
	private LinearLayout topLayout;
	@ViewInject(id=R.id.shake_bottom_layout)
	private LinearLayout bottomLayout;
	@ViewInject(id = R.id.shake_top_line)
	private ImageView topLineIv;
	@ViewInject(id = R.id.shake_bottom_line)
	private ImageView bottomLineIv;

	BaseDataConfigMenuEntity menuEntity;
	TextView tvTitle;
	
	/**
	 * Reply of the shake-info request, set in handleResult before showPopupWindow reads its title
	 * and URL.
	 */
	SharkItOffEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shark_it_off);
	}

	/* (non-Javadoc)
	 * @see com.valmefen.jobexpress.page.BaseActivity#stepView(android.view.View)
	 */
	@Override
	public void stepView(View container) {
		FinalActivity.initInjectedView(this);
		// The menu entry passed under the "entity" extra supplies the screen title.
		menuEntity = getIntent().getParcelableExtra("entity");
		initTitle(menuEntity.getName());
		initLeftBtn(R.drawable.ic_back,closeListener, true);
		
		// The divider lines stay hidden until a shake shows them and the closing animation hides
		// them again.
		topLineIv.setVisibility(View.GONE);
		bottomLineIv.setVisibility(View.GONE);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		//获取beacon管理类的实例
		beaconManager = new BRTBeaconManager(this);
		//指定扫描BrightBeacon需要设置为true(默认为false)
		beaconManager.setEnableBrightBeacon(true);
		//这里的错误监听器在扫描对于问题时被回调
		beaconManager.setErrorListener(new ErrorListener() {
			@Override
			public void onError(Integer errorCode) {
				//处理错误代码
				showMessage("扫描BrightBeacon时发生异常,错误代码：" + errorCode);
			}
		});
		//这里的监听器在Ranging到BrightBeacon服务的时候回接收到BRTBeacon列表
		beaconManager.setRangingListener(new RangingListener() {
			@Override
			public void onBeaconsDiscovered(RangingResult brtDiscoveryResult) {
				// Only the first beacon of the list is kept; the others in the same result are
				// dropped.
				if (brtDiscoveryResult.beacons != null && brtDiscoveryResult.beacons.size() > 0) {
					//获取到的BRTBeacon扫描
					brtBeacon = brtDiscoveryResult.beacons.get(0);
				}
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Three outcomes: no BLE closes the screen, Bluetooth switched off asks the user and
		// defers connecting to onActivityResult, otherwise ranging starts at once.
		if ( !beaconManager.hasBluetoothle() ) {
			showMessage("该设备没有BLE,不支持本功能.");
			finish();

		} else if ( !beaconManager.isBluetoothEnabled() ) {
			//请求打开蓝牙设备
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

		} else {
			connectToService();
		}
	}
	/**
	 * 连接服务
	 */
	private void connectToService() {
		// Ranging can begin only once the service reports ready, so startRanging runs inside this
		// callback instead of right after connect.
		beaconManager.connect(new ServiceReadyCallback() {
			@Override
			public void onServiceReady() {
				try {
					beaconManager.startRanging(ALL_BRIGHT_BEACONS_REGION);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Ranging is stopped before disconnecting so the service releases the region while
			// still connected.
			beaconManager.stopRanging(ALL_BRIGHT_BEACONS_REGION);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		beaconManager.disconnect();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		beaconManager.disconnect();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ( requestCode == REQUEST_ENABLE_BT ) {
			// Connecting waits for the user to accept; refusing closes the screen because ranging
			// cannot work without Bluetooth.
			if ( resultCode == RESULT_OK ) {
				connectToService();
			} else {
				showMessage("设备蓝牙未打开");
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here stops shake detection while the screen is not in the foreground;
		// onResume registers it again.
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册监听器
		sensorManager.registerListener(this, 
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
				SensorManager.SENSOR_DELAY_NORMAL);
		// 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();

		// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;

		if(sensorType == Sensor.TYPE_ACCELEROMETER){

			/*
			 * 正常情况下，任意轴数值最大为9.8 这里通过摇动的幅度前后不一样我这里设大于17
			 */
			if ((Math.abs(values[0]) > 17
					|| Math.abs(values[1]) > 17 
					|| Math.abs(values[2]) > 17)){
				
				// Each spike of one shake fires several events, so only the first starts the
				// sequence.
				if(isShake == false)
				{
					isShake = true;
				}
				else
				{
					return;
				}
				
				// The sequence runs on a worker thread so its two 500 ms sleeps do not block the
				// UI; every step that touches views or the vibrator is posted back with
				// runOnUiThread. Timeline: at 0 ms the sound, first vibration and split; at about
				// 500 ms the second vibration; at about 1000 ms the request, the flag reset and
				// the closing animation.
				new Thread() {
					@Override
					public void run() {
						try {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									BeepSoundUtil.getInstance(SharkItOffActivity.this).palyBeepSound(R.raw.shake_sound_male);
									vibrator.vibrate(300); //震动300毫秒，一次
									topLineIv.setVisibility(View.VISIBLE);
									bottomLineIv.setVisibility(View.VISIBLE);
									startAnimation(false);
								}
							});
							Thread.sleep(500);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									vibrator.vibrate(300); //震动300毫秒，一次
								}
							});
							Thread.sleep(500);

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									startScan();
									// Clearing the flag only after the request is issued means a
									// new shake cannot start during the one-second sequence.
									isShake = false;
									startAnimation(true);
								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}.start();
			}
		}
	
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	
	public void startScan()
	{
		// Without any ranged beacon no request is sent and the user only sees a message.
		if (brtBeacon != null) {
			ActionShakeInfo.ShakeInfoPacket pack = new ActionShakeInfo.ShakeInfoPacket(brtBeacon.getUuid());
			doRequest(pack, ActionShakeInfo.ShakeInfoHandler.class, false);
		}else {
			showMessage("没有扫描到相关设备");
		}
		
	}
	
	public void showPopupWindow(View parent)
	{
		// Closes any popup from an earlier shake so only one is on screen.
		if(popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
		BeepSoundUtil.getInstance(this).palyBeepSound(R.raw.shake_match);
		View popView = LayoutInflater.from(this).inflate(R.layout.layout_shark, null);
		popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		initPop(popView);
		// A null title falls back to a generic "tap for details" prompt.
		tvTitle.setText(entity.getTitle() == null?"点击查看具体详情" : entity.getTitle());
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(SharkItOffActivity.this, WebActivity.class);
				intent.putExtra("title", entity.getTitle());
				intent.putExtra("url", entity.getUrl());
				startActivity(intent);
			}
		});
		popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 100 dp converted to pixels for the current density; at a density of 2.0 the popup sits
		// 200 px above the bottom edge.
		int marginBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, marginBottom);
	}
	
	
	private void initPop(View popView) {
		tvTitle = (TextView) popView.findViewById(R.id.tv_title);
	}

	@Override  
	protected void handleResult(long requestCode, Bundle handleMessage, HandledResult result) {
		switch((int)requestCode){
		// Code 1086 is the shake-info reply; it stores the entity and shows the popup anchored on
		// the top layout.
		case 1086:
			entity = (SharkItOffEntity) result.obj;
			showPopupWindow(topLayout);
			break;
		}
	}
	
	/**
	 * @param isBack,false则向上下滑动，true向上下中间聚拢
	 */
	private void startAnimation(boolean isBack) {
		// Offsets are fractions of each layout's own height: -0.5 moves the top half up by half
		// its height and 0.5 moves the bottom half down by half; isBack runs from those offsets
		// back to 0.
		float topFromYValue, topToYValue, bottomFromYValue, bottomToYValue;
		if(isBack) {
			topFromYValue = -0.5f;
			topToYValue = 0f;
			bottomFromYValue = 0.5f;
			bottomToYValue = 0f;
		}
		else {
			topFromYValue = 0f;
			topToYValue = -0.5f;
			bottomFromYValue = 0f;
			bottomToYValue = 0.5f;
		}
		final TranslateAnimation topAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, topFromYValue,
				Animation.RELATIVE_TO_SELF, topToYValue);
		topAnim.setDuration(200);
		// fillAfter keeps each layout at its end position after the 200 ms run, so the halves stay
		// apart between the opening and closing calls.
		topAnim.setFillAfter(true);
		TranslateAnimation bottomAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, bottomFromYValue,
				Animation.RELATIVE_TO_SELF, bottomToYValue);
		bottomAnim.setDuration(200);
		bottomAnim.setFillAfter(true);
		if(isBack){
			// Only the closing run hides the lines, once the bottom animation ends; both
			// animations last 200 ms, so the top one has finished too.
			bottomAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) { }
				@Override
				public void onAnimationRepeat(Animation animation) { }	
				@Override
				public void onAnimationEnd(Animation animation) {
					topLineIv.setVisibility(View.GONE);
					bottomLineIv.setVisibility(View.GONE);
				}
			});
		}
		bottomLayout.startAnimation(bottomAnim);
		topLayout.startAnimation(topAnim);
	}
}
