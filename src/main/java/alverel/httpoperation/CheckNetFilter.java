/*
 * Reports whether the device has an active, available network, using the application context from
 * MApplication.
 */
package alverel.httpoperation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valmefen.jobexpress.MApplication;

/**
 * 预先扫描当前网络是否可用
 * 
 */
public class CheckNetFilter {

	public static boolean scanNet() {

		boolean netAvaiable = false;

		Context ctx = MApplication.getInstace();
		// Without an application instance the answer is false, so requests then fail with NO_NET.
		if (ctx != null) {

			ConnectivityManager cm = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			netAvaiable = info != null && info.isAvailable();

		}

		return netAvaiable;

	}

}
