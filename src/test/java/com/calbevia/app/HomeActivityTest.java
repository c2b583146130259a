package com.calbevia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.calbevia.app.database.AppFrequency;
import com.calbevia.app.installed_apps.AllAppsActivity;
import com.calbevia.app.memory_boost.PhoneBoostActivity;
import com.calbevia.app.services.AppSizeService;
import com.calbevia.app.services.FrequencyService;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.Device;

import hb.com.calbevia.app.ApkFilesActivity;
import hb.com.calbevia.app.HomeAnimationDemo;
import hb.com.calbevia.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void startsItsServicesRevealsTheAppManagerOnceSizedAndOpensEachTool() throws Exception {
        Device.installApp("com.example.mail", "Mail", false, true, 12L << 20);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();

        List<String> services = shadowOf(app).getAllStartedServices().stream()
                .map(intent -> intent.getComponent().getClassName()).collect(Collectors.toList());
        assertTrue(services.contains(FrequencyService.class.getName()));
        assertTrue(services.contains(AppSizeService.class.getName()));
        // Until the first size calculation has run the app manager is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.btnAppManager).getVisibility());

        Device.runStartedServices();

        assertEquals(12L << 20, (long) new AppFrequency(app).getAppInfo("com.example.mail").getAsLong(AppFrequency.SIZE));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnAppManager).getVisibility());
        int[] buttons = {R.id.btnAppManager, R.id.btnRunningApp, R.id.btnMemoryInfo, R.id.btnHomeAnimaton, R.id.btnApkFiles};
        Class<?>[] screens = {AllAppsActivity.class, PhoneBoostActivity.class, MemoryInfoActivity.class, HomeAnimationDemo.class, ApkFilesActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // Clean junk, Gallery and Large files show their fragment in a MainActivity.
        int[] tools = {R.id.btnCleanJunk, R.id.btnGalleryManagment, R.id.btnLargeFiles};
        Class<?>[] fragments = {CacheCleanFragment.class, GalleryManagment.class, BigFilesFragment.class};
        for (int i = 0; i < tools.length; i++) {
            home.findViewById(tools[i]).performClick();
            MainActivity screen = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            Device.idle(500);
            assertTrue(fragments[i].isInstance(screen.getSupportFragmentManager().findFragmentById(R.id.frame_container)));
        }
    }
}
