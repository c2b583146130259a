/*
 * Drives the App Manager screen of Save Space through Robolectric. Each test fakes installed apps
 * and files with Device, opens the screen from the home tabs with openAppManager and reads the
 * uninstall list back through names. The tests check which apps are listed and in what order, and
 * how the sort buttons and the two-day frequency gate act. They check that ticking an app starts
 * an ACTION_DELETE intent for its package. They also check that the APK tab deletes only ticked
 * files, adds their bytes to PREFS and keeps its rows in step during reloads and delete
 * animations.
 */
package com.calbevia.app;

import static com.calbevia.app.testing.SaveSpaceInput.row;
import static com.calbevia.app.testing.SaveSpaceInput.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.calbevia.app.common.PREFS;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.BackgroundInput;
import com.calbevia.app.testing.Device;
import com.calbevia.app.testing.SaveSpaceInput;

import hb.com.calbevia.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppManagerTest extends AppTestBase {

    /**
     * Milliseconds in one day, used to set install times and the app-opened time a whole number of
     * days before now.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Opens Save Space from the home screen and taps group 3 of its expandable list; the title
     * check fails at once if that position leads to another tool.
     */
    private static SaveSpaceLoadActivity openAppManager(HomeTabFragmentActivity home) {
        SaveSpaceLoadActivity screen = SaveSpaceInput.openSaveSpace(home);
        SaveSpaceInput.clickGroup(screen.findViewById(R.id.lvExpandable), 3);
        assertEquals("App Manager", text(screen, R.id.txtTitle));
        return screen;
    }

    /**
     * Joins the app_name text of every uninstall row with commas, so an empty list gives an empty
     * string and an app with an empty label shows as an empty field, as in ",Mail".
     */
    private static String names(SaveSpaceLoadActivity screen) {
        ListView list = screen.findViewById(R.id.listUnistall);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            names.append(i == 0 ? "" : ",").append(text(row(list, i), R.id.app_name));
        }
        return names.toString();
    }

    @Test
    public void listsUserAppsToUninstallAndDeletesTickedApks() throws Exception {
        // Only Mail and Chat are expected in the list; Settings and Helper differ from them in the
        // third or the fourth flag and are left out.
        Device.installApp("com.example.mail", "Mail", false, true, 12L << 20);
        Device.installApp("com.example.chat", "Chat", false, true, 20L << 20);
        Device.installApp("com.android.settings", "Settings", true, true, 30L << 20);
        Device.installApp("com.example.helper", "Helper", false, false, 40L << 20);
        File oldApk = Device.file("Download/old.apk", 100_000);
        File newApk = Device.file("Download/new.apk", 50_000);
        // The text file sits in the same folder as the APKs but must not appear in the APK tab.
        Device.file("Download/readme.txt", 70_000);

        SaveSpaceLoadActivity screen = openAppManager(startApp());
        // In every test here the opening order follows install size, largest first: Chat at 20 MiB
        // comes before Mail at 12 MiB.
        assertEquals("Chat,Mail", names(screen));
        ListView apps = screen.findViewById(R.id.listUnistall);
        assertEquals("12.29 MB", text(row(apps, 1), R.id.app_size));
        // Mail was given no install time, so its row shows the default one, three days before now,
        // formatted as dd-MM-yyyy.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() - 3 * DAY)),
                text(row(apps, 1), R.id.app_installdate));
        // The uninstall button stays disabled until a row is ticked.
        assertFalse(screen.findViewById(R.id.txtUninstallButton).isEnabled());
        row(apps, 1).findViewById(R.id.itemCheck).performClick();
        screen.findViewById(R.id.txtUninstallButton).performClick();
        // Uninstalling is handed to the system: the started intent is ACTION_DELETE with a
        // package: URI naming the ticked app.
        Intent uninstall = shadowOf(screen.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.mail", uninstall.getDataString());

        screen.findViewById(R.id.txtApkFiles).performClick();
        // The APK scan finishes only once the looper is idled.
        Device.idle();
        ListView apks = screen.findViewById(R.id.listApkFiles);
        assertEquals(2, apks.getCount());
        assertEquals("old.apk", text(row(apks, 0), R.id.txtAppName));
        row(apks, 0).findViewById(R.id.itemCheck).performClick();
        // Only old.apk is ticked: 100,000 bytes / 1024 = 97.66 KB.
        assertEquals("Delete 97.66 KB", text(screen, R.id.txtDeleteBtn));
        screen.findViewById(R.id.txtDeleteBtn).performClick();
        SaveSpaceInput.confirm();
        assertFalse(oldApk.exists());
        assertTrue(newApk.exists());
        // The cleaned total in PREFS counts the raw 100,000 bytes, not the rounded label.
        assertEquals(100_000, new PREFS(screen).getTotalSizeCleaned());
        assertEquals(1, apks.getCount());
        // The row that held the deleted APK now shows the remaining one.
        assertEquals(View.VISIBLE, row(apks, 0).getVisibility());
        assertEquals("new.apk", text(row(apks, 0), R.id.txtAppName));
    }

    @Test
    public void sortsByNameDateAndFrequencyOnceTwoDaysHavePassed() throws Exception {
        // Install times are one day back for Maps, ten days for Chat and the default three days
        // for Mail. Sizes of 20, 12 and 8 MiB give the opening order Maps, Chat, Mail.
        Device.installApp("com.example.maps", "Maps", false, true, 20L << 20).firstInstallTime = System.currentTimeMillis() - DAY;
        Device.installApp("com.example.chat", "Chat", false, true, 12L << 20).firstInstallTime = System.currentTimeMillis() - 10 * DAY;
        Device.installApp("com.example.mail", "Mail", false, true, 8L << 20);
        HomeTabFragmentActivity home = startApp();
        // The started services run first so that the foreground switches below are counted: Mail
        // three times, Chat twice, Maps never.
        Device.runStartedServices();
        for (String app : new String[]{"mail", "chat", "mail", "chat", "mail"}) {
            BackgroundInput.bringToFront("com.example." + app);
        }

        SaveSpaceLoadActivity screen = openAppManager(home);
        assertEquals("Maps,Chat,Mail", names(screen));
        screen.findViewById(R.id.btnName).performClick();
        // By name the order is alphabetical.
        assertEquals("Chat,Mail,Maps", names(screen));
        screen.findViewById(R.id.btnInstallDate).performClick();
        // By install date the newest comes first: Maps (1 day), Mail (3 days), Chat (10 days).
        assertEquals("Maps,Mail,Chat", names(screen));
        screen.findViewById(R.id.btnFrequency).performClick();
        // The app was opened less than two days ago, so the frequency sort is refused with a toast
        // and the previous order stays.
        assertEquals("Frequency will be available after two days.", ShadowToast.getTextOfLatestToast());
        assertEquals("Maps,Mail,Chat", names(screen));

        // Moving the app-opened time three days back lifts the gate; the order then follows the
        // counted switches: Mail 3, Chat 2, Maps 0.
        new PREFS(screen).setAppOpenedTime(System.currentTimeMillis() - 3 * DAY);
        screen.findViewById(R.id.btnFrequency).performClick();
        assertEquals("Mail,Chat,Maps", names(screen));
    }

    @Test
    public void aRowTickedWhileTheListReloadsAndAScrolledToApkDeletedAreTheOnesShown() throws Exception {
        Device.installApp("com.example.mail", "Mail", false, true, 12L << 20);
        Device.installApp("com.example.chat", "Chat", false, true, 20L << 20);
        for (int i = 0; i < 20; i++) {
            Device.file(String.format("Download/app%02d.apk", i), 10_000 + i);
        }
        SaveSpaceLoadActivity screen = openAppManager(startApp());

        // A size scan ends and the list reloads; Mail is ticked before the reload is done.
        View mail = row((ListView) screen.findViewById(R.id.listUnistall), 1);
        ((AppManagerFragment) SaveSpaceInput.screen(screen)).mAddedAllApps.onReceive(screen, new Intent("calbevia.action.size.calculation.complete"));
        // The Mail row view was taken before the size-complete broadcast reached the fragment's
        // receiver. This tick therefore lands on the old view while the reload the receiver
        // started is still pending. The button is enabled at once, and idling then finishes the
        // reload.
        mail.findViewById(R.id.itemCheck).performClick();
        assertTrue(screen.findViewById(R.id.txtUninstallButton).isEnabled());
        Device.idle();
        assertEquals("Chat,Mail", names(screen));

        screen.findViewById(R.id.txtApkFiles).performClick();
        ListView apks = screen.findViewById(R.id.listApkFiles);
        // Row 15 of 20 is reached only by scrolling; its file name is read from the row rather
        // than assumed.
        View far = row(apks, 15);
        far.findViewById(R.id.itemCheck).performClick();
        String name = text(far, R.id.txtAppName);
        screen.findViewById(R.id.txtDeleteBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File ticked = new File(Device.STORAGE, "Download/" + name);
        // The main looper is stepped one task at a time so that the check below sees the moment
        // the ticked file goes, before the row animation ends.
        while (ticked.exists()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The ticked row is the one sliding out as its file goes.
        assertNotNull(far.getAnimation());
        // A second of idling lets the slide-out finish and the list drop to 19 rows.
        Device.idle(1000);
        assertEquals(19, apks.getCount());
    }

    @Test
    public void listsAndSortsAnAppWithAnEmptyName() throws Exception {
        Device.installApp("com.example.mail", "Mail", false, true, 12L << 20);
        Device.installApp("com.example.blank", "", false, true, 20L << 20);

        SaveSpaceLoadActivity screen = openAppManager(startApp());
        screen.findViewById(R.id.btnName).performClick();
        // Sorting by name puts the app with the empty label before Mail.
        assertEquals(",Mail", names(screen));
    }

    @Test
    public void listsAnAppInstalledSinceTheLastSizeScan() throws Exception {
        Device.installApp("com.example.mail", "Mail", false, true, 12L << 20);
        HomeTabFragmentActivity home = startApp();
        // Camera is installed only after startApp returns, yet the list shows it, after the larger
        // Mail.
        Device.installApp("com.example.camera", "Camera", false, true, 9L << 20);

        assertEquals("Mail,Camera", names(openAppManager(home)));
    }
}
