package com.calbevia.app.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.calbevia.app.common.PREFS;
import com.calbevia.app.database.IgnoreList;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.Device;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ScreenONOffReceiverTest extends AppTestBase {

    private final Context mApp = RuntimeEnvironment.getApplication();

    /** Mail and Maps run as user apps, Notes is on the ignore list, Phone is a system app. */
    private void runApps() {
        Device.installApp("com.example.mail", "Mail", false, true, 12L << 20);
        Device.installApp("com.example.maps", "Maps", false, true, 40L << 20);
        Device.installApp("com.example.notes", "Notes", false, true, 2L << 20);
        Device.installApp("com.android.phone", "Phone", true, true, 8L << 20);
        Device.runApp("com.example.mail", 50 * 1024);
        Device.runApp("com.example.maps", 120 * 1024);
        Device.runApp("com.example.notes", 30 * 1024);
        Device.runApp("com.android.phone", 30 * 1024);
        new IgnoreList(mApp).insertIgnoredApplications("com.example.notes", 0L, "Notes", false, false);
    }

    private void screen(String action) {
        mApp.sendBroadcast(new Intent(action));
        Device.idle();
    }

    @Test
    public void screenOffKillsRunningUserAppsAndScreenOnTellsHowMany() throws Exception {
        runApps();
        startApp();
        Device.runStartedServices();

        screen(Intent.ACTION_SCREEN_OFF);
        // The home screen's and AutoKillService's receivers both hear it; the apps are killed once.
        assertEquals(2, Device.killed().size());
        assertFalse(Device.isRunning("com.example.mail") || Device.isRunning("com.example.maps"));
        assertTrue(Device.isRunning("com.example.notes") && Device.isRunning("com.android.phone"));

        screen(Intent.ACTION_SCREEN_ON);
        assertEquals("2Apps killed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new PREFS(mApp).getNumberOfAppsCleared());
    }

    @Test
    public void autoKillOffKillsNothingAndToastOffStaysSilent() throws Exception {
        runApps();
        startApp();
        Device.runStartedServices();
        PREFS prefs = new PREFS(mApp);

        prefs.setAutoKillOnOff(false);
        screen(Intent.ACTION_SCREEN_OFF);
        assertTrue(Device.killed().isEmpty());

        prefs.setAutoKillOnOff(true);
        prefs.setAutoKillToast(false);
        screen(Intent.ACTION_SCREEN_OFF);
        screen(Intent.ACTION_SCREEN_ON);
        assertFalse(Device.isRunning("com.example.mail") || Device.isRunning("com.example.maps"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(2, prefs.getNumberOfAppsCleared());
    }
}
