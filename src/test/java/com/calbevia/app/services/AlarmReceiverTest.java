/*
 * Tests the repeating alarm that posts memory and CPU-temperature notifications. Free RAM and CPU
 * temperature are faked, the alarm is fired, and the posted notifications are read through the
 * NotificationManager shadow. One test taps the memory alert and checks that the home screen opens
 * on the boost tab and clears every notification. The other checks the thresholds and the settings
 * that raise or silence the alerts.
 */
package com.calbevia.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.calbevia.app.HomeTabFragmentActivity;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.BackgroundInput;
import com.calbevia.app.testing.Device;

import hb.com.calbevia.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The BackgroundInput shadow replaces the temperature reading, and instrumenting the utils package
 * lets shadows apply to its classes.
 */
@Config(shadows = BackgroundInput.class, instrumentedPackages = "com.calbevia.app.utils")
public class AlarmReceiverTest extends AppTestBase {

    private final android.app.Application mApp = RuntimeEnvironment.getApplication();
    private final NotificationManager mNotifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Returns null when no notification with that id is posted.
     */
    private String title(int id) {
        Notification notification = shadowOf(mNotifications).getNotification(id);
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void memoryAndCpuAlertsOpenTheBoostTabWhichClearsThem() throws Exception {
        // 0.1505 free leaves 84.95 % used, which the alert text shows as 85 %.
        Device.setFreeRam(0.1505);
        BackgroundInput.setCpuTemperature(47);
        startApp();

        // The first launch set a five-minute repeating alarm; it goes off.
        assertEquals(5 * 60 * 1000, BackgroundInput.fireAlarm(AlarmReceiver.class).getIntervalMs());

        Notification memory = shadowOf(mNotifications).getNotification(AlarmReceiver.NOTIFICATION_ID_MEMORY);
        assertEquals("Memory Usage Alert", memory.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your Memory usage is 85%", memory.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("CPU Problems", title(AlarmReceiver.NOTIFICATION_ID_CPU_TEMP));

        // Clearing first means the next started activity is the one that the tap starts.
        shadowOf(mApp).clearNextStartedActivities();
        memory.contentIntent.send();
        Intent tapped = shadowOf(mApp).getNextStartedActivity();
        // The home screen is built from the exact intent that the notification sent.
        HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class, tapped).setup().get();
        Device.idle(1000);

        assertEquals(HomeTabFragmentActivity.BOOSTTAB, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(0, shadowOf(mNotifications).size());
    }

    @Test
    public void alertsNeedUseAtTheThresholdAndTemperatureOver45() throws Exception {
        // 0.2005 free leaves 79.95 % used, which the alert treats as reaching 80 %.
        Device.setFreeRam(0.2005);
        BackgroundInput.setCpuTemperature(45);
        startApp();

        // 80 % used meets the default threshold; 45 degrees is not over 45.
        BackgroundInput.fireAlarm(AlarmReceiver.class);
        assertEquals("Memory Usage Alert", title(AlarmReceiver.NOTIFICATION_ID_MEMORY));
        assertNull(title(AlarmReceiver.NOTIFICATION_ID_CPU_TEMP));

        // The threshold raised to 90 % and the CPU alert switched off in the auto-kill settings.
        mNotifications.cancelAll();
        new PREFS(mApp).setMemoryBoostPercent(90);
        new PREFS(mApp).setCPUProblemsAlertOnOFf(false);
        BackgroundInput.setCpuTemperature(60);
        BackgroundInput.fireAlarm(AlarmReceiver.class);
        assertEquals(0, shadowOf(mNotifications).size());
    }
}
