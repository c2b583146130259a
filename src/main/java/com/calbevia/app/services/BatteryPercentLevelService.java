/*
 * Watches battery broadcasts and warns about a low battery. onCreate registers a receiver for the
 * sticky ACTION_BATTERY_CHANGED. On every update the receiver converts the level to a percentage.
 * While discharging, at exactly 20, 15, 10 or 5 percent, it replaces notification 1 with a
 * custom-layout alert. While charging it cancels that notification. The service only runs when
 * started; binding throws.
 */
package com.calbevia.app.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import com.calbevia.app.HomeTabFragmentActivity;

import hb.com.calbevia.app.R;

public class BatteryPercentLevelService extends Service {
	public static NotificationManager mNotificationManager;

	public Notification notification;

	static int BATTERY_LEVEL = 0;

	public NotificationCompat.Builder mNotificationBuilder;

	public static final int NotificationID = 1;

	private boolean isCharging = false;

	@Override
	public IBinder onBind(Intent intent) {

		// Binding always fails with this exception, so clients must start the service rather than
		// bind to it.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Registered once per service instance, and unregistered in onDestroy.
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state
		// immediately.
		registerReceiver(batteryInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// START_STICKY has the service recreated after being killed, and onCreate registers the
		// receiver again.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(batteryInfoReceiver);
	}

	/**
	 * Runs on the main thread for the initial sticky delivery and for each later battery change.
	 */
	BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Missing extras default to 0. A scale of 0 skips the conversion below, so the raw
			// level is used.
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);

			if (level >= 0 && scale > 0) {
				// Integer percentage that truncates, e.g. level 41 with scale 200 gives 4100 / 200
				// = 20.
				level = (level * 100) / scale;
			}

			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

			// AC, USB and wireless count as charging. Any other value, including -1 when the extra
			// is absent, counts as discharging.
			isCharging = plugged == BatteryManager.BATTERY_PLUGGED_AC
					|| plugged == BatteryManager.BATTERY_PLUGGED_USB
					|| plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;

			if (!isCharging) {
				// Only these exact values alert. A drop that jumps from 21 to 19 between
				// broadcasts gives no alert, and repeated broadcasts at 20 re-post it each time.
				if (level == 20 || level == 15 || level == 10 || level == 5) {

					NotificationManager nMgr = (NotificationManager) getApplicationContext()
							.getSystemService(NOTIFICATION_SERVICE);
					// Cancelling first removes the previous drain alert before the new one is
					// posted under the same ID.
					nMgr.cancel(NotificationID);


					generateNotifiCation(context, "Battery Level Drained to "+level+"%");

				}
			} else if (isCharging) {

				// Plugging in any charger removes the drain alert that is showing.
				NotificationManager nMgr = (NotificationManager) getApplicationContext()
						.getSystemService(NOTIFICATION_SERVICE);
				nMgr.cancel(NotificationID);

			} else {

				NotificationManager nMgr = (NotificationManager) getApplicationContext()
						.getSystemService(NOTIFICATION_SERVICE);
				nMgr.cancel(NotificationID);

			}
		}

		// Builds the drain alert from the customnotification layout. The message goes into the
		// layout as a spannable with a red span, and a Save button opens HomeTabFragmentActivity.
		private void generateNotifiCation(Context con, String msg) {

			RemoteViews mContentView = new RemoteViews(getPackageName(),
					R.layout.customnotification);

			String strtitle = getString(R.string.app_name);
			String strtext = msg;

			Spannable wordtoSpan = new SpannableString(msg);       
			int startIndext = msg.indexOf("Battery Level Drained to ");      
			int stopIndext = startIndext+"Battery Level Drained to ".length();
			// Uses the prefix length as the start offset. The prefix must stay in sync with the
			// message built in onReceive, or the offsets fall outside the text.
			wordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), "Battery Level Drained to ".length()+1, msg.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			
			// The intent carries title and text extras. Request code 0 is this alert's; the CPU and
			// memory alerts use their notification IDs.
			Intent intent = new Intent(con, HomeTabFragmentActivity.class);

			intent.putExtra("title", strtitle);
			intent.putExtra("text", strtext);

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(con);
			stackBuilder.addParentStack(HomeTabFragmentActivity.class);
			stackBuilder.addNextIntent(intent);
			PendingIntent pIntent = stackBuilder.getPendingIntent(0,
					PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					con).setSmallIcon(R.drawable.app_icon).setTicker(msg)
					.setContentText(msg).setAutoCancel(true)
					.setContent(mContentView);

			mContentView.setImageViewResource(R.id.imagenotileft,
					R.drawable.app_icon);

			mContentView.setTextViewText(R.id.txtBtbSave, "Save");

			// Only the Save button carries the PendingIntent; the builder sets no content intent.
			mContentView.setOnClickPendingIntent(R.id.txtBtbSave, pIntent);

			mContentView.setTextViewText(R.id.title, getString(R.string.app_name));

			// The spannable keeps the red span; a plain String here would drop the colour.
			mContentView.setTextViewText(R.id.text, wordtoSpan);

			mContentView.setTextColor(R.id.title,
					getResources().getColor(android.R.color.white));
			
			mContentView.setTextColor(R.id.text,
					getResources().getColor(android.R.color.darker_gray));

			NotificationManager notificationmanager = (NotificationManager) con
					.getSystemService(NOTIFICATION_SERVICE);
			// Uses the same NotificationID that onReceive cancels, so at most one battery alert is
			// shown.
			notificationmanager.notify(NotificationID, builder.build());

		}
	};

}
