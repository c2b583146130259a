/*
 * Checks the Boost tab's RAM ring and its phone booster. Apps are made to run with Device.runApp,
 * the tab is opened from the home screen, and either the ring or the clean button starts a boost.
 * The tests check that the boost stops the running apps, reports the freed memory in its dialog
 * and leaves only the CPU cooler row. They also check that it turns the ring into a non-clickable
 * Optimized state, including after the home activity has been recreated.
 */
package com.calbevia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbevia.app.common.PREFS;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.BoostInput;
import com.calbevia.app.testing.Device;

import hb.com.calbevia.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class BoostTabFragmentTest extends AppTestBase {

    @Test
    public void tappingTheRamRingRescansAndBoostsTheList() throws Exception {
        Device.installApp("com.example.mail", "Mail", false, true, 12L << 20);
        Device.installApp("com.example.maps", "Maps", false, true, 40L << 20);
        Device.runApp("com.example.mail", 50 * 1024);
        Device.runApp("com.example.maps", 120 * 1024);
        View page = BoostInput.openBoostTab(startApp());
        assertEquals("Start Scan", ((TextView) page.findViewById(R.id.txtStartScan)).getText().toString());
        // The gauge's value views are never written, so no unit stands beside them.
        assertEquals("", ((TextView) page.findViewById(R.id.txtSpaceValue)).getText().toString());

        page.findViewById(R.id.circularProgressRam).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Idling 2.5 seconds lets the boosting dialog and the rescan finish.
        Device.idle(2500);

        // The two apps run with 50 × 1024 and 120 × 1024; their sum, 174,080, divided by 1024
        // gives the 170.00 shown.
        assertEquals("Boosting 170.00", ((TextView) dialog.findViewById(android.R.id.text1)).getText().toString());
        // PhoneBoosterFragment answers REFRESH_LIST: it boosts its list and loads it again.
        assertFalse(Device.isRunning("com.example.maps") || Device.isRunning("com.example.mail"));
        // After the boost only the CPU cooler row stays, showing the temperature stored in PREFS.
        assertEquals("CPU Temperature\n  CPU Cooler " + new PREFS(RuntimeEnvironment.getApplication()).getCPUTemp()
                + " \u00B0C\n", BoostInput.rows(page));
        assertEquals("Optimized", ((TextView) page.findViewById(R.id.txtStartScan)).getText().toString());
        assertFalse(page.findViewById(R.id.circularProgressRam).isClickable());
    }

    @Test
    public void theBoostTabMadeAgainHoldsOneBoosterWhichStillDrivesTheRing() throws Exception {
        Device.installApp("com.example.maps", "Maps", false, true, 40L << 20);
        Device.runApp("com.example.maps", 120 * 1024);
        HomeTabFragmentActivity started = startApp();
        // A second home activity is built from the same intent, so the activity recreated below is
        // separate from the one startApp returned.
        ActivityController<HomeTabFragmentActivity> home =
                Robolectric.buildActivity(HomeTabFragmentActivity.class, started.getIntent()).setup();
        Device.idle(1000);
        // Turning the phone makes the home screen again; its tabs come back from saved state.
        home.recreate();
        Device.idle(1000);
        View page = BoostInput.openBoostTab(home.get());
        // Each container holds exactly one child after recreation, so restoring saved state did
        // not add a second fragment to either the booster or the idGameFrag container.
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.idPhoneBoostContainer)).getChildCount());
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.idGameFrag)).getChildCount());

        // The clean button of the restored booster must still stop Maps and update the ring text.
        page.findViewById(R.id.btnCleanPhone).performClick();
        Device.idle(2500);
        assertFalse(Device.isRunning("com.example.maps"));
        assertEquals("Optimized", ((TextView) page.findViewById(R.id.txtStartScan)).getText().toString());
    }
}
