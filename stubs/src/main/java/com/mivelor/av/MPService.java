// Stand-in for the scanning SDK's malware protection service. It runs in the app's process and
// talks to its clients by Messenger: requests by "what" code (constants below), the scanner id in
// arg1 (-1: the client is found by its replyTo), replies through MPServiceClientHandler's codes.
// A package scan walks the installed packages and checks each package name and APK file against
// the definitions in the client's defs folder.
package com.mivelor.av;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.mivelor.av.jvse.VSEException;
import com.mivelor.av.jvse.VseDetectionType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MPService extends Service {

    public static final int MSG_REGISTER_CLIENT = 1;
    public static final int MSG_UNREGISTER_CLIENT = 2;
    public static final int MSG_GET_INFORMATION = 3;
    public static final int MSG_SET_DEFS_PATH = 6;
    public static final int MSG_SCAN_PACKAGES = 9;
    public static final int MSG_STOP_SCAN = 13;
    public static final int MSG_SET_PUA = 19;
    public static final int MSG_ATTACH_CLIENT = 20;
    public static final int MSG_DETACH_CLIENT = 21;
    public static final int MSG_NONE = 22;

    public static final int REPLY_REGISTER_CLIENT = 101;
    public static final int REPLY_SCANNER_INFORMATION = 103;
    public static final int REPLY_SCAN_TASK_COMPLETE = 109;
    public static final int REPLY_SCANNER_NOTIFICATION = 110;

    public static final int STATUS_OK = 0;
    public static final int STATUS_ERROR = 1;

    public static final String SDK_VERSION = "1.0";
    /** Detections of this type are reported only while the client enables PUA. */
    public static final int PUA_DETECTION_TYPE = 17;

    private static final String TAG = "MPService";

    private static class Client {
        Messenger replyTo;
        boolean attached = true;
        boolean enablePua = true;
        String defsPath;
        ScanTask scan;
    }

    private final Map<Integer, Client> mClients = new HashMap<Integer, Client>();
    private int mNextId = 1;
    private String mDefaultDefsPath;
    private boolean mDefaultPua = true;

    private final Messenger mMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onRequest(msg);
        }
    });

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        readExtras(intent);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        readExtras(intent);
        return mMessenger.getBinder();
    }

    private void readExtras(Intent intent) {
        if (intent != null && intent.hasExtra("datFileLocation")) {
            mDefaultDefsPath = intent.getStringExtra("datFileLocation");
        }
        if (intent != null) {
            mDefaultPua = intent.getBooleanExtra("enablePua", mDefaultPua);
        }
    }

    private Client findClient(Message msg) {
        if (msg.arg1 != -1) {
            return mClients.get(msg.arg1);
        }
        for (Client client : mClients.values()) {
            if (client.replyTo != null && client.replyTo.equals(msg.replyTo)) {
                return client;
            }
        }
        return null;
    }

    void onRequest(Message msg) {
        if (msg.what == MSG_REGISTER_CLIENT) {
            Client client = new Client();
            client.replyTo = msg.replyTo;
            client.enablePua = mDefaultPua;
            client.defsPath = mDefaultDefsPath != null ? mDefaultDefsPath : DefHandler.getDefsDir(this);
            int id = mNextId++;
            mClients.put(id, client);
            reply(client, Message.obtain(null, REPLY_REGISTER_CLIENT, id, STATUS_OK));
            return;
        }
        Client client = findClient(msg);
        if (client == null) {
            Log.w(TAG, "No client for request " + msg.what + " with id " + msg.arg1);
            return;
        }
        switch (msg.what) {
            case MSG_UNREGISTER_CLIENT:
                if (client.scan != null) {
                    client.scan.cancel(false);
                }
                mClients.values().remove(client);
                break;
            case MSG_ATTACH_CLIENT:
                if (msg.replyTo != null) {
                    client.replyTo = msg.replyTo;
                }
                client.attached = true;
                break;
            case MSG_DETACH_CLIENT:
                client.attached = false;
                break;
            case MSG_SET_PUA:
                client.enablePua = Boolean.TRUE.equals(msg.obj);
                break;
            case MSG_SET_DEFS_PATH:
                client.defsPath = (String) msg.obj;
                break;
            case MSG_GET_INFORMATION:
                sendInformation(client);
                break;
            case MSG_SCAN_PACKAGES:
                if (client.scan == null) {
                    client.scan = new ScanTask(client);
                    client.scan.execute();
                }
                break;
            case MSG_STOP_SCAN:
                if (client.scan != null) {
                    client.scan.cancel(false);
                }
                break;
            default:
                break;
        }
    }

    /** Answers the versions, then completes the information task. */
    private void sendInformation(Client client) {
        String datVersion = "";
        int status = STATUS_OK;
        try {
            datVersion = Definitions.load(client.defsPath).getVersion();
        } catch (VSEException e) {
            status = STATUS_ERROR;
        }
        reply(client, Message.obtain(null, REPLY_SCANNER_INFORMATION, 0, status,
                new ScannerInformation(SDK_VERSION, datVersion)));
        reply(client, Message.obtain(null, REPLY_SCAN_TASK_COMPLETE, 0, status,
                new ScannerStatistics(0, 0, 0, 0, 0, datVersion, SDK_VERSION)));
    }

    private void reply(Client client, Message message) {
        if (client.replyTo == null || !client.attached) {
            return;
        }
        try {
            client.replyTo.send(message);
        } catch (RemoteException e) {
            Log.e(TAG, "reply(): " + e.getMessage());
        }
    }

    private class ScanTask extends AsyncTask<Void, ScannerNotificationMessage, ScannerStatistics> {
        private final Client mClient;
        private final PackageManager mPackageManager = getPackageManager();
        private int mStatus = STATUS_OK;

        ScanTask(Client client) {
            mClient = client;
        }

        @Override
        protected ScannerStatistics doInBackground(Void... params) {
            int packages = 0, files = 0, processed = 0, detected = 0, failed = 0;
            Definitions definitions;
            try {
                definitions = Definitions.load(mClient.defsPath);
            } catch (VSEException e) {
                Log.e(TAG, e.getMessage());
                mStatus = STATUS_ERROR;
                return new ScannerStatistics(0, 0, 0, 0, 0, "", SDK_VERSION);
            }
            List<PackageInfo> installed = mPackageManager.getInstalledPackages(0);
            for (PackageInfo info : installed) {
                if (isCancelled()) {
                    break;
                }
                packages++;
                processed++;
                if (notify(info.packageName, info.packageName, definitions.matchPackage(info.packageName))) {
                    detected++;
                }
                for (String apk : apkFiles(info)) {
                    File file = new File(apk);
                    if (!file.isFile()) {
                        continue;
                    }
                    files++;
                    processed++;
                    try {
                        if (notify(apk, info.packageName, definitions.matchFile(file))) {
                            detected++;
                        }
                    } catch (IOException e) {
                        failed++;
                    }
                }
            }
            return new ScannerStatistics(packages, files, processed, detected, failed,
                    definitions.getVersion(), SDK_VERSION);
        }

        /** Sends the object's notification; true when it is a reported detection. */
        private boolean notify(String objectName, String packageName, String[] match) {
            int type = match == null ? 0 : Integer.parseInt(match[1]);
            boolean detection = match != null && (mClient.enablePua || type != PUA_DETECTION_TYPE);
            publishProgress(new ScannerNotificationMessage(objectName, "", packageName, detection,
                    detection ? match[0] : "", new VseDetectionType(detection ? type : 0)));
            return detection;
        }

        private List<String> apkFiles(PackageInfo info) {
            List<String> apks = new ArrayList<String>();
            if (info.applicationInfo != null) {
                if (info.applicationInfo.sourceDir != null) {
                    apks.add(info.applicationInfo.sourceDir);
                }
                if (info.applicationInfo.splitSourceDirs != null) {
                    for (String split : info.applicationInfo.splitSourceDirs) {
                        apks.add(split);
                    }
                }
            }
            return apks;
        }

        @Override
        protected void onProgressUpdate(ScannerNotificationMessage... values) {
            reply(mClient, Message.obtain(null, REPLY_SCANNER_NOTIFICATION, values[0]));
        }

        @Override
        protected void onPostExecute(ScannerStatistics statistics) {
            complete(statistics);
        }

        @Override
        protected void onCancelled(ScannerStatistics statistics) {
            complete(statistics != null ? statistics : new ScannerStatistics(0, 0, 0, 0, 0, "", SDK_VERSION));
        }

        private void complete(ScannerStatistics statistics) {
            mClient.scan = null;
            reply(mClient, Message.obtain(null, REPLY_SCAN_TASK_COMPLETE, 0, mStatus, statistics));
        }
    }
}
