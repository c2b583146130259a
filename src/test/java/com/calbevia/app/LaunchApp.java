package com.calbevia.app;

import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.Device;
import com.calbevia.app.testing.Screen;

import org.junit.Test;

/**
 * The start command (mvn -q test -Dtest=LaunchApp): starts the launcher activity on a phone with
 * a few apps, lets the splash hand over, and prints what the home screen shows.
 */
public class LaunchApp extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Device.installApp("com.example.mail", "Mail", false, true, 12L << 20);
        Device.installApp("com.example.maps", "Maps", false, true, 40L << 20);
        Device.installApp("com.android.settings", "Settings", true, true, 8L << 20);
        Device.runApp("com.example.mail", 50 * 1024);
        Device.runApp("com.example.maps", 120 * 1024);

        HomeTabFragmentActivity home = startApp();
        System.out.println("=== " + home.getClass().getSimpleName() + " ===");
        System.out.println(Screen.describe(home));
    }
}
