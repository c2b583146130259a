/*
 * Static helpers that read storage, RAM and CPU temperature, scan MediaStore and external storage
 * into DataModel lists, delete the items the user checked while crediting PREFS counters, kill
 * background processes and compose a launcher shortcut icon. Installed apps flow from
 * getAllInstalledApplications through CheckForLaunchIntent into LoadAllApplicationsInstalled.
 * Running apps flow from getMemoryBoostFilesFromRunningApps or AutoKillRunningApplications into
 * LoadApplications. Results reach callers through MemoryBoostCallBack. These tasks share the
 * static mContext and packageManager, so an entry point must set mContext before LoadApplications
 * starts, and the APK scan accumulates into the static totalSize, which only setFilePath resets.
 */
package com.calbevia.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.calbevia.app.AllinoneTabFragment;
import com.calbevia.app.BoostTabFragment;
import com.calbevia.app.adapters.AdapterCacheItems;
import com.calbevia.app.adapters.ExpandableJunkListAdapter;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.common.model.AppFreqModel;
import com.calbevia.app.common.model.AppInfo;
import com.calbevia.app.common.model.CleanerApplicationInfoModel;
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.common.model.FileInformation;
import com.calbevia.app.common.model.GalleryModel;
import com.calbevia.app.common.model.Header;
import com.calbevia.app.common.model.RunningApplicationInfoModel;
import com.calbevia.app.common.model.Song;
import com.calbevia.app.database.AppFrequency;
import com.calbevia.app.database.IgnoreList;
import com.calbevia.app.interfaces.MemoryBoostCallBack;
import com.cytario.phoneboost.GameDialogActivity;

import hb.com.calbevia.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every field here is static, so values such as SCREEN_WIDTH, RunningAppDataModel, mContext,
 * packageManager and totalSize are shared by all callers and background tasks for the life of the
 * process rather than tied to one Context.
 */
public class Utils {

	public static final String BROADCAST_JUNK_DATA_MODEL_CHANGE = "action.BROADCAST_JUNK_DATA_MODEL_CHANGE";
	public static final String BROADCAST_RUNNING_APP_DATA_MODEL_CHANGE = "action.BROADCAST_RUNNING_APP_DATA_MODEL_CHANGE";

	public static final String JUNK_REFRESH_LIST = "action.JUNK_REFRESH_LIST";

	public static final String PHONE_REFRESH_LIST = "action.PHONE_REFRESH_LIST";

	public static final String BROADCAST_REFRESH_CIRCULAR_PROGRESS = "action.REFRESH_CIRCULAR_PROGRESS";

	/**
	 * These paths are computed once, when the class is first loaded, from the primary external
	 * storage directory; DATA_PATH, DOWNLOAD_FOLDER_PATH, BLUETOOTH_FOLDER_PATH and
	 * THUMBNAILS_FOLDER_PATH are later spliced into directory scans and into SQL LIKE selections,
	 * so they must hold plain absolute paths without a trailing separator.
	 */
	public static String EXTERNAL_STORAGE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	public static String DATA_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ File.separator
			+ "Android"
			+ File.separator
			+ "data";

	public static String DOWNLOAD_FOLDER_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "Download";

	public static String BLUETOOTH_FOLDER_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "bluetooth";

	public static String THUMBNAILS_FOLDER_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "DCIM"
			+ File.separator
			+ ".thumbnails";
	private static List<Object> mAppList = new ArrayList<Object>();

	/**
	 * Both stay 0 until setWindowDimensions has run at least once.
	 */
	public static int SCREEN_HEIGHT, SCREEN_WIDTH;

	/**
	 * LoadApplications.performONPostExecute replaces this object with a fresh DataModel on every
	 * scan that has a callback, so a reference taken earlier keeps pointing at the older result.
	 */
	public static DataModel RunningAppDataModel = new DataModel();
	public static DataModel RunningAppDataModelForPhoneBoost = new DataModel();

	/**
	 * Written by clearJunk just before the deletion steps start and read by
	 * DeleteCacheFileInBackground only for its timing log; deleteOnlyCache does not reset it.
	 */
	public static long startTime = 0;

	/**
	 * Filled by cpuTempFilePath on each getDeviceTemperature call; the array order is the lookup
	 * priority, because the first existing path wins.
	 */
	static String[] cputemp = new String[14];

	/**
	 * Stores the default display's size in pixels from Display.getSize; call it before anything
	 * reads SCREEN_WIDTH or SCREEN_HEIGHT.
	 */
	public static void setWindowDimensions(Context mContext) {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		SCREEN_WIDTH = size.x;
		SCREEN_HEIGHT = size.y;
	}

	/**
	 * Returns sizes in GiB for the volume holding path: total blocks, blocks available to apps and
	 * free blocks, each multiplied by the block size as a long before dividing by 1024³. Example:
	 * 4096-byte blocks × 2,621,440 blocks = 10,737,418,240 bytes, which is 10.0.
	 */
	public static float[] getMemInfo(String path) {
		StatFs stat = new StatFs(path);
		long blockSize = stat.getBlockSize();
		float totalSize = (float) (stat.getBlockCount() * blockSize)
				/ (1024 * 1024 * 1024.0f);
		float availableSize = (float) (stat.getAvailableBlocks() * blockSize)
				/ (1024 * 1024 * 1024.0f);
		float freeSize = (float) (stat.getFreeBlocks() * blockSize)
				/ (1024 * 1024 * 1024.0f);
		return new float[] { totalSize, availableSize, freeSize };
	}

	/**
	 * Sums total and available space over every volume from StorageUtils.getStorageList and
	 * returns {total GiB, used GiB, used percent}; a volume whose StatFs read throws is skipped
	 * and contributes nothing. Example: 32 total and 8 available give used 24 and percent 75. With
	 * no readable volume total is 0 and the float division yields NaN for the percent.
	 */
	public static float[] getStorageUsage() {
		float total = 0, available = 0, used, percent;
		String storage = "";
		List<StorageUtils.StorageInfo> mList = StorageUtils.getStorageList();
		for (int i = 0; i < mList.size(); i++) {
			try {
				StorageUtils.StorageInfo mStorageInfo = mList.get(i);
				float[] mInfo = getMemInfo(mStorageInfo.path);
				total = total + mInfo[0];
				available = available + mInfo[1];
				storage = storage + "\n External " + mStorageInfo.number
						+ " : " + "total = "
						+ String.format("%.2f GB", mInfo[0])
						+ " , available = "
						+ String.format("%.2f GB", mInfo[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		used = (total - available) + 0;
		percent = (used / total) * 100;

		return new float[] { total, used, percent };
	}

	/**
	 * Divides ActivityManager's availMem by the total from getTotalRAM, both in bytes. Example:
	 * MemTotal 4,194,304 kB gives 4,294,967,296 bytes; availMem 1,073,741,824 × 100 divided by
	 * that is 25. A total of 0, which getTotalRAM leaves when /proc/meminfo cannot be read,
	 * returns -1 instead of dividing.
	 */
	public static int getFreeRamPercentage(Context context) {

		android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
		android.app.ActivityManager activityManager = (android.app.ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		int percentAvail = 0;
		double[] raminfo = Utils.getTotalRAM(context);

		if (raminfo[0] != 0)
			percentAvail = (int) ((mi.availMem * 100) / raminfo[0]);
		else
			percentAvail = -1;
		return percentAvail;
	}

	/**
	 * Returns {total RAM in bytes, available RAM in bytes}; both entries start at 0 and stay 0 if
	 * the IOException path is taken.
	 */
	public static double[] getTotalRAM(Context context) {
		DecimalFormat df = new DecimalFormat("#.##");

		double[] raminfo = new double[2];
		android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
		android.app.ActivityManager activityManager = (android.app.ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		String totalram = null, freeee = null;
		try {
			// The first line of /proc/meminfo is the MemTotal entry in kB, so its number times
			// 1024 gives bytes; the second line is read only for the log, and the available value
			// comes from ActivityManager's availMem rather than the file.
			RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
			String load = reader.readLine();
			Log.i("ram-info", load);
			totalram = parseInfoFromCommand(load);
			// finds total size of physical ram of device
			load = reader.readLine();
			Log.i("freee-ram-info", load);
			freeee = String.valueOf(mi.availMem);
			reader.close();
			raminfo[0] = Double.parseDouble(totalram) * 1024;
			raminfo[1] = Double.parseDouble(freeee);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return raminfo;
	}

	/**
	 * Scans the line for runs of digits and keeps the last one found, or "" when there is none.
	 * Example: "MemTotal:   3809876 kB" gives "3809876".
	 */
	private static String parseInfoFromCommand(String load) {
		// regexp to inspect value from cmd output
		Pattern p = Pattern.compile("(\\d+)"); // find digit in string
		Matcher m = p.matcher(load);
		String value = "";

		while (m.find()) {
			value = m.group(1); // value read from string
		}
		return value;
	}

	/**
	 * Returns {number, unit} for a byte count. Despite its name, isDecimalNeeded true yields whole
	 * numbers by integer division and false yields two decimals, formatted in the default locale.
	 * Units: below 102,400 bytes (100 KiB) KB; up to 100 MiB it is MB once the size reaches 1 MiB,
	 * otherwise KB; from 100 MiB it is GB once the size reaches 1 GiB, otherwise MB. Example:
	 * 150,000 gives "146","KB" or "146.48","KB"; 5,242,880 gives "5","MB" or "5.00","MB".
	 */
	@SuppressLint("DefaultLocale")
	public static String[] getCalculatedSizeWithPostfix(long mFileSize,
			boolean isDecimalNeeded) {
		if (mFileSize == 0) {
			return new String[] { "0", "MB" };
		} else if (isDecimalNeeded) {
			if (mFileSize < 100 * 1024) {
				return new String[] { String.format("%d", (int) (mFileSize
						/ 1024)), "KB" };
			} else if (mFileSize >= 100 * 1024
					&& mFileSize < 100 * 1024 * 1024) {
				// Inside this band the size can still be under 1 MiB, so a value such as 500,000
				// bytes falls through to KB (488) instead of showing 0 MB.
				if (((int) ((mFileSize / 1024) / 1024) >= 1)) {
					return new String[] { String.format("%d",
							(int) ((mFileSize / 1024) / 1024)), "MB" };
				} else {
					return new String[] {
							String.format("%d", (int) (mFileSize / 1024)), "KB" };
				}
			} else {
				// The long quotient in MiB is cast to int before the last division by 1024;
				// 2,147,483,648 bytes gives 2048 MiB and then 2 GB.
				if (((int) ((mFileSize / 1024) / 1024) / 1024 >= 1)) {
					return new String[] {
							String.format("%d",
									(((int) ((mFileSize / 1024) / 1024) / 1024))),
							"GB" };
				} else {
					return new String[] {
							String.format("%d", (int) ((mFileSize / 1024) / 1024)),
							"MB" };
				}
			}
		} else {
			if (mFileSize < 100 * 1024) {
				return new String[] { String.format("%.2f",
						(float) mFileSize / 1024), "KB" };
			} else if (mFileSize >= 100 * 1024
					&& mFileSize < 100 * 1024 * 1024) {
				if (((int) ((mFileSize / 1024) / 1024) >= 1)) {
					return new String[] {
							String.format("%.2f",
									(float) mFileSize / 1024 / 1024),
							"MB" };
				} else {
					return new String[] {
							String.format("%.2f",
									(float) mFileSize / 1024),
							"KB" };
				}
			} else {
				if (((int) ((mFileSize / 1024) / 1024) / 1024 >= 1)) {
					return new String[] {
							String.format("%.2f",
									(float) mFileSize / 1024 / 1024 / 1024),
							"GB" };
				} else {
					return new String[] {
							String.format("%.2f",
									(float) mFileSize / 1024 / 1024),
							"MB" };
				}
			}
		}
	}

	/**
	 * Whole-number string form of the same thresholds as getCalculatedSizeWithPostfix with the
	 * unit appended; zero is "0 MB", and a negative size lands in the KB branch. Example:
	 * 3,145,728 gives "3 MB".
	 */
	@SuppressLint("DefaultLocale")
	public static String getCalculatedSize(long mFileSize) {
		if (mFileSize == 0) {
			return "0 MB";
		} else if (mFileSize < 100 * 1024) {
			return String.format("%d KB", (int) (mFileSize / 1024));
		} else if (mFileSize >= 100 * 1024 && mFileSize < 100 * 1024 * 1024) {
			if (((int) ((mFileSize / 1024) / 1024) >= 1)) {
				return String.format("%d MB", (int) ((mFileSize / 1024) / 1024));
			} else {
				return String.format("%d KB", (int) (mFileSize / 1024));
			}
		} else {
			if (((int) ((mFileSize / 1024) / 1024) / 1024 >= 1)) {
				return String.format("%d GB",
						(((int) ((mFileSize / 1024) / 1024) / 1024)));
			} else {
				return String
						.format("%d MB", (int) ((mFileSize / 1024) / 1024));
			}
		}
	}

	/**
	 * String form of getCalculatedSizeWithPostfix with the same inverted meaning of
	 * isDecimalNeeded: true gives integers such as "3 MB", false gives "3.00 MB".
	 * deleteSelectedFiles calls it with true.
	 */
	@SuppressLint("DefaultLocale")
	public static String getCalculatedSize(long mFileSize,
			boolean isDecimalNeeded) {
		if (mFileSize == 0) {
			return "0 MB";
		} else if (isDecimalNeeded) {
			if (mFileSize < 100 * 1024) {
				return String.format("%d KB", (int) (mFileSize / 1024));
			} else if (mFileSize >= 100 * 1024
					&& mFileSize < 100 * 1024 * 1024) {
				if (((int) ((mFileSize / 1024) / 1024) >= 1)) {
					return String.format("%d MB",
							(int) ((mFileSize / 1024) / 1024));
				} else {
					return String.format("%d KB", (int) (mFileSize / 1024));
				}
			} else {
				if (((int) ((mFileSize / 1024) / 1024) / 1024 >= 1)) {
					return String.format("%d GB",
							(((int) ((mFileSize / 1024) / 1024) / 1024)));
				} else {
					return String.format("%d MB",
							(int) ((mFileSize / 1024) / 1024));
				}
			}
		} else {
			if (mFileSize < 100 * 1024) {
				return String.format("%.2f KB",
						(float) mFileSize / 1024);
			} else if (mFileSize >= 100 * 1024
					&& mFileSize < 100 * 1024 * 1024) {
				if (((int) ((mFileSize / 1024) / 1024) >= 1)) {
					return String.format("%.2f MB",
							(float) mFileSize / 1024 / 1024);
				} else {
					return String.format("%.2f KB",
							(float) mFileSize / 1024);
				}
			} else {
				if (((int) ((mFileSize / 1024) / 1024) / 1024 >= 1)) {
					return String
							.format("%.2f GB",
									(float) mFileSize / 1024 / 1024
											/ 1024);
				} else {
					return String
							.format("%.2f MB",
									(float) mFileSize / 1024 / 1024);
				}
			}
		}
	}

	/**
	 * Logs, at error level under tag "HashKey", the Base64 of the SHA-1 digest of each signing
	 * certificate of the hard-coded package; nothing is returned, and a missing package or
	 * algorithm only prints a stack trace.
	 */
	public static void generateHashKeyForFacebook(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					"hb.com.calbevia.app", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("HashKey",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes depth-first because File.delete fails on a non-empty directory, so every child must
	 * go before its folder. Failures of children are not reported on their own; they only make the
	 * final delete of mFolder return false. A folder that does not exist skips the loop and
	 * returns the result of delete, which is false.
	 */
	public static boolean deleteDirectory(File mFolder) {
		if (mFolder.exists()) {
			File[] files = mFolder.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return (mFolder.delete());
	}

	/**
	 * Returns null when the URL has no extension or MimeTypeMap knows no type for it.
	 */
	public static String getMimeType(String url) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			type = mime.getMimeTypeFromExtension(extension);
		}
		return type;
	}

	/**
	 * Keeps, in input order, only the applications for which PackageManager returns a launch
	 * intent; an entry whose lookup throws is left out. This runs off the main thread inside
	 * CheckForLaunchIntent.
	 */
	public static List<ApplicationInfo> checkForLaunchIntent(Context mContext,
			List<ApplicationInfo> list) {
		ArrayList<ApplicationInfo> mAppList = new ArrayList<ApplicationInfo>();
		for (ApplicationInfo info : list) {
			try {
				if (mContext.getPackageManager().getLaunchIntentForPackage(
						info.packageName) != null) {
					mAppList.add(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mAppList;
	}

	/**
	 * True when either the system flag or the updated-system flag is set; an unknown package also
	 * yields false.
	 */
	public static boolean isSystemApp(Context mContext, String packageName) {
		boolean isSystemApp = false;
		// Get packagemanager reference.
		PackageManager packageManager = mContext.getPackageManager();
		try {
			// Get Application info.
			ApplicationInfo mApplicationInfo = packageManager
					.getApplicationInfo(packageName, 0);
			// Check for system or updated system app flag.
			if ((mApplicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
				isSystemApp = true;
			} else {
				isSystemApp = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return isSystemApp;
	}

	/**
	 * First stage of getAllInstalledApplications: filters to launchable apps in the background,
	 * then on completion starts LoadAllApplicationsInstalled with the filtered list. The context
	 * must be a FragmentActivity, because onPostExecute casts it.
	 */
	private static class CheckForLaunchIntent extends
			AsyncTask<Void, Void, List<ApplicationInfo>> {

		List<ApplicationInfo> installedApplications;
		Context context;
		MemoryBoostCallBack memoryBoostCallBack;

		public CheckForLaunchIntent(Context context,
				List<ApplicationInfo> installedApplications,
				MemoryBoostCallBack memoryBoostCallBack) {
			this.context = context;
			this.installedApplications = installedApplications;
			this.memoryBoostCallBack = memoryBoostCallBack;
		}

		@Override
		protected List<ApplicationInfo> doInBackground(Void... params) {
			return checkForLaunchIntent(context, installedApplications);
		}

		@Override
		protected void onPostExecute(List<ApplicationInfo> result) {
			super.onPostExecute(result);
			// Chaining here, after the filtered list exists, is what orders the two tasks; the
			// second task receives the already filtered result, not the original list.
			new LoadAllApplicationsInstalled((FragmentActivity) context,
					memoryBoostCallBack, result).execute();
		}
	}

	/**
	 * Deletes the checked cache folders in the background and hands the unchecked items back
	 * through the callback so the caller can show what is left.
	 */
	private static class DeleteCacheFileInBackground extends
			AsyncTask<Void, Void, ArrayList<Object>> {

		/**
		 * Public and static, so it holds the finish time of the most recent cache deletion of any
		 * instance.
		 */
		public static long mEndTime = 0;
		private int startOffset = 0;
		private ArrayList<Object> mAppInformationsArrayList;
		private AdapterCacheItems mAdapterCacheItems;
		FragmentActivity activity;
		MemoryBoostCallBack memoryBoostCallBack;

		/**
		 * Takes the cache items of a junk group; the deletion loop later reads them back through
		 * mAdapterCacheItems.getList(), so what gets processed is whatever that adapter holds
		 * after addListItems.
		 */
		public DeleteCacheFileInBackground(Header group,
				FragmentActivity activity, MemoryBoostCallBack memoryBoostCallBack) {
			mAppInformationsArrayList = group.getAppInformationsArrayList();
			mAdapterCacheItems = new AdapterCacheItems(activity);
			mAdapterCacheItems.addListItems(mAppInformationsArrayList);
			this.activity = activity;
			this.memoryBoostCallBack = memoryBoostCallBack;
		}

		public DeleteCacheFileInBackground(ArrayList<Object> cacheFileList,
				FragmentActivity activity, MemoryBoostCallBack memoryBoostCallBack) {
			mAppInformationsArrayList = cacheFileList;
			mAdapterCacheItems = new AdapterCacheItems(activity);
			mAdapterCacheItems.addListItems(mAppInformationsArrayList);
			this.activity = activity;
			this.memoryBoostCallBack = memoryBoostCallBack;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Each item is cast to AppInfo. PREFS is credited with the size recorded at scan time, and
		 * only when deleteDirectory reports the folder removed. The try wraps the whole loop, so
		 * the first exception stops processing and the list built so far is returned.
		 */
		@Override
		protected ArrayList<Object> doInBackground(Void... params) {
			// items that were not selected stay in the returned list
			ArrayList<Object> mList = new ArrayList<Object>();
			try {
				PREFS mPrefs = new PREFS(activity);
				for (Object mObject : mAdapterCacheItems.getList()) {
					AppInfo mInfoItem = (AppInfo) mObject;
					if (mInfoItem.isChecked()) {
						long fileSize = mInfoItem.getSize();
						if (deleteDirectory(mInfoItem.getFile())) {
							mPrefs.setCacheCleaned(fileSize);
							mPrefs.setStorageSaved(fileSize);
						}
					} else {
						mList.add(mInfoItem);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mList;
		}

		@Override
		protected void onPostExecute(ArrayList<Object> mList) {
			super.onPostExecute(mList);
			// The callback receives only the unchecked items, not the deleted ones or any size.
			memoryBoostCallBack.onDataLoaded(mList);
			mEndTime = System.currentTimeMillis();
			Log.e("End time================>", "" + mEndTime);
			Log.e("difference time is================>", ""
					+ (startTime - mEndTime));
		}
	}

	/**
	 * Lists MediaStore external files larger than 10,485,760 bytes (10 × 1024 × 1024) as unchecked
	 * FileInformation entries. Rows whose file no longer exists or is empty are dropped, and a row
	 * that throws is skipped. The total sums File.length() from disk rather than the provider's
	 * size column.
	 */
	public static DataModel getBigFilesList(Context mContext) {

		long mTotalSize = 0;
		DataModel mDataModel = new DataModel();

		FileInformation mFileInformation;

		ArrayList<Object> listOfAllFiles = new ArrayList<Object>();

		Uri uri = MediaStore.Files.getContentUri("external");

		final String where = MediaStore.Files.FileColumns.SIZE + ">10485760";

		Cursor cursor = mContext.getContentResolver().query(uri, null, where,
				null, null);

		while (cursor.moveToNext()) {
			try {

				String mAbsolutePathOfFile = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));

				String mFileType = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));

				int mMediaType = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE));

				File mFile = new File(mAbsolutePathOfFile);

				// MediaStore rows can outlive their files, so each path is checked on disk before
				// it is listed or counted.
				if (mFile.exists() && mFile.length() > 0) {

					mFileInformation = new FileInformation();

					mFileInformation.setMediaType(mMediaType);

					mFileInformation
							.setContentId(cursor.getInt(cursor
									.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)));

					mFileInformation.setFile(mFile);

					mFileInformation.setFileName(mFile.getName());

					String mExtension = getFileExtension(mFileInformation
							.getFileName());

					mFileInformation.setExtension(mExtension);
					mFileInformation.setFileType(mFileType);

					mFileInformation.setFolderName(mFile.getParentFile()
							.getName());

					mFileInformation.setFileSize(mFile.length());

					mFileInformation.setFileType(mFileType);

					mFileInformation.setFileIcon(getFileImage(mContext,
							mFileInformation.getExtension()));

					mFileInformation.setChecked(false);

					mTotalSize += mFile.length();
					listOfAllFiles.add(mFileInformation);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mDataModel.setBigFilesInformationList(listOfAllFiles);
		mDataModel.setTotalSize(mTotalSize);
		cursor.close();
		return mDataModel;
	}

	/**
	 * Lists each folder under Android/data whose name resolves to an installed package, with that
	 * app's label, icon and recursive folder size, sorted by AppInfo.SortByAppSize. When external
	 * storage is not mounted a Toast is shown and an empty model with total 0 is returned; the
	 * Toast needs a thread with a Looper.
	 */
	@SuppressLint("InlinedApi")
	public static DataModel getCacheListFromSdCard(Context mContext) {
		File mFile = null;
		long mTotalSize = 0;

		PackageManager packageManager = mContext.getPackageManager();

		DataModel mDataModel = new DataModel();

		ArrayList<Object> mAppInformationsArrayList = new ArrayList<Object>();

		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(mContext, "Error! No SDCARD Found!", Toast.LENGTH_LONG)
					.show();
		} else {
			mFile = new File(DATA_PATH);
			// mkdirs makes sure the data folder exists, so isDirectory can succeed on a fresh
			// volume; it has no effect when the folder is already there.
			mFile.mkdirs();
		}
		// list file,folder under root
		if (mFile != null && mFile.isDirectory()) {
			File[] mFilesList = mFile.listFiles();
			for (int i = 0; i < mFilesList.length; i++) {
				try {
					AppInfo mAppInfo = new AppInfo();
					ApplicationInfo mApplicationInfo;
					try {
						// The folder name is looked up as a package name; the checked
						// NameNotFoundException is handled right here, so folders of absent
						// packages are skipped without reaching the broader catch.
						mApplicationInfo = packageManager.getApplicationInfo(
								mFilesList[i].getName(), 8388608);
					} catch (PackageManager.NameNotFoundException e) {
						// folder does not belong to an installed package
						continue;
					}
					mAppInfo.setName(mApplicationInfo.loadLabel(packageManager)
							.toString());

					mAppInfo.setAppIcon(mApplicationInfo
							.loadIcon(packageManager));

					mAppInfo.setFile(mFilesList[i]);

					// A failure inside getFolderSize, such as an unreadable subfolder, throws into
					// the per-folder catch, which drops only that folder.
					long mFolderSize = getFolderSize(mFilesList[i]);

					mTotalSize += mFolderSize;

					mAppInfo.setSize(mFolderSize);

					mAppInfo.setChecked(false);

					// Zero-size folders still add 0 to the total but are not listed, so every
					// listed entry has something to delete.
					if (mFolderSize > 0) {
						mAppInformationsArrayList.add(mAppInfo);
					}

					Collections.sort(mAppInformationsArrayList,
							AppInfo.SortByAppSize);

				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}

		Collections.sort(mAppInformationsArrayList, AppInfo.SortByAppSize);

		mDataModel.setAppInformationsArrayList(mAppInformationsArrayList);
		mDataModel.setTotalSize(mTotalSize);
		return mDataModel;
	}

	/**
	 * Sums file lengths recursively; directories themselves add nothing, only their contents do.
	 * It relies on listFiles returning an array for every directory it visits.
	 */
	public static long getFolderSize(File directory) {
		long length = 0;
		for (File file : directory.listFiles()) {
			if (file.isFile())
				length += file.length();
			else
				length += getFolderSize(file);
		}
		return length;
	}

	// ===========For Gallery Folders================================
	public static DataModel getGalleryFolderImages(Context mContext) {

		// Returns one GalleryModel per image folder, each marked selected. The injected GROUP BY
		// makes every row a folder, with COUNT and SUM giving its image count and byte total; DATA
		// and DATE_TAKEN come from one row of the group as chosen by SQLite. The model total adds
		// the folder sums.
		long mTotalSize = 0;
		DataModel mDataModel = new DataModel();

		ArrayList<Object> listOfAllImages = new ArrayList<Object>();

		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		// Audio.Media.SIZE names the same _size column as the image table, so the SUM runs over
		// image sizes.
		String[] projection = { MediaStore.MediaColumns.DATA,
				MediaStore.Images.Media._ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.ImageColumns.DATE_TAKEN,
				"COUNT(" + MediaStore.Images.Media._ID + ") AS total_image",
				"SUM(" + MediaStore.Audio.Media.SIZE + ") AS total_size" };

		// closes the selection early to group the images by folder
		String where = "1=1 ) GROUP BY (" + MediaStore.Images.Media.BUCKET_DISPLAY_NAME;

		String sortOrder = MediaStore.Images.ImageColumns.DATE_TAKEN + " Desc";

		Cursor cursor = mContext.getContentResolver().query(uri, projection,
				where, null, sortOrder);

		while (cursor.moveToNext()) {
			int mTotalImageColumn = cursor.getInt(cursor
					.getColumnIndex("total_image"));
			long mSize = cursor.getLong(cursor.getColumnIndex("total_size"));
			String mAbsolutePathOfImage = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));

			String mFolderName = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

			File mFile = new File(mAbsolutePathOfImage);

			GalleryModel mGalleryModel = new GalleryModel();

			mGalleryModel.setFile(mFile);
			mGalleryModel.setFolderName(mFolderName);
			mGalleryModel.setTotalImageCount(mTotalImageColumn + "");
			mGalleryModel.setSelected(true);

			mTotalSize += mSize;

			listOfAllImages.add(mGalleryModel);
		}
		cursor.close();
		mDataModel.setGalleryImagesArrayList(listOfAllImages);
		mDataModel.setTotalSize(mTotalSize);
		return mDataModel;
	}

	/**
	 * Stores the context in the static mContext before starting the scan, because
	 * LoadApplications.onPreExecute reads it straight away; a second call before the first scan
	 * ends replaces the context that scan uses.
	 */
	public static void getMemoryBoostFilesFromRunningApps(Context context,
			MemoryBoostCallBack memoryBoostCallBack) {
		mContext = context;
		new LoadApplications(memoryBoostCallBack).execute();
	}

	/**
	 * Shared by LoadApplications for every lookup; set only by getMemoryBoostFilesFromRunningApps
	 * and AutoKillRunningApplications.
	 */
	private static Context mContext;
	// ==========================For APK Files==================
	static File root;
	/**
	 * Accumulates APK sizes across the recursive getApkFileListOnly calls; only setFilePath resets
	 * it, so a direct call to getApkFileListOnly adds to whatever the last scan left.
	 */
	static long totalSize = 0;
	/**
	 * Holds the icon of the most recently parsed archive and is kept between files and between
	 * calls.
	 */
	static Drawable APKicon;

	/**
	 * Resets totalSize and scans the Download folder and all its subfolders for APK files; the
	 * returned model's total covers exactly this scan.
	 */
	public static DataModel setFilePath(Context context, boolean isSelectAll) {

		totalSize = 0;
		root = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Download");
		return getApkFileListOnly(root, context, isSelectAll);
	}

	/**
	 * Lists the .apk files of the given folder with their icon, name and size.
	 */
	public static DataModel getApkFileListOnly(File dir, Context context,
			boolean isSelectAll) {

		// Matches names ending in ".apk" with case-sensitive comparison and recurses into every
		// subfolder, merging the child results before sorting at this level. isSelectAll true
		// marks every entry checked. A directory that cannot be listed gives an empty model.
		ArrayList<Object> mList = new ArrayList<Object>();
		File[] listFile = dir.listFiles();
		if (listFile != null && listFile.length > 0) {
			for (int i = 0; i < listFile.length; i++) {
				if (listFile[i].isDirectory()) {
					mList.addAll(getApkFileListOnly(listFile[i], context, isSelectAll).getApkFilesList());
				} else {
					if (listFile[i].getName().endsWith(".apk")) {

						AppInfo mAppInfo = new AppInfo();
						mAppInfo.setName(listFile[i].getName());

						String mAbsolutePathOfFile = listFile[i].getAbsolutePath();

						PackageManager pm = context.getPackageManager();
						PackageInfo pi = pm.getPackageArchiveInfo(
								mAbsolutePathOfFile, 0);
						if (pi != null) {
							// getPackageArchiveInfo leaves the source paths unset, and loadIcon
							// needs them to read resources from the archive, so both are pointed
							// at the file before the icon is loaded.
							pi.applicationInfo.sourceDir = mAbsolutePathOfFile;
							pi.applicationInfo.publicSourceDir = mAbsolutePathOfFile;
							APKicon = pi.applicationInfo.loadIcon(pm);
						}
						long size = listFile[i].length();
						totalSize = totalSize + size;
						mAppInfo.setSize(size);

						mAppInfo.setAppIcon(APKicon);
						if (isSelectAll) mAppInfo.setChecked(true);
						else mAppInfo.setChecked(false);

						mAppInfo.setFile(listFile[i]);

						mList.add(mAppInfo);
					}
				}
			}
		}

		DataModel model = new DataModel();
		// The returned list holds the files of dir and its subfolders. The total comes from the
		// static totalSize.
		Collections.sort(mList, AppInfo.SortByAppSize);
		model.setApkFilesList(mList);
		model.setTotalSize(totalSize);
		return model;
	}

	// ==============for Download Module======
	public static DataModel getDownloadedFilesList(Context mContext,
			final boolean needDownloadedFiles) {

		// Lists files under the Download folder when needDownloadedFiles is true, otherwise under
		// the bluetooth folder, newest first. The LIKE prefix ending in "/%" matches files at any
		// depth below that folder. Directories, missing files and empty files are skipped.
		// DATE_ADDED is stored in seconds, hence the × 1000 to compare with Calendar milliseconds.
		long mTotalSize = 0;
		DataModel mDataModel = new DataModel();

		FileInformation mFileInformation;

		ArrayList<Object> listOfAllFiles = new ArrayList<Object>();
		Calendar today = Calendar.getInstance();

		Uri uri = MediaStore.Files.getContentUri("external");
		String where = "";
		if (needDownloadedFiles)
			where = MediaStore.Files.FileColumns.DATA + " LIKE '"
					+ DOWNLOAD_FOLDER_PATH + "/%'";
		else
			where = MediaStore.Files.FileColumns.DATA + " LIKE '"
					+ BLUETOOTH_FOLDER_PATH + "/%'";
		String sortOder = MediaStore.MediaColumns.DATE_ADDED + " DESC";

		Cursor cursor = mContext.getContentResolver().query(uri, null, where,
				null, sortOder);

		while (cursor.moveToNext()) {
			try {
				String mAbsolutePathOfFile = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));

				String mFileType = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));

				long mAddedDate = cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)) * 1000;

				int mMediaType = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE));

				File mFile = new File(mAbsolutePathOfFile);

				if (!mFile.isDirectory()) {

					mFileInformation = new FileInformation();

					if (mFile.exists() && mFile.length() > 0) {

						mFileInformation.setMediaType(mMediaType);

						mFileInformation.setContentId(cursor.getInt(cursor
								.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)));

						mFileInformation.setFile(mFile);

						mFileInformation.setFileName(mFile.getName());

						mFileInformation.setFolderName(mFile.getParentFile()
								.getName());

						mFileInformation.setFileSize(mFile.length());

						mFileInformation.setFileType(mFileType);

						String mExtension = getFileExtension(mFileInformation
								.getFileName());
						mFileInformation.setExtension(mExtension);

						mFileInformation.setFileIcon(getFileImage(mContext,
								mFileInformation.getExtension()));

						mFileInformation.setChecked(false);
						// age of the file in days
						long diff = (today.getTimeInMillis() - mAddedDate)
								/ (1000 * 60 * 60 * 24);
						// Whole days by integer division. Example: added 3.5 days ago, 302,400,000
						// ms / 86,400,000 = 3.
						mFileInformation.setDateDiff(diff);
						mTotalSize += mFile.length();

						listOfAllFiles.add(mFileInformation);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mDataModel.setBigFilesInformationList(listOfAllFiles);
		mDataModel.setTotalSize(mTotalSize);
		cursor.close();
		return mDataModel;
	}

	/**
	 * Puts the SUM of sizes of all files under the Download and bluetooth folders into the model's
	 * total; the aggregate yields a single row, and any read error is swallowed, leaving the
	 * model's default total.
	 */
	public static DataModel getDownloadmanagerTotalSpace(Context mContext) {
		DataModel mDataModel = new DataModel();

		Uri uri = MediaStore.Files.getContentUri("external");
		String[] mProjection = new String[] { "SUM("
				+ MediaStore.Files.FileColumns.SIZE + ") as total_space" };

		String where = MediaStore.Files.FileColumns.DATA + " LIKE '"
				+ DOWNLOAD_FOLDER_PATH + "/%' OR "
				+ MediaStore.Files.FileColumns.DATA + " LIKE '"
				+ BLUETOOTH_FOLDER_PATH + "/%'";
		String sortOder = MediaStore.MediaColumns.DATE_ADDED + " DESC";

		Cursor cursor = mContext.getContentResolver().query(uri, mProjection,
				where, null, sortOder);

		while (cursor.moveToNext()) {
			try {
				mDataModel.setTotalSize(cursor.getLong(cursor
						.getColumnIndexOrThrow("total_space")));
			} catch (Exception e) {
			}
		}
		return mDataModel;
	}

	/**
	 * The same listener receives both buttons, so it must tell them apart by the which argument
	 * (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE).
	 */
	public static void showConfirmationDailog(Context mContext,
			DialogInterface.OnClickListener mClick) {
		new AlertDialog.Builder(mContext)

		.setMessage("Are you sure want to delete?")

		.setPositiveButton("Yes", mClick).setNegativeButton("No", mClick)

		.show();
	}

	/**
	 * Builds a Song for every row of the external audio table, each created with its final flag
	 * true, then sorts with Song.AppSize. Size and duration are read as strings. A null or empty
	 * cursor yields an empty list. The cast on return holds because the list is created as an
	 * ArrayList.
	 */
	public static ArrayList<Object> getMyMusic(FragmentActivity activity) {
		List<Object> songList = new ArrayList<Object>();
		ContentResolver musicResolver = activity.getContentResolver();
		Uri musicUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Cursor musicCursor = musicResolver
				.query(musicUri, null, null, null, null);

		if (musicCursor != null && musicCursor.moveToFirst()) {
			// get columns
			int fullpathColumn = musicCursor
					.getColumnIndex(android.provider.MediaStore.Audio.Media.DATA);
			int titleColumn = musicCursor
					.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE);
			int idColumn = musicCursor
					.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);
			int artistColumn = musicCursor
					.getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST);
			int sizeColumn = musicCursor
					.getColumnIndex(android.provider.MediaStore.Audio.Media.SIZE);
			int durationColumn = musicCursor
					.getColumnIndex(android.provider.MediaStore.Audio.Media.DURATION);

			// add songs to list
			do {

				long thisId = musicCursor.getLong(idColumn);

				String thisTitle = musicCursor.getString(titleColumn);
				String thisArtist = musicCursor.getString(artistColumn);
				String thisfullpath = musicCursor.getString(fullpathColumn);
				String songSize = musicCursor.getString(sizeColumn);
				String durationSong = musicCursor.getString(durationColumn);
				songList.add(new Song(thisId, thisTitle, thisArtist, songSize,
						durationSong, thisfullpath, true));

			} while (musicCursor.moveToNext());

		}

		Collections.sort(songList, Song.AppSize);

		return (ArrayList<Object>) songList;
	}

	/**
	 * Adds up the size strings as doubles, skipping null or empty ones, and truncates to long.
	 * Example: "1048576" and "2097152" give 3145728. A non-numeric size throws
	 * NumberFormatException.
	 */
	public static long getTotalMuzicFilesSize(ArrayList<Object> songList) {
		double fileSize = 0;
		for (int i = 0; i < songList.size(); i++) {
			if (!TextUtils.isEmpty(((Song) songList.get(i)).getSongSize())) {
				fileSize = fileSize
						+ Double.parseDouble(((Song) songList.get(i))
								.getSongSize());
			}
		}
		return (long) fileSize;
	}

	/**
	 * Expects group 0 to hold RunningApplicationInfoModel items, group 1 cache folders and group 2
	 * APK entries, all as AppInfo for the last two. Killing processes and deleting APKs run
	 * synchronously on the calling thread; only the cache deletion runs in the background and
	 * reports to the callback.
	 */
	public static void clearJunk(ExpandableJunkListAdapter mAdapterExpList,
			FragmentActivity activity, MemoryBoostCallBack memoryBoostCallBack) {
		// clear Header 0 , Running Apps
		startTime = System.currentTimeMillis();
		Log.e("time Start======================>", "" + startTime);
		// setFilePath resets the static totalSize before the APK list is used. Its
		// returned model is not kept.
		Utils.setFilePath(activity, true);
		clearMemoryFiles((Header) mAdapterExpList.getGroup(0), activity);
		deleteObseleteAps((Header) mAdapterExpList.getGroup(2), activity);
		new DeleteCacheFileInBackground((Header) mAdapterExpList.getGroup(1),
				activity, memoryBoostCallBack).execute();
	}

	/**
	 * Runs only the cache-folder deletion; the callback gets the items that were not checked.
	 */
	public static void deleteOnlyCache(ArrayList<Object> cacheFileList,
			FragmentActivity activity, MemoryBoostCallBack memoryBoostCallBack) {
		new DeleteCacheFileInBackground(cacheFileList, activity,
				memoryBoostCallBack).execute();
	}

	/**
	 * Deletes each checked APK file and credits both PREFS totals for every successful delete;
	 * failures are ignored and nothing is reported back.
	 */
	private static void deleteObseleteAps(Header header, FragmentActivity activity) {
		ArrayList<Object> mDeletedList = new ArrayList<Object>();

		ArrayList<Object> mList = header.getAppInformationsArrayList();

		PREFS mPrefs = new PREFS(activity);
		for (int i = 0; i < mList.size(); i++) {
			if (((AppInfo) mList.get(i)).isChecked()) {
				File mFileSelect = ((AppInfo) mList.get(i)).getFile();
				// The length is read before deleting because File.length() returns 0 once the file
				// is gone.
				long fileSize = mFileSelect.length();
				if (mFileSelect.exists()) {
					if (mFileSelect.delete()) {
						mPrefs.setTotalSizeCleaned(fileSize);
						mPrefs.setStorageSaved(fileSize);
					}
				}
			}
		}
	}

	// delete music files
	public static String deleteSelectedFiles(ArrayList<Song> arrayList,
			FragmentActivity activity) {
		// Uses Song.box as the selection flag, sums the bytes of files actually deleted, credits
		// that sum to storageSaved once, and returns it as a whole-number string. Example: two
		// 1,572,864-byte files give 3,145,728 bytes, "3 MB".
		long totalFilesCleaned = 0;

		for (int i = 0; i < arrayList.size(); i++) {
			if (arrayList.get(i).box) {
				File mFileSelect = new File(arrayList.get(i).getFullpath());
				long fileSize = mFileSelect.length();
				if (mFileSelect.exists()) {
					if (mFileSelect.delete()) {
						totalFilesCleaned = totalFilesCleaned + fileSize;
					}
				}
			}
		}
		PREFS prefs = new PREFS(activity);
		prefs.setStorageSaved(totalFilesCleaned);
		return getCalculatedSize((totalFilesCleaned), true);
	}

	/**
	 * Calls killBackgroundProcesses for the package of every checked RunningApplicationInfoModel;
	 * this needs the KILL_BACKGROUND_PROCESSES permission. An item that throws, for example on a
	 * failed cast, is skipped and the loop goes on.
	 */
	public static void clearMemoryFiles(Header header, Context context) {
		ArrayList<Object> mDeletedList = new ArrayList<Object>();
		List<Object> applist = header.getAppInformationsArrayList();
		final ActivityManager activity_manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int startOffset = 0;
		float totalBytes = 0;

		for (int i = 0; i < applist.size(); i++) {
			try {
				if (((RunningApplicationInfoModel) applist.get(i)).isChecked) {
					totalBytes = totalBytes
							+ ((RunningApplicationInfoModel) applist.get(i)).appSize;
					activity_manager
							.killBackgroundProcesses(((RunningApplicationInfoModel) applist
									.get(i)).mApplicationInfo.packageName);
					startOffset = startOffset + 40;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Kills the package of every entry regardless of its checked state. For a FragmentActivity
	 * argument Java picks this overload over the Activity one, since it is the more specific type.
	 */
	public static void clearMemoryAllFiles(Header header, FragmentActivity activity) {
		ArrayList<Object> mDeletedList = new ArrayList<Object>();
		List<Object> applist = header.getAppInformationsArrayList();
		ActivityManager activity_manager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		int startOffset = 0;
		float totalMB = 0;
		for (int i = 0; i < applist.size(); i++) {
			try {

				totalMB = totalMB
						+ (((RunningApplicationInfoModel) applist
								.get(i)).appSize / 1000f);
				activity_manager
						.killBackgroundProcesses(((RunningApplicationInfoModel) applist
								.get(i)).mApplicationInfo.packageName);

				startOffset = startOffset + 40;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same behaviour as the FragmentActivity overload, for callers holding a plain Activity.
	 */
	public static void clearMemoryAllFiles(Header header, Activity activity) {
		ArrayList<Object> mDeletedList = new ArrayList<Object>();
		List<Object> applist = header.getAppInformationsArrayList();
		ActivityManager activity_manager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		int startOffset = 0;
		float totalMB = 0;
		for (int i = 0; i < applist.size(); i++) {
			try {

				totalMB = totalMB
						+ (((RunningApplicationInfoModel) applist
								.get(i)).appSize / 1000f);
				activity_manager
						.killBackgroundProcesses(((RunningApplicationInfoModel) applist
								.get(i)).mApplicationInfo.packageName);

				startOffset = startOffset + 40;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Delete TotalBigfiles
	public static void deleteBigFiles(ArrayList<Object> bigFilesInformationList,
			FragmentActivity fragmentActivity, MemoryBoostCallBack memoryBoostCallBack) {
		// An empty list starts no task, so the callback is never invoked in that case.
		if (bigFilesInformationList.size() > 0) {
			new deleteBigFilesAsyncTask(bigFilesInformationList, fragmentActivity,
					memoryBoostCallBack).execute();
		}

	}

	/**
	 * Returns the reading from the first path in cputemp that exists, as parsed by
	 * getTempFromFile: -1 for a negative value, 0 when reading fails.
	 */
	public static int getDeviceTemperature(Context context) {
		cpuTempFilePath();
		for (int i = 0; i < cputemp.length; i++) {
			File tempFile = new File(cputemp[i]);
			if (tempFile.exists()) {
				return getTempFromFile(tempFile);
			}
		}
		// default value when no sensor file exists
		return 41;
	}

	/**
	 * Rewritten on every call; the order sets priority, since getDeviceTemperature stops at the
	 * first existing file.
	 */
	private static void cpuTempFilePath() {
		cputemp[0] = "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp";
		cputemp[1] = "/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_cpu_temp";
		cputemp[2] = "/sys/class/thermal/thermal_zone1/temp";
		cputemp[3] = "/sys/class/i2c-adapter/i2c-4/4-004c/temperature";
		cputemp[4] = "/sys/devices/platform/tegra-i2c.3/i2c-4/4-004c/temperature";
		cputemp[5] = "/sys/devices/platform/omap/omap_temp_sensor.0/temperature";
		cputemp[6] = "/sys/devices/platform/tegra_tmon/temp1_input";
		cputemp[7] = "/sys/kernel/debug/tegra_thermal/temp_tj";
		cputemp[8] = "/sys/devices/platform/s5p-tmu/temperature";
		cputemp[9] = "/sys/class/thermal/thermal_zone0/temp";
		cputemp[10] = "/sys/devices/virtual/thermal/thermal_zone0/temp";
		cputemp[11] = "/sys/class/hwmon/hwmon0/device/temp1_input";
		cputemp[12] = "/sys/devices/virtual/thermal/thermal_zone1/temp";
		cputemp[13] = "/sys/devices/platform/s5p-tmu/curr_temp";
	}

	/**
	 * Reads two bytes into a three-byte buffer, so the third char stays NUL and parsing the whole
	 * string fails, which falls back to the first two chars. Example: "45000" gives "45\0", then
	 * "45", so 45. A one-digit value such as "7\n" fails both parses and the outer catch returns
	 * 0. A leading '-' skips parsing and returns -1.
	 */
	private static int getTempFromFile(File file) {
		int temp;
		try {
			temp = -1;
			if (file.exists()) {
				// only the first two characters of the sensor value are read
				FileInputStream input = new FileInputStream(file);
				byte[] buffer = new byte[3];
				input.read(buffer, 0, 2);
				input.close();
				String value = new String(buffer);
				boolean isNegative = value.substring(0, 1).equals("-");
				if (!isNegative) {
					try {
						temp = Integer.parseInt(value);
					} catch (Exception e) {
						temp = Integer.parseInt(value.substring(0, 2));
					}
				}
			}
		} catch (Exception e) {
			temp = 0;
		}
		return temp;
	}

	/**
	 * Result lies between 1 and first inclusive; first must be positive, or Random.nextInt throws
	 * IllegalArgumentException.
	 */
	public static int getRandNumb(int first, int last) {
		Random random = new Random();
		return random.nextInt(first) + 1;
	}

	/**
	 * Deletes checked big files in the background and reports the unchecked ones through the
	 * callback.
	 */
	private static class deleteBigFilesAsyncTask extends AsyncTask<Void, Void, ArrayList<Object>> {

		ArrayList<Object> bigFilesInformationList;
		/**
		 * Collects the unchecked items; onPostExecute reads this field, which is the same list
		 * doInBackground returns.
		 */
		ArrayList<Object> mList = new ArrayList<Object>();
		FragmentActivity fragmentActivity;
		MemoryBoostCallBack memoryBoostCallBack;

		public deleteBigFilesAsyncTask(ArrayList<Object> bigFilesInformationList,
				FragmentActivity fragmentActivity, MemoryBoostCallBack memoryBoostCallBack) {
			this.bigFilesInformationList = bigFilesInformationList;
			this.fragmentActivity = fragmentActivity;
			this.memoryBoostCallBack = memoryBoostCallBack;
		}

		@Override
		protected ArrayList<Object> doInBackground(Void... params) {
			FileInformation mFileInformation;
			PREFS mPrefs = new PREFS(fragmentActivity);
			for (int i = 0; i < bigFilesInformationList.size(); i++) {
				mFileInformation = (FileInformation) bigFilesInformationList
						.get(i);
				// Each item must be a FileInformation; PREFS is credited with the size recorded at
				// scan time, and only when the delete succeeds.
				if (mFileInformation.isChecked()) {
					if (mFileInformation.getFile().exists()) {
						if (mFileInformation.getFile().delete()) {
							mPrefs.setTotalSizeCleaned(mFileInformation
									.getFileSize());
							mPrefs.setStorageSaved(mFileInformation
									.getFileSize());
						}
					}
				} else {
					mList.add(mFileInformation);
				}
			}
			return mList;
		}

		@Override
		protected void onPostExecute(ArrayList<Object> result) {
			super.onPostExecute(result);
			// The new model carries only the remaining list; its total size is left at DataModel's
			// default.
			final DataModel datamodel = new DataModel();
			datamodel.setBigFilesInformationList(mList);
			memoryBoostCallBack.onDataLoaded(datamodel);
		}
	}

	/**
	 * Second stage of getAllInstalledApplications: wraps each launchable app in a
	 * CleanerApplicationInfoModel with usage frequency, install time, label and stored size, then
	 * splits user apps from system apps. The callback gets the user list and the full list, and
	 * the summed size goes to PREFS afterwards.
	 */
	private static class LoadAllApplicationsInstalled extends
			AsyncTask<Void, Void, Void> {

		private long totalSize = 0;
		MemoryBoostCallBack memoryBoostCallBack;
		Context context;

		List<ApplicationInfo> appinfo;
		List<Object> mArrayUserAppsDetails;
		List<Object> mArrayListAllApps, mArraySystemAllApps;

		public LoadAllApplicationsInstalled(FragmentActivity activity,
				MemoryBoostCallBack memoryBoostCallBack,
				List<ApplicationInfo> installedApplications) {
			this.memoryBoostCallBack = memoryBoostCallBack;
			context = activity;
			// Also sets the static packageManager that doInBackground uses for labels, overwriting
			// whatever an earlier task left there.
			packageManager = context.getPackageManager();
			appinfo = installedApplications;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mArrayUserAppsDetails = new ArrayList<Object>();
			mArrayListAllApps = new ArrayList<Object>();
			mArraySystemAllApps = new ArrayList<Object>();

		}

		@Override
		protected Void doInBackground(Void... params) {

			mArrayUserAppsDetails.clear();
			mArrayListAllApps.clear();
			mArraySystemAllApps.clear();

			try {
				// Frequency and size come from the AppFrequency table keyed by package name; apps
				// missing from it keep frequency 0 and no size.
				AppFrequency mAppFrequency = new AppFrequency(
						context.getApplicationContext());

				HashMap<String, AppFreqModel> arrAppFreqModels = mAppFrequency
						.getAllAppInfo();
				for (int i = 0; i < appinfo.size(); i++) {

					CleanerApplicationInfoModel mCleanerApplicationInfo = new CleanerApplicationInfoModel();
					mCleanerApplicationInfo.setApplicationInfo(appinfo.get(i));
					AppFreqModel mAppFreqModel = null;
					// The inner catch handles only IllegalArgumentException; a
					// NameNotFoundException from getPackageInfo reaches the outer catch and ends
					// the loop, leaving the lists with the apps built so far.
					try {
						mCleanerApplicationInfo.setFreqValue(0);
						mAppFreqModel = arrAppFreqModels
								.get(mCleanerApplicationInfo
										.getApplicationInfo().packageName);
						if (mAppFreqModel != null)
							mCleanerApplicationInfo.setFreqValue(mAppFreqModel
									.getFrequency_value());

						mCleanerApplicationInfo.setInstalledDate(context
								.getPackageManager().getPackageInfo(
										mCleanerApplicationInfo
												.getApplicationInfo().packageName,
										0).firstInstallTime);

						mCleanerApplicationInfo.setAppName(mCleanerApplicationInfo
								.getApplicationInfo().loadLabel(packageManager)
								.toString());

						// set size of app
						if (mAppFreqModel != null) {

							if (mAppFreqModel.getSize() != 0) {

								mCleanerApplicationInfo.setAppSize(mAppFreqModel
										.getSize());

								totalSize += mAppFreqModel.getSize();
								// Bytes / 1024 gives KB; above 1000 KB it divides by 1000 and
								// shows two decimals. Example: 5,242,880 bytes is 5120 KB, shown
								// as "5.12 MB"; 512,000 bytes is 500.0 KB, shown as "500.0 KB".
								float size = mCleanerApplicationInfo
										.getAppSize() / 1024f;

								Log.e(mCleanerApplicationInfo
										.getApplicationInfo().packageName,
										String.valueOf(size) + "KB");

								if (size > 1000) {
									size = size / 1000f;
									mCleanerApplicationInfo
											.setStrAppSize(String.format(
													"%.2f", size) + " MB");

								} else {
									mCleanerApplicationInfo
											.setStrAppSize(String.valueOf(size)
													+ " KB");
								}
							}
						}

						// Same system test as isSystemApp: either flag puts the app in the system
						// list.
						if ((mCleanerApplicationInfo.getApplicationInfo().flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0) {
							mCleanerApplicationInfo.setSystemApp(false);
							mArrayUserAppsDetails.add(mCleanerApplicationInfo);
						} else {
							mCleanerApplicationInfo.setSystemApp(true);
							mArraySystemAllApps.add(mCleanerApplicationInfo);
						}
						mArrayListAllApps.add(mCleanerApplicationInfo);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The casts hold because onPreExecute created both lists as ArrayList.
			memoryBoostCallBack.onDataLoaded((ArrayList<Object>) mArrayUserAppsDetails,
					(ArrayList<Object>) mArrayListAllApps);
			new PREFS(context).setTotalAppSize(totalSize);
		}
	}

	/**
	 * Scans running processes and keeps third-party apps other than this one that use memory. With
	 * a callback it publishes the sorted list to the shared models and the callback; without one
	 * it kills every listed app.
	 */
	private static class LoadApplications extends AsyncTask<Void, Void, Void> {

		private MemoryBoostCallBack memoryBoostCallBack;
		private List<Object> mAppList = new ArrayList<Object>();
		private ProgressDialog progress = null;
		private int obtainedSizeCounter = 0;
		private long totalSize = 0;
		public boolean runThisTime = false;

		public LoadApplications(MemoryBoostCallBack memoryBoostCallBack) {
			this.memoryBoostCallBack = memoryBoostCallBack;
			mAppList = new ArrayList<Object>();
		}

		/**
		 * Leaves memoryBoostCallBack null, which sends performONPostExecute to the kill branch.
		 */
		public LoadApplications() {

		}

		/**
		 * Read and written only in onPreExecute and onPostExecute, and released in a finally block
		 * so a failed publish still frees the next scan.
		 */
		public static boolean taskRunning = false;
		private static ArrayList<MemoryBoostCallBack> waitingCallBacks = new ArrayList<MemoryBoostCallBack>();

		@Override
		protected void onPreExecute() {

			// taskRunning is static and shared by every LoadApplications. Only a task started
			// while no other one is running gets runThisTime and does any work. Later tasks skip
			// both doInBackground and onPostExecute; their callbacks wait for the running task's
			// end and are then scanned for again.
			if (!taskRunning) {
				runThisTime = true;
			} else if (memoryBoostCallBack != null) {
				// Only a task with a callback is queued; a callback-less task started while a scan
				// runs is dropped, so no kill happens for it.
				waitingCallBacks.add(memoryBoostCallBack);
			}
			taskRunning = true;

			// doInBackground uses this static packageManager for every lookup, so mContext must
			// already be set by the entry point.
			packageManager = mContext.getPackageManager();
			super.onPreExecute();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {

			if (runThisTime) {
				RunningApplicationInfoModel mRunningAppInfo;
				final ActivityManager activity_manager = (ActivityManager) mContext
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> runningProcesses = activity_manager
						.getRunningAppProcesses();
				List<ActivityManager.RunningTaskInfo> runningTasks = activity_manager
						.getRunningTasks(500);
				mAppList.clear();

				try {
					AppFrequency mAppFrequency = new AppFrequency(mContext);
					HashMap<String, AppFreqModel> arrAppFreqModels = mAppFrequency
							.getAllAppInfo();

					Log.e("RunningAppBoost",
							"------------All running app-------------");
					for (int i = 0; i < runningProcesses.size(); i++) {

						try {
							mRunningAppInfo = new RunningApplicationInfoModel();
							try {

								// The process name is looked up as a package name; processes whose
								// name is not a package, such as names with a ":" suffix, throw
								// and are skipped.
								mRunningAppInfo.mApplicationInfo = packageManager
										.getApplicationInfo(
												runningProcesses.get(i).processName,
												8388608);
							} catch (Exception e) {
								// process does not belong to a known package
								continue;
							}
							if (mRunningAppInfo.mApplicationInfo != null) {
								if (!mRunningAppInfo.mApplicationInfo.packageName
										.equals(mContext.getPackageName())) {
									if ((mRunningAppInfo.mApplicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0) {

										if (!mRunningAppInfo.mApplicationInfo.packageName
												.equals(mContext
														.getPackageName())) {

											// Every kept app starts checked, which is what lets
											// clearMemoryFiles kill all of them in the
											// callback-less branch.
											mRunningAppInfo.isChecked = true;
											mRunningAppInfo.appName = mRunningAppInfo.mApplicationInfo
													.loadLabel(packageManager)
													.toString();
											Log.i("app_description",mRunningAppInfo.appName+"-"+mRunningAppInfo.mApplicationInfo.packageName);
											mRunningAppInfo.pid = runningProcesses
													.get(i).pid;

											mRunningAppInfo
													.setAppIcon(mRunningAppInfo.mApplicationInfo
															.loadIcon(packageManager));

											// getTotalPss is in kB, so × 1024 gives bytes.
											// Example: 51,200 kB becomes 52,428,800 bytes and the
											// label "50.00 MB"; a process reporting 0 is not
											// listed.
											Debug.MemoryInfo mMemoryInfo = activity_manager
													.getProcessMemoryInfo(new int[] { runningProcesses
															.get(i).pid })[0];
											mRunningAppInfo.appSize = mMemoryInfo
													.getTotalPss() * 1024L;

											float size = mRunningAppInfo.appSize / 1024f;
											Log.e(mRunningAppInfo.mApplicationInfo.packageName,
													String.valueOf(size) + "KB");

											mRunningAppInfo.strAppSize = String
													.format("%.2f", size / 1024f)
													+ " MB";
											if (mRunningAppInfo.appSize != 0) {
												mAppList.add(mRunningAppInfo);
												Log.e("RunningAppBoost",
														mRunningAppInfo.appName
																+ " : "
																+ mRunningAppInfo.strAppSize);
											}
										}
									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (runThisTime) {

				try {
					performONPostExecute();
				} catch (Exception e) {
					Log.e("error", "" + e);
					e.printStackTrace();
				} finally {
					taskRunning = false;
					// execute() runs onPreExecute of the new task before returning, and that can
					// add to waitingCallBacks; iterating a copy after clearing avoids a
					// ConcurrentModificationException. The first relaunched task becomes the
					// runner and the rest queue again behind it.
					ArrayList<MemoryBoostCallBack> waiting = new ArrayList<MemoryBoostCallBack>(waitingCallBacks);
					waitingCallBacks.clear();
					for (MemoryBoostCallBack callBack : waiting) {
						new LoadApplications(callBack).execute();
					}
				}
			}
		}

		/**
		 * Removes apps whose label matches the IgnoreList by name before either branch. With a
		 * callback, the two tab models and RunningAppDataModel each get their own copy of the
		 * size-sorted list and the same total; otherwise the whole list is killed and its length
		 * stored as apps cleared.
		 */
		private void performONPostExecute() {

			IgnoreList ignoreList = new IgnoreList(mContext);
			mAppList = getAllRunningAppByIgnoreFilter(mAppList, mContext,
					ignoreList.getAllApps());

			if (memoryBoostCallBack != null) {
				BoostTabFragment.mDataModel = new DataModel();
				AllinoneTabFragment.mDataModel = new DataModel();
				RunningAppDataModel = new DataModel();

				Collections.sort(mAppList, RunningApplicationInfoModel.SortByAppSize);

				RunningAppDataModel
						.setMemoryBoostList(new ArrayList<Object>(mAppList));
				AllinoneTabFragment.mDataModel
						.setMemoryBoostList(new ArrayList<Object>(mAppList));
				BoostTabFragment.mDataModel
						.setMemoryBoostList(new ArrayList<Object>(mAppList));

				totalSize = 0;

				Log.e("RunningAppBoost",
						"------------running app not in ignore list-------------");
				for (int i = 0; i < mAppList.size(); i++) {
					totalSize += ((RunningApplicationInfoModel) mAppList
							.get(i)).appSize;

					Log.e("RunningAppBoost",
							"not ignored : " + ((RunningApplicationInfoModel) mAppList.get(i)).appName
									+ " : " + ((RunningApplicationInfoModel) mAppList.get(i)).strAppSize);
				}
				Log.e("RunningAppBoost", "total size : " + totalSize
						+ " , total apps : " + mAppList.size());
				RunningAppDataModel.setTotalSize(totalSize);
				AllinoneTabFragment.mDataModel.setTotalSize(totalSize);
				BoostTabFragment.mDataModel.setTotalSize(totalSize);

				memoryBoostCallBack.onDataLoaded(RunningAppDataModel);

			} else {
				final Header header = new Header();
				header.setAppInformationsArrayList((ArrayList<Object>) mAppList);
				clearMemoryFiles(header, mContext);
				new PREFS(mContext).setNumberOfAppsCleared(mAppList.size());

			}
		}
	}

	/**
	 * Returns the text after the last dot, or "" when there is no dot or the only dot is the first
	 * char. Examples: "song.MP3" gives "MP3", "archive.tar.gz" gives "gz", ".nomedia" gives "".
	 */
	private static String getFileExtension(String fileName) {

		return fileName.lastIndexOf(".") == -1
				|| fileName.lastIndexOf(".") == 0 ? ""
				: fileName.substring(fileName.lastIndexOf(".") + 1);
	}

	/**
	 * Matching is case-sensitive, so only the upper-case forms listed explicitly are recognised;
	 * "PNG", for example, falls to the default icon. The argument must not be null, which
	 * getFileExtension ensures by returning "".
	 */
	private static Drawable getFileImage(Context mContext, String extension) {

		switch (extension) {
		case "wmv":
		case "MP4":
		case "mp4":
		case "avi":
		case "3gp":
		case "mov":
		case "mpg":
		case "swf":
		case "3g2":
		case "flv":
		case "rm":
		case "vob":
		case "asf":
		case "asx":

			return mContext.getResources().getDrawable(R.drawable.video);

		case "mpa":
		case "m3u":
		case "m4a":
		case "aif":
		case "iff":
		case "mid":
		case "mp3":
		case "MP3":
		case "wma":
		case "ra":
		case "wav":
			return mContext.getResources().getDrawable(R.drawable.audio_icon);

		case "doc":
		case "docm":
		case "dotm":
		case "docb":
		case "docx":
		case "dotx":
			return mContext.getResources().getDrawable(R.drawable.doc);

		case "xlam":
		case "xla":
		case "xlsb":
		case "xlsm":
		case "xlm":
		case "xlsx":
		case "xltm":
		case "xltx":
		case "xll":
		case "xlt":
		case "xls":
		case "xlw":
			return mContext.getResources().getDrawable(R.drawable.xls);

		case "jpeg":
		case "JPEG":
		case "JPG":
		case "gif":
		case "jpg":
		case "bmp":
		case "png":
			return mContext.getResources().getDrawable(R.drawable.image);

		default:
			return mContext.getResources().getDrawable(
					R.drawable.default_formate);

		}
	}

	/**
	 * Set by getAllInstalledApplications, the LoadAllApplicationsInstalled constructor and
	 * LoadApplications.onPreExecute, and read by both tasks' doInBackground.
	 */
	private static PackageManager packageManager;

	/**
	 * Lists installed applications on the calling thread, then starts the two-task chain that ends
	 * in the callback; activity must be a FragmentActivity for the cast in CheckForLaunchIntent.
	 */
	public static void getAllInstalledApplications(Context activity,
			MemoryBoostCallBack memoryBoostCallBack) {
		packageManager = activity.getPackageManager();
		new CheckForLaunchIntent(activity,
					packageManager.getInstalledApplications(PackageManager.GET_META_DATA),
					memoryBoostCallBack).execute();

	}

	/**
	 * Drops apps whose appName equals an ignore entry's "app_name" ignoring case. Each index is
	 * recorded at most once, because setting j to the size ends the inner loop, which keeps the
	 * positions ascending and unique for remove. The input must be an ArrayList; it is changed in
	 * place and returned, and an empty ignore list returns it untouched.
	 */
	public static ArrayList<Object> getAllRunningAppByIgnoreFilter(
			List<Object> applist, Context activity,
			List<ContentValues> ignoreListValues) {

		List<Integer> appPositions = new ArrayList<Integer>();

		if (ignoreListValues.size() > 0) {
			for (int i = 0; i < applist.size(); i++) {
				RunningApplicationInfoModel apinfo = ((RunningApplicationInfoModel) applist
						.get(i));
				for (int j = 0; j < ignoreListValues.size(); j++) {
					if (apinfo.appName
							.equalsIgnoreCase((String) ignoreListValues.get(j)
									.get("app_name"))) {
						appPositions.add(i);
						j = ignoreListValues.size();
					}
				}

			}
			return remove((ArrayList<Object>) applist, appPositions);
		}

		return (ArrayList<Object>) applist;
	}

	/**
	 * Walks from the highest index down so removing one item never shifts an index still to be
	 * removed. Example: positions [1, 3] on five items remove index 3 first, then index 1.
	 */
	private static ArrayList<Object> remove(ArrayList<Object> allApps,
			List<Integer> appPositions) {
		for (int i = allApps.size() - 1; i >= 0; i--) {
			for (int j = appPositions.size() - 1; j >= 0; j--) {
				if (i == appPositions.get(j))
					allApps.remove(i);
			}

		}
		return allApps;
	}

	/**
	 * Returns the current wall-clock time in milliseconds and logs it.
	 */
	public static long getTimeInMilliSeconds() {

		Calendar calendar = Calendar.getInstance();
		Log.e("Current Time in mili sec", calendar.getTimeInMillis() + "");

		return calendar.getTimeInMillis();
	}

	/**
	 * Returns null when the package is not installed.
	 */
	public static Drawable getAppIcon(String packageName, Context activity) {
		Drawable appIcon = null;
		try {
			appIcon = activity.getPackageManager().getApplicationIcon(packageName);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appIcon;

	}

	/**
	 * Starts a callback-less scan that kills every running third-party app not on the ignore list;
	 * if a scan is already running this request is dropped.
	 */
	public static void AutoKillRunningApplications(Context activity) {
		mContext = activity;
		new LoadApplications().execute();
	}

	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	/**
	 * Returns null for a null context. One drawable serves as loading, failure and empty-URI
	 * placeholder; images are cached in memory only and decoded as RGB_565, which uses two bytes
	 * per pixel and has no alpha.
	 */
	public static DisplayImageOptions getImageOptions(Context mContext,
			int drawableId) {
		DisplayImageOptions mOpts = null;
		if (mContext != null) {
			mOpts = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(false)
					.showImageOnLoading(
							mContext.getResources().getDrawable(drawableId))
					.showImageOnFail(
							mContext.getResources().getDrawable(drawableId))
					.showImageForEmptyUri(
							mContext.getResources().getDrawable(drawableId))
					.resetViewBeforeLoading(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return mOpts;
	}

	/**
	 * Does nothing when the package has no launch intent. No FLAG_ACTIVITY_NEW_TASK is set, so the
	 * context should be an Activity.
	 */
	public static void LaunchApplication(String packageName, Context context) {
		PackageManager pm = context.getPackageManager();
		Intent appStartIntent = pm.getLaunchIntentForPackage(packageName);
		if (null != appStartIntent) {
			context.startActivity(appStartIntent);
		}
	}

	/**
	 * ACTION_DELETE with a package: URI asks the system to show its uninstall confirmation; it
	 * does not remove the app by itself.
	 */
	public static void UninstallApplicaiton(String packageName, Context context) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts(
				"package", packageName, null));
		context.startActivity(intent);
	}

	/**
	 * Success of the lookup alone decides the result; the GET_ACTIVITIES flag only adds data that
	 * is not used.
	 */
	public static boolean isAppInstalled(String appPackageName, Context context) {
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Removes any existing "Games" shortcut, composes an icon from each entry's "package_name" app
	 * icon, and broadcasts INSTALL_SHORTCUT pointing at GameDialogActivity. Any exception returns
	 * false: a context that is not a FragmentActivity, an uninstalled package whose null icon
	 * fails the BitmapDrawable cast, or an empty list.
	 */
	public static Boolean CreateGameShortCut(List<ContentValues> firstFourGames,
			Context context) {
		DeleteGameShortCut(context);
		try {
			List<Drawable> mDrawables = new ArrayList<Drawable>();
			for (int i = 0; i < firstFourGames.size(); i++) {
				mDrawables.add(getAppIcon(
						firstFourGames.get(i).get("package_name").toString(),
						(FragmentActivity) context));
			}
			final Intent shortcutIntent = new Intent(context,
					GameDialogActivity.class);
			shortcutIntent.setAction(Intent.ACTION_MAIN);
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

			Intent addIntent = new Intent(
					"com.cytario.phoneboost.GameDialogActivity");
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Games");

			Bitmap icon = generateImage(R.drawable.folder_box, context, mDrawables);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
			addIntent.putExtra("duplicate", true);
			// This call replaces the action given to the constructor, so INSTALL_SHORTCUT is what
			// the broadcast carries.
			addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			context.sendBroadcast(addIntent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Uses the same name and target activity as CreateGameShortCut, so the uninstall request
	 * describes that shortcut.
	 */
	public static void DeleteGameShortCut(Context context) {
		final Intent shortcutIntent = new Intent(context,
				GameDialogActivity.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);

		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Games");
		addIntent
				.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
		context.sendBroadcast(addIntent);

	}

	/**
	 * Draws up to four icons in a 2×2 grid over the background resource, then the cover image on
	 * top. Exactly two, three or four drawables use that many; any other count uses only the
	 * first. Each drawable must be a BitmapDrawable. Example with a 200×200 background: icon_width
	 * is 92, giving cells (25,25,87,87), (105,25,175,87), (25,105,97,175) and (105,105,175,175).
	 */
	public static Bitmap generateImage(int resID, Context context,
			List<Drawable> mDrawables) {

		Bitmap ic1 = null, ic2 = null, ic3 = null, ic4 = null;
		if (mDrawables.size() == 4) {
			ic1 = ((BitmapDrawable) mDrawables.get(0)).getBitmap();
			ic2 = ((BitmapDrawable) mDrawables.get(1)).getBitmap();
			ic3 = ((BitmapDrawable) mDrawables.get(2)).getBitmap();
			ic4 = ((BitmapDrawable) mDrawables.get(3)).getBitmap();
		} else if (mDrawables.size() == 3) {
			ic1 = ((BitmapDrawable) mDrawables.get(0)).getBitmap();
			ic2 = ((BitmapDrawable) mDrawables.get(1)).getBitmap();
			ic3 = ((BitmapDrawable) mDrawables.get(2)).getBitmap();
		} else if (mDrawables.size() == 2) {
			ic1 = ((BitmapDrawable) mDrawables.get(0)).getBitmap();
			ic2 = ((BitmapDrawable) mDrawables.get(1)).getBitmap();
		} else {
			ic1 = ((BitmapDrawable) mDrawables.get(0)).getBitmap();
		}

		Bitmap bmpBG = BitmapFactory.decodeResource(context.getResources(),
				resID);

		/**
		 * Create a new image into which you will render your images to create
		 * the final merged image
		 */
		Bitmap result = Bitmap.createBitmap(bmpBG.getWidth(),
				bmpBG.getHeight(), Bitmap.Config.ARGB_8888);

		int icon_width = (result.getWidth() / 2 - 8);
		int icon_Height = (result.getHeight() / 2 - 8);
		/** Create a new canvas to render the final image */
		Canvas mCanvas = new Canvas(result);

		/** Draw the background image */
		mCanvas.drawBitmap(bmpBG, 0, 0, null);
		
		/** This mImage is then drawn at the specified position */
		final Rect src1 = new Rect(0, 0, ic1.getWidth() - 1,
				ic1.getHeight() - 1);
		// Source rects span width-1 by height-1 and are scaled into these cells, so an icon of any
		// size fits its cell.
		final Rect dest1 = new Rect(25, 25, (icon_width) - 5,
				(icon_Height) - 5);
		mCanvas.drawBitmap(ic1, src1, dest1, null);

		
		if (ic2 != null) {
			
			final Rect src2 = new Rect(0, 0, ic2.getWidth() - 1,
					ic2.getHeight() - 1);
			final Rect dest2 = new Rect(result.getWidth() / 2 + 5, 25,
					result.getWidth() - 25, icon_Height - 5);
			mCanvas.drawBitmap(ic2, src2, dest2, null);
		}
		if (ic3 != null) {
			
			final Rect src3 = new Rect(0, 0, ic3.getWidth() - 1,
					ic3.getHeight() - 1);
			final Rect dest3 = new Rect(25, result.getHeight() / 2 + 5,
					(icon_width) + 5, result.getHeight() - 25);
			mCanvas.drawBitmap(ic3, src3, dest3, null);

		}
		if (ic4 != null) {
			
			final Rect src4 = new Rect(0, 0, ic4.getWidth() - 1,
					ic4.getHeight() - 1);
			final Rect dest4 = new Rect(result.getWidth() / 2 + 5,
					result.getHeight() / 2 + 5, result.getWidth() - 25,
					result.getHeight() - 25);
			mCanvas.drawBitmap(ic4, src4, dest4, null);
		}
	
		// The cover is drawn last so it overlays the icons.
		Bitmap topCap = BitmapFactory.decodeResource(context.getResources(), R.drawable.folder_box_cover_icon);
		mCanvas.drawBitmap(topCap, 0, 0, null);
		
		return result;

	}

	/**
	 * Shows only the remove entry, hiding details and uninstall; a null removeClicked makes remove
	 * do nothing. The window is returned unshown, so the caller must display it.
	 */
	public static PopupWindow popupDisplayWithOutUninstall(Context context,
			View.OnClickListener removeClicked) {
		final PopupWindow popupWindow = new PopupWindow(context);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.gameboost_menu, null);
		TextView remove = (TextView) view.findViewById(R.id.lblRemove);
		TextView details = (TextView) view.findViewById(R.id.lblDetails);
		details.setVisibility(View.GONE);
		TextView uninstall = (TextView) view.findViewById(R.id.lblUnistall);
		uninstall.setVisibility(View.GONE);
		remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (removeClicked != null)
					removeClicked.onClick(v);

			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(view);

		return popupWindow;
	}

	/**
	 * Formats the current time with the given pattern in the default locale.
	 */
	public static String getCurrentDate(String dateFormat) {

		SimpleDateFormat mDateFormat = new SimpleDateFormat(dateFormat,
				Locale.getDefault());

		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(calendar.getTimeInMillis());

		return mDateFormat.format(calendar.getTime());
	}

	/**
	 * Returns a rect the size of the view but shifted up by three view heights from its on-screen
	 * position. Example: a 100×50 view at (40, 600) gives (40, 450, 140, 500). A null view returns
	 * null.
	 */
	public static Rect locateView(View v) {
		int[] loc_int = new int[2];
		if (v == null)
			return null;
		try {
			v.getLocationOnScreen(loc_int);
		} catch (NullPointerException npe) {
			return null;
		}
		Rect location = new Rect();
		location.left = loc_int[0];
		location.top = loc_int[1] - (v.getHeight() * 3);
		location.right = location.left + v.getWidth();
		location.bottom = location.top + v.getHeight();
		return location;
	}

	/**
	 * A zero timestamp returns "" instead of a formatted date.
	 */
	public static String getDate(long milliSeconds, String dateFormat) {

		String formattedDate = "";
		if (milliSeconds != 0) {
			// Create a DateFormatter object for displaying date in specified
			// format.
			SimpleDateFormat formatter = new SimpleDateFormat(dateFormat,
					Locale.getDefault());

			// Create a calendar object that will convert the date and time
			// value in milliseconds to date.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(milliSeconds);
			formattedDate = formatter.format(calendar.getTime());
		}

		return formattedDate;
	}

	// =====Temporary files==============================================
	public static DataModel getThumbnailsFilesList(Context mContext) {

		// Lists non-empty files under DCIM/.thumbnails at any depth, with creation dates formatted
		// from DATE_ADDED and the launcher icon as every entry's icon; the total sums on-disk
		// lengths.
		long mTotalSize = 0;
		DataModel mDataModel = new DataModel();

		FileInformation mFileInformation;

		ArrayList<Object> listOfAllFiles = new ArrayList<Object>();

		Uri uri = MediaStore.Files.getContentUri("external");

		final String where = MediaStore.Files.FileColumns.DATA + " LIKE '"
				+ THUMBNAILS_FOLDER_PATH + "/%'";

		Cursor cursor = mContext.getContentResolver().query(uri, null, where,
				null, null);

		while (cursor.moveToNext()) {
			try {

				String mAbsolutePathOfFile = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));

				long mAddedDate = cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)) * 1000;

				File mFile = new File(mAbsolutePathOfFile);

				mFileInformation = new FileInformation();

				if (mFile.exists() && mFile.length() > 0) {
					mFileInformation
							.setContentId(cursor.getInt(cursor
									.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)));

					mFileInformation.setFile(mFile);

					mFileInformation.setFileName(mFile.getName());

					mFileInformation.setFolderName(mFile.getParentFile()
							.getName());

					mFileInformation.setFileSize(mFile.length());

					String mDate = getDate(mAddedDate, "MM-dd-yyyy HH:mm a");

					mFileInformation.setCreatedDate(mDate);
					mFileInformation.setFileIcon(mContext.getResources()
							.getDrawable(R.drawable.ic_launcher));

					mFileInformation.setChecked(false);

					mTotalSize += mFile.length();
					listOfAllFiles.add(mFileInformation);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mDataModel.setThumbnailsArrayList(listOfAllFiles);
		mDataModel.setTotalSize(mTotalSize);
		cursor.close();
		return mDataModel;
	}

	/**
	 * Puts the SUM of sizes under the thumbnails folder into the model's total; read errors are
	 * swallowed, leaving the default total.
	 */
	public static DataModel getTemporaryFilesTotalSpace(Context mContext) {
		DataModel mDataModel = new DataModel();

		Uri uri = MediaStore.Files.getContentUri("external");
		String[] mProjection = new String[] { "SUM("
				+ MediaStore.Files.FileColumns.SIZE + ") as total_space" };

		final String where = MediaStore.Files.FileColumns.DATA + " LIKE '"
				+ THUMBNAILS_FOLDER_PATH + "/%'";

		Cursor cursor = mContext.getContentResolver().query(uri, mProjection,
				where, null, null);

		while (cursor.moveToNext()) {
			try {
				mDataModel.setTotalSize(cursor.getLong(cursor
						.getColumnIndexOrThrow("total_space")));
			} catch (Exception e) {
			}
		}
		return mDataModel;
	}

	public static String CustomTrim(String string) {
		String myString = "";
		if (!TextUtils.isEmpty(string)) {
			myString = string.replace(String.valueOf('\u00A0'), " ").trim();
		}
		return myString.trim();
	}

	/**
	 * Returns {widthPixels, heightPixels} from the default display's metrics, as floats.
	 */
	public static float[] getScreenResolution(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		return new float[] { width, height };

	}

	/**
	 * Same removal as getAllRunningAppByIgnoreFilter, but it compares each
	 * CleanerApplicationInfoModel's package name with the entry's "package_name", ignoring case.
	 */
	public static ArrayList<Object> getAllAppByIgnoreFilter(
			List<Object> applist,
			Context activity, List<ContentValues> ignoreListValues) {
		List<Integer> appPositions = new ArrayList<Integer>();

		if (ignoreListValues.size() > 0) {
			for (int i = 0; i < applist.size(); i++) {
				ApplicationInfo apinfo = ((CleanerApplicationInfoModel) applist
						.get(i)).getApplicationInfo();
				for (int j = 0; j < ignoreListValues.size(); j++) {

					if (apinfo.packageName
							.equalsIgnoreCase((String) ignoreListValues.get(j)
									.get("package_name"))) {

						appPositions.add(i);
						j = ignoreListValues.size();
					}
				}
			}
			return remove((ArrayList<Object>) applist, appPositions);
		}
		return (ArrayList<Object>) applist;
	}

}
