package com.calbevia.app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.calbevia.antivirus.core.MivelorMalwareProtectionService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The phone's side of the Antivirus screen: installed APK files, the bound scanning service. */
public final class AntivirusInput {

    private AntivirusInput() {
    }

    /** Installs an app whose APK is a real file with this content. */
    public static File installApk(String packageName, String content) throws IOException {
        File apk = new File(Device.STORAGE.getParentFile(), "test-apks/" + packageName + ".apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(content.getBytes("UTF-8"));
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        shadowOf(Device.app().getPackageManager()).installPackage(info);
        return apk;
    }

    /**
     * Creates the app's scanning service and hands its binder to bindService, as the phone does
     * (one instance, also the one that the app's startService reaches).
     */
    public static void bindScanningService() {
        Intent intent = new Intent(Device.app(), MivelorMalwareProtectionService.class);
        ServiceController<MivelorMalwareProtectionService> controller =
                Robolectric.buildService(MivelorMalwareProtectionService.class, intent).create();
        Device.SERVICES.put(MivelorMalwareProtectionService.class, controller);
        shadowOf(Device.app()).setComponentNameAndServiceForBindService(
                new ComponentName(Device.app(), MivelorMalwareProtectionService.class), controller.get().onBind(intent));
    }

    /** Runs the services the app started and waits until the given one has stopped itself. */
    public static void runUntilStopped(Class<? extends Service> serviceClass) throws InterruptedException {
        Device.runStartedServices();
        Service service = (Service) Device.SERVICES.get(serviceClass).get();
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        Device.SERVICES.get(serviceClass).destroy();
    }
}
