// Stand-in for the scanning SDK's client-side handler: it receives the scanning service's replies
// (see MPService) and dispatches them by reply code to the callbacks a client overrides.
package com.mivelor.av;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MPServiceClientHandler<T> extends Handler {

    protected final WeakReference<T> mHandler;

    public MPServiceClientHandler(T client) {
        mHandler = new WeakReference<T>(client);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MPService.REPLY_REGISTER_CLIENT:
                onReceiveRegisterClient(msg.arg1, msg.arg2);
                break;
            case MPService.REPLY_SCANNER_INFORMATION:
                onReceiveScannerInformation((ScannerInformation) msg.obj, msg.arg2);
                break;
            case MPService.REPLY_SCAN_TASK_COMPLETE:
                onReceiveScanTaskComplete((ScannerStatistics) msg.obj, msg.arg2);
                break;
            case MPService.REPLY_SCANNER_NOTIFICATION:
                onReceiveScannerNotification((ScannerNotificationMessage) msg.obj);
                break;
            default:
                super.handleMessage(msg);
        }
    }

    protected void onReceiveRegisterClient(int scanEngineId, int statusCode) {
    }

    protected void onReceiveScannerInformation(ScannerInformation scannerInformation, int statusCode) {
    }

    protected void onReceiveScanTaskComplete(ScannerStatistics scannerStatistics, int statusCode) {
    }

    protected void onReceiveScannerNotification(ScannerNotificationMessage notificationMessage) {
    }
}
