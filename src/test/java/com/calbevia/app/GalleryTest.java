/*
 * Tests the Gallery screens of Save Space. Images are registered with Device.addMedia, and folders
 * are opened with tapFolder from the full grid or from the strip in group 2, where the sub-gallery
 * ticks and deletes images. The tests check that only image folders are shown, with their counts,
 * that a folder opens newest first, and that ticks, check-all and the size label agree. They also
 * check that a delete removes files and MediaStore entries, adds the bytes to PREFS and closes the
 * sub-gallery once the folder is empty.
 */
package com.calbevia.app;

import static com.calbevia.app.testing.SaveSpaceInput.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.calbevia.app.common.PREFS;
import com.calbevia.app.common.model.GalleryModel;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.Device;
import com.calbevia.app.testing.SaveSpaceInput;

import hb.com.calbevia.app.R;

import org.junit.Test;

import java.io.File;

public class GalleryTest extends AppTestBase {

    /** Taps the folder cell with this name in a grid or strip of folders. */
    private static void tapFolder(AdapterView<?> folders, String name) {
        // Only the cells on screen are searched; the adapter position is the first visible
        // position plus the child index.
        for (int i = 0; i < folders.getChildCount(); i++) {
            View cell = folders.getChildAt(i);
            if (name.equals(text(cell, R.id.grid_text))) {
                folders.performItemClick(cell, folders.getFirstVisiblePosition() + i, 0);
                Device.idle(1000);
                return;
            }
        }
        // A folder that is not on screen fails the test.
        throw new AssertionError("no folder " + name);
    }

    @Test
    public void galleryManagerShowsImageFoldersAndOpensOne() throws Exception {
        for (int i = 1; i <= 3; i++) {
            Device.addMedia(Device.file("DCIM/Camera/img" + i + ".jpg", 10_000), 1);
        }
        Device.addMedia(Device.file("Pictures/Screenshots/shot.png", 20_000), 1);
        // The text file is not an image and adds no folder, so the grid holds two cells.
        Device.addMedia(Device.file("Download/notes.txt", 5_000), 0);

        SaveSpaceLoadActivity screen = SaveSpaceInput.openSaveSpace(startApp());
        SaveSpaceInput.clickGroup(screen.findViewById(R.id.lvExpandable), 2);

        assertEquals("Gallery", text(screen, R.id.txtTitle));
        GridView grid = screen.findViewById(R.id.gridView);
        assertEquals(2, grid.getChildCount());
        // Folder order is not fixed here, so each cell is checked against its own name.
        for (int i = 0; i < 2; i++) {
            View cell = grid.getChildAt(i);
            boolean camera = "Camera".equals(text(cell, R.id.grid_text));
            assertEquals(camera ? "( 3 )" : "( 1 )", text(cell, R.id.imageCount));
            assertTrue(camera || "Screenshots".equals(text(cell, R.id.grid_text)));
            // The adapter item of each cell carries a file inside the folder that cell shows.
            File first = ((GalleryModel) grid.getAdapter().getItem(i)).getFile();
            assertEquals(camera ? "Camera" : "Screenshots", first.getParentFile().getName());
        }
        tapFolder(grid, "Screenshots");

        assertTrue(SaveSpaceInput.screen(screen) instanceof SubGalleryManagment);
        assertEquals("Screenshots", text(screen, R.id.txtTitle));
        GridView images = SaveSpaceInput.screen(screen).getView().findViewById(R.id.gridView);
        assertEquals(1, images.getAdapter().getCount());
    }

    @Test
    public void subGalleryTicksImagesAndDeletesThemUntilTheFolderIsEmpty() throws Exception {
        File[] files = new File[3];
        for (int i = 0; i < 3; i++) {
            // img0, img1 and img2 are 100,000, 200,000 and 300,000 bytes and 3, 2 and 1 days old,
            // so img2 is the newest.
            files[i] = SaveSpaceInput.oldFile("DCIM/Camera/img" + i + ".jpg", 100_000 * (i + 1), 3 - i);
            Device.addMedia(files[i], 1);
        }

        SaveSpaceLoadActivity screen = SaveSpaceInput.openSaveSpace(startApp());
        ExpandableListView groups = screen.findViewById(R.id.lvExpandable);
        tapFolder(SaveSpaceInput.row(groups, ExpandableListView.getPackedPositionForGroup(2))
                .findViewById(R.id.horizontalListView), "Camera");

        assertEquals("Camera", text(screen, R.id.txtTitle));
        GridView grid = screen.findViewById(R.id.gridView);
        for (int i = 0; i < 3; i++) {
            // Newest first.
            assertEquals(files[2 - i], ((GalleryModel) grid.getAdapter().getItem(i)).getFile());
        }
        View delete = screen.findViewById(R.id.txtCleanButton);
        assertFalse(delete.isEnabled());
        grid.getChildAt(0).findViewById(R.id.grid_image_sub).performClick();
        // The first cell is img2: 300,000 / 1024 = 292.97 KB.
        assertEquals("292.97 KB", text(screen, R.id.txtSelectedItemsSize));
        assertTrue(delete.isEnabled());
        screen.findViewById(R.id.checkAll).performClick();
        // Check-all ticks all three images: 600,000 / 1024 = 585.94 KB. A second tap clears every
        // tick.
        assertEquals("585.94 KB", text(screen, R.id.txtSelectedItemsSize));
        screen.findViewById(R.id.checkAll).performClick();
        assertEquals("0 MB", text(screen, R.id.txtSelectedItemsSize));

        // Cells 1 and 2 are img1 and img0, so 200,000 + 100,000 = 300,000 bytes are deleted.
        grid.getChildAt(1).findViewById(R.id.grid_image_sub).performClick();
        grid.getChildAt(2).findViewById(R.id.grid_image_sub).performClick();
        delete.performClick();
        SaveSpaceInput.confirm();
        assertFalse(files[0].exists() || files[1].exists() || SaveSpaceInput.inMediaStore(files[1]));
        assertEquals(300_000, new PREFS(screen).getTotalSizeCleaned());
        assertEquals(300_000, new PREFS(screen).getStorageSaved());
        assertEquals(1, grid.getAdapter().getCount());

        // Deleting the last image leaves an empty folder: the screen closes.
        grid.getChildAt(0).findViewById(R.id.grid_image_sub).performClick();
        delete.performClick();
        SaveSpaceInput.confirm();
        assertFalse(files[2].exists());
        // With the folder empty, the screen goes back to the Save Space fragment.
        assertTrue(SaveSpaceInput.screen(screen) instanceof SaveSpaceFragment);
    }
}
