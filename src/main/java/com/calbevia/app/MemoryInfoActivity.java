/*
 * Shows how much RAM is in use and the total and available space of each storage volume listed by
 * StorageUtils. onCreate must set the layout and look up the two TextViews before setData fills
 * them. The RAM figure divides the system's available memory by the total read from /proc/meminfo,
 * while the storage figures come from StatFs block counts. readUsage only logs /proc/stat, and
 * get_all_image_folders logs image counts per media bucket without touching the views.
 */
package com.calbevia.app;

import android.app.ActivityManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.TextView;

import com.calbevia.app.utils.StorageUtils;

import hb.com.calbevia.app.R;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoryInfoActivity extends BaseActivity {

	TextView txtStorage, txtRam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memory_info);
		setReference();
		setData();
	}

	private void setReference() {
		txtStorage = (TextView) findViewById(R.id.txtStorage);
		txtRam = (TextView) findViewById(R.id.txtRam);
	}

	private void setData() {
		// getFreeRamPercentage returns -1 when the total could not be read, which this line shows
		// as 101. Otherwise, with 1 GiB available out of 4 GiB, free is 25 and used shows 75.
		txtRam.setText("Used Ram (%) : " + (100 - getFreeRamPercentage()));

		String storage = "";
		List<StorageUtils.StorageInfo> mList = StorageUtils.getStorageList();
		// A failure on one volume is caught inside the loop, so the remaining volumes are still
		// listed; an empty list leaves the text empty.
		for (int i = 0; i < mList.size(); i++) {
			try {
				StorageUtils.StorageInfo mStorageInfo = mList.get(i);
				float[] mInfo = getMemInfo(mStorageInfo.path);
				storage += "\n External " + mStorageInfo.number + " : total = "
						+ String.format("%.2f GB", mInfo[0])
						+ " , available = "
						+ String.format("%.2f GB", mInfo[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		txtStorage.setText(storage);

		readUsage();

	}

	private float[] getMemInfo(String path) {
		StatFs statFs = new StatFs(path);
		// blockSize is a long, so each product is computed in long arithmetic and large volumes do
		// not overflow int. Dividing by 1073741824 (2^30) gives GiB; for example, 1,000,000 blocks
		// of 4096 bytes is about 3.81.
		long blockSize = statFs.getBlockSize();

		float total = (statFs.getBlockCount() * blockSize) / 1073741824F;
		float available = (statFs.getAvailableBlocks() * blockSize) / 1073741824F;
		float free = (statFs.getFreeBlocks() * blockSize) / 1073741824F;

		return new float[] { total, available, free };
	}

	private int getFreeRamPercentage() {
		int percentAvail = -1;

		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);

		double[] raminfo = getTotalRAM();
		// The zero check covers a failed read of /proc/meminfo and leaves the result at -1 instead
		// of dividing by zero.
		if (raminfo[0] != 0)
			percentAvail = (int) ((mi.availMem * 100) / raminfo[0]);

		return percentAvail;
	}

	/**
	 * Method to read total and free RAM in bytes from /proc/meminfo
	 * 
	 * @return
	 */
	public double[] getTotalRAM() {

		DecimalFormat df = new DecimalFormat("#.##");
		String tRam = "", freeRam;
		RandomAccessFile reader;
		String load;
		double[] raminfo = new double[2];
		try {
			// On Linux the first two lines are MemTotal and MemFree, both in kB, hence the
			// multiplication by 1024 below to get bytes.
			reader = new RandomAccessFile("/proc/meminfo", "r");
			load = reader.readLine();
			Log.i("ram-info", load);
			tRam = parseInfoFromCommand(load);
			load = reader.readLine();
			Log.i("freee-ram-info", load);
			freeRam = parseInfoFromCommand(load);
			reader.close();

			raminfo[0] = Double.parseDouble(tRam) * 1024.0;
			raminfo[1] = Double.parseDouble(freeRam) * 1024.0;

		} catch (IOException e) {
			e.printStackTrace();
		}
		return raminfo;
	}

	private String parseInfoFromCommand(String load) {

		// Keeps the last run of digits on the line, so "MemTotal:  3882672 kB" yields "3882672"; a
		// line with no digits yields an empty string.
		Pattern p = Pattern.compile("(\\d+)");
		Matcher m = p.matcher(load);
		String value = "";
		while (m.find()) {
			value = m.group(1);
		}
		return value;
	}

	private float readUsage() {
		try {
			// Every line of /proc/stat goes to the log; the method returns 0 whatever it reads.
			RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
			String load;
			while ((load = reader.readLine()) != null) {
				Log.i("load", load);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	public void get_all_image_folders() {
		String[] projection = new String[] { "_id",
				"bucket_display_name", "datetaken", "count(_id) as total_image" };
		Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// The content provider wraps the selection in parentheses, so the closing and opening ones
		// here let a GROUP BY on bucket_display_name through, and count(_id) then gives the number
		// of images in each bucket.
		String where = "1=1 ) GROUP BY (bucket_display_name";
		String sortOrder = "datetaken Desc";
		Cursor cur = getContentResolver().query(images, projection, where, null,
				sortOrder);
		// moveToFirst is false for an empty result, in which case nothing is logged.
		if (cur.moveToFirst()) {

			int bucketColumn = cur.getColumnIndex("bucket_display_name");

			int dateColumn = cur.getColumnIndex("datetaken");
			int total_image_column = cur.getColumnIndex("total_image");

			do {
				// Get the field values
				String bucket = cur.getString(bucketColumn);
				String date = cur.getString(dateColumn);
				String total_image = cur.getString(total_image_column);

				Log.i("ListingImages", " bucket=" + bucket + "  date_taken="
						+ date + ", total image = " + total_image);

			} while (cur.moveToNext());

		}

	}

}
