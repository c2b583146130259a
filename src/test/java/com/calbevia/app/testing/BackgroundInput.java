package com.calbevia.app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevia.app.HomeTabFragmentActivity;
import com.calbevia.app.SaveSpaceLoadActivity;

import hb.com.calbevia.app.R;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Input for the background work: the CPU temperature sensor, the app in front, alarms going off,
 * and the app manager reached through the UI.
 * <p>
 * As a shadow of Utils (tests name it with {@code instrumentedPackages = "com.calbevia.app.utils"})
 * it points the sensor files Utils looks for, none of which exists on this machine, at one file
 * that the test writes as a phone's thermal file holds it.
 */
@Implements(className = "com.calbevia.app.utils.Utils", isInAndroidSdk = false)
public class BackgroundInput {

    private static final File SENSOR = new File(Device.STORAGE.getParentFile(), "test-cpu-temp");

    @Implementation
    protected static void cpuTempFilePath() throws Exception {
        Field paths = Class.forName("com.calbevia.app.utils.Utils").getDeclaredField("cputemp");
        paths.setAccessible(true);
        Arrays.fill((String[]) paths.get(null), SENSOR.getPath());
    }

    /** The CPU sensor reads this temperature (the file holds millidegrees). */
    public static void setCpuTemperature(int celsius) throws IOException {
        Files.write(SENSOR.toPath(), String.valueOf(celsius * 1000).getBytes());
    }

    /**
     * The user opens this app; FrequencyService looks every two seconds. AppFrequency stamps a
     * launch with the wall clock, which Robolectric's idling does not move: a few real
     * milliseconds pass first, so two launches never share a stamp.
     */
    public static void bringToFront(String packageName) throws InterruptedException {
        Thread.sleep(5);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf((ActivityManager) Device.app().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        Device.idle(2000);
    }

    /** Lets the alarm whose intent goes to this receiver or service go off now. */
    public static ShadowAlarmManager.ScheduledAlarm fireAlarm(Class<?> target) {
        AlarmManager alarms = (AlarmManager) Device.app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(target.getName())) {
                shadowOf(alarms).fireAlarm(alarm);
                Device.idle();
                return alarm;
            }
        }
        throw new AssertionError("no alarm for " + target.getSimpleName());
    }

    /** Clean tab, its storage ring, then the save-space screen's "App Manager" group. */
    public static Activity openAppManager(HomeTabFragmentActivity home) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabIndicator)).getChildAt(0);
        tabs.getChildAt(HomeTabFragmentActivity.CLEANTAB).performClick();
        Device.idle(500);
        Fragment clean = home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + HomeTabFragmentActivity.CLEANTAB);
        shadowOf(Device.app()).clearNextStartedActivities();
        clean.getView().findViewById(R.id.circularProgress).performClick();
        Intent saveSpace = shadowOf(Device.app()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(SaveSpaceLoadActivity.class, saveSpace).setup().get();
        Device.idle(1000);
        ExpandableListView groups = (ExpandableListView) activity.findViewById(R.id.lvExpandable);
        groups.performItemClick(groups.getChildAt(3), 3, groups.getItemIdAtPosition(3));
        Device.idle(1000);
        return activity;
    }

    /** The app manager's rows as "name size", top to bottom. */
    public static List<String> appManagerRows(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listUnistall);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.app_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.app_size)).getText());
        }
        return rows;
    }
}
