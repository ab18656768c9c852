/*
 * Provides two static methods, one for a course period download and one for stopping, and both
 * have empty bodies.
 */
package com.valmefen.jobexpress.util;

import android.content.Context;

import com.valmefen.jobexpress.entity.CourseEntity;
import com.valmefen.jobexpress.entity.PeriodEntity;

public final class NotificationUtil {

	public static void notificationForDLAPK(Context context, CourseEntity courseEntity,
			PeriodEntity periodEntity) {
	}

	public static void stopDL() {

	}

}
