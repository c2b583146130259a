/*
 * Robolectric tests for the storage and RAM gauges shared by the All-in-one, Boost and Clean tabs,
 * and for the All-in-one tab's Resolve All button. Each test seeds files, storage or RAM on the
 * simulated device, starts the app and reads the tab fragments. It then advances the clock so
 * counting dialogs and cleaning finish before asserting. Colours are read through
 * CleanInput.color. The completion screen is built from the intent the home activity started, and
 * its text is checked.
 */
package com.calbevia.app;

import static com.calbevia.app.testing.CleanInput.MB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.CleanInput;
import com.calbevia.app.testing.Device;
import com.calbevia.app.testing.Screen;
import com.calbevia.app.views.CircularProgressBar;

import hb.com.calbevia.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class AllinoneTabFragmentTest extends AppTestBase {

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static int color(Fragment tab, int id) throws Exception {
        return CleanInput.color(tab.getView().findViewById(id));
    }

    @Test
    public void gaugesShowStorageAndRamRedWhenFullAndGreenAfterAClean() throws Exception {
        CleanInput.seedJunk();
        // 32 GiB in total with 3 GiB free, so 29 GiB are used.
        Device.setStorage(32L << 30, 3L << 30);
        Device.setFreeRam(0.1);
        // Expected RAM texts come from the first /proc/meminfo line, in kB. For example, 4194304
        // kB is 4294967296 bytes, giving 4.00 GB in total; a tenth, truncated to 429496729 bytes,
        // gives "0.40 GB / " for free.
        long ramBytes = Long.parseLong(Files.readAllLines(new File("/proc/meminfo").toPath()).get(0).replaceAll("\\D", "")) * 1024;
        String ramTotal = String.format("%.2f GB", ramBytes / (float) (1L << 30));
        String ramFree = String.format("%.2f GB / ", (long) (ramBytes * 0.1) / (float) (1L << 30));

        HomeTabFragmentActivity home = startApp();
        Fragment allinone = CleanInput.tab(home, HomeTabFragmentActivity.ALLINONETAB);
        Fragment boost = CleanInput.tab(home, HomeTabFragmentActivity.BOOSTTAB);
        Fragment clean = CleanInput.tab(home, HomeTabFragmentActivity.CLEANTAB);
        int red = home.getResources().getColor(R.color.floating_red);
        int green = home.getResources().getColor(R.color.floating_green);

        // The first visit counts the used storage up in a dialog over the gauges.
        Device.idle(9000);
        Dialog counting = ShadowDialog.getShownDialogs().get(0);
        // While counting, the 29 GiB used is shown as 29 × 1024 = 29696 MB.
        assertEquals("text title: Scanning\ntext text1: Storage: 29696 MB\nProgressBar progress\n",
                Screen.describe(counting.getWindow().getDecorView()));
        assertFalse(counting.isShowing());
        assertEquals(View.GONE, allinone.getView().findViewById(R.id.imgCalculatingBg).getVisibility());

        // 29 of 32 GB of storage used.
        for (Fragment tab : new Fragment[]{allinone, clean}) {
            // 29 / 32 is 90.6 %, shown as 90, so the percentage is truncated rather than rounded;
            // both storage views are red at this level.
            assertEquals("90", text(tab, R.id.txtStoragePercent));
            assertEquals("29.00 GB / ", text(tab, R.id.txtFreeStorage));
            assertEquals("32.00 GB", text(tab, R.id.txtTotalStorage));
            assertEquals(90, ((CircularProgressBar) tab.getView().findViewById(R.id.circularProgress)).getProgress());
            assertEquals(red, color(tab, R.id.storageSineWave));
            assertEquals(red, color(tab, R.id.circularProgress));
        }
        // A tenth of the RAM is free.
        int ramUsed = ((CircularProgressBar) allinone.getView().findViewById(R.id.circularProgressRam)).getProgress();
        // Checked only to within 1 of 90, since the exact figure depends on the device's RAM; the
        // text and the other tab must then match it exactly.
        assertEquals(90, ramUsed, 1);
        assertEquals(String.valueOf(ramUsed), text(allinone, R.id.txtRamPercent));
        for (Fragment tab : new Fragment[]{allinone, boost}) {
            assertEquals(ramUsed, ((CircularProgressBar) tab.getView().findViewById(R.id.circularProgressRam)).getProgress());
            assertEquals(ramFree, text(tab, R.id.txtFreeRam));
            assertEquals(ramTotal, text(tab, R.id.txtTotalRam));
            assertEquals(red, color(tab, R.id.ramSineWave));
            assertEquals(red, color(tab, R.id.circularProgressRam));
        }

        JunkStandardFragment junk = CleanInput.child(clean, R.id.idJunkContainer);
        // Cleaning junk from the Clean tab turns that tab's storage gauges green, and the RAM
        // gauges on All-in-one and Boost, within 2.5 s.
        junk.getView().findViewById(R.id.btnClean).performClick();
        Device.idle(2500);

        assertEquals(green, color(clean, R.id.storageSineWave));
        assertEquals(green, color(clean, R.id.circularProgress));
        for (Fragment tab : new Fragment[]{allinone, boost}) {
            assertEquals(green, color(tab, R.id.ramSineWave));
            assertEquals(green, color(tab, R.id.circularProgressRam));
        }
    }

    @Test
    public void resolveAllCleansJunkAndBoostsAppsThenShowsTheTotal() throws Exception {
        CleanInput.seedJunk();
        HomeTabFragmentActivity home = startApp();
        Fragment allinone = CleanInput.tab(home, HomeTabFragmentActivity.ALLINONETAB);
        View resolve = allinone.getView().findViewById(R.id.btnResolveAll);
        assertTrue(resolve.isEnabled());

        resolve.performClick();
        Device.idle(2500);

        // Resolve All kills the seeded running apps and deletes the downloaded APK, but leaves the
        // cache folder that was not selected.
        assertTrue(Device.killed().contains("com.example.maps"));
        assertTrue(Device.killed().contains("com.example.mail"));
        assertFalse(Device.isRunning("com.example.maps") || Device.isRunning("com.example.mail"));
        assertFalse(new File(Device.STORAGE, "Download/old.apk").exists());
        // Cache junk is not selected at first.
        assertTrue(new File(Device.STORAGE, "Android/data/com.example.maps").exists());
        // The completion screen is built from the intent the home activity started; it shows the
        // total 172 + 170 = 342, with the unit in a separate view.
        Intent next = shadowOf(home).getNextStartedActivity();
        String result = Screen.describe(Robolectric.buildActivity(CleanAndBoostCompleteActivity.class, next).setup().get());
        assertTrue(result.contains("Resolved All Issues"));
        // 172 MB of junk (apps and the APK) and 170 MB of apps to boost.
        assertTrue(result.contains("txtCleanedMemory: 342\n"));
        assertTrue(result.contains("txtCleanedMemorySize: MB\n"));
    }

    @Test
    public void resolveAllWithJunkOnlyNamesTheJunkCleanAndIsOffWhenNothingIsLeft() throws Exception {
        // Only a 2 MB APK is seeded. The result is therefore titled as a junk clean alone, and
        // with nothing left Resolve All is disabled.
        Device.file("Download/old.apk", 2 * MB);
        HomeTabFragmentActivity home = startApp();
        Fragment allinone = CleanInput.tab(home, HomeTabFragmentActivity.ALLINONETAB);
        View resolve = allinone.getView().findViewById(R.id.btnResolveAll);
        assertTrue(resolve.isEnabled());

        resolve.performClick();
        Device.idle(2500);

        assertFalse(new File(Device.STORAGE, "Download/old.apk").exists());
        String result = Screen.describe(Robolectric.buildActivity(CleanAndBoostCompleteActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get());
        assertTrue(result.contains("Junk Clean Complete"));
        assertTrue(result.contains("txtCleanedMemory: 2\n"));
        assertFalse(resolve.isEnabled());
    }
}
