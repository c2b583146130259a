/*
 * Schedules a repeating RTC_WAKEUP alarm that broadcasts ALARM_ACTION to AlarmReceiver every five
 * minutes. The first broadcast comes five minutes after each start, and START_STICKY keeps the
 * service in use after it is killed.
 */
package com.calbevia.app.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class CPUChkAlarmService extends Service {

	/**
	 * Five minutes in milliseconds: 5 * 60 * 1000 = 300,000. Used as both the first delay and the
	 * repeat interval.
	 */
	public static final int FREQUENCY_CHECKING_DELAY = 5 * 60 * 1000;

	public static final int CPU_RAM_CHK_NOTIFICATION_ID = 1001;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		setAlarmService();

		return START_STICKY;
	}

	private void setAlarmService() {

		Intent alarmIntent = new Intent(getApplicationContext(),
				AlarmReceiver.class);
		alarmIntent.setAction(AlarmReceiver.ALARM_ACTION);

		long triggeredMilliSeconds = System.currentTimeMillis()
				+ FREQUENCY_CHECKING_DELAY;

		// A fixed request code with FLAG_UPDATE_CURRENT gives back the same PendingIntent on every
		// start, so setRepeating replaces the earlier alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				getApplicationContext(), CPU_RAM_CHK_NOTIFICATION_ID,
				alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);

		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				triggeredMilliSeconds, FREQUENCY_CHECKING_DELAY,
				pendingIntent);

	}

}
