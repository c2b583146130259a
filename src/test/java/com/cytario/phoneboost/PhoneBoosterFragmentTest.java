/*
 * Exercises the Boost tab page under Robolectric: its list of running apps with tick marks, the
 * Boost button's label and enabled state, the counting dialog, the result screen, and the hold
 * that hides running apps after a boost. Each test calls BoostInput.runApps, starts the app and
 * opens the tab. From the assertions, that leaves Maps (120 MB) and Mail (50 MB) listed, and Notes
 * and Phone running but not listed. Page rows come back from BoostInput.rows as indented text with
 * [x] or [ ] for each tick box. The boost time kept in PREFS is what the alarm check and the
 * five-minute hold test are built on.
 */
package com.cytario.phoneboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbevia.app.CleanAndBoostCompleteActivity;
import com.calbevia.app.HomeTabFragmentActivity;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.common.model.RunningApplicationInfoModel;
import com.calbevia.app.database.IgnoreList;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.BoostInput;
import com.calbevia.app.testing.Device;
import com.calbevia.app.testing.Screen;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

public class PhoneBoosterFragmentTest extends AppTestBase {

    /**
     * Application context used to read and write PREFS and to reach the AlarmManager.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();


    @Test
    public void boostListShowsRunningUserAppsTicked() throws Exception {
        BoostInput.runApps();
        View page = BoostInput.openBoostTab(startApp());

        // The cooler row's expected text is built from Utils.getDeviceTemperature, so the check
        // holds whatever temperature the device reports.
        assertEquals("CPU Temperature\n  CPU Cooler " + Utils.getDeviceTemperature(mApp) + " \u00B0C\n"
                + "Running Apps\n  Maps 120.00 MB [x]\n  Mail 50.00 MB [x]\n", BoostInput.rows(page));
        // The scan's own size texts read the same.
        assertEquals(java.util.Arrays.asList("120.00 MB", "50.00 MB"), Utils.RunningAppDataModel.getMemoryBoostList().stream()
                .map(app -> ((RunningApplicationInfoModel) app).strAppSize).collect(Collectors.toList()));
        TextView boost = page.findViewById(R.id.btnCleanPhone);
        // The label sums the ticked apps' sizes: 120.00 + 50.00 gives 170.00 MB.
        assertEquals("Boost 170.00 MB", boost.getText().toString());
        assertTrue(boost.isEnabled());
    }

    @Test
    public void boostKillsTickedAppsAndShowsWhatItFreed() throws Exception {
        BoostInput.runApps();
        HomeTabFragmentActivity home = startApp();
        View page = BoostInput.openBoostTab(home);

        // The click opens a dialog at once. The checks on its text and on the killed apps wait
        // until idle has run it for 2500 ms.
        page.findViewById(R.id.btnCleanPhone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Device.idle(2500);

        // Both ticked apps are gone, while Notes and Phone, which the list never showed, keep
        // running: the boost kills only ticked, listed apps.
        assertFalse(Device.isRunning("com.example.maps") || Device.isRunning("com.example.mail"));
        assertTrue(Device.isRunning("com.example.notes") && Device.isRunning("com.android.phone"));
        // The boost time is stored and the alert alarm set again from it.
        long boosted = new PREFS(mApp).getRamClearedTimeMillis();
        // Runs the services started during the boost before the alarms are read, as the
        // rescheduled alarm is looked for only afterwards.
        Device.runStartedServices();
        // Keeps only alarms repeating every 5 * 60 * 1000 = 300000 ms. There must be exactly one,
        // and its first trigger must be no earlier than five minutes after the stored boost time.
        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()
                .stream().filter(alarm -> alarm.getIntervalMs() == 5 * 60 * 1000).collect(Collectors.toList());
        assertEquals(1, alarms.size());
        assertTrue(alarms.get(0).getTriggerAtMs() >= boosted + 5 * 60 * 1000);
        // The dialog counted up to the boosted amount, then the result screen opened.
        assertFalse(dialog.isShowing());
        // The dialog is closed by now, but its text view still holds the last count, which equals
        // the 170.00 MB the button offered.
        assertEquals("Cleaning 170.00", ((TextView) dialog.findViewById(android.R.id.text1)).getText().toString());
        CleanAndBoostCompleteActivity done = BoostInput.follow(home, CleanAndBoostCompleteActivity.class);
        // Image lines are stripped so only the texts are compared. The freed amount is split into
        // 170 and a separate MB view.
        assertEquals("text txtTitle: Memory Boost Complete\ntext lblJustOptimized: Just Optimized\n"
                + "text txtCleanedMemory: 170\ntext txtCleanedMemorySize: MB\n", Screen.describe(done).replaceAll("image .*\n", ""));

        // The running apps stay hidden and the button off while the boost is recent.
        assertEquals("CPU Temperature\n  CPU Cooler " + new PREFS(mApp).getCPUTemp() + " \u00B0C\n", BoostInput.rows(page));
        // While the boost is recent, the Boost button stays disabled even though Maps and Mail are
        // gone from the page.
        assertFalse(page.findViewById(R.id.btnCleanPhone).isEnabled());
    }

    @Test
    public void onlyTickedAppsAreBoosted() throws Exception {
        BoostInput.runApps();
        HomeTabFragmentActivity home = startApp();
        View page = BoostInput.openBoostTab(home);
        TextView boost = page.findViewById(R.id.btnCleanPhone);

        // The header's check unticks every app, then Maps alone is ticked again.
        ViewGroup list = page.findViewById(R.id.lvExpandablePhone);
        // The page's children are the CPU header, the cooler row, the Running Apps header and then
        // the apps. So child 2 is the header whose check unticks all, and child 3 is Maps.
        list.getChildAt(2).findViewById(R.id.imgCheck).performClick();
        Device.idle();
        // With nothing ticked, the label reads "0 MB", not "0.00 MB", and the button is disabled.
        assertEquals("Boost 0 MB", boost.getText().toString());
        assertFalse(boost.isEnabled());
        list.getChildAt(3).findViewById(R.id.itemCheck).performClick();
        Device.idle();
        assertEquals("Running Apps\n  Maps 120.00 MB [x]\n  Mail 50.00 MB [ ]\n", BoostInput.runningApps(page));
        // Only Maps is ticked, so the label and the later result show 120, and Mail is left
        // running.
        assertEquals("Boost 120.00 MB", boost.getText().toString());
        assertTrue(boost.isEnabled());

        boost.performClick();
        Device.idle(2500);
        assertFalse(Device.isRunning("com.example.maps"));
        assertTrue(Device.isRunning("com.example.mail"));
        CleanAndBoostCompleteActivity done = BoostInput.follow(home, CleanAndBoostCompleteActivity.class);
        assertEquals("120", ((TextView) done.findViewById(R.id.txtCleanedMemory)).getText().toString());
    }

    @Test
    public void runningAppsStayHiddenForFiveMinutesAfterABoost() throws Exception {
        BoostInput.runApps();
        PREFS prefs = new PREFS(mApp);
        // Three minutes ago is inside the five-minute hold, so the page opens without the Running
        // Apps group and with the button off.
        prefs.setRamClearedTimeMillis(System.currentTimeMillis() - 3 * 60 * 1000);
        HomeTabFragmentActivity home = startApp();
        View page = BoostInput.openBoostTab(home);
        assertFalse(BoostInput.rows(page).contains("Running Apps"));
        assertFalse(page.findViewById(R.id.btnCleanPhone).isEnabled());
        // A boost elsewhere refreshes every booster: one with no running-apps group reloads only.
        home.sendBroadcast(new Intent("REFRESH_LIST"));
        Device.idle(500);
        assertFalse(BoostInput.rows(page).contains("Running Apps"));
        // Maps still running shows that the refresh only reloaded the page and killed nothing.
        assertTrue(Device.isRunning("com.example.maps"));

        // Moving the boost time back to five minutes ends the hold. After the tab is left and
        // reopened, both apps are listed and ticked, and the button is enabled again.
        prefs.setRamClearedTimeMillis(System.currentTimeMillis() - 5 * 60 * 1000);
        BoostInput.switchTabAndBack(home);
        assertEquals("Running Apps\n  Maps 120.00 MB [x]\n  Mail 50.00 MB [x]\n",
                BoostInput.runningApps(page));
        assertTrue(page.findViewById(R.id.btnCleanPhone).isEnabled());
    }
}
