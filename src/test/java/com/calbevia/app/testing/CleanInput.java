package com.calbevia.app.testing;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.calbevia.app.HomeTabFragmentActivity;

import hb.com.calbevia.app.R;

import java.io.IOException;
import java.lang.reflect.Field;

/** Junk on the phone for the Clean and All-in-one tabs, and a look at their gauges and lists. */
public final class CleanInput {

    public static final long MB = 1L << 20;

    private CleanInput() {
    }

    /**
     * Mail (50 MB) and Maps (120 MB): running user apps with 3 and 5 MB of cache; Settings: a
     * running system app; a cache folder of an app that is gone; an APK and a text file in Download.
     */
    public static void seedJunk() throws IOException {
        Device.installApp("com.example.mail", "Mail", false, true, 12 * MB);
        Device.installApp("com.example.maps", "Maps", false, true, 40 * MB);
        Device.installApp("com.android.settings", "Settings", true, true, 8 * MB);
        Device.runApp("com.example.mail", 50 * 1024);
        Device.runApp("com.example.maps", 120 * 1024);
        Device.runApp("com.android.settings", 30 * 1024);
        Device.file("Android/data/com.example.mail/cache/a.bin", 3 * MB);
        Device.file("Android/data/com.example.maps/cache/b.bin", 5 * MB);
        Device.file("Android/data/com.gone.app/cache/c.bin", MB);
        Device.file("Download/old.apk", 2 * MB);
        Device.file("Download/notes.txt", MB);
    }

    /** The fragment of a home tab. */
    public static Fragment tab(HomeTabFragmentActivity home, int position) {
        ViewPager pager = home.findViewById(R.id.viewpager);
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /** Taps a home tab and lets its reload run. */
    public static Fragment tapTab(HomeTabFragmentActivity home, int position) {
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tabIndicator)).getChildAt(0)).getChildAt(position).performClick();
        Device.idle(1000);
        return tab(home, position);
    }

    /** The child fragment a tab holds in a container. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T child(Fragment tab, int containerId) {
        return (T) tab.getChildFragmentManager().findFragmentById(containerId);
    }

    /** The colour a SineWaveView or CircularProgressBar draws with. */
    public static int color(View gauge) throws Exception {
        Field field = gauge.getClass().getDeclaredField("color");
        field.setAccessible(true);
        return field.getInt(gauge);
    }

    /** The row on screen for a group header (child -1) or a child of an expanded group. */
    public static View row(ExpandableListView list, int group, int child) {
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
    }

    /** Taps a group header unless the group is open already. */
    public static void open(ExpandableListView list, int group) {
        if (!list.isGroupExpanded(group)) {
            tapRow(list, group, -1);
        }
    }

    /** Taps a row of an expandable list, as a finger on it would. */
    public static void tapRow(ExpandableListView list, int group, int child) {
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        int flat = list.getFlatListPosition(packed);
        list.performItemClick(row(list, group, child), flat, flat);
        Device.idle(1000);
    }
}
