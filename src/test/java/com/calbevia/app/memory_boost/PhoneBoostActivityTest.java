/*
 * Drives the phone-boost screen from listing to cleaning. Four processes run, and only the user
 * apps other than this one are listed. The test unticks all rows, ticks Game alone and boosts. It
 * then checks which package was killed, the fan animation and the final cleaned size, reading rows
 * through the ListView's children.
 */
package com.calbevia.app.memory_boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.Device;

import hb.com.calbevia.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class PhoneBoostActivityTest extends AppTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void boostKillsTheTickedAppsTurnsTheFanAndShowsTheCleanedSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package size here is 1 byte and plays no part; the memory shown comes from runApp's
        // second argument.
        Device.installApp("com.example.mail", "Mail", false, true, 1);
        Device.installApp("com.example.game", "Game", false, true, 1);
        // Phone is installed with different flags from the user apps and is the system app in this
        // set.
        Device.installApp("com.android.phone", "Phone", true, false, 1);
        Device.runApp("com.example.mail", 52000);
        Device.runApp("com.example.game", 30000);
        // The total of 82.00 MB is Mail's 52000 plus Game's 30000; Phone's 80000 and this app's
        // 20000 are left out.
        Device.runApp("com.android.phone", 80000);
        Device.runApp(app.getPackageName(), 20000);

        PhoneBoostActivity boost = Robolectric.buildActivity(PhoneBoostActivity.class, new Intent(app, PhoneBoostActivity.class)).setup().get();
        Device.idle(100);

        // Only the running user apps are listed, this app and system apps aside.
        assertEquals("Total size : 82.00 MB", text(boost.getWindow().getDecorView(), R.id.txtTotalActive));
        ListView list = boost.findViewById(R.id.lvActiveApps);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Mail", text(list.getChildAt(0), R.id.app_name));
        // Row 1 is Game, so Mail is listed first and Game second.
        assertEquals("30.00 MB", text(list.getChildAt(1), R.id.app_size));

        // All rows start ticked: select-all off unticks them, then Game alone is ticked.
        boost.findViewById(R.id.chkSelect).performClick();
        Device.idle(100);
        // Ticks Game's row, which is the only ticked row after select-all is turned off.
        list.getChildAt(1).findViewById(R.id.chkClean).performClick();
        boost.findViewById(R.id.btnBoost).performClick();

        // Mail was unticked, so only Game was killed and Mail still runs.
        assertEquals(Collections.singletonList("com.example.game"), Device.killed());
        assertTrue(Device.isRunning("com.example.mail"));
        // After 300 ms the list is hidden and the fan shows. After a further 1500 ms the
        // cleaned-size text is set.
        Device.idle(300);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, boost.findViewById(R.id.imgFan).getVisibility());
        Device.idle(1500);
        assertEquals("Whoohoo !!! 30.00 MB cleaned...", text(boost.getWindow().getDecorView(), R.id.txtCleanInfo));
    }
}
