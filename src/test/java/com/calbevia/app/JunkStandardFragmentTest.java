/*
 * Tests the junk list fragment held in the Clean and All-in-one tabs: its four groups after a
 * scan, the totals on its headline and button, what a clean kills, deletes and records, its top
 * menu, and how its button waits while the tab reloads. Apps, running processes and files come
 * from CleanInput.seedJunk and Device. The fragment is reached through CleanInput from the tab
 * activity that startApp returns. The helpers text and names turn what the fragment's views and
 * list adapter hold into plain strings for the assertions.
 */
package com.calbevia.app;

import static com.calbevia.app.testing.CleanInput.MB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calbevia.app.common.PREFS;
import com.calbevia.app.common.model.AppInfo;
import com.calbevia.app.common.model.Header;
import com.calbevia.app.common.model.RunningApplicationInfoModel;
import com.calbevia.app.database.IgnoreList;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.CleanInput;
import com.calbevia.app.testing.Device;
import com.calbevia.app.testing.Screen;

import hb.com.calbevia.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

public class JunkStandardFragmentTest extends AppTestBase {

    /**
     * Looks the id up under the fragment's own root view, not the activity's, and returns its
     * text.
     */
    private static String text(JunkStandardFragment junk, int id) {
        return ((TextView) junk.getView().findViewById(id)).getText().toString();
    }

    /**
     * Joins the names of a group's children, each followed by ';', so an empty group gives "" and
     * a group holding only Maps gives "Maps;". A child that is not an AppInfo is cast to
     * RunningApplicationInfoModel and its appName is used.
     */
    private static String names(ExpandableListView list, int group) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(group); i++) {
            Object child = list.getExpandableListAdapter().getChild(group, i);
            out.append(child instanceof AppInfo ? ((AppInfo) child).getName() : ((RunningApplicationInfoModel) child).appName).append(';');
        }
        return out.toString();
    }

    @Test
    public void scanListsRunningAppsCacheFoldersAndApksInFourGroups() throws Exception {
        CleanInput.seedJunk();
        // Mail goes on the ignore list before the app starts. The checks below show that it leaves
        // the memory group but stays in the cache group.
        new IgnoreList(RuntimeEnvironment.getApplication()).insertIgnoredApplications("com.example.mail", 0L, "Mail", false, false);

        HomeTabFragmentActivity home = startApp();
        JunkStandardFragment junk = CleanInput.child(CleanInput.tapTab(home, HomeTabFragmentActivity.CLEANTAB), R.id.idJunkContainer);

        ExpandableListView list = junk.getView().findViewById(R.id.lvExpandable);
        String[] titles = {"Memory Boost", "Cache Junk", "Obsolete APKs", "Clean More"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((Header) list.getExpandableListAdapter().getGroup(i)).getTitle());
        }
        // Mail is ignored and Settings is a system app; the gone app's folder and the text file are no junk.
        assertEquals("Maps;", names(list, 0));
        assertEquals("Maps;Mail;", names(list, 1));
        assertEquals("old.apk;", names(list, 2));
        assertEquals("Advanced Cleaning;", names(list, 3));
        // 120 MB of memory, 8 MB of cache, 2 MB of APKs; cache is not selected at first.
        assertEquals("130.00", text(junk, R.id.txtRamPercent));
        // 120 + 8 + 2 = 130 is the total found and shown above. The button's 122 is that total
        // less the 8 MB of cache, which is not ticked.
        assertEquals("MB", text(junk, R.id.txtSpaceValue));
        assertEquals("Clean Junk 122.00 MB", text(junk, R.id.btnClean));
    }

    @Test
    public void cleanJunkKillsDeletesRecordsAndShowsTheResult() throws Exception {
        CleanInput.seedJunk();
        // A 16 MB APK one folder below Download is found too, and the APK group lists it beside
        // old.apk.
        Device.file("Download/old/legacy.apk", 16 * MB);
        HomeTabFragmentActivity home = startApp();
        JunkStandardFragment junk = CleanInput.child(CleanInput.tapTab(home, HomeTabFragmentActivity.CLEANTAB), R.id.idJunkContainer);
        ExpandableListView list = junk.getView().findViewById(R.id.lvExpandable);
        assertEquals("legacy.apk;old.apk;", names(list, 2));
        // Position (1, -1) is the cache group's own row, and ticking its check adds the 8 MB of
        // cache to the button.
        CleanInput.row(list, 1, -1).findViewById(R.id.imgCheck).performClick();
        // 196 = memory + cache 8 + APKs 18 (2 + 16). Mail is not ignored in this test, so memory
        // is 196 − 8 − 18 = 170, which is 50 MB more than the 120 found with Mail ignored.
        assertEquals("Clean Junk 196.00 MB", text(junk, R.id.btnClean));
        junk.getView().findViewById(R.id.btnClean).performClick();
        // 2500 ms lets the progress dialog count up to the total and close before the results are
        // read.
        Device.idle(2500);

        // The progress dialog counted the size up and closed.
        assertTrue(Screen.describe(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Cleaning 196.00"));
        // Both user apps are killed, Maps first, while the system app Settings keeps running.
        assertEquals(Arrays.asList("com.example.maps", "com.example.mail"), Device.killed());
        assertTrue(Device.isRunning("com.android.settings"));
        assertFalse(new File(Device.STORAGE, "Download/old.apk").exists());
        assertFalse(new File(Device.STORAGE, "Download/old/legacy.apk").exists());
        // The text file in Download survives; only the APKs are removed from there.
        assertTrue(new File(Device.STORAGE, "Download/notes.txt").exists());
        assertFalse(new File(Device.STORAGE, "Android/data/com.example.mail").exists());
        assertFalse(new File(Device.STORAGE, "Android/data/com.example.maps").exists());
        PREFS prefs = new PREFS(home);
        // The records split the clean: total size cleaned is the 18 MB of APKs, cache cleaned is
        // the 8 MB, and storage saved is their sum, 26 MB. The 170 MB of memory enters none of
        // them.
        assertEquals(18 * MB, prefs.getTotalSizeCleaned());
        assertEquals(8 * MB, prefs.getCacheCleaned());
        assertEquals(26 * MB, prefs.getStorageSaved());

        // The intent the tab activity started is used to build the result screen, which shows the
        // number and its unit in two separate views.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CleanAndBoostCompleteActivity.class.getName(), next.getComponent().getClassName());
        String result = Screen.describe(Robolectric.buildActivity(CleanAndBoostCompleteActivity.class, next).setup().get());
        assertTrue(result.contains("Junk Clean Complete"));
        assertTrue(result.contains("txtCleanedMemory: 196\n"));
        assertTrue(result.contains("txtCleanedMemorySize: MB\n"));
        // The list scanned again and found nothing left.
        assertEquals(";;;", names(list, 0) + ";" + names(list, 1) + ";" + names(list, 2) + ";");
        assertEquals("0", text(junk, R.id.txtRamPercent));
        assertEquals("Clean Junk 0 MB", text(junk, R.id.btnClean));
    }

    @Test
    public void menuOpensFeedbackMailAboutAndPrivacyPolicy() throws Exception {
        HomeTabFragmentActivity home = startApp();
        // The fragment is taken here from the All-in-one tab, which holds a junk container under
        // the same id as the Clean tab.
        JunkStandardFragment junk = CleanInput.child(CleanInput.tab(home, HomeTabFragmentActivity.ALLINONETAB), R.id.idJunkContainer);

        Intent feedback = menuItem(junk, R.id.lblFeedback);
        // Feedback is wrapped in a chooser whose inner intent is a SENDTO with a bare mailto: and
        // no address.
        assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
        Intent mail = feedback.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());

        Intent about = menuItem(junk, R.id.lblAbout);
        // The About intent is built into a running activity, so that its texts and its social link
        // button can be checked.
        AboutUsLoadActivity aboutScreen = Robolectric.buildActivity(AboutUsLoadActivity.class, about).setup().get();
        String shown = Screen.describe(aboutScreen);
        assertTrue(shown.contains("appversion: 1.0\n"));
        assertTrue(shown.contains("txtAbout: Speed Booster keeps your phone fast"));
        aboutScreen.findViewById(R.id.facebook).performClick();
        Intent link = shadowOf(aboutScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.facebook.com", link.getDataString());

        Intent privacy = menuItem(junk, R.id.lblPrivacyPolicy);
        assertTrue(Screen.describe(Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get())
                .contains("txtAbout: Privacy policy\n\nSpeed Booster works on your phone only."));
    }

    /** Opens the junk list's menu, taps an item and returns what it started; the menu closes. */
    private static Intent menuItem(JunkStandardFragment junk, int item) {
        junk.getView().findViewById(R.id.topMenu).performClick();
        // The popup is not among the fragment's views, so it is found as the application's latest
        // popup window rather than by id.
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(item).performClick();
        assertFalse(menu.isShowing());
        return shadowOf(junk.getActivity()).getNextStartedActivity();
    }

    @Test
    public void cleanWaitsWhileTheTabReloadsTheList() throws Exception {
        CleanInput.seedJunk();
        HomeTabFragmentActivity home = startApp();
        JunkStandardFragment junk = CleanInput.child(CleanInput.tab(home, HomeTabFragmentActivity.CLEANTAB), R.id.idJunkContainer);
        TextView clean = junk.getView().findViewById(R.id.btnClean);
        // The button starts enabled, with the list read at start-up.
        assertTrue(clean.isEnabled());

        // Showing the tab empties the list until the running apps are read again.
        ((android.view.ViewGroup) ((android.view.ViewGroup) home.findViewById(R.id.tabIndicator)).getChildAt(0))
                .getChildAt(HomeTabFragmentActivity.CLEANTAB).performClick();
        // Right after the tap, before any time is idled, the adapter has no groups and the button
        // is disabled.
        assertEquals(0, ((ExpandableListView) junk.getView().findViewById(R.id.lvExpandable)).getExpandableListAdapter().getGroupCount());
        assertFalse(clean.isEnabled());

        // After 1 s the list is back and the button is enabled again. 172 = memory 170 + APKs 2,
        // with the cache still unticked.
        Device.idle(1000);
        assertTrue(clean.isEnabled());
        assertEquals("Clean Junk 172.00 MB", clean.getText().toString());
    }
}
