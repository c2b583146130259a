/*
 * Checks that uninstalling a package removes only that package's row from the ignore list and
 * shows a toast. Two apps are put in the list. Game is then removed from the package manager and
 * the removal broadcast is sent, as the phone sends it.
 */
package com.calbevia.app.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.calbevia.app.database.IgnoreList;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.Device;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

public class UninstallAppReceiverTest extends AppTestBase {

    @Test
    public void uninstalledAppLeavesTheIgnoreList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.installApp("com.example.game", "Game", false, true, 40L << 20);
        Device.installApp("com.example.mail", "Mail", false, true, 12L << 20);
        startApp();
        // Each call builds a new IgnoreList, but all of them write to the same database, as the
        // later lookups show.
        new IgnoreList(app).insertIgnoredApplications("com.example.game", 40L << 20, "Game", false, false);
        new IgnoreList(app).insertIgnoredApplications("com.example.mail", 12L << 20, "Mail", false, false);
        // Robolectric registers manifest receivers with their actions only; the manifest also
        // gives this one the "package" scheme, which the phone's broadcast carries.
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.broadcastReceiver instanceof UninstallAppReceiver) {
                // Without the scheme, the filter would not match an intent that carries data, and
                // the receiver would never run.
                receiver.intentFilter.addDataScheme("package");
            }
        }

        // The package is removed before the broadcast, so the receiver sees the phone's state
        // after the uninstall.
        shadowOf(app.getPackageManager()).removePackage("com.example.game");
        // The data URI carries the name of the removed package.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        Device.idle();

        assertNull(new IgnoreList(app).getAppInfo("com.example.game"));
        assertNotNull(new IgnoreList(app).getAppInfo("com.example.mail"));
        assertEquals("App UnInstalled!!!!.", ShadowToast.getTextOfLatestToast());
    }
}
