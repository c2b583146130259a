/*
 * Counts how often each app comes to the front once the startup services run. Reports of the same
 * front app in a row count once, so game, game, mail, game gives Game 2 and Mail 1.
 */
package com.calbevia.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calbevia.app.database.AppFrequency;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.BackgroundInput;
import com.calbevia.app.testing.Device;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FrequencyServiceTest extends AppTestBase {

    @Test
    public void countsEachOpeningOfAnApp() throws Exception {
        startApp();
        Device.runStartedServices();

        BackgroundInput.bringToFront("com.example.game");
        BackgroundInput.bringToFront("com.example.game");
        BackgroundInput.bringToFront("com.example.mail");
        BackgroundInput.bringToFront("com.example.game");

        AppFrequency frequency = new AppFrequency(RuntimeEnvironment.getApplication());
        assertEquals(2, (int) frequency.getAppInfo("com.example.game").getAsInteger(AppFrequency.FREQUENCY));
        assertEquals(1, (int) frequency.getAppInfo("com.example.mail").getAsInteger(AppFrequency.FREQUENCY));
        // A package that was never opened has no row, so the lookup returns null.
        assertNull(frequency.getAppInfo("com.example.unopened"));
    }
}
