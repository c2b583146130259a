/*
 * Shows a splash screen and decides when to move on to the tabbed home screen. On resume it
 * registers for a size-calculation-complete broadcast. If the PREFS once-flag is set it starts
 * AppSizeService and waits; otherwise it schedules the home screen after 3 s. When the broadcast
 * arrives, the app list is loaded with this activity as the MemoryBoostCallBack, system apps are
 * written to the ignore list, the flag is cleared, and the home screen follows after 2 s. onPause
 * unregisters the receiver and cancels any pending switch.
 */
package com.calbevia.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.calbevia.app.common.PREFS;
import com.calbevia.app.common.model.CleanerApplicationInfoModel;
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.database.IgnoreList;
import com.calbevia.app.interfaces.MemoryBoostCallBack;
import com.calbevia.app.services.AppSizeService;
import com.calbevia.app.services.BatteryPercentLevelService;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

import java.util.ArrayList;

public class LoadingActivity extends FragmentActivity implements MemoryBoostCallBack {
    Thread thread;
    Handler mHandler;
    BroadcastReceiver mAppsLoaded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A set flag means the first-run app scan is still needed; otherwise the activity just
            // waits 3 s.
            if (new PREFS(LoadingActivity.this).isCalledOnce())
                Utils.getAllInstalledApplications(LoadingActivity.this, LoadingActivity.this);
            else
                scheduleHomeScreen(3000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_activity);
    }

    /**
     * Starts the battery level service.
     */

    private void startBatteryPercentageService() {
        Intent mServiceIntent = new Intent(LoadingActivity.this, BatteryPercentLevelService.class);
        startService(mServiceIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so a size broadcast that arrives while
        // this screen is in the background schedules nothing.
        registerReceiver(mAppsLoaded, new IntentFilter("calbevia.action.size.calculation.complete"));
        if (new PREFS(this).isCalledOnce())
            startService(new Intent(this, AppSizeService.class));
        else
            scheduleHomeScreen(3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void scheduleHomeScreen(int delayMillis) {
        // The Thread is used only as a Runnable: the Handler calls its run() on the main thread,
        // so gotoHomeScreen runs there and no new thread is started.
        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                gotoHomeScreen();

            }

        });

        // Schedule the home screen after the given delay in milliseconds
        mHandler = new Handler();
        mHandler.postDelayed(thread, delayMillis);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mAppsLoaded);
        // Removing the pending runnable means that leaving the screen before the delay ends
        // cancels the move; onResume schedules it again on return.
        if (mHandler != null && thread != null) {
            mHandler.removeCallbacks(thread);
            Log.e("Speed Booster", "TERMINATED");
        }
    }

    protected void gotoHomeScreen() {
        startActivity(new Intent(LoadingActivity.this, HomeTabFragmentActivity.class));
        // Finished so that pressing back from the home screen does not return to the splash.
        finish();
    }

    @Override
    public void onDataLoaded(DataModel pDataModel) {

    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onDataLoaded(ArrayList<Object> aryObj) {

    }

    @Override
    public void onDataLoaded(ArrayList<Object> pObject, ArrayList<Object> pAllObject) {
        // This two-list overload is the only callback that acts. The flag is checked again, so a
        // callback that arrives after the flag was cleared skips the ignore-list write but still
        // schedules the home screen.
        if (new PREFS(LoadingActivity.this).isCalledOnce())
            getSystemApplications(pAllObject);
        scheduleHomeScreen(2000);

    }

    private void getSystemApplications(ArrayList<Object> pAllObject) {
        // Every entry is cast to CleanerApplicationInfoModel, and only system apps are inserted:
        // with three apps of which two are system apps, two rows are added.
        for (int i = 0; i < pAllObject.size(); i++) {
            ApplicationInfo apinfo = ((CleanerApplicationInfoModel) pAllObject.get(i)).getApplicationInfo();
            String packageName = apinfo.packageName;
            CleanerApplicationInfoModel data = (CleanerApplicationInfoModel) pAllObject.get(i);
            IgnoreList ignoreList = new IgnoreList(LoadingActivity.this);
            if (data.isSystemApp()) {
                ignoreList.insertIgnoredApplications(packageName, data.getAppSize(), data.getAppName(), data.isSystemApp(), true);
            }

        }
        // Cleared after the loop, so later launches skip the scan and reach home after 3 s.
        new PREFS(LoadingActivity.this).setCalledOnce(false);
    }
}
