/*
 * Long-running service behind the auto-kill and alert features. Creating it registers
 * ScreenONOffReceiver at runtime. Each start makes sure two delayed jobs are posted on main-thread
 * Handlers. One job checks memory and temperature against PREFS limits and posts the same alerts
 * as AlarmReceiver. The other stores the temperature in PREFS every hour and clears the cooled
 * flag. The receiver is unregistered in onDestroy.
 */
package com.calbevia.app.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.calbevia.app.HomeTabFragmentActivity;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.receivers.ScreenONOffReceiver;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

public class AutoKillService extends Service {

	/**
	 * Three hours in milliseconds: 3 * 3,600,000 = 10,800,000.
	 */
	public static final int FREQUENCY_CHECKING_DELAY = 3 * 3600000;

	/**
	 * One hour in milliseconds (3,600,000).
	 */
	public static final int TEMPERATURE_CHECKING_DELAY = 3600000;

	/**
	 * Same values as AlarmReceiver's IDs, so this service and the alarm path share notification
	 * slots.
	 */
	public static final int NOTIFICATION_ID_CPU_TEMP = 111;

	public static final int NOTIFICATION_ID_MEMORY = 222;

	/**
	 * Both are created lazily in checkMemoryUsage; null means that job has not been scheduled yet.
	 */
	@SuppressWarnings("unused")
	private Handler frequencyHandeler, temperatureHandeler;

	private BroadcastReceiver mScreenONOffReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		setBroadCastReceivers();
	}

	/**
	 * Runs once per post and does not post itself again. The usage and temperature rules match
	 * AlarmReceiver's: used percent at or above the threshold, and temperature above 45 excluding
	 * 0 and -1.
	 */
	Runnable job = new Runnable() {
		public void run() {

			int per = 100 - Utils.getFreeRamPercentage(getApplicationContext());

			if (per >= new PREFS(getApplicationContext())
					.getMemoryBoostPercent()
					&& new PREFS(getApplicationContext()).getMemoryAlertOnOFf()) {

				sendMemoryUsegeNotifications(per);

			}

			int Cpu_Temp = Utils.getDeviceTemperature(getApplicationContext());
			if (Cpu_Temp != 0) {
				if (Cpu_Temp != -1) {
					if (Cpu_Temp > 45) {
						if (new PREFS(getApplicationContext())
								.getCPUProblemsAlertOnOFf()) {
							sendCpuProblemsNotifications(Cpu_Temp);
						}
					}
				}
			}

		}
	};

	/**
	 * Posts itself again after each run, so the stored temperature is refreshed every hour for as
	 * long as the service lives.
	 */
	Runnable temperatureJob = new Runnable() {

		@Override
		public void run() {

			int cpuTemp = Utils.getDeviceTemperature(getApplicationContext());
			new PREFS(getApplicationContext()).setCPUTemp(cpuTemp);

			temperatureHandeler.postDelayed(this, TEMPERATURE_CHECKING_DELAY);
			// Clearing the cooled flag on every refresh means a cooling result lasts at most one
			// hour.
			new PREFS(getApplicationContext()).setTemperatureCooled(false);

		}
	};

	/**
	 * Builder-only version of the CPU alert, with no custom layout. It uses the same request code
	 * and ID as AlarmReceiver, so its "goto" target overwrites the extra held there.
	 */
	protected void sendCpuProblemsNotifications(int cpu_temp) {
		android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.app_icon)
				.setContentTitle("CPU Problems").setAutoCancel(true)
				.setContentText("Your CPU Temperature is High");

		Intent reslutInt = new Intent(this, HomeTabFragmentActivity.class);

		reslutInt.putExtra("goto", "cpu cool");

		android.support.v4.app.TaskStackBuilder stackBuilder = android.support.v4.app.TaskStackBuilder
				.create(this);

		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(HomeTabFragmentActivity.class);

		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(reslutInt);

		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(NOTIFICATION_ID_CPU_TEMP,
				PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(resultPendingIntent);

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		mNotificationManager.notify(NOTIFICATION_ID_CPU_TEMP, mBuilder.build());

	}

	protected void sendMemoryUsegeNotifications(int per) {

		android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(
				this).setAutoCancel(true).setSmallIcon(R.drawable.app_icon)
				.setContentTitle("Memory Usage Alert")
				.setContentText("Your Memory usage is " + per + "%");

		Intent resultIntent = new Intent(this, HomeTabFragmentActivity.class);

		resultIntent.putExtra("goto", "phone bhoost");

		android.support.v4.app.TaskStackBuilder stackBuilder = android.support.v4.app.TaskStackBuilder
				.create(this);

		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(HomeTabFragmentActivity.class);
		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);

		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(NOTIFICATION_ID_MEMORY,
				PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(resultPendingIntent);

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		mNotificationManager
				.notify(NOTIFICATION_ID_MEMORY, mBuilder.build());

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Runs on every start request. The null checks inside stop repeated starts from posting
		// the jobs again.
		checkMemoryUsage();
		// START_STICKY asks the system to recreate the service after it is killed. onCreate then
		// registers the receiver again.
		return START_STICKY;
	}

	private void checkMemoryUsage() {
		// job is set when the field is initialised, so in practice only the handler null check
		// decides this.
		if (frequencyHandeler == null || job == null) {
			frequencyHandeler = new Handler();
			frequencyHandeler.postDelayed(job, FREQUENCY_CHECKING_DELAY);
		}

		if (temperatureHandeler == null || temperatureJob == null) {
			temperatureHandeler = new Handler();
			temperatureHandeler.postDelayed(temperatureJob, TEMPERATURE_CHECKING_DELAY);
		}
	}

	/**
	 * Screen on/off broadcasts are delivered only to receivers registered at runtime, which is why
	 * this is done in code while the service lives.
	 */
	private void setBroadCastReceivers() {

		IntentFilter filterON = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filterON.addAction(Intent.ACTION_SCREEN_OFF);
		mScreenONOffReceiver = new ScreenONOffReceiver();
		registerReceiver(mScreenONOffReceiver, filterON);

	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mScreenONOffReceiver);
		super.onDestroy();
	}

}
