/*
 * Checks the screen for adding games. Apps already stored in the GameBoost table are left out of
 * its list, and tapping a row's add button stores that app and disables the button.
 */
package com.calbevia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevia.app.database.GameBoost;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.Device;

import hb.com.calbevia.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AddGameLoadActivityTest extends AppTestBase {

    @Test
    public void listsTheAppsNotYetInTheGameFolderAndAddsTheTappedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.installApp("com.example.chess", "Chess", false, true, 1);
        Device.installApp("com.example.racer", "Racer", false, true, 1);
        // Chess is stored first, so it is entry 0 and the newly added Racer becomes entry 1.
        new GameBoost(app).insertGameBoostApplications("com.example.chess", "Chess", 1L);

        AddGameLoadActivity screen = Robolectric.buildActivity(AddGameLoadActivity.class, new Intent(app, AddGameLoadActivity.class)).setup().get();
        Device.idle(100);

        ListView list = screen.findViewById(R.id.lstView);
        View racer = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            String name = ((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString();
            assertFalse("Chess".equals(name));
            // If no row is named Racer, racer stays null and the click below throws.
            racer = "Racer".equals(name) ? list.getChildAt(i) : racer;
        }
        racer.findViewById(R.id.btnAddToIgnoreList).performClick();

        assertFalse(racer.findViewById(R.id.btnAddToIgnoreList).isEnabled());
        // The stored games, then the add-manually entry.
        assertEquals("com.example.racer", new GameBoost(app).getAllApps().get(1).getAsString(GameBoost.PACKAGE_NAME));
    }
}
