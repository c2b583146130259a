package com.calbevia.app.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.calbevia.app.common.PREFS;
import com.calbevia.app.database.AppFrequency;
import com.calbevia.app.utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Records code-plus-data size and install time for every launchable app. The last stats callback
 * reschedules the service SERVICE_START_INTERVAL minutes later.
 */
public class AppSizeService extends Service {

	public static final int SERVICE_START_INTERVAL = 30;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new LoadApplications().execute();
		return super.onStartCommand(intent, flags, startId);
	}

	private class LoadApplications extends AsyncTask<Void, Void, Void> {

		/**
		 * Counts completed stats callbacks, which arrive on binder threads. Completion and
		 * rescheduling happen only when the count equals the list size. A request that throws is
		 * counted as a failed callback; if a callback never arrives, the next run is not scheduled.
		 */
		private final AtomicInteger obtainedSizeCounter = new AtomicInteger();

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {
			final PackageManager packageManager = getPackageManager();
			List<ApplicationInfo> apps = Utils.checkForLaunchIntent(getApplicationContext(), packageManager.getInstalledApplications(PackageManager.GET_META_DATA) );

			try {
				final List<ApplicationInfo> appinfo = apps;
				// If the method cannot be found, NoSuchMethodException skips the whole scan.
				final Method getPackageSizeInfoMethod;

				// Hidden API, looked up by reflection
				getPackageSizeInfoMethod = packageManager.getClass().getMethod(
						"getPackageSizeInfo", String.class,
						IPackageStatsObserver.class);
				final AppFrequency mFrequency = new AppFrequency(
						getApplicationContext());
				for (int i = 0; i < appinfo.size(); i++) {
					IPackageStatsObserver.Stub observer = null;
					try {
						getPackageSizeInfoMethod.invoke(packageManager,
								appinfo.get(i).packageName,
								observer = new IPackageStatsObserver.Stub() {

									@Override
									public void onGetStatsCompleted(
											PackageStats pStats,
											boolean succeeded)
											throws RemoteException {
										// Only code and data are counted. Cache size is not
										// included.
										long appSize = pStats.codeSize
												+ pStats.dataSize;

										long installed_date = 0 ; 
										try {
											installed_date = packageManager.getPackageInfo(pStats.packageName, 0).firstInstallTime;
											Log.e("Time", pStats.packageName +"   "+installed_date);

											// With no install time reported, the current time is
											// used. If the package lookup throws, 0 is stored.
											if(installed_date <= 0){
												installed_date = Utils.getTimeInMilliSeconds();
											}
											
										} catch (PackageManager.NameNotFoundException e) {
											e.printStackTrace();
										}
										
										// A failed request stores nothing, so the size from
										// the last run stays.
										if (succeeded)
											mFrequency.insertAppSize(
													pStats.packageName, appSize, installed_date);

										if (obtainedSizeCounter.incrementAndGet() == appinfo.size()) {
											PREFS mPrefs = new PREFS(
													getApplicationContext());
											// Sent on every run, once every size is stored.
											sendBroadcast(new Intent(
													"calbevia.action.size.calculation.complete"));
											mPrefs.setFirstRunComplete(true);

											// Schedule the next run of this service
											Intent nextRunIntent = new Intent(
													getApplicationContext(),
													AppSizeService.class);
											// FLAG_CANCEL_CURRENT plus a one-shot set() means only
											// one pending run exists. Each run must schedule the
											// next.
											PendingIntent pintent = PendingIntent
													.getService(
															getApplicationContext(),
															0,
															nextRunIntent,
															PendingIntent.FLAG_CANCEL_CURRENT);
											AlarmManager alarm = (AlarmManager) getApplicationContext()
													.getSystemService(
															Context.ALARM_SERVICE);
											Calendar cal = Calendar
													.getInstance();
											// e.g. a scan that finishes at 10:00 schedules the
											// next run for 10:30.
											cal.add(Calendar.MINUTE,
													SERVICE_START_INTERVAL);
											alarm.set(AlarmManager.RTC_WAKEUP,
													cal.getTimeInMillis(),
													pintent);

										}

									}
								});
					} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
						e.printStackTrace();
						// No callback comes for a request that throws, so it is reported as a
						// failed one and the count still reaches the list size.
						observer.onGetStatsCompleted(new PackageStats(appinfo.get(i).packageName), false);
					}

				}

			} catch (NoSuchMethodException | RemoteException e1) {
				e1.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}
}
