/*
 * Periodic check triggered by the repeating alarm that CPUChkAlarmService sets. Each broadcast
 * computes used RAM and the device temperature through Utils and compares them with limits and
 * toggles stored in PREFS. When a limit is passed it posts an alert with a custom RemoteViews
 * layout. The alert opens HomeTabFragmentActivity with a "goto" extra that selects the screen to
 * show. Each alert kind has a fixed notification ID, so a new alert replaces the previous one of
 * its kind instead of stacking.
 */
package com.calbevia.app.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.RemoteViews;

import com.calbevia.app.HomeTabFragmentActivity;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Used both as the notification ID and as the PendingIntent request code. AutoKillService uses
	 * the same value, so alerts from either class replace each other.
	 */
	public static final int NOTIFICATION_ID_CPU_TEMP = 111;

	public static final int NOTIFICATION_ID_MEMORY = 222;

	/**
	 * CPUChkAlarmService sets this action on the alarm intent it schedules.
	 */
	public static String ALARM_ACTION = "com.alarm.ACTION";

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.e("OnReceive", "IsCalled");

		// Converts free RAM into used RAM, e.g. 30% free gives per = 70.
		int per = 100 - Utils.getFreeRamPercentage(context
				.getApplicationContext());

		// Both conditions must hold: usage at or above the user's threshold, e.g. 70 >= 60, and
		// memory alerts switched on.
		if (per >= new PREFS(context.getApplicationContext())
				.getMemoryBoostPercent()
				&& new PREFS(context.getApplicationContext()).getMemoryAlertOnOFf()) {

			sendMemoryUsegeNotifications(context, per);

		}

		int Cpu_Temp = Utils.getDeviceTemperature(context
				.getApplicationContext());
		// Readings of 0 and -1 are skipped. Only a temperature above 45 reaches the preference
		// check, so 46 alerts and 45 does not.
		if (Cpu_Temp != 0) {
			if (Cpu_Temp != -1) {
				if (Cpu_Temp > 45) {
					if (new PREFS(context.getApplicationContext())
							.getCPUProblemsAlertOnOFf()) {
						sendCpuProblemsNotifications(context, Cpu_Temp);
					}
				}
			}
		}

	}

	/**
	 * Posts the CPU alert. The custom layout's title, text and button are filled in by hand,
	 * because setContent makes the layout the visible body of the notification.
	 */
	protected void sendCpuProblemsNotifications(Context con, int cpu_temp) {

		RemoteViews mContentView = new RemoteViews(con.getPackageName(),
				R.layout.customnotification);

		android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(
				con).setSmallIcon(R.drawable.app_icon)
				.setContentTitle("CPU Problems").setAutoCancel(true)
				.setContentText("Your CPU Temperature is High")
				.setContent(mContentView);

		Intent reslutInt = new Intent(con, HomeTabFragmentActivity.class);

		reslutInt.putExtra("goto", "cpu cool");

		android.support.v4.app.TaskStackBuilder stackBuilder = android.support.v4.app.TaskStackBuilder
				.create(con);

		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(HomeTabFragmentActivity.class);

		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(reslutInt);

		// Intents that differ only in extras match, so each alert takes its notification ID as
		// request code: a shared PendingIntent would carry only the latest "goto" extra.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(NOTIFICATION_ID_CPU_TEMP,
				PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(resultPendingIntent);

		// The Cool button and the notification body share one PendingIntent, so both open the "cpu
		// cool" screen.
		mContentView.setImageViewResource(R.id.imagenotileft,
				R.drawable.app_icon);

		mContentView.setTextViewText(R.id.txtBtbSave, "Cool");

		mContentView.setOnClickPendingIntent(R.id.txtBtbSave,
				resultPendingIntent);

		mContentView.setTextViewText(R.id.title, "CPU Problems");

		mContentView.setTextViewText(R.id.text, "Your CPU Temperature is High");

		mContentView.setTextColor(R.id.text,
				con.getResources().getColor(R.color.darker_gray));

		NotificationManager mNotificationManager = (NotificationManager) con
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// A fixed ID means a repeated alert updates the one already shown.
		mNotificationManager.notify(NOTIFICATION_ID_CPU_TEMP, mBuilder.build());

	}

	/**
	 * Posts the memory alert. It follows the same steps as the CPU alert, but with the usage
	 * percentage in the text and the "phone bhoost" target.
	 */
	protected void sendMemoryUsegeNotifications(Context con, int per) {

		RemoteViews mContentView = new RemoteViews(con.getPackageName(),
				R.layout.customnotification);

		String message = "Your Memory usage is " + per + "%";
		int color = Color.RED;
		Spannable wordtoSpan = new SpannableString(message);
		int startIndext = message.indexOf("Your Memory usage is ");
		int stopIndext = startIndext + "Your Memory usage is ".length();

		wordtoSpan.setSpan(new ForegroundColorSpan(color),
				"Your Memory usage is ".length() + 1, message.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(
				con).setAutoCancel(true).setSmallIcon(R.drawable.app_icon)
				.setContentTitle("Memory Usage Alert")
				.setContentText("Your Memory usage is " + per + "%")
				.setContent(mContentView);

		Intent resultIntent = new Intent(con, HomeTabFragmentActivity.class);

		resultIntent.putExtra("goto", "phone bhoost");

		android.support.v4.app.TaskStackBuilder stackBuilder = android.support.v4.app.TaskStackBuilder
				.create(con);

		stackBuilder.addParentStack(HomeTabFragmentActivity.class);

		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);

		// The request code differs from the CPU alert's, so the two PendingIntents stay separate
		// and each keeps its own "goto" extra.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(NOTIFICATION_ID_MEMORY,
				PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(resultPendingIntent);

		mContentView.setImageViewResource(R.id.imagenotileft,
				R.drawable.app_icon);

		// The button label names the action that the shared PendingIntent opens.
		mContentView.setTextViewText(R.id.txtBtbSave, "Boost now");

		mContentView.setOnClickPendingIntent(R.id.txtBtbSave,
				resultPendingIntent);

		mContentView.setTextViewText(R.id.title, "Memory Usage Alert");

		// The percentage is rebuilt here because the custom layout does not show the builder's
		// content text.
		mContentView.setTextViewText(R.id.text, "Your Memory usage is " + per
				+ "%");

		mContentView.setTextColor(R.id.text,
				con.getResources().getColor(R.color.darker_gray));

		NotificationManager mNotificationManager = (NotificationManager) con
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Reuses NOTIFICATION_ID_MEMORY, so a newer reading replaces the older alert.
		mNotificationManager.notify(NOTIFICATION_ID_MEMORY, mBuilder.build());

	}

}
