/*
 * Tests the Download Manager screen of Save Space, which has a downloads tab and a Bluetooth tab.
 * Files are dated with oldFile or made fresh with Device.file, registered with Device.addMedia,
 * and the screen is opened as group 4 of Save Space. The tests check that downloads are grouped by
 * age and that ticking a row or a whole group feeds the delete label and the delete. They also
 * check that each tab keeps its own ticks and files across tab switches, even during the first
 * load, and that emptied groups vanish on reload.
 */
package com.calbevia.app;

import static com.calbevia.app.testing.SaveSpaceInput.row;
import static com.calbevia.app.testing.SaveSpaceInput.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;

import com.calbevia.app.common.PREFS;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.Device;
import com.calbevia.app.testing.SaveSpaceInput;

import hb.com.calbevia.app.R;

import org.junit.Test;

import java.io.File;

public class DownloadManagerTest extends AppTestBase {

    /**
     * Opens Save Space from a fresh home screen, taps group 4 and checks the title, so each test
     * starts on the downloads tab.
     */
    private SaveSpaceLoadActivity openDownloadManager() throws Exception {
        SaveSpaceLoadActivity screen = SaveSpaceInput.openSaveSpace(startApp());
        SaveSpaceInput.clickGroup(screen.findViewById(R.id.lvExpandable), 4);
        assertEquals("Download Manager", text(screen, R.id.txtTitle));
        return screen;
    }

    /**
     * Returns the row of one child, found through the packed position of its group and child
     * index.
     */
    private static View child(ExpandableListView list, int group, int child) {
        return row(list, ExpandableListView.getPackedPositionForChild(group, child));
    }

    @Test
    public void groupsDownloadsByAgeAndDeletesTheTickedOnes() throws Exception {
        // Ages are in days back; each lands in a different group, in the order of the titles
        // below. File i is 10,000 × (i + 1) bytes.
        int[] ages = {0, 1, 5, 20, 60, 400};
        File[] files = new File[ages.length];
        for (int i = 0; i < ages.length; i++) {
            files[i] = SaveSpaceInput.oldFile("Download/file" + i + ".txt", 10_000 * (i + 1), ages[i]);
            Device.addMedia(files[i], 0);
        }
        // The file under bluetooth belongs to the Bluetooth tab, which is checked at the end.
        File card = Device.file("bluetooth/card.vcf", 2_000);
        Device.addMedia(card, 0);

        SaveSpaceLoadActivity screen = openDownloadManager();
        ExpandableListView downloads = screen.findViewById(R.id.lvDownloadExpandable);
        String[] titles = {"Today", "Yesterday", "A week ago", "One month ago", "Three months ago", "Year ago"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(row(downloads, ExpandableListView.getPackedPositionForGroup(i)), R.id.txtHeaderName));
        }
        // Yesterday is expanded so that file1 can be ticked on its own.
        SaveSpaceInput.clickGroup(downloads, 1);
        assertEquals("file1.txt", text(child(downloads, 1, 0), R.id.txtAppName));
        child(downloads, 1, 0).findViewById(R.id.itemCheck).performClick();
        // Ticking the Year ago header ticks its file too. Then 20,000 + 60,000 = 80,000 bytes, and
        // 80,000 / 1024 = 78.13 KB.
        row(downloads, ExpandableListView.getPackedPositionForGroup(5)).findViewById(R.id.imgCheck).performClick();
        assertEquals("Delete 78.13 KB", text(screen, R.id.txtDeleteButton));
        screen.findViewById(R.id.txtDeleteButton).performClick();
        SaveSpaceInput.confirm();

        assertFalse(files[1].exists() || files[5].exists() || SaveSpaceInput.inMediaStore(files[1]));
        assertTrue(files[0].exists() && files[4].exists());
        assertEquals(80_000, new PREFS(screen).getTotalSizeCleaned());
        // Yesterday and Year ago are now empty, so the reload keeps 4 of the 6 groups and the
        // label resets to 0 MB.
        assertEquals(4, downloads.getExpandableListAdapter().getGroupCount());
        assertEquals("Delete 0 MB", text(screen, R.id.txtDeleteButton));

        // The Bluetooth tab loads on its own; its single file forms one group.
        screen.findViewById(R.id.btnBluetooth).performClick();
        Device.idle(1000);
        ExpandableListView bluetooth = screen.findViewById(R.id.lvBluetoothExpandable);
        assertEquals(View.VISIBLE, bluetooth.getVisibility());
        assertEquals(1, bluetooth.getExpandableListAdapter().getGroupCount());
        SaveSpaceInput.clickGroup(bluetooth, 0);
        assertEquals("card.vcf", text(child(bluetooth, 0, 0), R.id.txtAppName));
    }

    @Test
    public void eachTabKeepsItsTicksWhileTheOtherLoads() throws Exception {
        File today = Device.file("Download/today.txt", 30_000);
        Device.addMedia(today, 0);
        Device.addMedia(Device.file("bluetooth/card.vcf", 2_000), 0);

        SaveSpaceLoadActivity screen = openDownloadManager();
        ExpandableListView downloads = screen.findViewById(R.id.lvDownloadExpandable);
        SaveSpaceInput.clickGroup(downloads, 0);
        child(downloads, 0, 0).findViewById(R.id.itemCheck).performClick();
        // The Bluetooth tab keeps its own ticks, so the label drops to 0 MB there.
        screen.findViewById(R.id.btnBluetooth).performClick();
        Device.idle(1000);
        assertEquals("Delete 0 MB", text(screen, R.id.txtDeleteButton));
        screen.findViewById(R.id.btnDownloadedFile).performClick();
        Device.idle(1000);

        // Back on downloads the tick on today.txt is restored: 30,000 / 1024 = 29.30 KB.
        assertEquals("Delete 29.30 KB", text(screen, R.id.txtDeleteButton));
        screen.findViewById(R.id.txtDeleteButton).performClick();
        SaveSpaceInput.confirm();
        assertFalse(today.exists());
        // The tab's last file is gone, so the reload shows it empty.
        assertEquals(0, downloads.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void aTabSwitchDuringTheFirstLoadLeavesEachTabItsOwnFiles() throws Exception {
        Device.addMedia(Device.file("Download/today.txt", 30_000), 0);
        Device.addMedia(Device.file("bluetooth/card.vcf", 2_000), 0);
        SaveSpaceLoadActivity screen = SaveSpaceInput.openSaveSpace(startApp());
        ExpandableListView groups = screen.findViewById(R.id.lvExpandable);
        long packed = ExpandableListView.getPackedPositionForGroup(4);
        // performItemClick is used instead of clickGroup, so nothing is idled and the downloads
        // load has not finished.
        groups.performItemClick(row(groups, packed), groups.getFlatListPosition(packed), 0);

        // The screen opens and starts loading its downloads; Bluetooth is tapped before that ends.
        screen.getSupportFragmentManager().executePendingTransactions();
        // The Bluetooth tap lands while the downloads load is still pending.
        screen.findViewById(R.id.btnBluetooth).performClick();
        Device.idle(1000);
        ExpandableListView bluetooth = screen.findViewById(R.id.lvBluetoothExpandable);
        SaveSpaceInput.clickGroup(bluetooth, 0);
        // Bluetooth shows only its own card and none of the download files.
        assertEquals(1, bluetooth.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("card.vcf", text(child(bluetooth, 0, 0), R.id.txtAppName));
        screen.findViewById(R.id.btnDownloadedFile).performClick();
        ExpandableListView downloads = screen.findViewById(R.id.lvDownloadExpandable);
        SaveSpaceInput.clickGroup(downloads, 0);
        // Downloads in turn lists today.txt, not the Bluetooth card.
        assertEquals("today.txt", text(child(downloads, 0, 0), R.id.txtAppName));
    }
}
