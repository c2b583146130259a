/*
 * Exercises, under Robolectric, the ignore-list screen that is reached from the Boost tab's
 * phone-boost menu. Each test installs apps with Device, seeds the IgnoreList database through
 * mApp, starts the app with startApp and reaches AutoIgnoreListLoadActivity through BoostInput.
 * Screen content is compared as the text lines that texts keeps, and database state is checked
 * with getAppInfo after each tap. One test covers the My List and Default List tabs and their
 * Remove buttons. The other covers the Add screen and the Boost tab's running list after an app is
 * added.
 */
package com.cytario.phoneboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevia.app.AutoIgnoreListLoadActivity;
import com.calbevia.app.HomeTabFragmentActivity;
import com.calbevia.app.database.IgnoreList;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.BoostInput;
import com.calbevia.app.testing.Device;
import com.calbevia.app.testing.Screen;

import hb.com.calbevia.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class IgnoreListFragmentTest extends AppTestBase {

    /**
     * The application context the tests use to open IgnoreList, so the rows seeded or checked here
     * are in the same database the screens read and write.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();

    /** What the list screen shows below its title bar. */
    private static String texts(AutoIgnoreListLoadActivity screen) {
        // In multiline mode the pattern matches each whole line, with its newline, that does not
        // start with "text ", and deletes it. For "image icon\ntext app_name: Notes\n" only "text
        // app_name: Notes\n" remains. A final line with no newline would not match and stays.
        return Screen.describe(screen.findViewById(R.id.frame_container)).replaceAll("(?m)^(?!text ).*\\n", "");
    }

    private static void tapRowButton(AutoIgnoreListLoadActivity screen, int row) {
        ((ListView) screen.findViewById(R.id.lstView)).getChildAt(row).findViewById(R.id.btnAddToIgnoreList).performClick();
        // Lets the work the click queued finish before the caller asserts on the screen or the
        // database.
        Device.idle();
    }

    @Test
    public void ignoreListShowsMyAndDefaultAppsEachRemovable() throws Exception {
        // The last argument is a size in bytes built by shifting: 8L << 20 is 8 MiB. Phone and
        // Settings, given true as the third argument, are the two rows the Default List later
        // shows as System App.
        Device.installApp("com.android.phone", "Phone", true, true, 8L << 20);
        Device.installApp("com.android.settings", "Settings", true, true, 8L << 20);
        Device.installApp("com.example.notes", "Notes", false, true, 2L << 20);
        IgnoreList ignored = new IgnoreList(mApp);
        // Seeded before the screen starts, so the My List tab opens with this one row and the
        // count (1).
        ignored.insertIgnoredApplications("com.example.notes", 0L, "Notes", false, false);
        HomeTabFragmentActivity home = startApp();
        AutoIgnoreListLoadActivity screen = BoostInput.openPhoneBoostMenu(home, BoostInput.openBoostTab(home), R.id.lblIgoneListPhone);

        // The default of true makes the check fail when the extra is missing, so it proves the
        // menu sends isAutoKill as false.
        assertFalse(screen.getIntent().getBooleanExtra("isAutoKill", true));
        assertEquals("text myList: My List (1)\ntext myDefaultList: Default List (2)\n"
                + "text app_name: Notes\ntext app_size: User App\ntext btnAddToIgnoreList: Remove\n", texts(screen));
        // Removing the only My List row drops its count to 0 and shows the no-records text. As the
        // next check shows, it also deletes the row from IgnoreList.
        tapRowButton(screen, 0);
        assertEquals("text myList: My List (0)\ntext myDefaultList: Default List (2)\ntext norecordsFound: No records found\n", texts(screen));
        assertNull(ignored.getAppInfo("com.example.notes"));

        // The Default List tab lists Phone before Settings, so the Remove on the first row must
        // delete Phone alone.
        screen.findViewById(R.id.myDefaultList).performClick();
        Device.idle();
        assertEquals("text myList: My List (0)\ntext myDefaultList: Default List (2)\n"
                + "text app_name: Phone\ntext app_size: System App\ntext btnAddToIgnoreList: Remove\n"
                + "text app_name: Settings\ntext app_size: System App\ntext btnAddToIgnoreList: Remove\n", texts(screen));
        tapRowButton(screen, 0);
        assertEquals("text myList: My List (0)\ntext myDefaultList: Default List (1)\n"
                + "text app_name: Settings\ntext app_size: System App\ntext btnAddToIgnoreList: Remove\n", texts(screen));
        assertNull(ignored.getAppInfo("com.android.phone"));
        // Settings still being in IgnoreList shows that the default entries are stored there as
        // separate rows, so removing one leaves the other.
        assertNotNull(ignored.getAppInfo("com.android.settings"));
    }

    @Test
    public void addingAnAppIgnoresItAndTheBoostListDropsIt() throws Exception {
        // Atlas is the label of com.example.maps. The Add list expects Atlas before Mail, which is
        // label order and the reverse of package-name order.
        Device.installApp("com.example.maps", "Atlas", false, true, 40L << 20);
        Device.installApp("com.example.mail", "Mail", false, true, 12L << 20);
        Device.installApp("com.example.notes", "Notes", false, true, 2L << 20);
        // Daemon (fourth argument false), the system app Phone and the already ignored Notes are
        // all absent from the expected Add list.
        Device.installApp("com.example.daemon", "Daemon", false, false, 1L << 20);
        Device.installApp("com.android.phone", "Phone", true, true, 8L << 20);
        // The second argument is in KB: 50 * 1024 appears on the Boost tab as "50.00 MB".
        Device.runApp("com.example.mail", 50 * 1024);
        Device.runApp("com.example.maps", 120 * 1024);
        new IgnoreList(mApp).insertIgnoredApplications("com.example.notes", 0L, "Notes", false, false);
        HomeTabFragmentActivity home = startApp();
        AutoIgnoreListLoadActivity screen = BoostInput.openPhoneBoostMenu(home, BoostInput.openBoostTab(home), R.id.lblIgoneListPhone);

        screen.findViewById(R.id.btnAdd).performClick();
        // The longer wait gives the Add list time to load before its title and rows are read.
        Device.idle(1000);
        assertEquals("Add to Ignore List", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("text app_name: Atlas\ntext btnAddToIgnoreList: Add\ntext app_name: Mail\ntext btnAddToIgnoreList: Add\n"
                + "text app_name: Speed Booster\ntext btnAddToIgnoreList: Add\n", texts(screen));
        tapRowButton(screen, 0);
        // After Add, the row stays in the list with its button disabled, so the same app cannot be
        // added a second time. The next check finds it in IgnoreList.
        assertFalse(((ListView) screen.findViewById(R.id.lstView)).getChildAt(0).findViewById(R.id.btnAddToIgnoreList).isEnabled());
        assertNotNull(new IgnoreList(mApp).getAppInfo("com.example.maps"));

        // Back on the Boost tab, the reloaded list no longer shows the ignored app.
        assertEquals("Running Apps\n  Mail 50.00 MB [x]\n",
                BoostInput.runningApps(BoostInput.switchTabAndBack(home)));
    }
}
