/*
 * Home menu whose buttons each start a feature screen: either a dedicated activity or
 * MainActivity, told which fragment to host through the fragment extra. onCreate binds the buttons
 * and starts FrequencyService and AppSizeService. While the activity is started, it listens for
 * the size-calculation-complete broadcast, which reveals the app manager button that setReference
 * hides until the first run is recorded as complete.
 */
package com.calbevia.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calbevia.app.installed_apps.AllAppsActivity;
import com.calbevia.app.memory_boost.PhoneBoostActivity;
import com.calbevia.app.services.AppSizeService;
import com.calbevia.app.services.FrequencyService;

import hb.com.calbevia.app.ApkFilesActivity;
import hb.com.calbevia.app.HomeAnimationDemo;
import hb.com.calbevia.app.R;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
	private Button btnAppManager, btnRunningApp, btnMemoryInfo, btnCleanJunk, btnGalleryManagment, btnApkFiles,
			btnLargeFiles, btnHomeAnimaton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		setReference();

		startRequiredServices();
	}

	/**
	 * Any broadcast matching the filter registered in onStart makes the app manager button
	 * visible; nothing here hides it again.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			btnAppManager.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Registered here and removed in onStop, so the receiver only touches the buttons while the
	 * activity is started; a broadcast sent while stopped is missed, and the button stays as
	 * setReference left it.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		registerReceiver(mBroadcastReceiver, new IntentFilter("calbevia.action.size.calculation.complete"));
	}

	@Override
	protected void onStop() {
		unregisterReceiver(mBroadcastReceiver);
		super.onStop();
	}

	/**
	 * Dispatches on the tapped view's id; the three MainActivity cases pass a fragment class name
	 * so one host activity can show cache cleaning, the gallery or large files.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnAppManager:
			startActivity(new Intent(HomeActivity.this, AllAppsActivity.class));

			break;

		case R.id.btnRunningApp:
			startActivity(new Intent(HomeActivity.this, PhoneBoostActivity.class));
			break;

		case R.id.btnMemoryInfo:
			startActivity(new Intent(HomeActivity.this, MemoryInfoActivity.class));
			break;

		case R.id.btnCleanJunk:
			startActivity(new Intent(HomeActivity.this, MainActivity.class).putExtra("fragment", CacheCleanFragment.class.getName()));
			break;

		case R.id.btnGalleryManagment:
			startActivity(new Intent(HomeActivity.this, MainActivity.class).putExtra("fragment", GalleryManagment.class.getName()));
			break;

		case R.id.btnLargeFiles:
			startActivity(new Intent(HomeActivity.this, MainActivity.class).putExtra("fragment", BigFilesFragment.class.getName()));
			break;

		case R.id.btnApkFiles:
			startActivity(new Intent(HomeActivity.this, ApkFilesActivity.class));
			break;

		case R.id.btnHomeAnimaton:
			
			startActivity(new Intent(HomeActivity.this, HomeAnimationDemo.class));
			break;
		
		
		default:
			break;
		}
	}

	/**
	 * Must run after setContentView, since every lookup searches the inflated activity_home
	 * layout.
	 */
	private void setReference() {
		btnApkFiles = (Button) findViewById(R.id.btnApkFiles);
		btnGalleryManagment = (Button) findViewById(R.id.btnGalleryManagment);
		btnCleanJunk = (Button) findViewById(R.id.btnCleanJunk);
		btnRunningApp = (Button) findViewById(R.id.btnRunningApp);
		btnAppManager = (Button) findViewById(R.id.btnAppManager);
		btnHomeAnimaton = (Button) findViewById(R.id.btnHomeAnimaton);
		btnLargeFiles = (Button) findViewById(R.id.btnLargeFiles);

		// until the first run is complete the app manager stays hidden; it is shown once the size calculation broadcast arrives
		if (!mPrefs.getFirstRunComplete()) {
			btnAppManager.setVisibility(View.GONE);
		}

		btnAppManager.setOnClickListener(this);
		btnRunningApp.setOnClickListener(this);
		btnMemoryInfo = (Button) findViewById(R.id.btnMemoryInfo);
		btnMemoryInfo.setOnClickListener(this);
		btnCleanJunk.setOnClickListener(this);
		btnGalleryManagment.setOnClickListener(this);
		btnApkFiles.setOnClickListener(this);
		btnLargeFiles.setOnClickListener(this);
		btnHomeAnimaton.setOnClickListener(this);
	}

	/**
	 * Both services are started on every onCreate; startService on a service that is already
	 * running delivers the intent again instead of creating a second instance.
	 */
	private void startRequiredServices() {
		Intent mIntent = new Intent(this, FrequencyService.class);
		startService(mIntent);
		mIntent = new Intent(this, AppSizeService.class);
		startService(mIntent);
	}

}
