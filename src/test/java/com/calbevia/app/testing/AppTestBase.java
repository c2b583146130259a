/*
 * Runs each app test under Robolectric on a reset simulated phone. Before each test it clears the
 * fake process list and the service controllers, recreates external storage and points the app's
 * paths at it, and sets storage and RAM figures. It also registers a media provider and makes
 * AsyncTasks post to the main looper. After each test it resets the app's static fields through
 * reflection. startApp drives the launcher activity through to the home screen for tests that need
 * the running app.
 */
package com.calbevia.app.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.calbevia.app.HomeTabFragmentActivity;
import com.calbevia.app.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Every app test runs on a fresh phone: mounted external storage at {@link Device#STORAGE}, no
 * other apps or processes, AsyncTasks run on the main thread when it idles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public abstract class AppTestBase {

    @Before
    public void setUpDevice() throws Exception {
        // Clears processes and kills left over from an earlier test.
        DeviceActivityManager.clear();
        // Drops service controllers from an earlier test so that none is reused.
        Device.SERVICES.clear();
        // Deleting and recreating the folder means no file carries over between tests.
        deleteRecursively(Device.STORAGE);
        Device.STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Device.STORAGE.toPath());
        // Utils keeps its paths in static fields, so they are pointed at the test storage root
        // here.
        setStoragePaths();
        // The figures are in bytes: 32L << 30 is 32 GiB and 20L << 30 is 20 GiB.
        Device.setStorage(32L << 30, 20L << 30);
        Device.setFreeRam(0.5);
        Device.sizeOwnPackage();
        android.content.pm.ProviderInfo media = new android.content.pm.ProviderInfo();
        media.authority = "media";
        // Registers the provider under the "media" authority, so MediaStore queries reach
        // MediaStoreProvider.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(media);
        // AsyncTask work is posted to the main looper, so it runs only when a test idles, which
        // keeps the order fixed.
        ShadowPausedAsyncTask.overrideExecutor(r -> new Handler(Looper.getMainLooper()).post(r));
    }

    /**
     * The app keeps state in static fields, which outlive a test in Robolectric's class loader:
     * they are set back to what a new process starts with.
     */
    @After
    public void resetProcessState() throws Exception {
        set("com.calbevia.app.MyApplication", "db", null);
        set("com.calbevia.app.MyApplication", "Ignoredb", null);
        set("com.calbevia.app.MyApplication", "mPrefs", null);
        set("com.calbevia.app.utils.Utils$LoadApplications", "taskRunning", false);
        set("com.calbevia.app.utils.Utils$LoadApplications", "waitingCallBacks", new java.util.ArrayList<>());
        set("com.calbevia.app.utils.Utils", "RunningAppDataModel", new com.calbevia.app.common.model.DataModel());
        set("com.calbevia.app.utils.Utils", "RunningAppDataModelForPhoneBoost", new com.calbevia.app.common.model.DataModel());
        set("com.calbevia.app.utils.Utils", "totalSize", 0L);
        set("com.calbevia.app.AllinoneTabFragment", "isDATALoadJunk", false);
        set("com.calbevia.app.AllinoneTabFragment", "isDataLoadPhone", false);
        set("com.calbevia.app.AllinoneTabFragment", "mDataModel", null);
        set("com.calbevia.app.BoostTabFragment", "mDataModel", null);
        set("com.calbevia.app.JunkStandardFragment", "RamPercent", 0F);
        set("com.cytario.phoneboost.PhoneBoosterFragment", "RamPercent", 0F);
        set("com.cytario.phoneboost.PhoneBoosterFragment", "listDataHeaderPhoneBoostStatic", null);
        set("com.cytario.phoneboost.PhoneBoosterFragment", "listDataChildPhoneBoostStatic", null);
        set("com.cytario.phoneboost.CreateGameFolderFragment", "mGameGalleryAdaterStatic", null);
        set("com.calbevia.app.BaseActivity", "isSetHomeFragment", false);
        set("com.calbevia.app.MainActivity", "isSetHomeFragment", false);
        set("com.calbevia.app.SaveSpaceLoadActivity", "saveSpaceInstance", null);
    }

    /**
     * Sets a static field by name, so the target object is null. It throws if the class or field
     * does not exist, which stops the reset.
     */
    private static void set(String className, String fieldName, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void setStoragePaths() {
        String root = Device.STORAGE.getAbsolutePath();
        Utils.EXTERNAL_STORAGE_PATH = root;
        Utils.DATA_PATH = root + File.separator + "Android" + File.separator + "data";
        Utils.DOWNLOAD_FOLDER_PATH = root + File.separator + "Download";
        Utils.BLUETOOTH_FOLDER_PATH = root + File.separator + "bluetooth";
        Utils.THUMBNAILS_FOLDER_PATH = root + File.separator + "DCIM" + File.separator + ".thumbnails";
    }

    /**
     * Deletes children before their parent, since File.delete fails on a non-empty directory.
     * listFiles returns null for a plain or missing file, so only the delete runs.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Starts the app from its launcher activity: the splash runs the services it starts, hands
     * over, and the home screen comes up with its four tabs.
     */
    protected HomeTabFragmentActivity startApp() throws Exception {
        // Takes the launcher activity from the package manager rather than naming it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch).setup();
        // Runs the services that the splash started, then idles 3500 ms so the splash's handover
        // has time to fire.
        Device.runStartedServices();
        Device.idle(3500);
        // The started activity must be the home screen, or startApp fails here.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the splash hands over", home);
        assertEquals(HomeTabFragmentActivity.class.getName(), home.getComponent().getClassName());
        HomeTabFragmentActivity activity = Robolectric.buildActivity(HomeTabFragmentActivity.class, home).setup().get();
        // Gives the home screen's tabs a second to load before the activity is returned.
        Device.idle(1000);
        return activity;
    }
}
