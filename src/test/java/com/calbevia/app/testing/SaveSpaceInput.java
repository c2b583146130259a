package com.calbevia.app.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calbevia.app.AdvancedCleaningLoadActivity;
import com.calbevia.app.HomeTabFragmentActivity;
import com.calbevia.app.SaveSpaceLoadActivity;

import hb.com.calbevia.app.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.RandomAccessFile;

/** Taps through the Save space and Advanced cleaning screens, and seeds dated or huge files. */
public final class SaveSpaceInput {

    private SaveSpaceInput() {
    }

    /** Taps a home tab and returns the view of its fragment. */
    public static View tab(HomeTabFragmentActivity home, int index, Class<? extends Fragment> fragmentClass) {
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tabIndicator)).getChildAt(0)).getChildAt(index).performClick();
        Device.idle(500);
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(fragmentClass.getSimpleName() + " is not shown");
    }

    /** Taps a view and starts the activity it asks for, as the phone would. */
    public static <T extends Activity> T tapAndStart(View view, Class<T> activityClass) {
        view.performClick();
        return started(activityClass);
    }

    /** Starts the activity the app last asked for. */
    public static <T extends Activity> T started(Class<T> activityClass) {
        Device.idle();
        Intent intent = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        Device.idle(1000);
        return activity;
    }

    /** Clean tab, storage wave: the Save space screen. */
    public static SaveSpaceLoadActivity openSaveSpace(HomeTabFragmentActivity home) {
        View clean = tab(home, HomeTabFragmentActivity.CLEANTAB, com.calbevia.app.CleanTabFragment.class);
        return tapAndStart(clean.findViewById(R.id.storageSineWave), SaveSpaceLoadActivity.class);
    }

    /** Clean tab, junk list, "Clean More" and its Advanced cleaning row. */
    public static AdvancedCleaningLoadActivity openAdvancedCleaning(HomeTabFragmentActivity home) {
        ExpandableListView junk = tab(home, HomeTabFragmentActivity.CLEANTAB, com.calbevia.app.CleanTabFragment.class)
                .findViewById(R.id.idJunkContainer).findViewById(R.id.lvExpandable);
        clickGroup(junk, 3);
        click(junk, ExpandableListView.getPackedPositionForChild(3, 0));
        return started(AdvancedCleaningLoadActivity.class);
    }

    /** The screen a MainActivity host shows. */
    public static Fragment screen(FragmentActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Scrolls an expandable list to a group or child (packed position) and returns its row. */
    public static View row(ExpandableListView list, long packedPosition) {
        return row((AbsListView) list, list.getFlatListPosition(packedPosition));
    }

    /** Scrolls a list to a position and returns its row. */
    public static View row(AbsListView list, int position) {
        list.setSelection(position);
        Device.idle(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps a group or child row of an expandable list. */
    public static void click(ExpandableListView list, long packedPosition) {
        int position = list.getFlatListPosition(packedPosition);
        list.performItemClick(row(list, packedPosition), position, position);
        Device.idle(1000);
    }

    public static void clickGroup(ExpandableListView list, int group) {
        click(list, ExpandableListView.getPackedPositionForGroup(group));
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Answers the latest "Are you sure" dialog with Yes and lets the deletion run. */
    public static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle(1000);
    }

    /** Whether the media store still has a row for the file. */
    public static boolean inMediaStore(File file) {
        try (android.database.Cursor rows = Device.app().getContentResolver().query(
                android.provider.MediaStore.Files.getContentUri("external"), null, "_data = ?",
                new String[]{file.getAbsolutePath()}, null)) {
            return rows.getCount() > 0;
        }
    }

    /** A real file on external storage of any size, without writing its bytes (a sparse file). */
    public static File hugeFile(String relativePath, long size) throws Exception {
        File file = new File(Device.STORAGE, relativePath);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    /** A real file that was last changed the given number of days ago. */
    public static File oldFile(String relativePath, long size, int daysAgo) throws Exception {
        File file = Device.file(relativePath, size);
        file.setLastModified(System.currentTimeMillis() - daysAgo * 24L * 3600 * 1000 - 60_000);
        return file;
    }
}
