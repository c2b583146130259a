/*
 * Runs a package malware scan from a screen that starts and binds a scanning service, then talks
 * to it only through Messenger messages. Creation writes or reads the engine preferences, starts
 * and binds the service, and posts a job that waits for the connection before starting the first
 * scan. On connection the activity registers itself, and the service's replies arrive at
 * IncomingHandler, which stores the scanner id, prints progress, detections and totals, and resets
 * the scan state. Requests are mostly built by ScanServiceController, which tags each message with
 * the current scanner id and routes replies back to this activity's Messenger. The fields
 * scannerId, scannerStatus and taskName are shared by the UI callbacks and the handler, and are
 * saved and restored across process restarts.
 */
package com.calbevia.antivirus.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivelor.av.DefHandler;
import com.mivelor.av.MPServiceClientHandler;
import com.mivelor.av.ScannerInformation;
import com.mivelor.av.ScannerNotificationMessage;
import com.mivelor.av.ScannerStatistics;
import com.mivelor.av.UpdaterBase;
import com.mivelor.av.UpdaterIntentServiceBase;
import com.mivelor.av.jvse.VseDetectionType;
import com.calbevia.app.views.ScanViewAntiVirus;

import hb.com.calbevia.app.R;

import java.io.File;

/**
 * Serves as its own ServiceConnection and click listener, so bindService, unbindService and the
 * back button all pass this instance.
 */
public class ScanActivity extends Activity implements ServiceConnection, View.OnClickListener {

    private ScanViewAntiVirus mAntiVirusScanningAnimation;
    private ImageView mBtnBack;
    private static String TAG = ScanActivity.class.getSimpleName();
    /**
     * Written to the scanEngine preferences on first setup and put on the definition update intent
     * in startUpdateService.
     */
    private static final String licenseKey = "YOUR_LICENSE_KEY";
    /**
     * Put in the scanEngine preferences on first setup and on the intent that starts and binds the
     * scanning service.
     */
    private static final String cloudAccessKey = "YOUR_CLOUD_ACCESS_KEY";

    /**
     * Sent to the service as a binding extra and as the Boolean payload of code 19 before each
     * package scan; it is read back from preferences only when the definition files are not
     * copied.
     */
    private boolean enablePua = true;

    /**
     * Set by the scan-complete handler when the detected count is above zero; while it is true,
     * onPause keeps the wake lock held.
     */
    private boolean detectedInfection = false;

    /**
     * Holds a non-empty value only while a package scan started by onScanPackages is running; the
     * scan-complete handler prints totals only then and clears it afterwards.
     */
    private String taskName = "";
    /**
     * The creation bundle is held here until the service connects, because restoring needs
     * mService to send on.
     */
    private Bundle savedInstance = null;

    final int STATUS_NO_SCAN_RUNNING = 0;
    final int STATUS_SCAN_CONTEXT_RUNNING = 1;
    /**
     * Decides whether onScanPackages starts a scan or sends code 13; the scan-complete handler
     * sets it back to STATUS_NO_SCAN_RUNNING.
     */
    private int scannerStatus = STATUS_NO_SCAN_RUNNING;

    /**
     * A value of -1 means no id is registered with the service; restoreInstance then registers,
     * and onReceiveRegisterClient stores the id the service returns.
     */
    private int scannerId = -1;


    private IncomingHandler mHandler = new IncomingHandler(this);
    /**
     * Every outgoing message sets this as replyTo, so the service's answers are delivered to
     * mHandler.
     */
    private final Messenger mMessenger = new Messenger(mHandler);
    private Intent mBindingIntent = null;
    /**
     * Stays null until onServiceConnected and becomes null again on disconnect; senders check it
     * before building a controller.
     */
    private Messenger mService = null;

    /*** Activity Life Cycle Functions ***/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        // The views must be looked up first, because the first-scan job started by initAntivirus
        // shows the animation view.
        initComponant();
        initAntivirus(savedInstanceState);

    }

    private PowerManager.WakeLock mWakeLock;

    /**
     * Hides the select-all button and wires the back button to this activity's onClick.
     */
    private void initComponant() {
        mAntiVirusScanningAnimation = findViewById(R.id.antiVirusAnimator);
        mBtnBack = findViewById(R.id.btnBack);
        findViewById(R.id.btnSelectAll).setVisibility(View.GONE);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
    }


    /**
     * Sets up scrolling status and detection views, engine preferences, a wake lock and the
     * service binding, then schedules the first scan.
     */
    private void initAntivirus(Bundle savedInstanceState) {
        TextView tvStatusLine = findViewById(R.id.tvStatusLine);
        tvStatusLine.setMovementMethod(new ScrollingMovementMethod());

        TextView tvDetections = findViewById(R.id.tvDetections);
        tvDetections.setMovementMethod(new ScrollingMovementMethod());

        SharedPreferences prefs = getSharedPreferences("scanEngine", MODE_PRIVATE);

        // A true result leads to the default engine settings being written; otherwise only
        // enablePua is read from the stored preferences.
        if (DefHandler.copyDefinitionFilesFromResource(getBaseContext())) {
            SharedPreferences.Editor editor = getSharedPreferences("scanEngine", MODE_PRIVATE).edit();
            editor.putString("licenseKey", licenseKey);
            editor.putString("cloudAccessKey", cloudAccessKey);
            editor.putString("datFileLocation", DefHandler.getDefsDir(getBaseContext()));
            editor.putBoolean("enablePua", true);
            editor.putBoolean("startObserving", true);
            editor.putInt("updatePolicy", UpdaterBase.UPDATE_POLICY_UNRESTRICTED);
            editor.putBoolean("saveReport", false);

            // commit writes synchronously, so updatePolicy is already stored when
            // startUpdateService reads it later.
            editor.commit();
            Log.d(TAG, "Wrote scanEngine shared preferences");

            Log.d(TAG, "Update service started");
        } else {
            enablePua = prefs.getBoolean("enablePua", true);
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The screen-dim wake lock is only created here; onResume acquires it and onPause or
        // onStop release it.
        mWakeLock = pm.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK),
                TAG);
        savedInstance = savedInstanceState;
        // Binds the service here; restoring the saved state waits for onServiceConnected.
        onFirstInstance();

        firstScanHandler = new Handler();
        job = new Runnable() {
            @Override
            public void run() {
                // onScanPackages sends through mService, which is set only in onServiceConnected:
                // until the service is connected the first scan waits another second.
                if (mService == null) {
                    firstScanHandler.postDelayed(this, 1000);
                    return;
                }
                showAntiVirusAnimation();
                onScanPackages();
            }
        };
        // The first scan runs one second after creation, or at the first later second by which the
        // service is connected.
        firstScanHandler.postDelayed(job, 1000);

    }

    private Handler firstScanHandler;
    private Runnable job;

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mService != null) {
            // When the activity comes back from being stopped, code 20 is sent tagged with the
            // current scanner id.
            new ScanServiceController(mService, mMessenger, scannerId).say(20, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked because onPause may have kept the lock held after a detection.
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lock stays held after a scan that found infections; the flag is cleared so that the
        // next pause releases it.
        if (!detectedInfection) {
            mWakeLock.release();
        }
        detectedInfection = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (firstScanHandler != null) {
            firstScanHandler.removeCallbacks(job);
        }
        // The screen is no longer shown, so the wake lock kept over a pause goes too; onResume
        // acquires it again.
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }


    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // Drops the binding made in onFirstInstance; the service was also started with
        // startService, so the binding alone does not decide its lifetime.
        unbindService(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Log.d(TAG, "onSaveInstanceState() " + savedInstanceState);

        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        savedInstanceState.putInt("scannerId", scannerId);
        // The bundle keys used here must match those read in restoreInstance.
        savedInstanceState.putInt("scanStatus", scannerStatus);
        savedInstanceState.putString("taskName", taskName);

        if (mService != null) {
            // Code 21 is sent when state is saved, but only if the service is connected.
            new ScanServiceController(mService, mMessenger, scannerId).say(21, null);
        }

        Log.d(TAG, "onSaveInstanceState(): scannerId: "
                + scannerId + ", scanStatus: " + scannerStatus + ", taskName: " + taskName);

    }


    /*** UI Callback Functions ***/
    private void onScanPackages() {
        // Built with the current scannerId, so every message it sends carries that id as arg1.
        ServiceController ctrl = new ScanServiceController(mService, mMessenger, scannerId);
        // Acts as a toggle: with no scan it starts one, and during a scan it sends code 13, which
        // onBackPressed also relies on.
        switch (scannerStatus) {
            case STATUS_NO_SCAN_RUNNING:
                clearTextViews();
                detectedInfection = false;
                taskName = "Type selected: SCAN_PACKAGES";
                ctrl.say(20, null);
                // The PUA setting is sent before code 9 so that it is already set when the scan is
                // requested.
                ctrl.say(19, Boolean.valueOf(enablePua));
                ctrl.say(9, null);
                // Marked as running right after the request is sent; only the scan-complete
                // handler clears it.
                scannerStatus = STATUS_SCAN_CONTEXT_RUNNING;
                break;
            case STATUS_SCAN_CONTEXT_RUNNING:
                ctrl.say(13, null);
                break;
            default:
                Log.d(TAG, "onScanPackages(): while other scan is running: "
                        + scannerStatus);
        }
    }

    /**
     * Takes a View so that it can serve as a layout click handler.
     */
    public void onUpdateDefs(View v) {
        startUpdateService();
    }

    /**
     * Sends code 20, then code 6 with the defs folder under the app files directory, then code 3;
     * the reply arrives in onReceiveScannerInformation, which appends the two version lines.
     */
    public void onShowVersions(View v) {
        Log.d(TAG, "scannerId: " + scannerId);
        clearTextViews();
        detectedInfection = false;
        ServiceController ctrl = new ScanServiceController(mService, mMessenger, scannerId);
        // With an empty taskName, a scan-complete reply arriving after this prints no totals.
        taskName = "";
        ctrl.say(20, null);

        ctrl.say(6, getFilesDir() + File.separator + "defs");
        ctrl.say(3, null);
        detectedInfection = false;
    }

    /*** Supporting Utility Functions ***/
    private void startUpdateService() {
        // Builds the update intent for MivelorUpdateService through the library helper and adds
        // the key, the definitions folder and the two timeouts.
        Intent intent = UpdaterIntentServiceBase.getDefinitionUpdateIntent(getBaseContext(), MivelorUpdateService.class);
        intent.putExtra("licenseKey", licenseKey);
        intent.putExtra("datFileLocation", DefHandler.getDefsDir(getBaseContext()));
        intent.putExtra("connectTimeout", 5000);
        intent.putExtra("readTimeout", 5000);

        SharedPreferences prefs = getSharedPreferences("scanEngine", MODE_PRIVATE);
        // Falls back to the unrestricted policy when initAntivirus never wrote one.
        int updatePolicy = prefs.getInt("updatePolicy", UpdaterBase.UPDATE_POLICY_UNRESTRICTED);
        intent.putExtra("updatePolicy", updatePolicy);

        startService(intent);

        clearTextViews();
        ((TextView) findViewById(R.id.tvStatusLine)).setText("A DAT file update has been scheduled");
        Log.d(TAG, "Update service started");
    }

    /**
     * Makes the status line visible again, because the scan-complete handler hides it.
     */
    private void clearTextViews() {
        ((TextView) findViewById(R.id.tvStatusLine)).setText("");
        findViewById(R.id.tvStatusLine).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvDetections)).setText("");
    }

    /** MP scanning service connection functions & incoming messages **/
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.v(TAG, "onServiceConnected(): " + name);
        mService = new Messenger(service);
        // Once the bundle has been used it is dropped, so a later reconnect restores with null,
        // and because onServiceDisconnected reset scannerId to -1, it registers afresh.
        restoreInstance(savedInstance);
        savedInstance = null;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.v(TAG, "onServiceDisconnected(): " + name);
        // The scanner is unregistered only when a scan was marked running.
        if (scannerStatus != STATUS_NO_SCAN_RUNNING) {
            unregisterScanner();
        }
        // With mService null, the first-scan job keeps waiting, and onRestart and
        // onSaveInstanceState send nothing until the service reconnects.
        scannerId = -1;
        mService = null;
    }

    /**
     * startService runs the service independently of the binding, and bindService with
     * BIND_AUTO_CREATE leads to onServiceConnected.
     */
    void onFirstInstance() {
        mBindingIntent = new Intent(this, MivelorMalwareProtectionService.class);
        mBindingIntent.putExtra("datFileLocation", DefHandler.getDefsDir(this.getBaseContext()));
        mBindingIntent.putExtra("enablePua", enablePua);
        mBindingIntent.putExtra("cloudAccessKey", cloudAccessKey);
        startService(mBindingIntent);
        Boolean success = bindService(mBindingIntent, this, Context.BIND_AUTO_CREATE);
        taskName = "";
        Log.d(TAG, "bindService(): " + success.toString() + ", scannerStatus: " + scannerStatus + ", scannerId: " + scannerId);
    }

    /**
     * Reads back the keys written by onSaveInstanceState, then either registers a new scanner or
     * sends code 20 for the restored id.
     */
    void restoreInstance(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            scannerId = savedInstanceState.getInt("scannerId");
            scannerStatus = savedInstanceState.getInt("scanStatus");
            taskName = savedInstanceState.getString("taskName");
            Log.d(TAG, "restoreInstance(): scannerId: " + scannerId + ", scannerStatus: "
                    + scannerStatus + ", taskName: " + taskName);
        }
        // The controller captures scannerId before registering, so in the -1 case code 22 goes out
        // with arg1 -1, since the id only arrives later in onReceiveRegisterClient.
        ServiceController ctrl = new ScanServiceController(mService, mMessenger, scannerId);
        if (scannerId == -1) {
            registerScanner();
            ctrl.say(22, null);
        } else if (mService != null) {
            ctrl.say(20, null);
        }
    }

    @SuppressLint("HandlerLeak")
    class IncomingHandler extends MPServiceClientHandler<Activity> {
        /**
         * Counts scanner notifications modulo 100 in order to thin out status-line updates.
         */
        int scanCount = 0;

        IncomingHandler(Activity activity) {
            super(activity);
        }

        @Override
        protected void onReceiveRegisterClient(int scanEngineId, int statusCode) {
            ScanActivity ac = (ScanActivity) mHandler.get();
            try {
                ac.scannerId = scanEngineId;
            } catch (RuntimeException e) {
                Log.e(TAG, "onReceiveRegisterClient(): " + e.getMessage());
            }
        }

        @Override
        protected void onReceiveScannerInformation(
                ScannerInformation scannerInformation, int statusCode) {
            appendVersions((TextView) ((ScanActivity) mHandler.get()).findViewById(R.id.tvDetections),
                    scannerInformation.getDatFileVersion(), scannerInformation.getSdkVersion());
        }

        /** The two version lines, as Show versions and a package scan's totals print them. */
        private void appendVersions(TextView tv, String datFileVersion, String sdkVersion) {
            tv.append(String.format("Definition files version: %s%n", datFileVersion));
            tv.append(String.format("Engine version: %s%n", sdkVersion));
        }

        @Override
        protected void onReceiveScanTaskComplete(
                ScannerStatistics scannerStatistics, int statusCode) {
            // Used with the detected count: for example, a count of 3 sets detectedInfection to
            // true, while a count of 0 sets it to false.
            boolean detected = true;
            ScanActivity ac = (ScanActivity) mHandler.get();
            try {
                TextView tvStatusLine = (TextView) ac.findViewById(R.id.tvStatusLine);
                tvStatusLine.setText("Package scanning finished.");
                // The status line is hidden when the scan ends; clearTextViews shows it again
                // before the next task.
                tvStatusLine.setVisibility(View.INVISIBLE);
                hideAntiVirusAnimation();

                // This writes the enclosing activity's flag, which onPause then reads when
                // deciding whether to release the wake lock.
                detectedInfection = scannerStatistics.getDetectedCount() <= 0 ? false : detected;
                Log.d(TAG, "taskName:" + ac.taskName);
                // Totals are printed only for a package scan, because onScanPackages sets taskName
                // and onShowVersions clears it.
                if (!ac.taskName.equals("")) {

                    TextView tvDetections = (TextView) ac.findViewById(R.id.tvDetections);
                    appendVersions(tvDetections, scannerStatistics.getDatFileVersion(),
                            scannerStatistics.getSdkVersion());
                    tvDetections.append(String.format(
                            "Total number of infections found: %d%n",
                            scannerStatistics.getDetectedCount()));
                    tvDetections.append(String.format("Total number of files scanned: %d%n",
                            scannerStatistics.getFilesCount()));
                    tvDetections.append(String.format("Total number of packages scanned: %d%n",
                            scannerStatistics.getPackagesCount()));
                    tvDetections.append(String.format(
                            "Total number of objects processed: %d%n",
                            scannerStatistics.getProcessedCount()));
                    tvDetections.append(String.format("Total number of failures: %d%n",
                            scannerStatistics.getFailedCount()));

                    // Repeats the infection count in the message view, which is separate from the
                    // detections log.
                    TextView txtMessage = ac.findViewById(R.id.txtMessage);
                    txtMessage.setText(String.format(
                            "Total number of infections found: %d%n",
                            scannerStatistics.getDetectedCount()));
                }

                //Scan complete
                ac.scannerStatus = STATUS_NO_SCAN_RUNNING;
                // Clearing the status and taskName lets the next onScanPackages call start a scan
                // instead of sending code 13.
                ac.taskName = "";
            } catch (RuntimeException e) {
                Log.e(TAG, "onReceiveScanTaskComplete(): " + e.getMessage());
            }

        }

        @Override
        protected void onReceiveScannerNotification(
                ScannerNotificationMessage notificationMessage) {
            // scanCount runs 0..99, so the status line follows every 100th notification; a
            // detection is shown whichever notification carries it.
            if (scanCount == 0 || notificationMessage.isDetection()) { // Every 100 notifications.
                ScanActivity ac = (ScanActivity) mHandler.get();
                try {
                    // This first value is always replaced by the if/else below.
                    String line = notificationMessage.getObjectName()
                            + notificationMessage.getArchiveName();
                    // For example, with containing package p and archive name a, the line is "pa";
                    // with no package, it is the object name followed by a.
                    if (notificationMessage.getContainingPackage() != null)
                        line = String.format("%s%s", notificationMessage
                                        .getContainingPackage(), notificationMessage
                                        .getArchiveName()
                        );
                    else
                        line = notificationMessage.getObjectName()
                                + notificationMessage.getArchiveName();

                    TextView tvStatusLine = (TextView) ac.findViewById(R.id.tvStatusLine);
                    tvStatusLine.setText("Scanning: " + line);

                    if (notificationMessage.isDetection()) {
                        TextView tvDetections = (TextView) ac.findViewById(R.id.tvDetections);
                        // Turns the detection type into text taken from the DETECTION_TYPES string
                        // array.
                        HumanReadableDetectionType tp = new HumanReadableDetectionType(notificationMessage
                                .getDetectionType());

                        String reportLine = String.format("%s: %s [%s]%n",
                                line, notificationMessage
                                        .getDetectionName(), tp.toString()
                        );
                        tvDetections.append(reportLine);
                    }
                } catch (RuntimeException e) {
                    Log.e(TAG, "onReceiveScannerNotification(): " + e.getMessage());
                }
            }

            scanCount++;
            if (scanCount == 100)
                scanCount = 0;
        }
    } // IncomingHandler

    /**
     * Sends messages to the service with arg1 set to 0, replyTo set to the activity's Messenger,
     * and RemoteException only logged.
     */
    class ServiceController {
        private Messenger mService;
        private Messenger mMessenger;

        public ServiceController(Messenger service, Messenger messenger) {
            mService = service;
            mMessenger = messenger;
        }

        void say(int what, Object obj) {
            say(what, 0, obj);
        }

        void say(int what, int arg2, Object obj) {
            try {
                // Message.obtain with a null target, since the message only travels through
                // mService.send.
                Message msg = Message.obtain(null, what, 0, arg2, obj);
                msg.replyTo = mMessenger;
                mService.send(msg);
            } catch (RemoteException e) {
                Log.e(TAG, "sendMessageToService(): " + e.getMessage());
            }
        }
    }

    /**
     * Same as ServiceController, except that arg1 carries the scanner id fixed at construction;
     * its say overloads replace the base ones.
     */
    class ScanServiceController extends ServiceController {
        private int mScannerId;

        public ScanServiceController(Messenger service, Messenger messenger, int scannerId) {
            super(service, messenger);
            mScannerId = scannerId;
        }

        void say(int what, Object obj) {
            say(what, 0, obj);
        }

        void say(int what, int arg2, Object obj) {
            try {
                Message msg = Message.obtain(null, what, mScannerId, arg2, obj);
                msg.replyTo = super.mMessenger;
                super.mService.send(msg);
            } catch (RemoteException e) {
                Log.e(TAG, "sendMessageToService(): " + e.getMessage());
            }
        }
    }

    /**
     * Sends code 1 with this activity's toString as the payload; the reply sets scannerId in
     * onReceiveRegisterClient.
     */
    void registerScanner() {
        try {
            Message msg = Message.obtain(mHandler, 1, 0, 0, this.toString());
            msg.replyTo = mMessenger;
            mService.send(msg);
        } catch (RemoteException e) {
            Log.e(TAG, "registerScanner(): " + e.getMessage());
        } catch (RuntimeException e) {
            Log.e(TAG, "registerScanner(): " + e.getMessage());
        }
    }

    /**
     * Sends code 2 with the current scannerId; replyTo is null, so no answer is routed back to
     * this activity.
     */
    void unregisterScanner() {
        try {
            Message msg = Message.obtain(null, 2, scannerId, 0, this.toString());
            msg.replyTo = null;
            mService.send(msg);
        } catch (RemoteException e) {
            Log.e(TAG, "unregisterScanner(): " + e.getMessage());
        } catch (RuntimeException e) {
            Log.e(TAG, "unregisterScanner():" + e.getMessage());
        }
    }


    public void showAntiVirusAnimation() {
        mAntiVirusScanningAnimation.setVisibility(View.VISIBLE);
        // CycleInterpolator(2.0f) makes the animation run two full sine cycles over the given
        // span.
        mAntiVirusScanningAnimation.startAnimation(5200, new CycleInterpolator(2.0f));
    }

    /**
     * Guarded because the scan-complete handler calls this method.
     */
    public void hideAntiVirusAnimation() {
        if (mAntiVirusScanningAnimation != null) {
            mAntiVirusScanningAnimation.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The on-screen back button takes the same path as the system back key, so a running scan
        // also gets code 13.
        if (v.getId() == mBtnBack.getId()) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends 13 if a scan is running, before the activity finishes.
        if (scannerStatus == STATUS_SCAN_CONTEXT_RUNNING) {
            onScanPackages();
        }
        finish();
        // Plays the left-enter and right-exit animations as the activity finishes.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    /**
     * Wraps a detection type so it can be printed as text in detection report lines.
     */
    class HumanReadableDetectionType {
        private final int MAX_DETECTION_TYPES = 28;
        VseDetectionType detectionType;

        public HumanReadableDetectionType(VseDetectionType tp) {
            detectionType = tp;
        }

        @Override
        public String toString() {
            int tp = detectionType.valueOf();
            String[] detectionTypes = getResources().getStringArray(R.array.DETECTION_TYPES);
            // Values above MAX_DETECTION_TYPES give "Undetermined"; any other value is used as an
            // index into the resource array.
            return tp > MAX_DETECTION_TYPES ? "Undetermined" : detectionTypes[detectionType.valueOf()];
        }
    }
}
