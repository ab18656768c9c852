// Stand-in for the Xiaomi MiPush SDK's PushMessageReceiver (com.xiaomi.mipush.sdk): a BroadcastReceiver for
// the action MiPushClient.ACTION_RECEIVE_MESSAGE that turns the broadcast into the callbacks below.
// Extras: MiPushClient.KEY_COMMAND (a MiPushCommandMessage) -> onCommandResult; otherwise
// MiPushClient.KEY_MESSAGE (a MiPushMessage), or plain "title"/"content" strings -> onReceiveMessage.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(MiPushClient.KEY_COMMAND);
		if (command != null) {
			onCommandResult(context, command);
			return;
		}
		MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(MiPushClient.KEY_MESSAGE);
		if (message == null) {
			message = new MiPushMessage(intent.getStringExtra("title"), intent.getStringExtra("content"));
		}
		onReceiveMessage(context, message);
	}

	public void onReceiveMessage(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}
}
