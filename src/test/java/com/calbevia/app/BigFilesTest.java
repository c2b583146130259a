/*
 * Exercises the Big Files screen of Save Space. Files are made large with hugeFile and registered
 * with Device.addMedia, and the screen is opened through a view-all link under group 0. The tests
 * read the rows, tick some and confirm the delete. They check that only files over 10 MiB are
 * listed with their folder, size and icon, and that a delete removes the file and its MediaStore
 * entry and adds the bytes to both PREFS totals. They also check that leaving before a queued
 * thumbnail task runs does not crash.
 */
package com.calbevia.app;

import static com.calbevia.app.testing.SaveSpaceInput.row;
import static com.calbevia.app.testing.SaveSpaceInput.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calbevia.app.common.PREFS;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.Device;
import com.calbevia.app.testing.SaveSpaceInput;

import hb.com.calbevia.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BigFilesTest extends AppTestBase {

    @Test
    public void viewAllListsFilesOverTenMegabytesAndDeletesTheTickedOnes() throws Exception {
        File clip = SaveSpaceInput.hugeFile("Movies/clip.mp4", 11L << 20);
        File report = SaveSpaceInput.hugeFile("Documents/report.doc", 12L << 20);
        File live = SaveSpaceInput.hugeFile("Music/live.mp3", 13L << 20);
        for (File file : new File[]{clip, report, live}) {
            Device.addMedia(file, file == live ? 2 : file == clip ? 3 : 0);
        }
        // short.mp3 is exactly 10 MiB and is not listed, so a file must be strictly larger than 10
        // MiB.
        Device.addMedia(SaveSpaceInput.hugeFile("Music/short.mp3", 10L << 20), 2);

        SaveSpaceLoadActivity screen = SaveSpaceInput.openSaveSpace(startApp());
        ExpandableListView groups = screen.findViewById(R.id.lvExpandable);
        SaveSpaceInput.clickGroup(groups, 0);
        row(groups, ExpandableListView.getPackedPositionForChild(0, 3)).findViewById(R.id.viewAllLayout).performClick();
        // A second of idling lets the file list load after the view-all tap.
        Device.idle(1000);

        assertEquals("Big Files", text(screen, R.id.txtTitle));
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(3, list.getCount());
        String[][] shown = {{"clip.mp4", "Movies", "11.00 MB"}, {"report.doc", "Documents", "12.00 MB"}, {"live.mp3", "Music", "13.00 MB"}};
        int[] icons = {R.drawable.video, R.drawable.doc, R.drawable.audio_icon};
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            assertEquals(shown[i][0], text(row, R.id.txtAppName));
            assertEquals(shown[i][1], text(row, R.id.txtFromWhere));
            assertEquals(shown[i][2], text(row, R.id.txtSize));
            // Each icon is compared by the drawable resource it was created from.
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.AppIcon)).getDrawable()).getCreatedFromResId());
        }

        row(list, 1).findViewById(R.id.itemCheck).performClick();
        row(list, 2).findViewById(R.id.itemCheck).performClick();
        // report and live are ticked: 12 + 13 MiB = 25.00 MB.
        assertEquals("Delete 25.00 MB", text(screen, R.id.txtDeleteButton));
        screen.findViewById(R.id.txtDeleteButton).performClick();
        SaveSpaceInput.confirm();

        assertFalse(report.exists() || live.exists() || SaveSpaceInput.inMediaStore(report) || SaveSpaceInput.inMediaStore(live));
        assertTrue(clip.exists() && SaveSpaceInput.inMediaStore(clip));
        // Both totals record the exact 25 MiB in bytes.
        assertEquals(25L << 20, new PREFS(screen).getTotalSizeCleaned());
        assertEquals(25L << 20, new PREFS(screen).getStorageSaved());
        assertEquals(1, list.getCount());

        // The last file goes too: the list gives way to the empty text.
        row(list, 0).findViewById(R.id.itemCheck).performClick();
        screen.findViewById(R.id.txtDeleteButton).performClick();
        SaveSpaceInput.confirm();
        assertFalse(clip.exists());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtEmptyData).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void leavingBeforeTheQueuedThumbnailTaskRunsIsNoCrash() throws Exception {
        Device.addMedia(SaveSpaceInput.hugeFile("Documents/report.doc", 12L << 20), 0);
        SaveSpaceLoadActivity screen = SaveSpaceInput.openSaveSpace(startApp());
        ExpandableListView groups = screen.findViewById(R.id.lvExpandable);
        SaveSpaceInput.clickGroup(groups, 0);
        List<Runnable> queued = new ArrayList<>();
        // Replacing the AsyncTask executor with a list holds every task until the test runs it by
        // hand.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        row(groups, ExpandableListView.getPackedPositionForChild(0, 1)).findViewById(R.id.viewAllLayout).performClick();
        Device.idle(1000);

        // The file list loads and queues the thumbnail task; the user goes back before it runs.
        queued.remove(0).run();
        // The first queued task loads the list; idling delivers its single row and leaves the
        // thumbnail task as the only one queued.
        Device.idle();
        assertEquals(1, ((ListView) screen.findViewById(R.id.listView)).getCount());
        assertEquals(1, queued.size());
        // Popping the back stack leaves the big files screen while its thumbnail task is still
        // pending.
        screen.getSupportFragmentManager().popBackStackImmediate();
        Device.idle(1000);
        // The late task runs after its fragment has gone; the title back on Save Space shows the
        // app carried on.
        queued.remove(0).run();
        Device.idle();
        assertEquals("Save Space", text(screen, R.id.txtTitle));
    }
}
