/*
 * Checks the Auto Kill settings screen reached from the Boost tab menu. Its checkbox and threshold
 * changes must be written to PREFS at once and shown again when the screen is reopened. The toast
 * option and the memory threshold row are enabled only while their parent option is on. Each test
 * starts the app through AppTestBase and opens the screen with BoostInput.
 */
package com.cytario.phoneboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calbevia.app.AutoIgnoreListLoadActivity;
import com.calbevia.app.HomeTabFragmentActivity;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.BoostInput;

import hb.com.calbevia.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AutoKillFragmentTest extends AppTestBase {

    /**
     * PREFS is read through the application context, so the test sees the same stored settings
     * that the screens write.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();

    /**
     * Casts to CheckBox, so the id must name a CheckBox in the screen's layout or the cast throws.
     */
    private static boolean checked(AutoIgnoreListLoadActivity screen, int id) {
        return ((CheckBox) screen.findViewById(id)).isChecked();
    }

    @Test
    public void autoKillSettingsAreStoredAndShownAgain() throws Exception {
        HomeTabFragmentActivity home = startApp();
        View page = BoostInput.openBoostTab(home);

        AutoIgnoreListLoadActivity settings = BoostInput.openPhoneBoostMenu(home, page, R.id.lblAutoKillPhone);
        // The menu row must start the screen with isAutoKill set to true; a missing extra reads as
        // false and fails here.
        assertTrue(settings.getIntent().getBooleanExtra("isAutoKill", false));
        assertEquals("Auto Kill", ((TextView) settings.findViewById(R.id.txtTitle)).getText().toString());
        // Both options start checked on a fresh install.
        assertTrue(checked(settings, R.id.chkAutoKillOnScreenOff) && checked(settings, R.id.chkShowToast));
        settings.findViewById(R.id.memoryUsedLyt).performClick();
        // Tapping the threshold row opens a list dialog; item 0 must store 90 percent, as checked
        // below.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(0);
        // Each tap turns one stored option off. No idle runs between these taps and the reads
        // below, so the taps themselves must store the values.
        settings.findViewById(R.id.chkAutoKillOnScreenOff).performClick();
        settings.findViewById(R.id.chkMemoryUseageAlert).performClick();
        settings.findViewById(R.id.cpuProblemsReminder).performClick();

        PREFS prefs = new PREFS(mApp);
        assertEquals(90, prefs.getMemoryBoostPercent());
        // Toast is off too, though only the auto-kill box was tapped: turning auto kill off also
        // unchecks the toast option, as the second test shows.
        assertFalse(prefs.getAutoKillOnOff() || prefs.getAutoKillToast() || prefs.getMemoryAlertOnOFf()
                || prefs.getCPUProblemsAlertOnOFf());

        // Opening the menu a second time builds a new screen, whose boxes must come from the
        // stored values.
        AutoIgnoreListLoadActivity again = BoostInput.openPhoneBoostMenu(home, page, R.id.lblAutoKillPhone);
        assertFalse(checked(again, R.id.chkAutoKillOnScreenOff) || checked(again, R.id.chkShowToast)
                || checked(again, R.id.chkMemoryUseageAlert) || checked(again, R.id.cpuProblemsReminder));
        // Chooser item 0 is shown as "Over 90%".
        assertEquals("Over 90%", ((TextView) again.findViewById(R.id.txtMemoryUsed)).getText().toString());
    }

    @Test
    public void toastFollowsAutoKillAndTheThresholdNeedsTheMemoryAlert() throws Exception {
        HomeTabFragmentActivity home = startApp();
        AutoIgnoreListLoadActivity settings = BoostInput.openPhoneBoostMenu(home, BoostInput.openBoostTab(home), R.id.lblAutoKillPhone);
        CheckBox toast = settings.findViewById(R.id.chkShowToast);

        // Turning auto kill off both unchecks and disables the toast box. Turning it on again
        // restores both and stores both options as on.
        settings.findViewById(R.id.chkAutoKillOnScreenOff).performClick();
        assertFalse(toast.isChecked() || toast.isEnabled());
        settings.findViewById(R.id.chkAutoKillOnScreenOff).performClick();
        assertTrue(toast.isChecked() && toast.isEnabled());
        assertTrue(new PREFS(mApp).getAutoKillOnOff() && new PREFS(mApp).getAutoKillToast());

        settings.findViewById(R.id.chkMemoryUseageAlert).performClick();
        // A disabled row takes no taps: the threshold can be chosen only while the alert is on.
        assertFalse(settings.findViewById(R.id.memoryUsedLyt).isEnabled());
        // Turning the alert back on enables the row again.
        settings.findViewById(R.id.chkMemoryUseageAlert).performClick();
        assertTrue(settings.findViewById(R.id.memoryUsedLyt).isEnabled());
    }
}
