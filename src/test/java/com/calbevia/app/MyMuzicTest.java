/*
 * Tests the My Music list opened from Advanced Cleaning: songs sorted largest first, the delete
 * button's total as rows are ticked, deletion from the media store, and the select-all header.
 * Each test writes two MP3 files, adds them to the media store and opens the music entry of the
 * first group, then reads rows through SaveSpaceInput.
 */
package com.calbevia.app;

import static com.calbevia.app.testing.SaveSpaceInput.row;
import static com.calbevia.app.testing.SaveSpaceInput.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.Device;
import com.calbevia.app.testing.SaveSpaceInput;

import hb.com.calbevia.app.R;

import org.junit.Test;

import java.io.File;

public class MyMuzicTest extends AppTestBase {

    @Test
    public void listsTheSongsLargestFirstAndDeletesTheTickedOnes() throws Exception {
        File small = Device.file("Music/Morning.mp3", 2_000_000);
        File large = Device.file("Music/Evening.mp3", 5_000_000);
        Device.addMedia(small, 2);
        Device.addMedia(large, 2);

        AdvancedCleaningLoadActivity screen = SaveSpaceInput.openAdvancedCleaning(startApp());
        ExpandableListView groups = screen.findViewById(R.id.lvExpandable);
        SaveSpaceInput.clickGroup(groups, 0);
        // Group 0 is expanded first so that its child at index 2, the music entry, has a row to
        // click.
        SaveSpaceInput.click(groups, ExpandableListView.getPackedPositionForChild(0, 2));

        assertEquals("My Music", text(screen, R.id.txtTitle));
        ListView list = screen.findViewById(R.id.lstView);
        assertEquals("Evening", text(row(list, 0), R.id.txtAppName));
        // 5,000,000 B / 1,048,576 is 4.77 MB, which the row shows with one decimal as 4.8; the
        // button uses two decimals.
        assertEquals("4.8 MB", text(row(list, 0), R.id.txtSize));
        assertEquals("3:00  Artist", text(row(list, 0), R.id.txtFromWhere));
        assertEquals("Morning", text(row(list, 1), R.id.txtAppName));
        // 7,000,000 B is 6.68 MB with both songs ticked. Unticking Morning below leaves Evening's
        // 4.77.
        assertEquals("Delete 6.68 MB", text(screen, R.id.btnClean));

        row(list, 1).findViewById(R.id.itemCheck).performClick();
        assertEquals("Delete 4.77 MB", text(screen, R.id.btnClean));
        screen.findViewById(R.id.btnClean).performClick();
        SaveSpaceInput.confirm();

        // Only the ticked song leaves the media store, and the list is rebuilt holding the one
        // song left.
        assertFalse(SaveSpaceInput.inMediaStore(large));
        assertTrue(SaveSpaceInput.inMediaStore(small));
        assertEquals(1, list.getCount());
        assertEquals("Morning", text(row(list, 0), R.id.txtAppName));
    }

    @Test
    public void aListOpenedUntickedShowsNothingSelectedAndTheHeaderDoesTheOppositeOfWhatItShows() throws Exception {
        Device.addMedia(Device.file("Music/Morning.mp3", 2_000_000), 2);
        Device.addMedia(Device.file("Music/Evening.mp3", 5_000_000), 2);
        AdvancedCleaningLoadActivity screen = SaveSpaceInput.openAdvancedCleaning(startApp());
        ExpandableListView groups = screen.findViewById(R.id.lvExpandable);
        SaveSpaceInput.clickGroup(groups, 0);
        long music = ExpandableListView.getPackedPositionForChild(0, 2);
        // Unticking the music entry in the group list before opening it makes the opened list
        // start with nothing ticked.
        row(groups, music).findViewById(R.id.itemCheck).performClick();
        SaveSpaceInput.click(groups, music);

        ListView list = screen.findViewById(R.id.lstView);
        View header = screen.findViewById(R.id.btnSelectAll);
        assertEquals("Delete 0 MB", text(screen, R.id.btnClean));
        // assertFalse on an or requires both: the button is disabled and the header is not
        // selected.
        assertFalse(screen.findViewById(R.id.btnClean).isEnabled() || header.isSelected());

        // Ticked one by one, all are ticked: the header shows it, and its tap clears them.
        row(list, 0).findViewById(R.id.itemCheck).performClick();
        row(list, 1).findViewById(R.id.itemCheck).performClick();
        assertTrue(header.isSelected());
        // With every row ticked the header is selected, so its tap clears all rows. A second tap
        // ticks both again, back to 6.68 MB.
        header.performClick();
        assertEquals("Delete 0 MB", text(screen, R.id.btnClean));
        assertFalse(header.isSelected() || row(list, 0).findViewById(R.id.itemCheck).isSelected());
        header.performClick();
        assertEquals("Delete 6.68 MB", text(screen, R.id.btnClean));
    }
}
