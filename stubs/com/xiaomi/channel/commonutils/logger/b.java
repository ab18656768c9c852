// Stand-in for the MiPush SDK's obfuscated logger com.xiaomi.channel.commonutils.logger.b (used by
// com/xiaomi/xmpush/thrift/x.java): logs through android.util.Log.
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

public class b {
	public static void a(String msg, Throwable t) {
		Log.e("MiPush", msg, t);
	}
}
