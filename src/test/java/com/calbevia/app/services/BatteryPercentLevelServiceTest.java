/*
 * Tests the low-battery notification from BatteryPercentLevelService. Battery-changed broadcasts
 * with a level, a scale and a plug state are sent. An alert appears only at certain percentages
 * while unplugged, and charging removes it. Tapping the button in its custom view opens the home
 * screen.
 */
package com.calbevia.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.calbevia.app.HomeTabFragmentActivity;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.Device;

import hb.com.calbevia.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BatteryPercentLevelServiceTest extends AppTestBase {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Sends one battery status, idles so the service reacts, and returns the posted notification,
     * or null if none is posted.
     */
    private Notification battery(int level, int scale, int plugged) {
        Intent status = new Intent(Intent.ACTION_BATTERY_CHANGED);
        status.putExtra(BatteryManager.EXTRA_LEVEL, level);
        status.putExtra(BatteryManager.EXTRA_SCALE, scale);
        status.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        mApp.sendBroadcast(status);
        Device.idle();
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(BatteryPercentLevelService.NotificationID);
    }

    @Test
    public void lowBatteryAlertOpensTheAppAndGoesAwayWhileCharging() throws Exception {
        startApp();

        Notification alert = battery(20, 100, 0);
        assertEquals("Battery Level Drained to 20%", alert.tickerText.toString());

        shadowOf(mApp).clearNextStartedActivities();
        // The custom view is inflated with apply so its button can be clicked like a real view.
        alert.contentView.apply(mApp, null).findViewById(R.id.txtBtbSave).performClick();
        Device.idle();
        assertEquals(HomeTabFragmentActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

        // The same level while charging over USB removes the alert.
        assertNull(battery(20, 100, BatteryManager.BATTERY_PLUGGED_USB));
    }

    @Test
    public void alertsOnlyAtTheFourLevelsWhileNotCharging() throws Exception {
        startApp();

        // 19 % is not an alert level.
        assertNull(battery(19, 100, 0));
        // 10 % is an alert level, but the phone is charging wirelessly.
        assertNull(battery(10, 100, BatteryManager.BATTERY_PLUGGED_WIRELESS));
        // 5 of a scale of 50 is 10 %.
        assertEquals("Battery Level Drained to 10%", battery(5, 50, 0).tickerText.toString());
    }
}
