/*
 * Tests AppSizeService's stored sizes and install dates in AppFrequency. It checks the scan at
 * startup, a rescan after a package-added broadcast, and the half-hourly alarm that refreshes an
 * open app manager. Package stats are changed between scans to show that the rows follow the
 * latest numbers.
 */
package com.calbevia.app.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.net.Uri;

import com.calbevia.app.HomeTabFragmentActivity;
import com.calbevia.app.common.model.AppFreqModel;
import com.calbevia.app.database.AppFrequency;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.BackgroundInput;
import com.calbevia.app.testing.Device;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

public class AppSizeServiceTest extends AppTestBase {

    @Test
    public void sizesAreStoredRescannedOnInstallAndEveryHalfHourForTheAppManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo mail = Device.installApp("com.example.mail", "Mail", false, true, 12L << 20);
        HomeTabFragmentActivity home = startApp();

        // Rows are keyed by package name.
        Map<String, AppFreqModel> rows = new AppFrequency(app).getAllAppInfo();
        assertEquals(12L << 20, rows.get("com.example.mail").getSize());
        assertEquals(mail.firstInstallTime, rows.get("com.example.mail").getInstalled_date());

        // A new app is installed while the home screen is open.
        Device.installApp("com.example.chat", "Chat", false, true, 3L << 20);
        // The broadcast is delivered on idle, and the scan it starts runs only when the started
        // services are run.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chat")));
        Device.idle();
        Device.runStartedServices();
        assertEquals(3L << 20, new AppFrequency(app).getAllAppInfo().get("com.example.chat").getSize());

        // With the app manager open, Mail's data grows and the half-hourly scan comes round.
        Activity manager = BackgroundInput.openAppManager(home);
        // 12 MiB is 12,582,912 bytes, shown as 12.29 MB (divided by 1024, then by 1000); 3 MiB is
        // shown as 3.07 MB.
        assertEquals(Arrays.asList("Mail 12.29 MB", "Chat 3.07 MB"), BackgroundInput.appManagerRows(manager));
        PackageStats stats = new PackageStats("com.example.mail");
        stats.codeSize = 12L << 20;
        stats.dataSize = 20L << 20;
        // Code size plus data size is 32 MiB, which shows as 32.77 MB.
        shadowOf(app.getPackageManager()).addPackage(mail, stats);
        // The next trigger must be 30 minutes from now, within one minute either way.
        assertEquals(30 * 60 * 1000, BackgroundInput.fireAlarm(AppSizeService.class).triggerAtTime - System.currentTimeMillis(), 60 * 1000);
        Device.runStartedServices();
        Device.idle(1000);
        assertEquals(Arrays.asList("Mail 32.77 MB", "Chat 3.07 MB"), BackgroundInput.appManagerRows(manager));
    }
}
