/*
 * Robolectric tests that reach the antivirus scan screen the way a user does, from the Antivirus
 * tab's start button, and then assert the texts of its detections, message and status views.
 * openScan takes the ScanActivity intent the home screen started and builds the activity from it.
 * It can let a test act between onCreate and onStart, then finishes the lifecycle and runs the
 * services that were started. The tests then advance the clock so the scan's results can appear.
 * The controller field carries that same activity into later lifecycle steps. The update tests
 * point the updater at a local DefinitionsServer through the "scanEngine" preferences and stop the
 * server in finally.
 */
package com.calbevia.antivirus.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calbevia.app.HomeTabFragmentActivity;
import com.calbevia.app.testing.AntivirusInput;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.Device;
import com.calbevia.app.views.ScanViewAntiVirus;
import com.mivelor.av.DefinitionsServer;
import com.mivelor.av.UpdaterBase;

import hb.com.calbevia.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.function.Consumer;

public class ScanActivityTest extends AppTestBase {

    /**
     * Statistics block that follows the detection lines after a full scan of
     * installThreatAmongFourApps. Three tests compare against it, so a change to the report format
     * or to the seeded apps is made here once. The 10 objects equal the 5 files plus the 5
     * packages.
     */
    private static final String TOTALS_OF_ONE_THREAT = "Definition files version: 2026121701\n"
            + "Engine version: 1.0\n"
            + "Total number of infections found: 1\n"
            + "Total number of files scanned: 5\n"
            + "Total number of packages scanned: 5\n"
            + "Total number of objects processed: 10\n"
            + "Total number of failures: 0\n";

    /**
     * Kept from the last openScan so a test can drive the same activity further, as the back test
     * does with pause, stop and destroy.
     */
    private ActivityController<ScanActivity> controller;

    /** From the app's start: the Antivirus tab's start button opens the scan screen. */
    private ScanActivity openScan() throws Exception {
        return openScan(null);
    }

    /**
     * The onCreated hook runs after create() and before start(), so a test can queue work on the
     * main looper before the screen's later startup steps. The back-while-scanning test uses this
     * to click Back at a set time.
     */
    private ScanActivity openScan(Consumer<ScanActivity> onCreated) throws Exception {
        HomeTabFragmentActivity home = startApp();
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tabIndicator)).getChildAt(0))
                .getChildAt(HomeTabFragmentActivity.ANTIVIRUS).performClick();
        Device.idle(500);
        // Bound before the start click so that a bind made by the new screen can connect; the
        // late-connection test overrides this by declaring the service unbindable.
        AntivirusInput.bindScanningService();
        home.findViewById(R.id.img_startScan).performClick();
        Intent scan = shadowOf(home.getApplication()).getNextStartedActivity();
        // Fails early if the start button opened some other screen, before an activity is built
        // from that intent.
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // Only create here, so onCreated sees the activity after onCreate and before any later
        // callback.
        controller = Robolectric.buildActivity(ScanActivity.class, scan).create();
        if (onCreated != null) {
            onCreated.accept(controller.get());
        }
        ScanActivity activity = controller.start().postCreate(null).resume().visible().get();
        // Runs the services started while the screen came up; without this their work never
        // happens under the test's clock.
        Device.runStartedServices();
        return activity;
    }

    /** The threat app among three others, each with its APK file. */
    private static void installThreatAmongFourApps() throws Exception {
        // Four packages in all: three plain ones, then com.example.testthreat, whose name is the
        // one the expected detection line reports with Android.Test.Threat.
        for (int i = 0; i < 3; i++) {
            AntivirusInput.installApk("com.example.app" + i, "apk " + i);
        }
        AntivirusInput.installApk("com.example.testthreat", "threat");
    }

    private static String text(ScanActivity scan, int id) {
        return ((TextView) scan.findViewById(id)).getText().toString();
    }

    /** Taps one of the buttons in the screen's bottom row (they have no ids, only onClick). */
    private static void tap(ScanActivity scan, String label) {
        // The button row is taken as the last child of the view group holding tvDetections, so a
        // view added after the row in the layout breaks this lookup. Labels are matched exactly,
        // and a missing one fails the test instead of tapping nothing.
        ViewGroup root = (ViewGroup) scan.findViewById(R.id.tvDetections).getParent();
        ViewGroup buttons = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            if (button.getText().toString().equals(label)) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private static File definitions(Context context) {
        // The definitions file the scan reads; tests rewrite it, seed it before start, or compare
        // its bytes before and after an update.
        return new File(context.getFilesDir(), "defs/definitions.dat");
    }

    @Test
    public void scanReportsTheThreatWithItsTypeAndTheTotals() throws Exception {
        installThreatAmongFourApps();

        ScanActivity scan = openScan();
        // After 1000 ms the scan has finished. The report shows the threat line with its type and
        // label, then the totals; txtMessage repeats only the infection count, and the animator is
        // hidden.
        Device.idle(1000);

        assertEquals("com.example.testthreat: Android.Test.Threat [Test file]\n" + TOTALS_OF_ONE_THREAT,
                text(scan, R.id.tvDetections));
        assertEquals("Total number of infections found: 1\n", text(scan, R.id.txtMessage));
        assertEquals("Package scanning finished.", text(scan, R.id.tvStatusLine));
        assertEquals(View.INVISIBLE, scan.findViewById(R.id.antiVirusAnimator).getVisibility());
    }

    @Test
    public void showVersionsShowsTheVersionsReadFromTheDefinitionsWithoutStatistics() throws Exception {
        ScanActivity scan = openScan();
        Device.idle(1000);
        byte[] shipped = Files.readAllBytes(definitions(scan).toPath());
        // The version line is changed after the first scan, so the Versions button must read the
        // file again to show 2026121855 instead of reusing the version the scan printed.
        Files.write(definitions(scan).toPath(), new String(shipped, StandardCharsets.UTF_8)
                .replace("version=2026121701", "version=2026121855").getBytes(StandardCharsets.UTF_8));

        tap(scan, "Versions");
        // Right after the tap the status line is cleared; the completion text only appears once
        // the queued work runs.
        assertEquals("", text(scan, R.id.tvStatusLine));
        Device.idle();

        // The completion that follows prints no statistics for an empty task name.
        assertEquals("Package scanning finished.", text(scan, R.id.tvStatusLine));
        assertEquals("Definition files version: 2026121855\nEngine version: 1.0\n", text(scan, R.id.tvDetections));
    }

    @Test
    public void updateIsRefusedByTheLicenceGatedServerAndKeepsTheDefinitions() throws Exception {
        DefinitionsServer server = new DefinitionsServer();
        try {
            // Stored before the screen opens so the updater sends its requests to the local
            // server.
            RuntimeEnvironment.getApplication().getSharedPreferences("scanEngine", Context.MODE_PRIVATE).edit()
                    .putString("updateBaseUrl", server.getBaseUrl()).commit();
            ScanActivity scan = openScan();
            Device.idle(1000);
            byte[] before = Files.readAllBytes(definitions(scan).toPath());

            tap(scan, "Update");
            // The schedule message is shown at once, before the update service has run.
            assertEquals("A DAT file update has been scheduled", text(scan, R.id.tvStatusLine));
            assertEquals(View.VISIBLE, scan.findViewById(R.id.tvStatusLine).getVisibility());
            // Runs the update service until it stops itself, so its requests are recorded before
            // the asserts read them.
            AntivirusInput.runUntilStopped(MivelorUpdateService.class);

            List<String> requests = server.getRequests();
            // Expected Authorization value: Basic with the base64 of the key followed by a colon,
            // i.e. an empty password.
            String licence = "Basic " + Base64.getEncoder().encodeToString("YOUR_LICENSE_KEY:".getBytes(StandardCharsets.UTF_8));
            // The first request carries no Authorization header, recorded as null; the same file
            // is then requested again with the licence header.
            assertEquals("/antivir-an-hit.ini null", requests.get(0));
            assertEquals("/antivir-an-hit.ini " + licence, requests.get(1));
            // The refused update leaves the definitions byte for byte as they were and the
            // download folder empty. That folder must exist, since File.list returns null for a
            // missing directory and the length check would then throw.
            assertArrayEquals(before, Files.readAllBytes(definitions(scan).toPath()));
            assertEquals(0, new File(scan.getFilesDir(), "defs-download").list().length);
        } finally {
            server.stop();
        }
    }

    @Test
    public void backAfterAScanWithADetectionFinishesWithoutAnotherScanAndLetsTheScreenSleep() throws Exception {
        installThreatAmongFourApps();
        ScanActivity scan = openScan();
        Device.idle(1000);
        // The screen holds a wake lock while it is open, even after the scan has finished.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // A scan started now would count this fifth app too.
        AntivirusInput.installApk("com.example.app3", "apk 3");

        // Back is sent as a key down then a key up; the activity is already finishing after that,
        // before any idle.
        scan.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        scan.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(scan.isFinishing());
        Device.idle();

        // Had another scan run after Back, its totals would include com.example.app3; the
        // unchanged report shows that none did.
        assertEquals("com.example.testthreat: Android.Test.Threat [Test file]\n" + TOTALS_OF_ONE_THREAT,
                text(scan, R.id.tvDetections));
        controller.pause().stop().destroy();
        // Destroying the screen releases the wake lock it held.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void theScanAnimationSweepsAgainAfterItIsDetachedAndAttachedAgain() throws Exception {
        ScanActivity scan = openScan();
        ScanViewAntiVirus animation = scan.findViewById(R.id.antiVirusAnimator);
        ViewGroup parent = (ViewGroup) animation.getParent();
        int index = parent.indexOfChild(animation);

        // Removing the view and re-adding it at the same index detaches and re-attaches it without
        // moving it. The invalidation flag is cleared afterwards, so only a redraw during the next
        // 100 ms counts.
        parent.removeView(animation);
        parent.addView(animation, index);
        shadowOf(animation).clearWasInvalidated();
        Device.idle(100);

        assertTrue(shadowOf(animation).wasInvalidated());
    }

    @Test
    public void aServiceConnectingAfterTheFirstSecondStillGetsTheFirstScan() throws Exception {
        installThreatAmongFourApps();
        // The scanning service is made unbindable, so no connection arrives from the screen's
        // bind. After 1500 ms without a service, the test hands the activity a binder from a
        // freshly created service.
        ComponentName service = new ComponentName(RuntimeEnvironment.getApplication(), MivelorMalwareProtectionService.class);
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(service);
        ScanActivity scan = openScan();
        Device.idle(1500);

        scan.onServiceConnected(service, Robolectric.buildService(MivelorMalwareProtectionService.class).create().get()
                .onBind(new Intent()));
        Device.idle(1000);

        // The scan requested in the first second was kept and runs once the service connects,
        // giving the same report as a normal scan.
        assertEquals("com.example.testthreat: Android.Test.Threat [Test file]\n" + TOTALS_OF_ONE_THREAT,
                text(scan, R.id.tvDetections));
    }

    @Test
    public void backWhileTheScanRunsStopsItAndTheCompletionStillComes() throws Exception {
        installThreatAmongFourApps();
        // Back is tapped right after the first scan's requests go out, before the service runs them.
        ScanActivity scan = openScan(created -> new Handler(Looper.getMainLooper()).postDelayed(
                () -> created.findViewById(R.id.btnBack).performClick(), 1000));
        Device.idle(1000);

        assertTrue(scan.isFinishing());
        // The expected report is the completion of the stopped scan: every count is zero and the
        // definitions version is empty.
        assertEquals("Definition files version: \nEngine version: 1.0\nTotal number of infections found: 0\n"
                + "Total number of files scanned: 0\nTotal number of packages scanned: 0\n"
                + "Total number of objects processed: 0\nTotal number of failures: 0\n", text(scan, R.id.tvDetections));
    }

    @Test
    public void definitionsOnThePhoneAreKeptAndATypeBeyondTheListIsUndetermined() throws Exception {
        File definitions = definitions(RuntimeEnvironment.getApplication());
        definitions.getParentFile().mkdirs();
        // Definitions placed before the app starts: a version line and one tab-separated package
        // entry. The entry names this app's own package with a threat type the screen has no label
        // for.
        Files.write(definitions.toPath(), ("version=2026121800\n"
                + "package\t" + RuntimeEnvironment.getApplication().getPackageName() + "\tAndroid.Test.Newtype\t29\n").getBytes(StandardCharsets.UTF_8));

        ScanActivity scan = openScan();
        Device.idle(1000);

        // The report must name the app's own package as [Undetermined] and show the phone's
        // version, which proves the shipped file did not replace it; the actual text is passed as
        // the failure message.
        assertTrue(text(scan, R.id.tvDetections), text(scan, R.id.tvDetections).startsWith(
                RuntimeEnvironment.getApplication().getPackageName() + ": Android.Test.Newtype [Undetermined]\n"
                        + "Definition files version: 2026121800\n"));
    }

    @Test
    public void wifiOnlyUpdatePolicyOnAMobileNetworkMakesNoRequest() throws Exception {
        DefinitionsServer server = new DefinitionsServer();
        try {
            ScanActivity scan = openScan();
            Device.idle(1000);
            // The phone is on a mobile network only, and the stored policy asks for Wi-Fi.
            ConnectivityManager network = (ConnectivityManager) scan.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
            // Stored after the screen has opened, so only the Update tap below reads the URL and
            // the Wi-Fi-only policy.
            scan.getSharedPreferences("scanEngine", Context.MODE_PRIVATE).edit()
                    .putString("updateBaseUrl", server.getBaseUrl()).putInt("updatePolicy", UpdaterBase.UPDATE_POLICY_WIFI).commit();

            tap(scan, "Update");
            AntivirusInput.runUntilStopped(MivelorUpdateService.class);

            // With Wi-Fi disconnected and the policy unmet, the update service stops without
            // contacting the server.
            assertEquals(0, server.getRequests().size());
        } finally {
            server.stop();
        }
    }
}
