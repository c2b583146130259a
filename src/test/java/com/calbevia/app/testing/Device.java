package com.calbevia.app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The phone under Robolectric: apps, processes, files, and the passing of time. */
public final class Device {

    /** Every test's external storage (Utils keeps the first path it sees). */
    public static final File STORAGE = new File(System.getProperty("user.dir"), "target/test-storage").getAbsoluteFile();

    static final Map<Class<?>, ServiceController<?>> SERVICES = new HashMap<>();
    private static int sNextPid = 1000;

    private Device() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs an app with its size (code bytes), launchable from the launcher when asked. */
    public static PackageInfo installApp(String packageName, String label, boolean system, boolean launchable, long size) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.firstInstallTime = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = packageName;
        applicationInfo.nonLocalizedLabel = label;
        applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED | (system ? ApplicationInfo.FLAG_SYSTEM : 0);
        applicationInfo.enabled = true;
        info.applicationInfo = applicationInfo;
        PackageStats stats = new PackageStats(packageName);
        stats.codeSize = size;
        shadowOf(app().getPackageManager()).addPackage(info, stats);
        if (launchable) {
            ComponentName component = new ComponentName(packageName, packageName + ".MainActivity");
            shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
        }
        return info;
    }

    /** Gives this app's own package a size, as AppSizeService asks for every launchable app. */
    @SuppressWarnings("unchecked")
    static void sizeOwnPackage() throws Exception {
        Field field = Class.forName("org.robolectric.shadows.ShadowPackageManager").getDeclaredField("packageStatsMap");
        field.setAccessible(true);
        PackageStats stats = new PackageStats(app().getPackageName());
        stats.codeSize = 4 * 1024 * 1024;
        ((Map<String, PackageStats>) field.get(null)).put(app().getPackageName(), stats);
    }

    /** Starts a process for an installed package, using the given memory. */
    public static ActivityManager.RunningAppProcessInfo runApp(String packageName, int memoryKb) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(packageName, sNextPid++, new String[]{packageName});
        process.uid = android.os.Process.FIRST_APPLICATION_UID + process.pid;
        DeviceActivityManager.PROCESSES.add(process);
        DeviceActivityManager.PSS_KB.put(process.pid, memoryKb);
        return process;
    }

    public static boolean isRunning(String packageName) {
        return DeviceActivityManager.PROCESSES.stream().anyMatch(p -> p.processName.equals(packageName));
    }

    public static java.util.List<String> killed() {
        return DeviceActivityManager.KILLED;
    }

    /** Sets free RAM to this share of the machine's total RAM (/proc/meminfo, as the app reads it). */
    public static void setFreeRam(double share) throws IOException {
        String firstLine = java.nio.file.Files.readAllLines(new File("/proc/meminfo").toPath()).get(0);
        long totalBytes = Long.parseLong(firstLine.replaceAll("\\D", "")) * 1024;
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = totalBytes;
        memoryInfo.availMem = (long) (totalBytes * share);
        shadowOf((ActivityManager) app().getSystemService(android.content.Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
    }

    /** Storage statistics for the external storage, in 4 KB blocks. */
    public static void setStorage(long totalBytes, long freeBytes) {
        int total = (int) (totalBytes / ShadowStatFs.BLOCK_SIZE);
        int free = (int) (freeBytes / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(STORAGE, total, free, free);
    }

    /** A real file of the given size on external storage (path relative to it). */
    public static File file(String relativePath, long size) throws IOException {
        File file = new File(STORAGE, relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] chunk = new byte[8192];
            for (long left = size; left > 0; left -= chunk.length) {
                out.write(chunk, 0, (int) Math.min(chunk.length, left));
            }
        }
        return file;
    }

    /**
     * Adds a real file on external storage to the media store: media type 1 image, 2 audio,
     * 3 video, 0 other; its folder is its bucket. Returns its row id.
     */
    public static long addMedia(File file, int mediaType) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        values.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put("_size", file.length());
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("datetaken", file.lastModified());
        values.put("media_type", mediaType);
        values.put("mime_type", android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                android.webkit.MimeTypeMap.getFileExtensionFromUrl(file.getName())));
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("bucket_id", file.getParentFile().getAbsolutePath().hashCode());
        values.put("artist", "Artist");
        values.put("duration", 180000);
        android.net.Uri row = app().getContentResolver().insert(android.provider.MediaStore.Files.getContentUri("external"), values);
        return android.content.ContentUris.parseId(row);
    }

    /**
     * Runs every service the app has started since the last call, the way the phone would: one
     * instance per class, created on its first start.
     */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                startService(Class.forName(intent.getComponent().getClassName()), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends android.app.Service> T startService(Class<?> serviceClass, Intent intent) {
        ServiceController controller = SERVICES.get(serviceClass);
        if (controller == null) {
            controller = Robolectric.buildService((Class) serviceClass, intent).create();
            SERVICES.put(serviceClass, controller);
        }
        controller.withIntent(intent).startCommand(0, 1);
        idle();
        return (T) controller.get();
    }

    /** Runs what is due on the main thread now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main thread, running what falls due. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
