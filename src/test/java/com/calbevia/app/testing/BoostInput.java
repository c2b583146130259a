package com.calbevia.app.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbevia.app.AutoIgnoreListLoadActivity;
import com.calbevia.app.HomeTabFragmentActivity;

import hb.com.calbevia.app.R;

import org.robolectric.Robolectric;

/** The Boost area on screen: the Boost tab, its phone-boost list, and the screens it opens. */
public final class BoostInput {

    private BoostInput() {
    }

    /** Mail (50 MB) and Maps (120 MB) run as user apps, Notes is ignored, Phone is a system app; this app runs too. */
    public static void runApps() {
        Device.installApp("com.example.mail", "Mail", false, true, 12L << 20);
        Device.installApp("com.example.maps", "Maps", false, true, 40L << 20);
        Device.installApp("com.example.notes", "Notes", false, true, 2L << 20);
        Device.installApp("com.android.phone", "Phone", true, true, 8L << 20);
        Device.runApp("com.example.mail", 50 * 1024);
        Device.runApp("com.example.maps", 120 * 1024);
        Device.runApp("com.example.notes", 30 * 1024);
        Device.runApp("com.android.phone", 30 * 1024);
        Device.runApp(Device.app().getPackageName(), 20 * 1024);
        new com.calbevia.app.database.IgnoreList(Device.app()).insertIgnoredApplications("com.example.notes", 0L, "Notes", false, false);
    }

    /** Taps the Boost tab and returns its page. */
    public static View openBoostTab(HomeTabFragmentActivity home) {
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tabIndicator)).getChildAt(0))
                .getChildAt(HomeTabFragmentActivity.BOOSTTAB).performClick();
        Device.idle(1000);
        return home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + HomeTabFragmentActivity.BOOSTTAB).getView();
    }

    /** Leaves the Boost tab for the Clean tab and comes back: the Boost tab loads its list again. */
    public static View switchTabAndBack(HomeTabFragmentActivity home) {
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tabIndicator)).getChildAt(0))
                .getChildAt(HomeTabFragmentActivity.CLEANTAB).performClick();
        Device.idle(500);
        return openBoostTab(home);
    }

    /** The rows of the phone-boost list as the screen shows them, one line per row. */
    public static String rows(View page) {
        ExpandableListView list = page.findViewById(R.id.lvExpandablePhone);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.txtHeaderName);
            TextView name = row.findViewById(R.id.txtAppName);
            TextView size = row.findViewById(R.id.txtSize);
            View check = row.findViewById(R.id.itemCheck);
            if (header != null) {
                out.append(header.getText());
            } else if (size != null) {
                out.append("  ").append(name.getText()).append(' ').append(size.getText()).append(check.isSelected() ? " [x]" : " [ ]");
            } else {
                out.append("  ").append(name.getText()).append(' ').append(((TextView) row.findViewById(R.id.txtCpuTemp)).getText());
            }
            out.append('\n');
        }
        return out.toString();
    }

    /** Opens the phone-boost menu (its own topMenu) and taps an item; returns the screen it opens. */
    public static AutoIgnoreListLoadActivity openPhoneBoostMenu(Activity home, View page, int item) {
        page.findViewById(R.id.idPhoneBoostContainer).findViewById(R.id.topMenu).performClick();
        PopupWindow menu = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(item).performClick();
        assertFalse(menu.isShowing());
        return follow(home, AutoIgnoreListLoadActivity.class);
    }

    /** The list's running-apps group, from its header on. */
    public static String runningApps(View page) {
        return rows(page).replaceFirst("(?s).*(?=Running Apps)", "");
    }

    /** The activity the app started last, created as the phone would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        Device.idle(500);
        return activity;
    }
}
