/*
 * Robolectric tests for the advanced cleaning screen. It is opened from row 0 of the junk list's
 * fourth group on the All-in-one tab, after CleanInput's junk and extra media files are seeded.
 * The screen hosts one fragment at a time in frame_container, and the helpers read views from
 * whichever fragment is on top. openedAndBack reports which fragment a tap opened, then pops back.
 * The tests check the four group totals, where each row leads, and that cleaning deletes only
 * ticked cache folders and lowers the shown total.
 */
package com.calbevia.app;

import static com.calbevia.app.testing.CleanInput.MB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.CleanInput;
import com.calbevia.app.testing.Device;
import com.calbevia.app.testing.Screen;

import hb.com.calbevia.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;

@Config(qualifiers = "w360dp-h640dp")
public class AdvancedCleaningFragmentTest extends AppTestBase {

    /**
     * The junk of CleanInput, plus 3 MB of pictures in two folders, a 4 MB song, 2 MB of gallery
     * thumbnails and a 6 MB download in the media store; then "clean more" of the junk list.
     */
    private AdvancedCleaningLoadActivity openAdvancedCleaning() throws Exception {
        CleanInput.seedJunk();
        // Pictures total 3 MB spread over two folders, DCIM/Camera and Pictures/Shots, which is
        // why the first row's folder strip has two entries.
        Device.addMedia(Device.file("DCIM/Camera/a.jpg", MB), 1);
        Device.addMedia(Device.file("DCIM/Camera/b.jpg", MB), 1);
        Device.addMedia(Device.file("Pictures/Shots/c.png", MB), 1);
        Device.addMedia(Device.file("Music/song.mp3", 4 * MB), 2);
        Device.addMedia(Device.file("DCIM/.thumbnails/t.jpg", 2 * MB), 0);
        Device.addMedia(Device.file("Download/report.pdf", 6 * MB), 0);
        HomeTabFragmentActivity home = startApp();
        JunkStandardFragment junk = CleanInput.child(CleanInput.tab(home, HomeTabFragmentActivity.ALLINONETAB), R.id.idJunkContainer);
        ExpandableListView junkList = junk.getView().findViewById(R.id.lvExpandable);
        // Group 3, row 0 of the junk list starts the advanced cleaning screen; its intent is taken
        // from the home activity below.
        CleanInput.open(junkList, 3);
        CleanInput.tapRow(junkList, 3, 0);
        AdvancedCleaningLoadActivity screen = Robolectric.buildActivity(AdvancedCleaningLoadActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Device.idle(1000);
        return screen;
    }

    private static Fragment shown(AdvancedCleaningLoadActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static ExpandableListView list(AdvancedCleaningLoadActivity screen) {
        return shown(screen).getView().findViewById(R.id.lvExpandable);
    }

    private static String text(AdvancedCleaningLoadActivity screen, int id) {
        return ((TextView) shown(screen).getView().findViewById(id)).getText().toString();
    }

    /** The screen the last tap opened, after which the back key returns to advanced cleaning. */
    private static Class<?> openedAndBack(AdvancedCleaningLoadActivity screen) {
        // Idles so the fragment transaction commits and the opened view exists, then pops it at
        // once. It idles again so the advanced cleaning fragment is back before the next lookup,
        // and the tests reopen group 0 after each return.
        Device.idle(1000);
        Fragment opened = shown(screen);
        assertTrue(opened.getView() != null);
        screen.getSupportFragmentManager().popBackStackImmediate();
        Device.idle(1000);
        return opened.getClass();
    }

    @Test
    public void cleanMoreShowsTheFourGroupsOpensTheirScreensAndCleansTickedCache() throws Exception {
        AdvancedCleaningLoadActivity screen = openAdvancedCleaning();
        assertTrue(shown(screen) instanceof AdvancedCleaningFragment);
        // My files 7 MB (pictures and music), cache 8 MB, thumbnails 2 MB, downloads 6 MB.
        assertEquals("23.00", text(screen, R.id.txtRamPercent));
        assertEquals("MB", text(screen, R.id.txtSpaceValue));
        String groups = Screen.describe(list(screen));
        assertTrue(groups, groups.contains("My Files\ntext txtTotalSize: 7.00 MB\n"));
        assertTrue(groups, groups.contains("Cache\ntext txtTotalSize: 8.00 MB\n"));
        assertTrue(groups, groups.contains("Temporary Files\ntext txtTotalSize: 2.00 MB\n"));
        assertTrue(groups, groups.contains("Download Manager\ntext txtTotalSize: 6.00 MB\n"));

        CleanInput.open(list(screen), 0);
        AdapterView<?> strip = CleanInput.row(list(screen), 0, 0).findViewById(R.id.horizontalListView);
        // One strip entry per picture folder; clicking the first opens SubGalleryManagment.
        assertEquals(2, strip.getAdapter().getCount());
        strip.performItemClick(strip.getChildAt(0), 0, 0);
        assertEquals(SubGalleryManagment.class, openedAndBack(screen));
        CleanInput.open(list(screen), 0);
        // In My Files, rows 0, 1 and 2 lead to the gallery, the app manager and music. The
        // thumbnails group opens its screen from row 0, and the downloads group opens its screen
        // from the header (row -1) without being expanded.
        CleanInput.tapRow(list(screen), 0, 0);
        assertEquals(GalleryManagment.class, openedAndBack(screen));
        CleanInput.open(list(screen), 0);
        CleanInput.tapRow(list(screen), 0, 1);
        assertEquals(AppManagerFragment.class, openedAndBack(screen));
        CleanInput.open(list(screen), 0);
        CleanInput.tapRow(list(screen), 0, 2);
        assertEquals(MyMuzicFragment.class, openedAndBack(screen));
        CleanInput.open(list(screen), 2);
        CleanInput.tapRow(list(screen), 2, 0);
        assertEquals(ThumbnailsFragment.class, openedAndBack(screen));
        CleanInput.tapRow(list(screen), 3, -1);
        assertEquals(DownloadManagerFragment.class, openedAndBack(screen));

        // The cache rows: Maps 5 MB, Mail 3 MB. The header ticks both, then Maps is unticked.
        CleanInput.open(list(screen), 1);
        CleanInput.row(list(screen), 1, -1).findViewById(R.id.imgCheck).performClick();
        // With both rows ticked the button shows 5 + 3 = 8 MB; unticking Maps (row 0) leaves
        // Mail's 3 MB.
        assertEquals("Clean 8.00 MB", text(screen, R.id.btnClean));
        CleanInput.row(list(screen), 1, 0).findViewById(R.id.itemCheck).performClick();
        assertEquals("Clean 3.00 MB", text(screen, R.id.btnClean));
        shown(screen).getView().findViewById(R.id.btnClean).performClick();
        Device.idle(1000);

        // Only Mail's folder is deleted, and the total drops to 23 - 3 = 20. With nothing ticked,
        // the button reads 0 MB without decimals and is disabled.
        assertFalse(new File(Device.STORAGE, "Android/data/com.example.mail").exists());
        assertTrue(new File(Device.STORAGE, "Android/data/com.example.maps").exists());
        assertEquals("20.00", text(screen, R.id.txtRamPercent));
        assertEquals("Clean 0 MB", text(screen, R.id.btnClean));
        assertFalse(shown(screen).getView().findViewById(R.id.btnClean).isEnabled());
    }

    @Test
    public void aSecondCleanDeletesTheCacheTickedAfterTheFirst() throws Exception {
        AdvancedCleaningLoadActivity screen = openAdvancedCleaning();
        CleanInput.open(list(screen), 1);
        // Row 1 is Mail, and only it is ticked and cleaned first.
        CleanInput.row(list(screen), 1, 1).findViewById(R.id.itemCheck).performClick();
        shown(screen).getView().findViewById(R.id.btnClean).performClick();
        Device.idle(1000);
        assertFalse(new File(Device.STORAGE, "Android/data/com.example.mail").exists());

        CleanInput.row(list(screen), 1, 0).findViewById(R.id.itemCheck).performClick();
        // Ticking Maps after the first clean shows only its 5 MB, so the cleaned Mail is not
        // counted again; the second clean leaves 23 - 3 - 5 = 15.
        assertEquals("Clean 5.00 MB", text(screen, R.id.btnClean));
        shown(screen).getView().findViewById(R.id.btnClean).performClick();
        Device.idle(1000);

        assertFalse(new File(Device.STORAGE, "Android/data/com.example.maps").exists());
        assertEquals("15.00", text(screen, R.id.txtRamPercent));
    }
}
