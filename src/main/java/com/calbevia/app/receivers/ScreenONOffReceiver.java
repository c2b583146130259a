/*
 * Screen on/off hook for auto-kill, active only while the auto-kill preference is on. Screen-off
 * kills running applications through Utils. Screen-on shows a toast with the stored count of
 * cleared apps, when that toast is enabled and the count is non-zero, then resets the count.
 */
package com.calbevia.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.calbevia.app.common.PREFS;
import com.calbevia.app.utils.Utils;

public class ScreenONOffReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (new PREFS(context).getAutoKillOnOff()) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				Utils.AutoKillRunningApplications(context);
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				if (new PREFS(context).getAutoKillToast()
						&& new PREFS(context).getNumberOfAppsCleared() != 0) {
					Toast.makeText(
							context,
							""
									+ new PREFS(context)
											.getNumberOfAppsCleared()
									+ "Apps killed", Toast.LENGTH_LONG).show();
					// Resetting to 0 means each count is reported once; without it every later
					// screen-on would show the same number again.
					new PREFS(context).setNumberOfAppsCleared(0);
				}
			}
		}

	}
}
