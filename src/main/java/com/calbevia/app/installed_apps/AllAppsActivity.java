/*
 * Shows the installed apps in a list, each with its name, first install time, usage frequency and
 * a size taken from the AppFrequency table, plus a total size line, and lets the user re-sort the
 * list. onCreate creates an empty adapter and starts LoadApplications. Its background step builds
 * one model per app from the package manager and the AppFrequency table. Its UI-thread step
 * formats the total, swaps the result into applist and hands it to the adapter. The sort handlers
 * reorder applist in place, so before loading finishes they sort an empty list.
 */
package com.calbevia.app.installed_apps;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevia.app.adapters.ApplicationAdapter;
import com.calbevia.app.common.model.AppFreqModel;
import com.calbevia.app.common.model.CleanerApplicationInfoModel;
import com.calbevia.app.database.AppFrequency;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AllAppsActivity extends ListActivity {

	private PackageManager packageManager = null;
	/**
	 * Starts empty and is replaced, not added to, when loading finishes; the sort handlers work on
	 * whichever list it holds at that moment.
	 */
	private ArrayList<CleanerApplicationInfoModel> applist = new ArrayList<CleanerApplicationInfoModel>();
	private ApplicationAdapter listadaptor = null;
	private TextView txtTotalSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		txtTotalSize = (TextView) findViewById(R.id.txtTotalSize);
		// Created with no rows; rows arrive only through addItems in onPostExecute.
		listadaptor = new ApplicationAdapter(AllAppsActivity.this,
				R.layout.snippet_list_row);
		setListAdapter(listadaptor);
		packageManager = getPackageManager();
		new LoadApplications().execute();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * The View parameter matches the signature Android requires for click handlers named in a
	 * layout's onClick attribute. Each of the four sort handlers reorders applist with one of the
	 * model's comparators, then notifies the adapter so the rows redraw.
	 */
	public void SortBySize(View v) {
		Collections.sort(applist, CleanerApplicationInfoModel.SortByAppSize);
		listadaptor.notifyDataSetChanged();
	}

	public void SortByDate(View v) {
		Collections.sort(applist, CleanerApplicationInfoModel.SortByAppDate);
		listadaptor.notifyDataSetChanged();
	}

	public void SortByName(View v) {
		Collections.sort(applist, CleanerApplicationInfoModel.SortByAppName);
		listadaptor.notifyDataSetChanged();
	}

	public void SortByFrequency(View v) {
		Collections.sort(applist,
				CleanerApplicationInfoModel.SortByAppFrequency);
		listadaptor.notifyDataSetChanged();
	}

	private class LoadApplications extends
			AsyncTask<Void, Void, Void> {
		private ProgressDialog progress = null;
		private int obtainedSizeCounter = 0;
		private long totalSize = 0;
		private ArrayList<CleanerApplicationInfoModel> loadedApps = new ArrayList<CleanerApplicationInfoModel>();

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {

			// Starts from every installed application with its metadata, passed through
			// Utils.checkForLaunchIntent before any model is built.
			List<ApplicationInfo> appinfo = Utils.checkForLaunchIntent(
					AllAppsActivity.this,
					packageManager.getInstalledApplications(PackageManager.GET_META_DATA));

			// Runs on the background thread and fills this task's own list, so the sort buttons
			// never reorder a list that is being filled.
			try {

				AppFrequency mAppFrequency = new AppFrequency(AllAppsActivity.this.getApplicationContext());
				// Read once before the loop. It is keyed by package name and supplies both the
				// frequency and the size for each app.
				HashMap<String,AppFreqModel> arrAppFreqModels = mAppFrequency.getAllAppInfo();

				for (int i = 0; i < appinfo.size(); i++) {
					CleanerApplicationInfoModel mCleanerApplicationInfo = new CleanerApplicationInfoModel();
					// The model joins the list before its fields are set, so if a later step
					// throws, the entry stays in the list with only the fields set so far.
					loadedApps.add(mCleanerApplicationInfo);
					mCleanerApplicationInfo.setApplicationInfo(appinfo.get(i));
					// This catch takes only IllegalArgumentException. A NameNotFoundException from
					// getPackageInfo passes it and reaches the outer catch, which ends the loop
					// and leaves the remaining apps out.
					try {
						// Frequency defaults to 0 and is overwritten only when the table has a row
						// for this package.
						mCleanerApplicationInfo.setFreqValue(0);
						AppFreqModel mAppFreqModel = arrAppFreqModels.get(mCleanerApplicationInfo.getApplicationInfo().packageName);
						if (mAppFreqModel != null) {
								mCleanerApplicationInfo.setFreqValue(mAppFreqModel.getFrequency_value());
							}
							
						mCleanerApplicationInfo.setInstalledDate(getPackageManager().getPackageInfo(mCleanerApplicationInfo.getApplicationInfo().packageName,0).firstInstallTime);
						mCleanerApplicationInfo.setAppName(mCleanerApplicationInfo
								.getApplicationInfo().loadLabel(packageManager)
								.toString());
						
							// Apps with no row yet (installed since the last size scan) keep size 0.
							mCleanerApplicationInfo.setAppSize(mAppFreqModel != null ? mAppFreqModel.getSize() : 0);
							totalSize += mCleanerApplicationInfo.getAppSize();
							// The size is divided by 1024 for KB, then by 1000 for MB when it
							// exceeds 1000. For example, 2,048,000 gives 2000.0, shown as "2.00
							// MB", while 512,000 gives 500.0, shown as "500.0 KB" without fixed
							// decimals.
							float size = (float) mCleanerApplicationInfo.getAppSize() / 1024;
							Log.e(mCleanerApplicationInfo.getApplicationInfo().packageName,String.valueOf(size)+"KB");
							if(size > 1000)
							{
								size = size/1000;
								mCleanerApplicationInfo.setStrAppSize(String.format("%.2f", size)+" MB");
							}
							else
								mCleanerApplicationInfo.setStrAppSize(String.valueOf(size)+" KB");
						
						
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
			try {
				// The total uses the same scaling. For example, 3,072,000,000 becomes 3,000,000
				// KB, then 3000 MB, then 3.0 GB, shown as "3.00 GB"; anything under 1 GB is shown
				// in MB, so 0.5 GB reads "500.00 MB".
				float totalKB = (float) totalSize / 1024;
				float totalMB = totalKB / 1000;
				float totalGB = totalMB / 1000;
				txtTotalSize.setText("Total size : "+ (totalGB >=1?String.format("%.2f", totalGB)+ " GB":String.format("%.2f", totalMB)+ " MB"));

					Log.i("setadapter", "setadapter");
					// This runs on the UI thread, after the worker has stopped writing; from here
					// on the sort handlers reorder this list.
					applist = loadedApps;
					listadaptor.addItems(applist);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
