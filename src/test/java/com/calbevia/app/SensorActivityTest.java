/*
 * Checks the CPU temperature screen against the thermal files listed in its cputemp array. If any
 * of them exists on the machine running the test, the label must be "Temprature: " followed by a
 * whole number, possibly negative; otherwise it must read -1.
 */
package com.calbevia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.calbevia.app.testing.AppTestBase;

import hb.com.calbevia.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

public class SensorActivityTest extends AppTestBase {

    /** The thermal files are this machine's own; where it has none the screen shows -1. */
    @Test
    public void showsTheCpuTemperature() {
        SensorActivity screen = Robolectric.buildActivity(SensorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SensorActivity.class)).setup().get();

        String shown = ((TextView) screen.findViewById(R.id.txt_temprature)).getText().toString();
        if (Arrays.stream(screen.cputemp).anyMatch(path -> new File(path).exists())) {
            // The shown text is passed as the failure message.
            assertTrue(shown, shown.matches("Temprature: -?\\d+"));
        } else {
            assertEquals("Temprature: -1", shown);
        }
    }
}
