/*
 * Drives the CPU cooler. From the Boost tab, the temperature row's button plays a scan animation
 * on the home screen, and then CpuCoolDownLoadActivity opens and lists the running apps. Cool Down
 * kills those apps, stores a lower temperature and closes the screen after a short delay.
 * Installed and running apps are seeded through Device before the app starts. Further checks cover
 * the adapter's removeItems and a cooler rebuilt from its intent.
 */
package com.cytario.phoneboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calbevia.app.CpuCoolDownLoadActivity;
import com.calbevia.app.HomeTabFragmentActivity;
import com.calbevia.app.adapters.CPUTemperatureAdapter;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.common.model.Header;
import com.calbevia.app.common.model.RunningApplicationInfoModel;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.BoostInput;
import com.calbevia.app.testing.Device;
import com.calbevia.app.testing.Screen;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CPUCoolDownFragmentTest extends AppTestBase {

    /**
     * PREFS and the temperature reading both use the application context.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();

    /** Taps the temperature row's button: BaseActivity's CPU scan plays, then the cooler opens. */
    private CpuCoolDownLoadActivity openCooler(HomeTabFragmentActivity home, View page) {
        // The button sits inside the phone list of the Boost page, so it is found through
        // lvExpandablePhone.
        page.findViewById(R.id.lvExpandablePhone).findViewById(R.id.btnCheck).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.temperatureCalAnimator).getVisibility());
        assertEquals("Scanning CPU...", ((TextView) home.findViewById(R.id.cpuTxt)).getText().toString());
        // 5000 ms of idle lets the scan finish: the animator must then be INVISIBLE before
        // BoostInput.follow is asked for the cooler.
        Device.idle(5000);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.temperatureCalAnimator).getVisibility());
        return BoostInput.follow(home, CpuCoolDownLoadActivity.class);
    }

    private static String texts(CpuCoolDownLoadActivity cooler) {
        // Keeps only the lines that start with "text ". The (?m) flag makes ^ match at each line
        // start, and the negative lookahead deletes every other line with its newline. For
        // example, "image appIcon\ntext txtAppName: Maps\n" becomes "text txtAppName: Maps\n".
        return Screen.describe(cooler).replaceAll("(?m)^(?!text ).*\\n", "");
    }

    @Test
    public void coolerKillsTheListedAppsAndStoresTheCooledTemperature() throws Exception {
        // Mail takes 12 MB (12L << 20) and Maps 40 MB. Maps, given more running memory below, is
        // expected before Mail in the list.
        Device.installApp("com.example.mail", "Mail", false, true, 12L << 20);
        Device.installApp("com.example.maps", "Maps", false, true, 40L << 20);
        Device.runApp("com.example.mail", 50 * 1024);
        Device.runApp("com.example.maps", 120 * 1024);
        HomeTabFragmentActivity home = startApp();
        View page = BoostInput.openBoostTab(home);
        // Read after the start and before the cooler opens, so the temperature figure shown on the
        // screen can be compared with it.
        int measured = Utils.getDeviceTemperature(mApp);

        CpuCoolDownLoadActivity cooler = openCooler(home, page);
        // The expected text runs in tree order: title, temperature and unit, group header, one row
        // for each running app, then the button.
        assertEquals("text txtTitle: CPU Cooler\ntext txtRamPercent: " + measured + "\ntext txtSpaceValue: \u00B0C\n"
                + "text txtHeaderName: Cool the CPU further\ntext txtAppName: Maps\ntext txtAppName: Mail\n"
                + "text btnClean: Cool Down\n", texts(cooler));

        cooler.findViewById(R.id.btnClean).performClick();
        // The kills are checked at once, with no idle; only the closing of the screen waits.
        assertFalse(Device.isRunning("com.example.maps") || Device.isRunning("com.example.mail"));
        // The stored temperature after cooling must be below the reading the screen showed.
        assertTrue(new PREFS(mApp).getCPUTemp() < measured);
        // The rows slide out for 500 ms before the screen closes.
        assertFalse(cooler.isFinishing());
        Device.idle(500);
        assertTrue(cooler.isFinishing());

        // Opened again right after cooling, the screen shows only the "Just optimized" state, with
        // no app rows and no button.
        CpuCoolDownLoadActivity again = openCooler(home, page);
        assertEquals("text txtTitle: CPU Cooler\ntext lblJustOptimized: Just optimized\n", texts(again));
    }

    @Test
    public void removeItemsEmptiesTheAppsGroupAndKeepsIt() {
        // Group 0 holds one DataModel child and group 1 holds two running-app children. The lists
        // are copied into ArrayLists because List.of alone is immutable and removal would throw.
        Header cpu = new Header();
        Header apps = new Header();
        HashMap<Object, List<Object>> children = new HashMap<>();
        children.put(cpu, new ArrayList<>(List.of(new DataModel())));
        children.put(apps, new ArrayList<>(List.of(new RunningApplicationInfoModel(), new RunningApplicationInfoModel())));
        // A bare Activity is enough of a context for this adapter check.
        CPUTemperatureAdapter adapter = new CPUTemperatureAdapter(Robolectric.buildActivity(Activity.class).get(),
                new ArrayList<>(List.of(cpu, apps)), children);

        adapter.removeItems();
        // Both groups survive and only group 1 is emptied, so the child counts go from 1 and 2 to
        // 1 and 0.
        assertEquals(2, adapter.getGroupCount());
        assertEquals(1, adapter.getRealChildrenCount(0));
        assertEquals(0, adapter.getRealChildrenCount(1));
    }

    @Test
    public void aCoolerMadeAgainWithoutItsListStillCools() throws Exception {
        Device.installApp("com.example.maps", "Maps", false, true, 40L << 20);
        Device.runApp("com.example.maps", 120 * 1024);
        HomeTabFragmentActivity home = startApp();
        int measured = Utils.getDeviceTemperature(mApp);
        CpuCoolDownLoadActivity cooler = openCooler(home, BoostInput.openBoostTab(home));
        // The system makes the screen again (say on rotation): the list was handed over already.
        CpuCoolDownLoadActivity again = Robolectric.buildActivity(CpuCoolDownLoadActivity.class, cooler.getIntent()).setup().get();
        Device.idle(5000);

        again.findViewById(R.id.btnClean).performClick();
        // Both the cooled flag and a lower temperature must be stored.
        assertTrue(new PREFS(mApp).getTemperatureCooled());
        assertTrue(new PREFS(mApp).getCPUTemp() < measured);
        // The same 500 ms slide-out happens before the screen finishes.
        Device.idle(500);
        assertTrue(again.isFinishing());
    }
}
