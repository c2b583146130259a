/*
 * Tests the home screens. HomeActivity starts its frequency and size services and shows the app
 * manager button only after the sizes are stored. Each tool button starts its own activity, or a
 * MainActivity holding the tool's fragment. The second test opens the junk cleaner in MainActivity
 * directly. It checks that deleting a ticked row of a scrolled list animates only that row,
 * removes the app's data and resets the delete label, so a later tick counts alone.
 */
package com.calbevia.app;

import static com.calbevia.app.testing.SaveSpaceInput.row;
import static com.calbevia.app.testing.SaveSpaceInput.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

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

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void startsItsServicesRevealsTheAppManagerOnceSizedAndOpensEachTool() throws Exception {
        Device.installApp("com.example.mail", "Mail", false, true, 12L << 20);
        Application app = RuntimeEnvironment.getApplication();
        // With activity checks on, starting an activity that the manifest does not declare fails
        // the test.
        shadowOf(app).checkActivities(true);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();

        List<String> services = shadowOf(app).getAllStartedServices().stream()
                .map(intent -> intent.getComponent().getClassName()).collect(Collectors.toList());
        assertTrue(services.contains(FrequencyService.class.getName()));
        assertTrue(services.contains(AppSizeService.class.getName()));
        // Until the first size calculation has run the app manager is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.btnAppManager).getVisibility());

        // Running the started services stores Mail's size, which reveals the app manager button.
        Device.runStartedServices();

        assertEquals(12L << 20, (long) new AppFrequency(app).getAppInfo("com.example.mail").getAsLong(AppFrequency.SIZE));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnAppManager).getVisibility());
        int[] buttons = {R.id.btnAppManager, R.id.btnRunningApp, R.id.btnMemoryInfo, R.id.btnHomeAnimaton, R.id.btnApkFiles};
        Class<?>[] screens = {AllAppsActivity.class, PhoneBoostActivity.class, MemoryInfoActivity.class, HomeAnimationDemo.class, ApkFilesActivity.class};
        // getNextStartedActivity takes each started intent off the queue, so each click is checked
        // against its own screen.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // Clean junk, Gallery and Large files show their fragment in a MainActivity.
        int[] tools = {R.id.btnCleanJunk, R.id.btnGalleryManagment, R.id.btnLargeFiles};
        Class<?>[] fragments = {CacheCleanFragment.class, GalleryManagment.class, BigFilesFragment.class};
        for (int i = 0; i < tools.length; i++) {
            home.findViewById(tools[i]).performClick();
            // The started intent is built into a real MainActivity, and half a second of idling
            // lets its fragment load.
            MainActivity screen = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            Device.idle(500);
            assertTrue(fragments[i].isInstance(screen.getSupportFragmentManager().findFragmentById(R.id.frame_container)));
        }
    }

    @Test
    public void cleanJunkAnimatesTheTickedRowOfAScrolledListAndCountsOnlyNewTicks() throws Exception {
        // Apps App 1 to App 12 get packages appb to appm and caches of i × 100,000 bytes. The list
        // orders them largest first, so App 12 is row 0 and App 2 (appc, 200,000 bytes) is row 10.
        for (int i = 1; i <= 12; i++) {
            Device.installApp("com.example.app" + (char) ('a' + i), "App " + i, false, true, 1L << 20);
            Device.file("Android/data/com.example.app" + (char) ('a' + i) + "/cache/c.bin", i * 100_000);
        }
        Application app = RuntimeEnvironment.getApplication();
        MainActivity screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("fragment", CacheCleanFragment.class.getName())).setup().get();
        Device.idle(500);
        ListView list = screen.findViewById(R.id.listView);

        // Scrolled to the end, App 2 (second from the bottom) is ticked and deleted: its own row fades out.
        View ticked = row(list, 10);
        // Row 10 is reached only by scrolling, so its view sits at a child index different from
        // its adapter position.
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertEquals("App 2", text(ticked, R.id.txtAppName));
        ticked.findViewById(R.id.itemCheck).performClick();
        screen.findViewById(R.id.txtDeleteButton).performClick();
        // Only the ticked row's view animates; every other visible row has no animation.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) == ticked) assertNotNull(ticked.getAnimation());
            else assertNull(list.getChildAt(i).getAnimation());
        }
        Device.idle(1000);
        // After the animation, appc's data folder is gone, 11 rows remain and the label is back at
        // 0 MB.
        assertFalse(new File(Device.STORAGE, "Android/data/com.example.appc").exists());
        assertEquals(11, list.getCount());
        assertEquals("Delete 0 MB", text(screen, R.id.txtDeleteButton));

        // A new tick counts alone, not on top of what was deleted.
        row(list, 0).findViewById(R.id.itemCheck).performClick();
        // Row 0 is App 12: 1,200,000 bytes / 1024 / 1024 = 1.14 MB, with the deleted 200,000 bytes
        // not added.
        assertEquals("Delete 1.14 MB", text(screen, R.id.txtDeleteButton));
    }
}
