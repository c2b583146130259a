package com.calbevia.app.database;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.calbevia.app.HomeTabFragmentActivity;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.services.AppSizeService;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.BackgroundInput;
import com.calbevia.app.testing.Device;

import hb.com.calbevia.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class AppFrequencyTest extends AppTestBase {

    @Test
    public void appsOpenedMostComeFirstInTheFrequencySort() throws Exception {
        long gameInstalled = Device.installApp("com.example.game", "Game", false, true, 3L << 30).firstInstallTime;
        Device.installApp("com.example.mail", "Mail", false, true, 12L << 20);
        Device.installApp("com.example.notes", "Notes", false, true, 5L << 20);
        HomeTabFragmentActivity home = startApp();
        Device.runStartedServices();
        // The app was first opened three days ago, so the frequency sort is open.
        new PREFS(RuntimeEnvironment.getApplication()).setAppOpenedTime(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);

        for (String app : new String[]{"notes", "mail", "notes", "mail", "notes"}) {
            BackgroundInput.bringToFront("com.example." + app);
        }
        // The half-hourly size scan, then the game is opened once.
        BackgroundInput.fireAlarm(AppSizeService.class);
        Device.runStartedServices();
        Device.idle(4000);
        // Notes (1 from the first size scan, 3 launches) is still in front: the scan adds no launch.
        assertEquals(4, (int) new AppFrequency(home).getAppInfo("com.example.notes").getAsInteger(AppFrequency.FREQUENCY));
        BackgroundInput.bringToFront("com.example.game");
        // The launch raises the count and keeps the install time the scan stored.
        assertEquals(gameInstalled, new AppFrequency(home).getAllAppInfo().get("com.example.game").getInstalled_date());

        Activity manager = BackgroundInput.openAppManager(home);
        manager.findViewById(R.id.btnFrequency).performClick();
        Device.idle();

        assertEquals(Arrays.asList("Notes 5.12 MB", "Mail 12.29 MB", "Game 3145.73 MB"), BackgroundInput.appManagerRows(manager));
    }
}
