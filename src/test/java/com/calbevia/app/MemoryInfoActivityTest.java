/*
 * Checks the memory info screen against a simulated device: with a quarter of RAM free it shows 75
 * % used, and with 64 GB total and 16 GB available it prints one storage line for the first
 * external volume.
 */
package com.calbevia.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.Device;

import hb.com.calbevia.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MemoryInfoActivityTest extends AppTestBase {

    @Test
    public void showsUsedRamAndEachVolumesTotalAndAvailableSpace() throws Exception {
        Device.setFreeRam(0.25);
        // 64L << 30 is 64 GB and 16L << 30 is 16 GB. The expected storage text begins with a
        // newline.
        Device.setStorage(64L << 30, 16L << 30);

        MemoryInfoActivity screen = Robolectric.buildActivity(MemoryInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MemoryInfoActivity.class)).setup().get();

        assertEquals("Used Ram (%) : 75", ((TextView) screen.findViewById(R.id.txtRam)).getText().toString());
        assertEquals("\n External 1 : total = 64.00 GB , available = 16.00 GB",
                ((TextView) screen.findViewById(R.id.txtStorage)).getText().toString());
    }
}
