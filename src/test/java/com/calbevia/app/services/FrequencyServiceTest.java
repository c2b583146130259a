package com.calbevia.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.calbevia.app.database.AppFrequency;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.Device;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class FrequencyServiceTest extends AppTestBase {

    private void bringToFront(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".MainActivity");
        ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setTasks(Collections.singletonList(task));
        Device.idle(2000);
    }

    @Test
    public void countsEachOpeningOfAnApp() throws Exception {
        startApp();
        Device.runStartedServices();

        bringToFront("com.example.game");
        bringToFront("com.example.game");
        bringToFront("com.example.mail");
        bringToFront("com.example.game");

        AppFrequency frequency = new AppFrequency(RuntimeEnvironment.getApplication());
        assertEquals(2, (int) frequency.getAppInfo("com.example.game").getAsInteger(AppFrequency.FREQUENCY));
        assertEquals(1, (int) frequency.getAppInfo("com.example.mail").getAsInteger(AppFrequency.FREQUENCY));
        assertNull(frequency.getAppInfo("com.example.unopened"));
    }
}
