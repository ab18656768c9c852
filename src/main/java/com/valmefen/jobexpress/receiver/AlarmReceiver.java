/*
 * Posts a schedule reminder notification when the calendar alarm broadcast arrives, describing the
 * entry by its type and title. It then deletes that calendar entry from the cache. Tapping the
 * notification opens MainActivity with id "1" and dismisses it.
 */
package com.valmefen.jobexpress.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.CacheOperation;
import com.valmefen.jobexpress.entity.CalendarEntity;
import com.valmefen.jobexpress.page.MainActivity;
import com.valmefen.jobexpress.util.TypeDescUtil;

public class AlarmReceiver extends BroadcastReceiver{
	public static final String ACTION_ALARM_CALEDAR_CREATE = "com.valmefen.jobexpress.alarm.caledar";
	public AlarmReceiver() {
	}
	private NotificationManager manager;
	@Override
	public void onReceive(Context context, Intent intent) {
		manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The entity is read before the action is checked. Any other action falls through without
		// effect.
		CalendarEntity calendarEntity = intent.getParcelableExtra("entity");
		if (intent.getAction().equals(ACTION_ALARM_CALEDAR_CREATE)) {
			Intent playIntent = new Intent(context, MainActivity.class);
			playIntent.putExtra("id", "1");
			// Request code 1 with FLAG_UPDATE_CURRENT makes every reminder share one
			// PendingIntent, whose extras are replaced each time.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setContentTitle("日程提醒").setContentText(TypeDescUtil.getTypeDescByIdType(calendarEntity.getId_type()) + "["+calendarEntity.getTitle()+"]今天举办").setSmallIcon(R.drawable.ic_launcher).setDefaults(Notification.DEFAULT_ALL).setContentIntent(pendingIntent).setAutoCancel(true);
			// The entry id must parse as an int because it is the notification id. A second alarm
			// for the same entry therefore replaces the earlier notification instead of adding
			// one.
			manager.notify(Integer.parseInt(calendarEntity.getId()), builder.build());
			// Removing the entry after the notification is posted means the cache no longer holds
			// a reminder that has already been shown.
			CacheOperation.getInstace().deleteCalendarById(calendarEntity.getId());
		}
	}

}
