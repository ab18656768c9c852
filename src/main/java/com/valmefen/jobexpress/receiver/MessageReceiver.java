/*
 * Handles Mi Push callbacks. A pass-through message is parsed as JSON and opens the screen that
 * its template and URL select. Command results for register, alias and topic subscription are only
 * logged, and only on success.
 */
package com.valmefen.jobexpress.receiver;

import android.content.Context;
import android.content.Intent;

import com.valmefen.jobexpress.entity.NotificationEntity;
import com.valmefen.jobexpress.entity.other.ParseJsonWithPojo;
import com.valmefen.jobexpress.util.GotoUtil;
import com.valmefen.jobexpress.util.LoggerUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends PushMessageReceiver {
	private static final String TAG = "MessageReceiver";

	@Override
	public void onReceiveMessage(Context context, MiPushMessage miPushMessage) {
		String value = miPushMessage.getContent();
		LoggerUtil.LogI(TAG, "-------------------->" + value);
		try {	
			// The payload must be an object with an "items" array, and only its first element is
			// used. A missing key, an empty array or malformed text throws JSONException, which is
			// caught below, so nothing is launched.
			JSONObject object = new JSONObject(value);
			JSONArray jsonArray = object
					.getJSONArray("items");
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			NotificationEntity notificationEntity = (NotificationEntity) ParseJsonWithPojo
					.parseJson(NotificationEntity.class, jsonObject);
			String template = notificationEntity.getValue();
			// The entity's value field serves as the template. A null intent means GotoUtil has no
			// screen for it, and the message is dropped.
			Intent intent = GotoUtil.getStartActivityIntent(context, notificationEntity.getUrl(), template);
			if (intent != null) {
				intent.putExtra("id", notificationEntity.getId());
				// 从非Activity上下文启动，需要新任务
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCommandResult(Context context,
			MiPushCommandMessage miPushCommandMessage) {
		String command = miPushCommandMessage.getCommand();
		List<String> arguments = miPushCommandMessage.getCommandArguments();
		// A result code of 0 marks success. On success the first command argument holds the
		// registration id, alias or topic, which is logged. Other commands and failed results are
		// ignored.
		if (MiPushClient.COMMAND_REGISTER.equals(command)) {
			if (miPushCommandMessage.getResultCode() == 0L) {
				String mRegID = arguments.get(0);
				LoggerUtil.LogI(TAG, "regId:" + mRegID);
			}
		} else if ("set-alias".equals(command)) {
			if (miPushCommandMessage.getResultCode() == 0L) {
				String mAlias = arguments.get(0);
				LoggerUtil.LogI(TAG, "mAlias:" + mAlias);
			}
		} else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
			if (miPushCommandMessage.getResultCode() == 0L) {
				String mTopic = arguments.get(0);
				LoggerUtil.LogI(TAG, "mTopic:" + mTopic);
			}
		}
	}
}
