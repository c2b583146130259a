/*
 * On a package broadcast, takes the package name from the intent's data URI, removes it from the
 * IgnoreList database, and then shows a toast.
 */
package com.calbevia.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.calbevia.app.database.IgnoreList;

public class UninstallAppReceiver extends BroadcastReceiver {
	IgnoreList db ;

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.i("Intent", intent + "");
		// For a package: URI the scheme-specific part is the bare name, e.g.
		// package:com.example.foo gives com.example.foo.
		String packageName = intent.getData().getSchemeSpecificPart();
		
    	// Any exception from opening or updating the list is swallowed, so the toast below is
    	// still shown.
    	try{
    		db = new IgnoreList(context);
    		db.removeItem(packageName, context);
    	}catch(Exception e){
    		
    	}
		
		
		Toast.makeText(context, "App UnInstalled!!!!.", Toast.LENGTH_LONG).show();

	}
}
