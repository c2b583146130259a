/*
 * Sets up process-wide state when the app starts. It opens the shared database, records the window
 * dimensions, loads preferences, and stores a first device temperature reading and a first-open
 * time, each only while its stored value is still zero. It starts the CPU check service once,
 * guarded by a stored flag, and starts the battery level service on every start. Finally it
 * registers Crashlytics through Fabric and configures the global ImageLoader. Other code reads the
 * static mPrefs and db fields, so they hold values only after this onCreate has run.
 */
package com.calbevia.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.database.DatabaseHandler;
import com.calbevia.app.services.BatteryPercentLevelService;
import com.calbevia.app.services.CPUChkAlarmService;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

import io.fabric.sdk.android.Fabric;

import java.io.File;

public class MyApplication extends Application {

	/**
	 * Assigned in onCreate, so static readers see null until the Application has been created.
	 */
	public static PREFS mPrefs;
	/**
	 * db is filled lazily by getDatabase; Ignoredb is not assigned in this class.
	 */
	public static SQLiteDatabase db, Ignoredb;

	@Override
	public void onCreate() {
		super.onCreate();

		getDatabase(getApplicationContext());
		
		Utils.setWindowDimensions(getApplicationContext());

		mPrefs = new PREFS(getApplicationContext());

		// Zero stands for "not recorded yet", so the first reading is kept and later starts leave
		// it unchanged.
		if (mPrefs.getCPUTemp() == 0) {
			mPrefs.setCPUTemp(Utils.getDeviceTemperature(getApplicationContext()));
		}

		// The flag is stored before the service starts, so later process starts skip this block
		// while the flag stays true.
		if (!mPrefs.isAlarmAlreadyFixed()) {
			mPrefs.setAlarmAlreadyFixed(true);
			Intent mIntent = new Intent(getApplicationContext(),
					CPUChkAlarmService.class);
			startService(mIntent);
		}

		// Unlike the CPU check service, this one is started on every process start.
		Intent mIntent = new Intent(getApplicationContext(),
				BatteryPercentLevelService.class);
		startService(mIntent);

		if (mPrefs.getAppOpenedTime() == 0) {
			mPrefs.setAppOpenedTime(System.currentTimeMillis());
		}
		
		Fabric.with(getApplicationContext(), new Crashlytics());
		
		initImageLoader();
	}

	/**
	 * Returns the cached instance once one exists, so the context only matters on the first call.
	 */
	public static SQLiteDatabase getDatabase(Context mContext) {
		if (db == null)
			db = new DatabaseHandler(mContext).getReadableDatabase();

		return db;
	}

	private void initImageLoader() {
		try {
			// A dot-prefixed directory under external storage; the mkdir result is not checked.
			String CACHE_DIR = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/.temp_tmp";
			File f = new File(CACHE_DIR);
			if (!f.exists()) {
				f.mkdir();
			}

			// Images are scaled exactly to their target, decoded as RGB_565 at two bytes per
			// pixel, and replaced by the app icon when loading fails or the URI is empty.
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.resetViewBeforeLoading(true)
					.showImageOnFail(R.drawable.app_icon)
					.showImageForEmptyUri(R.drawable.app_icon).build();

			// The LRU memory cache gets the same byte limit as memoryCacheSize. Images are held in
			// memory at up to 720 by 1280, and are resized to at most 480 by 320 before being
			// written to disk, with no processor.
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
					getApplicationContext())
					.diskCacheSize(52428800)
					.memoryCacheSize(4194304)
					.memoryCacheExtraOptions(720, 1280)
					.diskCacheExtraOptions(480, 320, null)
					.memoryCache(new LruMemoryCache(4194304))
					.defaultDisplayImageOptions(defaultOptions);
			ImageLoaderConfiguration config = builder.build();
			// Any exception thrown above is swallowed, and the global ImageLoader is then left
			// uninitialised.
			ImageLoader.getInstance().init(config);
		} catch (Exception e) {
		}
	}
}
