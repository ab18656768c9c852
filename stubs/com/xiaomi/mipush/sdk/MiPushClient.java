// Stand-in for the Xiaomi MiPush SDK's MiPushClient (com.xiaomi.mipush.sdk). The push server is not rebuilt:
// the registration lives in the app's SharedPreferences ("mipush"), and a run or a test delivers a push with
// deliverMessage(context, message), which broadcasts it to the app's PushMessageReceiver (declared in the
// manifest for ACTION_RECEIVE_MESSAGE) while the app is registered.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.UUID;

public abstract class MiPushClient {
	public static final String COMMAND_REGISTER = "register";
	public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	public static final String KEY_MESSAGE = "key_message";
	public static final String KEY_COMMAND = "key_command";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
	}

	/** Registers the app (a regId is made once and kept) and reports it through onCommandResult("register"). */
	public static void registerPush(Context context, String appId, String appKey) {
		SharedPreferences prefs = prefs(context);
		String regId = prefs.getString("regId", null);
		if (regId == null) {
			regId = UUID.randomUUID().toString().replace("-", "");
		}
		prefs.edit().putString("appId", appId).putString("appKey", appKey).putString("regId", regId).commit();
		send(context, KEY_COMMAND, new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), 0L));
	}

	public static void unregisterPush(Context context) {
		prefs(context).edit().clear().commit();
	}

	/** The stand-in posts no notifications of its own (pushes go straight to the receiver): nothing to clear. */
	public static void clearNotification(Context context) {
	}

	/** The stand-in's delivery path: hands a push to the app; false (nothing sent) when it is not registered. */
	public static boolean deliverMessage(Context context, MiPushMessage message) {
		if (TextUtils.isEmpty(prefs(context).getString("regId", null))) {
			return false;
		}
		send(context, KEY_MESSAGE, message);
		return true;
	}

	private static void send(Context context, String key, Serializable value) {
		Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(key, value);
		context.sendBroadcast(intent);
	}
}
