/*
 * Tests AutoKillService over time. Screen-off kills the running game. After the temperature delay,
 * the service reads the new CPU temperature into PREFS and clears the cooled flag. By the
 * frequency delay, the memory and CPU alerts are posted. Time is advanced with Device.idle, so the
 * two delays add up.
 */
package com.calbevia.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calbevia.app.common.PREFS;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.BackgroundInput;
import com.calbevia.app.testing.Device;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(shadows = BackgroundInput.class, instrumentedPackages = "com.calbevia.app.utils")
public class AutoKillServiceTest extends AppTestBase {

    private String title(int id) {
        Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void killsOnScreenOffAndChecksTemperatureHourlyAndMemoryEveryThreeHours() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.installApp("com.example.game", "Game", false, true, 40L << 20);
        Device.runApp("com.example.game", 150000);
        // 0.1505 free is about 85 % used, which the later memory check alerts on.
        Device.setFreeRam(0.1505);
        startApp();
        Device.runStartedServices();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Device.idle();
        assertTrue(Device.killed().contains("com.example.game"));

        // The CPU was cooled to 38 degrees a moment ago and now reads 50.
        new PREFS(app).setTemperatureCooled(true);
        new PREFS(app).setCPUTemp(38);
        BackgroundInput.setCpuTemperature(50);
        Device.idle(AutoKillService.TEMPERATURE_CHECKING_DELAY);
        assertEquals(50, new PREFS(app).getCPUTemp());
        assertFalse(new PREFS(app).getTemperatureCooled());
        // The memory alert is not yet posted at the temperature delay.
        assertNull(title(AutoKillService.NOTIFICATION_ID_MEMORY));

        // Brings the total elapsed time since startup to FREQUENCY_CHECKING_DELAY.
        Device.idle(AutoKillService.FREQUENCY_CHECKING_DELAY - AutoKillService.TEMPERATURE_CHECKING_DELAY);
        assertEquals("Memory Usage Alert", title(AutoKillService.NOTIFICATION_ID_MEMORY));
        assertEquals("CPU Problems", title(AutoKillService.NOTIFICATION_ID_CPU_TEMP));
    }
}
