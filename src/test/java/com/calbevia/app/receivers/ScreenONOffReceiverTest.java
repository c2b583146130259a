/*
 * Tests ScreenONOffReceiver as the running app registers it. Screen-off kills the running user
 * apps that BoostInput starts, and screen-on reports the count in a toast and then resets the
 * stored count. PREFS settings turn off the kill or the toast. Another test counts the registered
 * ScreenONOffReceiver instances across pause and resume to show that the home screen registers and
 * unregisters its own.
 */
package com.calbevia.app.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;

import com.calbevia.app.HomeTabFragmentActivity;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.database.IgnoreList;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.BoostInput;
import com.calbevia.app.testing.Device;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

public class ScreenONOffReceiverTest extends AppTestBase {

    private final Context mApp = RuntimeEnvironment.getApplication();


    /**
     * Sends the broadcast and then idles the main looper, so the receivers and any work they post
     * finish before the assertions run.
     */
    private void screen(String action) {
        mApp.sendBroadcast(new Intent(action));
        Device.idle();
    }

    @Test
    public void screenOffKillsRunningUserAppsAndScreenOnTellsHowMany() throws Exception {
        // Of the apps this starts, Mail and Maps are killed while Notes and Phone survive, as the
        // assertions below show.
        BoostInput.runApps();
        startApp();
        Device.runStartedServices();

        screen(Intent.ACTION_SCREEN_OFF);
        // The home screen's and AutoKillService's receivers both hear it; the apps are killed once.
        assertEquals(2, Device.killed().size());
        assertFalse(Device.isRunning("com.example.mail") || Device.isRunning("com.example.maps"));
        assertTrue(Device.isRunning("com.example.notes") && Device.isRunning("com.android.phone"));

        screen(Intent.ACTION_SCREEN_ON);
        // The text has no space between the count and "Apps".
        assertEquals("2Apps killed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new PREFS(mApp).getNumberOfAppsCleared());
    }

    @Test
    public void theHomeScreenListensForTheScreenOnlyWhileResumed() throws Exception {
        HomeTabFragmentActivity home = startApp();
        Device.runStartedServices();
        // The baseline also includes receivers that are not the home screen's, so only the
        // difference of one is checked on pause.
        int listening = screenReceivers();
        Instrumentation lifecycle = new Instrumentation();

        // Three cycles show that each pause removes exactly one receiver and each resume adds one
        // back, so nothing builds up.
        for (int i = 0; i < 3; i++) {
            lifecycle.callActivityOnPause(home);
            assertEquals(listening - 1, screenReceivers());
            lifecycle.callActivityOnResume(home);
        }
        assertEquals(listening, screenReceivers());
    }

    private int screenReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            count += wrapper.broadcastReceiver instanceof ScreenONOffReceiver ? 1 : 0;
        }
        return count;
    }

    @Test
    public void autoKillOffKillsNothingAndToastOffStaysSilent() throws Exception {
        BoostInput.runApps();
        startApp();
        Device.runStartedServices();
        PREFS prefs = new PREFS(mApp);

        // With auto-kill off, screen-off kills nothing.
        prefs.setAutoKillOnOff(false);
        screen(Intent.ACTION_SCREEN_OFF);
        assertTrue(Device.killed().isEmpty());

        prefs.setAutoKillOnOff(true);
        prefs.setAutoKillToast(false);
        screen(Intent.ACTION_SCREEN_OFF);
        screen(Intent.ACTION_SCREEN_ON);
        assertFalse(Device.isRunning("com.example.mail") || Device.isRunning("com.example.maps"));
        assertNull(ShadowToast.getTextOfLatestToast());
        // With the toast off, screen-on shows nothing and does not reset the count, so both kills
        // stay recorded.
        assertEquals(2, prefs.getNumberOfAppsCleared());
    }
}
