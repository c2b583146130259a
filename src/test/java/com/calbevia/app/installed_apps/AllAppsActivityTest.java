/*
 * Tests the installed-apps screen through its list adapter and row views. Apps are installed on
 * the simulated phone, the size service records their sizes, and opening counts are written
 * straight into AppFrequency before the screen opens. Each sort button is then tapped in turn, and
 * the adapter's order is read back. The first test checks sizes, install dates, the total and four
 * orderings. The second checks that apps with no size record still appear, with a zero size.
 */
package com.calbevia.app.installed_apps;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calbevia.app.common.model.CleanerApplicationInfoModel;
import com.calbevia.app.database.AppFrequency;
import com.calbevia.app.services.AppSizeService;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.Device;

import hb.com.calbevia.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class AllAppsActivityTest extends AppTestBase {

    /**
     * One day in milliseconds; the 1000L makes the product, and later multiples such as 5 * DAY,
     * long arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Casts, so the id must name a TextView inside the given row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Taps the sort button and lets the main looper run for 100 ms so the adapter is refreshed. It
     * then reads names from the adapter items rather than from views, so rows that are off screen
     * are still counted.
     */
    private static List<String> namesAfterTapping(AllAppsActivity screen, int button) {
        screen.findViewById(button).performClick();
        Device.idle(100);
        String[] names = new String[screen.getListAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            // Every adapter item must be a CleanerApplicationInfoModel, or the cast fails.
            names[i] = ((CleanerApplicationInfoModel) screen.getListAdapter().getItem(i)).getAppName();
        }
        return Arrays.asList(names);
    }

    @Test
    public void listsInstalledAppsWithSizeDateAndTotalAndSortsThemFourWays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // Install times are set on the returned PackageInfo after installing: Camera is newest at
        // one day, then Music at three and Atlas at five.
        Device.installApp("com.example.camera", "Camera", false, true, 30L << 20).firstInstallTime = now - DAY;
        Device.installApp("com.example.atlas", "Atlas", false, true, 10L << 20).firstInstallTime = now - 5 * DAY;
        Device.installApp("com.example.music", "Music", false, true, 20L << 20).firstInstallTime = now - 3 * DAY;
        // The size service runs before the screen opens, so the sizes are already stored when the
        // screen reads them.
        Device.startService(AppSizeService.class, new Intent(app, AppSizeService.class));
        // Opened 5, 3 and 2 times (the size record counts one).
        AppFrequency frequency = new AppFrequency(app);
        for (String opened : new String[]{"com.example.atlas", "com.example.atlas", "com.example.atlas",
                "com.example.atlas", "com.example.music", "com.example.music", "com.example.camera"}) {
            frequency.insertAppFrequency(opened);
        }

        // setup() takes the activity through create, start and resume, and the idle lets the
        // loading that follows finish.
        AllAppsActivity screen = Robolectric.buildActivity(AllAppsActivity.class, new Intent(app, AllAppsActivity.class)).setup().get();
        Device.idle(100);

        // 64 MiB with this app's own 4 MiB, in the screen's 1024-then-1000 units.
        assertEquals("Total size : 65.54 MB", ((TextView) screen.findViewById(R.id.txtTotalSize)).getText().toString());
        // The index comes from the size order, and getChildAt counts visible children, so this
        // relies on the list being scrolled to the top with the Camera row on screen.
        View camera = screen.getListView().getChildAt(namesAfterTapping(screen, R.id.btnSize).indexOf("Camera"));
        // 30 MiB is 31,457,280 bytes; divided by 1024 that is 30,720, and divided by 1000 it is
        // 30.72.
        assertEquals("30.72 MB", text(camera, R.id.app_size));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(now - DAY), text(camera, R.id.app_installdate));

        // Largest first: 30, 20 and 10 MiB, then this app's smaller package.
        assertEquals(Arrays.asList("Camera", "Music", "Atlas", "Speed Booster"), namesAfterTapping(screen, R.id.btnSize));
        assertEquals(Arrays.asList("Atlas", "Camera", "Music", "Speed Booster"), namesAfterTapping(screen, R.id.btnName));
        // Newest install first: one, three and five days ago.
        assertEquals(Arrays.asList("Camera", "Music", "Atlas", "Speed Booster"), namesAfterTapping(screen, R.id.btnInstallDate));
        // Most opened first: 5, 3 and 2.
        assertEquals(Arrays.asList("Atlas", "Music", "Camera", "Speed Booster"), namesAfterTapping(screen, R.id.btnFrequency));
    }

    @Test
    public void appsInstalledSinceTheLastSizeScanAreListedWithSizeZero() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.installApp("com.example.music", "Music", false, true, 20L << 20);
        Device.startService(AppSizeService.class, new Intent(app, AppSizeService.class));
        // Atlas and Zebra are installed after the scan, so they have no size records.
        Device.installApp("com.example.atlas", "Atlas", false, true, 10L << 20);
        Device.installApp("com.example.zebra", "Zebra", false, true, 10L << 20);

        AllAppsActivity screen = Robolectric.buildActivity(AllAppsActivity.class, new Intent(app, AllAppsActivity.class)).setup().get();
        Device.idle(100);

        assertEquals(Arrays.asList("Atlas", "Music", "Speed Booster", "Zebra"), namesAfterTapping(screen, R.id.btnName));
        // Row 0 is Atlas in name order, and it has no size record, so it shows zero.
        assertEquals("0.0 KB", text(screen.getListView().getChildAt(0), R.id.app_size));
    }
}
