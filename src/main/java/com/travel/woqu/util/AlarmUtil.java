/*
 * Schedules and cancels wake-up alarms that start a service through AlarmManager. Every start
 * method funnels into the private five-argument startAlarm, which sets a one-shot alarm when the
 * interval is zero or negative and a repeating one otherwise. An alarm is keyed by its Intent
 * together with alarmID, which is passed as the PendingIntent request code, so cancelAlarm only
 * removes an alarm when given a matching intent and ID.
 */
package com.travel.woqu.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * <p>闹钟封装工具</p>
 */
public class AlarmUtil {

	public static void cancelAlarm(Context context, Intent intent, int alarmID, long startTime) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getService(context, alarmID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
	}

	public static void startRepeatAlarmByDay(Context context, Intent intent, int alarmID, long startTime) {
		startAlarm(context, intent, alarmID, startTime, DateUtil.ONE_D);
	}

	public static void startRepeatAlarmByHalfDay(Context context, Intent intent, int alarmID, long startTime) {
		// Half of ONE_D is 43,200,000 ms, so the alarm fires every 12 hours after startTime.
		startAlarm(context, intent, alarmID, startTime, DateUtil.ONE_D / 2);
	}

	public static void startRepeatAlarmByHour(Context context, Intent intent, int alarmID, long startTime) {
		startAlarm(context, intent, alarmID, startTime, DateUtil.ONE_H);
	}

	public static void startRepeatAlarmByHalfHour(Context context, Intent intent, int alarmID, long startTime) {
		startAlarm(context, intent, alarmID, startTime, DateUtil.ONE_M * 30);
	}

	public static void startRepeatAlarmByQuarterHour(Context context, Intent intent, int alarmID, long startTime) {
		startAlarm(context, intent, alarmID, startTime, DateUtil.ONE_M * 15);
	}

	public static void startRepeatAlarmByInterval(Context context, Intent intent, int alarmID, long startTime, long interval) {
		startAlarm(context, intent, alarmID, startTime, interval);
	}

	public static void startAlarm(Context context, Intent intent, int alarmID, long startTime) {
		startAlarm(context, intent, alarmID, startTime, -1L);
	}

	private static void startAlarm(Context context, Intent intent, int alarmID, long startTime, long intervalMillis) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take on this intent's
		// extras instead of keeping the old ones.
		PendingIntent pendingIntent = PendingIntent.getService(context, alarmID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 取消
		alarmManager.cancel(pendingIntent);
		// Because of the cancel above, a second call with the same intent and ID replaces the
		// earlier schedule instead of adding one; the four-argument startAlarm passes -1, so it
		// always lands in the single RTC_WAKEUP firing at the wall-clock startTime.
		if (intervalMillis <= 0) {
			alarmManager.set(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
		} else {
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, intervalMillis, pendingIntent);
		}

	}

}
