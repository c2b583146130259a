/*
 * Checks the start of the app under Robolectric: what the first start builds (four tabs, storage
 * gauges, default ignore list), when the splash screen hands over to the tab activity, how a
 * paused splash holds that back, and how the home host swaps fragments and answers a tab tap.
 * Three tests begin from startApp, which returns the tab activity already shown. The other two
 * build LoadingActivity themselves and watch the application for the next started activity.
 * Simulated time passes only through Device.idle, so each check on a started activity depends on
 * how much has been idled before it.
 */
package com.calbevia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbevia.app.common.PREFS;
import com.calbevia.app.database.IgnoreList;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.Device;

import hb.com.calbevia.app.BaseMainFragment;
import hb.com.calbevia.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class HomeStartTest extends AppTestBase {

    @Test
    public void firstStartRecordsSystemAppsAndOpensTheFourTabs() throws Exception {
        // The two apps differ in the third argument and in size (n << 20 is n MB, so 8 MB and 12
        // MB). The checks at the end show that only Settings, the one passed true, lands on the
        // ignore list.
        Device.installApp("com.android.settings", "Settings", true, true, 8L << 20);
        Device.installApp("com.example.mail", "Mail", false, true, 12L << 20);

        HomeTabFragmentActivity home = startApp();

        ViewPager pager = home.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // The tab strip's first child holds one view per tab, and child i is tab i. The tap test
        // below relies on that when it clicks index CLEANTAB and expects the pager at the same
        // index.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabIndicator)).getChildAt(0);
        String[] titles = {"ALL IN ONE", "BOOST", "CLEAN", "ANTIVIRUS"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // The All-in-one gauges: 12 of 32 GB of storage used.
        assertEquals("37", ((TextView) home.findViewById(R.id.txtStoragePercent)).getText().toString());
        // Together with the 37 above: 12 / 32 is 37.5, and the percentage is shown without its
        // fraction, while the total keeps two decimals.
        assertEquals("32.00 GB", ((TextView) home.findViewById(R.id.txtTotalStorage)).getText().toString());

        // The first run put the system app on the default ignore list, and only it.
        assertEquals("Settings", new IgnoreList(home).getAppInfo("com.android.settings").getAsString(IgnoreList.APP_NAME));
        assertNull(new IgnoreList(home).getAppInfo("com.example.mail"));
        // After the first start the flag reads false, which is the state the next test sets by
        // hand to start as a later run.
        assertFalse(new PREFS(home).isCalledOnce());
    }

    @Test
    public void laterStartHandsOverAfterThreeSeconds() {
        // Setting the flag false before the splash is built puts this start on the path the first
        // test leaves behind, so it behaves as a later start.
        new PREFS(RuntimeEnvironment.getApplication()).setCalledOnce(false);

        Robolectric.buildActivity(LoadingActivity.class).setup();
        // Idling 2900 ms shows that nothing has started yet. The extra 200 ms below (3100 ms in
        // all) brings the handover, so it falls between those two times.
        Device.idle(2900);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Device.idle(200);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(HomeTabFragmentActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void aSplashLeftBeforeTheSizesAreReadGoesHomeOnlyOnceBack() throws Exception {
        ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class).setup();
        // The splash is paused right after setup, so the started services run and 5 s pass while
        // it is off screen, and no activity may start in that time.
        splash.pause();
        Device.runStartedServices();
        Device.idle(5000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Only after resume, with the services run again and another 5 s idled, does the tab
        // activity start.
        splash.resume();
        Device.runStartedServices();
        Device.idle(5000);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeTabFragmentActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void theHomeAndPagerScreensOpenInTheHomeHostAndItsMenuButtonToggles() throws Exception {
        HomeTabFragmentActivity home = startApp();

        // Each new fragment's views are then found inside base_layout, which shows that the
        // fragment went into the home host.
        home.replaceFragment(new HomeFragment(), true);
        Device.idle(500);
        assertEquals("32.00 GB", ((TextView) home.findViewById(R.id.base_layout).findViewById(R.id.txtTotalStorage)).getText().toString());

        home.replaceFragment(new BaseMainFragment(), true);
        Device.idle(500);
        ViewPager pages = home.findViewById(R.id.base_layout).findViewById(R.id.viewpager);
        assertTrue(pages.getChildCount() > 0);

        // Hiding sets GONE rather than INVISIBLE, and showing sets VISIBLE again.
        home.hideMenuButton();
        assertEquals(View.GONE, home.findViewById(R.id.topMenu).getVisibility());
        home.showMenuButton();
        assertEquals(View.VISIBLE, home.findViewById(R.id.topMenu).getVisibility());
    }

    @Test
    public void tappingATabSelectsItsPageAndTellsItsFragment() throws Exception {
        HomeTabFragmentActivity home = startApp();
        // Broadcasts are counted first, so that only those sent after the tap are searched below.
        int broadcastsBefore = shadowOf(home.getApplication()).getBroadcastIntents().size();

        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabIndicator)).getChildAt(0);
        // The tab view at index CLEANTAB is clicked, and after 500 ms the pager is expected at
        // that same index.
        tabs.getChildAt(HomeTabFragmentActivity.CLEANTAB).performClick();
        Device.idle(500);

        assertEquals(HomeTabFragmentActivity.CLEANTAB, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        // CleanTabFragment.fragmentBecameVisible reloads the running apps and announces them.
        boolean announced = false;
        java.util.List<Intent> broadcasts = shadowOf(home.getApplication()).getBroadcastIntents();
        // subList skips every broadcast sent before the tap, and |= keeps the flag set once any
        // matching action appears.
        for (Intent intent : broadcasts.subList(broadcastsBefore, broadcasts.size())) {
            announced |= "action.BROADCAST_RUNNING_APP_DATA_MODEL_CHANGE".equals(intent.getAction());
        }
        assertTrue(announced);
    }
}
