/*
 * Tests the Save Space screen reached from the tab activity: its storage figures, the sizes of its
 * five groups, the big-files and app-cache groups, and how gallery sizes above 2 GB are added.
 * Files, media-store entries and apps are placed on the simulated device before the screen opens.
 * Sizes are then read as text from group and child rows through the groupSize and child helpers.
 */
package com.calbevia.app;

import static com.calbevia.app.testing.SaveSpaceInput.clickGroup;
import static com.calbevia.app.testing.SaveSpaceInput.row;
import static com.calbevia.app.testing.SaveSpaceInput.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import com.calbevia.app.common.PREFS;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.Device;
import com.calbevia.app.testing.SaveSpaceInput;
import com.calbevia.app.testing.Screen;

import hb.com.calbevia.app.R;

import org.junit.Test;

import java.io.File;

public class SaveSpaceTest extends AppTestBase {

    /**
     * Reads the total size shown on a group's own row, found by its packed group position.
     */
    private static String groupSize(ExpandableListView list, int group) {
        return text(row(list, ExpandableListView.getPackedPositionForGroup(group)), R.id.txtTotalSize);
    }

    /**
     * Returns the row of one child, found by its packed child position.
     */
    private static android.view.View child(ExpandableListView list, int group, int child) {
        return row(list, ExpandableListView.getPackedPositionForChild(group, child));
    }

    @Test
    public void showsStorageAndFiveGroupsAndSavesTheTickedCache() throws Exception {
        Device.installApp("com.example.mail", "Mail", false, true, 12L << 20);
        Device.installApp("com.example.maps", "Maps", false, true, 8L << 20);
        // The two getParentFile calls climb from cache/a.bin to the app's folder,
        // Android/data/com.example.mail, whose removal is checked after Save.
        File mailData = Device.file("Android/data/com.example.mail/cache/a.bin", 300_000).getParentFile().getParentFile();
        Device.file("Android/data/com.example.maps/files/b.bin", 200_000);
        for (int i = 1; i <= 5; i++) {
            // Clip i is 10 + i MB, so the five clips are 11 to 15 MB, 65 MB in all.
            Device.addMedia(SaveSpaceInput.hugeFile("Movies/clip" + i + ".mp4", (10L + i) << 20), 3);
        }
        Device.addMedia(Device.file("DCIM/Camera/p1.jpg", 50_000), 1);
        Device.addMedia(Device.file("DCIM/Camera/p2.jpg", 60_000), 1);
        Device.addMedia(Device.file("Download/x.pdf", 40_000), 0);
        Device.addMedia(Device.file("bluetooth/y.txt", 30_000), 0);

        SaveSpaceLoadActivity screen = SaveSpaceInput.openSaveSpace(startApp());

        assertEquals("Save Space", text(screen, R.id.txtTitle));
        assertEquals("12.00 GB", text(screen, R.id.txtUsedValue));
        assertEquals("32.00 GB", text(screen, R.id.txtTotalValue));
        assertEquals("37", text(screen, R.id.txtSaveSpacePersent));
        ExpandableListView list = screen.findViewById(R.id.lvExpandable);
        // Big files 65 MB + cache 500,000 B + gallery 110,000 B.
        assertEquals("65.58 MB", text(screen, R.id.txtSpaceValue));
        // 65 MB is 68,157,440 B. Adding 500,000 B and 110,000 B gives 68,767,440 B, or 65.58 MB
        // for the headline. Group 4's 70,000 B is not part of it.
        assertEquals("65.00 MB", groupSize(list, 0));
        // 300,000 + 200,000 B is 488.28 KB, 50,000 + 60,000 B is 107.42 KB, and group 4's 40,000 +
        // 30,000 B is 68.36 KB.
        assertEquals("488.28 KB", groupSize(list, 1));
        assertEquals("107.42 KB", groupSize(list, 2));
        assertEquals("Camera", text(row(list, ExpandableListView.getPackedPositionForGroup(2)), R.id.grid_text));
        // App manager: the stored size of the launchable apps (12 + 8 MB, and this app's 4 MB).
        assertEquals("24.00 MB", groupSize(list, 3));
        assertEquals("68.36 KB", groupSize(list, 4));

        // Big files: four rows, then "view all".
        clickGroup(list, 0);
        // Five clips give five children: four file rows and a fifth "view all" row.
        assertEquals(5, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("Movies", text(child(list, 0, 3), R.id.txtFromWhere));
        assertNotNull(child(list, 0, 4).findViewById(R.id.viewAllLayout));
        assertTrue(Screen.describe(child(list, 0, 4)).contains(": View all\n"));

        // App cache: nothing ticked yet; tick Mail's folder, Save deletes it and records its size.
        clickGroup(list, 1);
        android.widget.TextView save = screen.findViewById(R.id.txtCleanButton);
        assertEquals("Save 0 MB", save.getText().toString());
        assertFalse(save.isEnabled());
        assertEquals("Mail", text(child(list, 1, 0), R.id.txtAppName));
        child(list, 1, 0).findViewById(R.id.itemCheck).performClick();
        Device.idle();
        // Mail's 300,000 B is 292.97 KB.
        assertEquals("Save 292.97 KB", save.getText().toString());
        save.performClick();
        Device.idle();

        assertFalse(mailData.exists());
        assertTrue(new File(Device.STORAGE, "Android/data/com.example.maps/files/b.bin").exists());
        assertEquals(300_000, new PREFS(screen).getTotalSizeCleaned());
        // Only Maps' 200,000 B remains in the group, which is 195.31 KB.
        assertEquals("195.31 KB", groupSize(list, 1));
        // The rebuilt group, its rows and the selection agree: nothing ticked, nothing to save.
        assertFalse(row(list, ExpandableListView.getPackedPositionForGroup(1)).findViewById(R.id.imgCheck).isSelected());
        assertEquals("Save 0 MB", save.getText().toString());
        assertFalse(save.isEnabled());
    }

    @Test
    public void galleryFoldersOverTwoGigabytesAreSummedInFull() throws Exception {
        // 3L << 29 is 1.5 GB, so the two images make 3 GB, beyond the largest int (about 2.1
        // billion). The group still shows 3.00 GB.
        Device.addMedia(SaveSpaceInput.hugeFile("DCIM/Camera/pano1.jpg", 3L << 29), 1);
        Device.addMedia(SaveSpaceInput.hugeFile("DCIM/Camera/pano2.jpg", 3L << 29), 1);

        SaveSpaceLoadActivity screen = SaveSpaceInput.tapAndStart(SaveSpaceInput.tab(startApp(),
                HomeTabFragmentActivity.ALLINONETAB, AllinoneTabFragment.class).findViewById(R.id.storageSineWave),
                SaveSpaceLoadActivity.class);

        ExpandableListView list = screen.findViewById(R.id.lvExpandable);
        assertEquals("3.00 GB", groupSize(list, 2));
        // The headline adds the same two images once as big files and once as the gallery.
        assertEquals("6.00 GB", text(screen, R.id.txtSpaceValue));
    }
}
