/*
 * Starts AppSizeService whenever this receiver gets a broadcast, so stored app sizes are computed
 * again; the intent's action and data are not read.
 */
package com.calbevia.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbevia.app.services.AppSizeService;

public class ApplicationUninstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, AppSizeService.class));

    }
}
