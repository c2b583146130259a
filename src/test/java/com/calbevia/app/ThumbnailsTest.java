/*
 * Tests the Gallery Thumbnails list opened from the third group of Advanced Cleaning: which files
 * it lists, the delete button's total as rows and the select-all toggle change, and deletion of
 * files and media-store entries with the size recorded. A camera photo and a file in a look-alike
 * folder are added so that their absence from the list can be checked.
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

import com.calbevia.app.common.PREFS;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.Device;
import com.calbevia.app.testing.SaveSpaceInput;

import hb.com.calbevia.app.R;

import org.junit.Test;

import java.io.File;

public class ThumbnailsTest extends AppTestBase {

    @Test
    public void listsThumbnailsAllTickedAndDeletesTheTickedOnes() throws Exception {
        File first = Device.file("DCIM/.thumbnails/t1.jpg", 5_000);
        File second = Device.file("DCIM/.thumbnails/t2.jpg", 7_000);
        Device.addMedia(first, 0);
        Device.addMedia(second, 0);
        Device.addMedia(Device.file("DCIM/Camera/photo.jpg", 9_000), 1);
        // The folder name only begins with .thumbnails, and the checks show it is neither listed
        // nor deleted.
        File kept = Device.file("DCIM/.thumbnails_keep/mine.jpg", 3_000);
        Device.addMedia(kept, 0);

        AdvancedCleaningLoadActivity screen = SaveSpaceInput.openAdvancedCleaning(startApp());
        ExpandableListView groups = screen.findViewById(R.id.lvExpandable);
        SaveSpaceInput.clickGroup(groups, 2);
        SaveSpaceInput.click(groups, ExpandableListView.getPackedPositionForChild(2, 0));

        assertEquals("Gallery Thumbnails", text(screen, R.id.txtTitle));
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(2, list.getCount());
        assertEquals("t1.jpg", text(row(list, 0), R.id.txtAppName));
        assertTrue(row(list, 1).findViewById(R.id.itemCheck).isSelected());
        View delete = screen.findViewById(R.id.txtDeleteButton);
        // All rows start ticked: 5,000 + 7,000 B is 11.72 KB.
        assertEquals("Delete 11.72 KB", text(screen, R.id.txtDeleteButton));

        View selectAll = screen.findViewById(R.id.btnSelectAll);
        assertEquals(View.VISIBLE, selectAll.getVisibility());
        // Select all acts as a toggle: the first tap unticks both rows, and the second tap below
        // ticks them again.
        selectAll.performClick();
        Device.idle();
        assertEquals("Delete 0 MB", text(screen, R.id.txtDeleteButton));
        assertFalse(delete.isEnabled() || row(list, 0).findViewById(R.id.itemCheck).isSelected());
        selectAll.performClick();
        row(list, 1).findViewById(R.id.itemCheck).performClick();
        // Unticking t2 leaves t1's 5,000 B, which is 4.88 KB.
        assertEquals("Delete 4.88 KB", text(screen, R.id.txtDeleteButton));

        delete.performClick();
        SaveSpaceInput.confirm();
        assertFalse(first.exists() || SaveSpaceInput.inMediaStore(first));
        assertTrue(second.exists() && SaveSpaceInput.inMediaStore(second) && kept.exists());
        assertEquals(5_000, new PREFS(screen).getTotalSizeCleaned());
        assertEquals(1, list.getCount());

        // The last one goes too: nothing is left to delete.
        selectAll.performClick();
        assertEquals("Delete 6.84 KB", text(screen, R.id.txtDeleteButton));
        delete.performClick();
        SaveSpaceInput.confirm();
        assertFalse(second.exists());
        assertEquals("Delete 0 MB", text(screen, R.id.txtDeleteButton));
        assertFalse(delete.isEnabled());
    }
}
