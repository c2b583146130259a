package com.calbevia.app.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.calbevia.app.database.AppFrequency;

import java.util.List;

/**
 * Counts app launches: every two seconds it looks at the app in front, and when that app is not
 * the one recorded last, it records one more launch of it in the AppFrequency table.
 */
public class FrequencyService extends Service {

    private static final int CHECK_INTERVAL = 2000;

    private Handler mHandler = new Handler();
    private AppFrequency mAppFrequency;

    private Runnable mCheckForeground = new Runnable() {
        @Override
        public void run() {
            recordForegroundApp();
            mHandler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mAppFrequency = new AppFrequency(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start restarts the one polling loop instead of adding a second one.
        mHandler.removeCallbacks(mCheckForeground);
        mHandler.post(mCheckForeground);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mCheckForeground);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void recordForegroundApp() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return;
        }
        String packageName = tasks.get(0).topActivity.getPackageName();
        if (!packageName.equals(mAppFrequency.getLastRun())) {
            mAppFrequency.insertAppFrequency(packageName);
        }
    }
}
