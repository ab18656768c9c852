/*
 * Hosts the app's three-page main screen. A ViewPager of three fragments is driven by a row of
 * bottom tab views, and the click listener and page-change listener keep the tab selection, page
 * and title in step. On setup it reads the stored user type, which decides which background
 * services run. Students get a message service between onStart and onStop, teachers get a sign-in
 * sync service from setup until onDestroy, and every user gets the download service. It also asks
 * the server for a newer app version and may show an update dialog that cannot be cancelled, and
 * the back key sends the user to the home screen instead of closing the activity.
 */
package com.valmefen.jobexpress.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.Preference.PreferenceUser;
import com.valmefen.jobexpress.enums.UType;
import com.valmefen.jobexpress.enums.VersionUpdate;
import com.valmefen.jobexpress.page.mine.MineFragment4;
import com.valmefen.jobexpress.page.study.StudyFragment3;
import com.valmefen.jobexpress.page.window.ServiceWindowFragment2;
import com.valmefen.jobexpress.service.DLService;
import com.valmefen.jobexpress.service.MsgService;
import com.valmefen.jobexpress.service.SynSigninService;
import com.valmefen.jobexpress.util.DownloadApk;
import com.valmefen.jobexpress.util.LoggerUtil;
import com.valmefen.jobexpress.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	/**
	 * Tab views, in the same order as the pager pages; filled by initBottomMenus.
	 */
	private LinearLayout[] bottomMenus;
	@ViewInject(id = R.id.viewpager)
	ViewPager viewPager;
	FragmentPagerAdapter mAdapter;
	/**
	 * Stored user type code that is compared with UType codes to choose services; set in init, so
	 * the service start and stop methods need init to have run first.
	 */
	private String userType;

	/**
	 * Clicking the tab that is already selected does nothing. Otherwise every tab is deselected,
	 * the clicked one is selected and the pager jumps without animation, and its onPageSelected
	 * then updates the title.
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (LinearLayout ll : bottomMenus) {
				if (ll.getId() == v.getId() && ll.isSelected()) {
					return;
				} else {
					ll.setSelected(false);
				}
			}
			v.setSelected(true);
			switch (v.getId()) {
			case R.id.ll_bottom_menu_1:
				viewPager.setCurrentItem(0, false);
				break;
			case R.id.ll_bottom_menu_2:
				viewPager.setCurrentItem(1, false);
				break;
			case R.id.ll_bottom_menu_3:
				viewPager.setCurrentItem(2, false);
				break;
			}
		}
	};

	/**
	 * Builds its three fragments once, in constructor order; positions 0 to 2 match the tab ids
	 * ll_bottom_menu_1 to ll_bottom_menu_3 and the cases in onPageSelected.
	 */
	public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
		List<Fragment> fragments = new ArrayList<>();

		public MainFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments.add(new ServiceWindowFragment2());
			fragments.add(new StudyFragment3());
			fragments.add(new MineFragment4());
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	public void init() {
		// userType must be read before startSynSigninService below, which compares against it.
		userType = PreferenceUser.getInstace().getUserType(this);
		SystemUtil.getInstance().setSystemBarTint(this, rootView);
		startSynSigninService();
		startDownloadService();
	}

	private void startDownloadService() {
		DLService.actionStart(this);
	}

	@Override
	public void stepView(View root) {
		// Order matters: views are injected before use, init sets userType, and initBottomMenus
		// must fill bottomMenus before the page listener can index it.
		FinalActivity.initInjectedView(this);
		initTitle(R.string.bottom_menu_service_window);
		init();
		fixScreenParam();
		initBottomMenus(tabClickListener);
		mAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
		// A limit of 3 is at least the page count minus one, so all three fragments stay alive
		// while the user switches tabs.
		viewPager.setOffscreenPageLimit(3);
		// Keeps the tab highlight and title in step when the page changes, whether by swipe or by
		// a tab click.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					bottomMenus[0].setSelected(true);
					bottomMenus[1].setSelected(false);
					bottomMenus[2].setSelected(false);
					initTitle(R.string.bottom_menu_service_window);
					break;
				case 1:
					bottomMenus[0].setSelected(false);
					bottomMenus[1].setSelected(true);
					bottomMenus[2].setSelected(false);
					initTitle(R.string.bottom_menu_study);
					break;
				case 2:
					bottomMenus[0].setSelected(false);
					bottomMenus[1].setSelected(false);
					bottomMenus[2].setSelected(true);
					initTitle(R.string.bottom_menu_mine);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		showVersionUpdate();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible; paired with stopMsgService in onStop, so
		// the student message service runs only while the activity is visible.
		startMsgService();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopMsgService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the start in init, so the teacher sync service runs for the whole life of the
		// activity.
		stopSynSigninService();
	}

	public void startMsgService() {
		if (userType.equals(UType.STUDENT.getCode())) {
			Intent it = new Intent(MainActivity.this, MsgService.class);
			startService(it);
		}
	}

	public void startSynSigninService() {
		if (userType.equals(UType.TEACHER.getCode())) {
			startService(new Intent(MainActivity.this, SynSigninService.class));
		}
	}

	public void stopSynSigninService() {
		if (userType.equals(UType.TEACHER.getCode())) {
			stopService(new Intent(MainActivity.this, SynSigninService.class));
		}
	}

	public void stopMsgService() {
		if (userType != null && userType.equals(UType.STUDENT.getCode())) {
			Intent it = new Intent(MainActivity.this, MsgService.class);
			stopService(it);
		}
	}

	/**
	 * Expects the container's children to have ids ll_bottom_menu_1 to ll_bottom_menu_N. With
	 * three children, ids 1, 2 and 3 are looked up by name at runtime and each gets the same
	 * listener, and the first tab starts selected to match the pager's initial page 0.
	 */
	public void initBottomMenus(View.OnClickListener listener) {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_bottom_menus);
		int cCount = ll.getChildCount();
		bottomMenus = new LinearLayout[cCount];
		for (int i = 0; i < cCount; i++) {
			int id = getResources().getIdentifier("ll_bottom_menu_" + (i + 1), "id", getPackageName());
			bottomMenus[i] = (LinearLayout) findViewById(id);
			bottomMenus[i].setOnClickListener(listener);
		}
		bottomMenus[0].setSelected(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back starts the home screen as a new task rather than finishing, so this activity stays
		// in the back stack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	/**
	 * Runs only on builds whose fingerprint contains Flyme. It adds a one-shot global layout
	 * listener that removes itself at the first layout where the decor view has a nonzero height,
	 * and it picks the removal call by API level because Jelly Bean renamed it.
	 */
	private void fixScreenParam() {
		if (Build.FINGERPRINT.contains("Flyme")) {
			final View decorView = getWindow().getDecorView();
			ViewTreeObserver vto = decorView.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@SuppressLint("NewApi")
				public void onGlobalLayout() {
					int height = decorView.getHeight();
					if (height > 0) {
						ViewTreeObserver vto = decorView.getViewTreeObserver();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							vto.removeOnGlobalLayoutListener(this);
						} else {
							vto.removeGlobalOnLayoutListener(this);
						}
					}
				}
			});
		}
	}

	/**
	 * Requests the version endpoint built from the base URL, the app domain and the current client
	 * version; the reply's update flag, version, url and type decide whether and how to prompt.
	 */
	public void showVersionUpdate() {
		FinalHttp fh = MApplication.getInstace().getFinalHttp();
		final String clientVerion = SystemUtil.getInstance().getSoftwareVersion(this);
		String urlStr = MApplication.urlBase + "api4/version/getversion/domain/" + MApplication.domain + "/version/" + clientVerion;
		LoggerUtil.LogI(TAG, urlStr);
		fh.get(urlStr, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				LoggerUtil.LogI(TAG, "versionUpdate:" + t);
				try {
					JSONObject jo = new JSONObject(t);
					int update = jo.getInt("update");
					final String version = jo.getString("version");
					final String url = jo.getString("url");
					int type = jo.getInt("type");
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
					// A version the user dismissed earlier is stored under updateversion, and with
					// nothing stored the default is the client's own version. Example: client 1.2,
					// server offers 1.3 and nothing is stored, so 1.3 differs from 1.2 and the
					// dialog shows; after Cancel stores 1.3, the same reply returns early.
					String updateVersion = sp.getString("updateversion", clientVerion);
					// No prompt when the server's update flag equals UPDATE_CODE or the offered
					// version is the one already dismissed.
					if (update == VersionUpdate.UPDATE_CODE.getCode() || version.equals(updateVersion)) {
						return;
					}
					String message = "检查到新的版本是否更新?";
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setTitle("软件更新").setMessage(message).setNegativeButton("更新", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The download goes through the system download manager, so it must be
							// enabled; otherwise the user is told to enable it and the dialog
							// stays open.
							boolean isOpen = SystemUtil.getInstance().isOpenDownloadManager(MainActivity.this);
							if (!isOpen) {
								showMessage("系统下载管理程序被关闭，请到设置-应用程序-下载管理器，手动开启");
								return;
							}
							// The APK path is the server-given url plus a fixed folder and a
							// domain-based name; for example, domain abc gives abc_JobHelper.apk.
							String fileName = MApplication.domain + "_JobHelper.apk";
							String uri = url + "/down/file/client_android/" + fileName;
							DownloadApk.getInstance().downloadApk(MainActivity.this, uri, fileName, "正在下载最新的版本");
							dialog.dismiss();
							showMessage("开始下载新版本");
						}
					}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
							// Remembers this version so later checks skip it.
							sp.edit().putString("updateversion", version).commit();
						}
					});
					// Any type other than TYPE_CODE swaps in a stronger warning message before the
					// dialog is built.
					if (type != VersionUpdate.TYPE_CODE.getCode()) {
						message = "检测到重要的版本更新,如果忽略此次更新可能导致在使用的过程中发生不可预测的错误";
						builder.setMessage(message);
					}
					// Not cancelable, so the dialog closes only through one of its two buttons.
					builder.setCancelable(false).create().show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
