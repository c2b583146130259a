/*
 * Exercises ApkFilesActivity under Robolectric. Its APK-files tab lists the .apk files under
 * Download, including those in subfolders, ticks them with Select All, deletes the ticked ones and
 * adds their sizes to the cleaned total in PREFS. The activity swaps AppManagerFragment and
 * ApkfilesFragment in flFragContainer from its Uninstall and APK Files buttons. The second test
 * checks that a second Select All unticks everything, so Delete removes nothing, and that pressing
 * the tab already shown keeps the same fragment.
 */
package hb.com.calbevia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevia.app.ApkfilesFragment;
import com.calbevia.app.AppManagerFragment;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.services.AppSizeService;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.Device;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class ApkFilesActivityTest extends AppTestBase {

    /**
     * Returns, as a String, the text of the TextView with this id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheDownloadedApksDeletesTheTickedOnesAndSwitchesToTheAppManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sizes are in bytes: 3L << 20 is 3 MiB, 1536L * 1024 is 1.5 MiB and 1L << 20 is 1 MiB.
        // notes.txt is the one file without the .apk ending.
        File game = Device.file("Download/game.apk", 3L << 20);
        File tool = Device.file("Download/tool.apk", 1536L * 1024);
        File notes = Device.file("Download/notes.txt", 100);
        File camera = Device.file("Download/old/camera.apk", 1L << 20);
        // Archive info is registered for game.apk alone, so the package manager can read that file
        // as a package. The test checks for an icon only on its row.
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.example.game";
        archive.applicationInfo = new ApplicationInfo();
        archive.applicationInfo.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(game.getAbsolutePath(), archive);
        // Mail and AppSizeService are set up so the App Manager tab later has a row to show.
        Device.installApp("com.example.mail", "Mail", false, true, 12L << 20);
        Device.startService(AppSizeService.class, new Intent(app, AppSizeService.class));

        // setup takes the activity through create, start and resume, so its views and first
        // fragment exist.
        ApkFilesActivity screen = Robolectric.buildActivity(ApkFilesActivity.class, new Intent(app, ApkFilesActivity.class)).setup().get();
        Device.idle(100);

        ListView files = screen.findViewById(R.id.llFileList);
        // Three of the four files are listed. notes.txt is left out, and camera.apk in the old
        // subfolder is shown with its folder, as "old/camera.apk".
        assertEquals(3, files.getAdapter().getCount());
        View gameRow = null;
        // The test does not fix the row order, so the loop finds the game.apk row by name while
        // checking every row's name. If none matched, gameRow would stay null and the next check
        // would fail.
        for (int i = 0; i < 3; i++) {
            String name = text(files.getChildAt(i), R.id.txtFileName);
            gameRow = name.equals("game.apk") ? files.getChildAt(i) : gameRow;
            assertTrue(name, name.matches("game.apk|tool.apk|old/camera.apk"));
        }
        // 3145728 bytes read as "3.00 mb ", in lower case with a trailing space.
        assertEquals("3.00 mb ", text(gameRow, R.id.txtFileSize));
        assertNotNull(((ImageView) gameRow.findViewById(R.id.imgApkIcn)).getDrawable());

        screen.findViewById(R.id.txtBtnSelectAll).performClick();
        Device.idle(100);
        // The button label flips to "Unselect All" once every row is ticked.
        assertEquals("Unselect All", text(screen.getWindow().getDecorView(), R.id.txtBtnSelectAll));
        assertTrue(files.getChildAt(0).findViewById(R.id.btnSelect).isSelected());
        screen.findViewById(R.id.txtBtnDelete).performClick();
        Device.idle(100);

        // Every listed APK is deleted, including the one in the subfolder, while notes.txt is
        // untouched.
        assertFalse(game.exists() || tool.exists() || camera.exists());
        assertTrue(notes.exists());
        assertEquals(0, files.getAdapter().getCount());
        // The cleaned total is the sum of the deleted sizes: 3 MiB + 1 MiB + 1.5 MiB = 4194304 +
        // 1572864 = 5767168 bytes.
        assertEquals((4L << 20) + 1536L * 1024, new PREFS(app).getTotalSizeCleaned());

        screen.findViewById(R.id.txtBtnUninstall).performClick();
        Device.idle(100);
        // The Uninstall button puts AppManagerFragment in the container, and the APK Files button
        // then puts ApkfilesFragment back.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.flFragContainer) instanceof AppManagerFragment);
        ListView apps = screen.findViewById(R.id.listUnistall);
        assertEquals("Mail", text(apps.getChildAt(0), R.id.app_name));
        screen.findViewById(R.id.txtBtnApkFiles).performClick();
        Device.idle(100);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.flFragContainer) instanceof ApkfilesFragment);
    }

    @Test
    public void selectAllAgainUnticksSoDeleteKeepsTheFilesAndTheShowingTabStays() throws Exception {
        File game = Device.file("Download/game.apk", 1L << 20);
        ApkFilesActivity screen = Robolectric.buildActivity(ApkFilesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApkFilesActivity.class)).setup().get();
        Device.idle(100);
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.flFragContainer);

        screen.findViewById(R.id.txtBtnSelectAll).performClick();
        // The second Select All clears the ticks the first one set, so the Delete that follows has
        // nothing to delete.
        screen.findViewById(R.id.txtBtnSelectAll).performClick();
        screen.findViewById(R.id.txtBtnDelete).performClick();
        screen.findViewById(R.id.txtBtnApkFiles).performClick();
        Device.idle(100);

        assertEquals("Select All", text(screen.getWindow().getDecorView(), R.id.txtBtnSelectAll));
        assertTrue(game.exists());
        assertEquals(1, ((ListView) screen.findViewById(R.id.llFileList)).getAdapter().getCount());
        // assertSame proves that pressing the tab already shown leaves the same fragment instance
        // in the container rather than replacing it.
        assertSame(shown, screen.getSupportFragmentManager().findFragmentById(R.id.flFragContainer));
    }
}
