/*
 * Collects device and app facts for callers: whether the download provider is switched off by the
 * user, whether this app or a given screen is on top of a running task, version strings, device
 * ID, screen size and action bar height. Instance methods are reached through a lazily created
 * singleton. The two task checks are static and share one cached ActivityManager, taken from
 * whichever Context reaches them first. Nothing else is kept between calls.
 */
package com.valmefen.jobexpress.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

/**
 * 系统工具类
 */
public final class SystemUtil {
	
	private static final String TAG = "SystemUtil";
	/**
	 * Holds the singleton made by the first getInstance call; the method is synchronized, so
	 * concurrent first calls still create only one instance.
	 */
	private static SystemUtil systemUtil = null;
	/**
	 * Shared by isAppOnForeground and isStopStatus: filled from the first Context passed to either
	 * and reused by both afterwards.
	 */
	private static ActivityManager am = null;

	/**
	 * 构造函数
	 */
	private SystemUtil() {
	}

	/**
	 * 单态
	 * 
	 * @return
	 */
	public static synchronized SystemUtil getInstance() {
		if (systemUtil == null) {
			systemUtil = new SystemUtil();
		}
		return systemUtil;
	}
	
	/**
	 * 判断下载器是否被禁用
	 */
	public boolean isOpenDownloadManager(Context context) {
		String pkgName = "com.android.providers.downloads";
        // If the package is not installed, this PackageManager call throws instead of returning a
        // state.
        int state = context.getPackageManager().getApplicationEnabledSetting(pkgName);
        // Only the user-disabled state counts as off; enabled, default and every other disabled
        // state return true.
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
            //被禁用
            return false;
        }
        return true;
	}
	
	public void setSystemBarTint(Activity act, View contentView) {
	}

	@SuppressWarnings("deprecation")
	public static boolean isAppOnForeground(Context context) {
		if (am == null) {
			am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		}
		
		String pn = context.getPackageName();
	    // Asks for just the most recent task; the result is true only when that task's top
	    // activity belongs to this app's package, and an empty list gives false.
	    List<ActivityManager.RunningTaskInfo> appProcesses = am.getRunningTasks(1);
	    if (appProcesses.size() > 0) {
    		Log.i(TAG, "top Activity = " + appProcesses.get(0).topActivity.getPackageName());
	    	if (pn.equals(appProcesses.get(0).topActivity.getPackageName())) {
	    		return true;
	    	}
	    }

	    return false;
	}

	public static boolean isStopStatus(Context context) {
		if (am == null) {
			am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		}
		// Scans up to 100 running tasks and returns true at the first whose top activity has the
		// fixed class name; a null or empty list gives false.
		List<ActivityManager.RunningTaskInfo> appProccess = am.getRunningTasks(100);
		if (appProccess != null && appProccess.size() > 0) {
			for (ActivityManager.RunningTaskInfo rti : appProccess) {
				if ("com.valmefen.ui.MainScreen".equals(rti.topActivity.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取当前软件版本
	 * 
	 * @param context
	 * @return 软件版本
	 */
	public String getSoftwareVersion(Context context){  
        String version = null;  
        PackageManager manager = context.getPackageManager();  
        try {  
            // Flag 0 requests only basic package data; if the lookup fails, the stack trace is
            // printed and null is returned.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);  
            version = info.versionName;  
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }  
        return version;  
    } 

	/**
	 * 获取当前Android SDK的版本号
	 * 
	 * @return Android SDK的版本号
	 */
	public String getSdkVers() {
		// Returned as a string such as "13"; getScreenSize parses it back to an int to choose its
		// branch.
		return android.os.Build.VERSION.SDK;
	}

	/**
	 * 获取当前Android OS的版本号
	 * 
	 * @return Android OS的版本号
	 */
	public String getOsVers() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取当前手机的IMEI号
	 * 
	 * @param context
	 * @return 当前手机的IMEI号
	 */
	public String getDeviceId(Context context) {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getDeviceId();
	}


	/**
	 * 获取盛放当前屏幕的宽度和高度的数组,screenSize[0]为宽度，screenSize[1]为高度。
	 * 由于该方法在2.2版本上判断屏幕的等级时会抛出 java.lang.NoSuchMethodError异常必须对其进行处理
	 * 
	 * @param context
	 * @return 盛放当前屏幕的尺寸的数组
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public int[] getScreenSize(Context context) {
		int[] screenSize = new int[2];
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// From API 13, Display.getSize fills a Point; older levels use the deprecated getWidth and
		// getHeight. Either way index 0 gets the width and index 1 the height.
		if (Integer.parseInt(getSdkVers()) >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			/** API 13 的特性 */
			Point outSize = new Point();
			display.getSize(outSize);
			screenSize[0] = outSize.x;
			screenSize[1] = outSize.y;
		} else {
			screenSize[0] = display.getWidth();
			screenSize[1] = display.getHeight();
		}
		LoggerUtil.LogI(TAG, "screenWidth:" + screenSize[0] + "\n" 
				+ "screenHeight:" + screenSize[1]);
		return screenSize;
	}
	
	public int getActionBarHeight(Context cxt) {
		TypedValue tv = new TypedValue();
		int actionBarHeight = 0;
		// Returns 0 when the theme has no actionBarSize; otherwise the complex dimension becomes
		// pixels, e.g. 56dp at density 2.0 gives 112.
		if (cxt.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv,
				true))
		{
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
					cxt.getResources().getDisplayMetrics());
		}
		return actionBarHeight;
	}

}
