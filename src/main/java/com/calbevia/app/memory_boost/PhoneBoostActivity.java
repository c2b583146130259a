/*
 * Lists running user apps with their memory use and lets the user pick some of them. On Boost it
 * kills the background processes of the picked apps, removes their rows with a staggered
 * animation, then plays a fan animation and shows a cleaned-size message. onCreate binds the views
 * and starts LoadApplications, which builds the models on a worker thread and then, on the UI
 * thread, swaps them into applist and creates the list adapter. Boost, the select-all box and the
 * adapter all share applist and each model's isChecked flag. totalMB is shared too: loading sets
 * it to the total of all listed apps, and Boost resets it to the sum of the killed ones.
 */
package com.calbevia.app.memory_boost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevia.app.adapters.ActiveAppsAdapter;
import com.calbevia.app.common.model.RunningApplicationInfoModel;
import com.calbevia.app.database.AppFrequency;

import hb.com.calbevia.app.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneBoostActivity extends Activity implements View.OnClickListener {

	private PackageManager packageManager = null;
	private List<RunningApplicationInfoModel> applist = new ArrayList<RunningApplicationInfoModel>();
	private ActiveAppsAdapter listadaptor = null;
	private TextView txtTotalActive, txtCleanInfo;
	private ListView lvActiveApps;
	private Button btnBoost;
	private ImageView imgFan;
	private CheckBox chkSelect;
	/**
	 * Holds a value in MB: first the listed total, then after Boost the cleaned total that is read
	 * when the fan animation ends.
	 */
	private float totalMB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_boost);
		setReference();
		setData();
	}

	private void setReference() {

		packageManager = getPackageManager();
		txtTotalActive = (TextView) findViewById(R.id.txtTotalActive);
		txtCleanInfo = (TextView) findViewById(R.id.txtCleanInfo);
		lvActiveApps = (ListView) findViewById(R.id.lvActiveApps);
		btnBoost = (Button) findViewById(R.id.btnBoost);
		imgFan = (ImageView) findViewById(R.id.imgFan);
		chkSelect = (CheckBox) findViewById(R.id.chkSelect);

		// Marks every model checked or unchecked and redraws. Loading checks every app, so all
		// apps start selected.
		chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked)
					checkAll();
				else
					uncheckAll();
			}
		});

		btnBoost.setOnClickListener(this);
	}

	private void setData() {
		new LoadApplications().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBoost:

			// Delay in ms before each successive row's removal animation starts.
			int startOffset = 0;
			ActivityManager activity_manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			this.totalMB = 0;

			for (int i = 0; i < applist.size(); i++) {
				try {
					if (applist.get(i).isChecked) {
						// appSize is PSS in kB, so dividing by 1000 gives MB; for example, 45,000
						// kB adds 45.0.
						totalMB += (float) applist.get(i).appSize / 1000;
						// The size is counted before this call, so it stays in the total even if
						// the kill throws. The platform allows the kill only with the
						// KILL_BACKGROUND_PROCESSES permission.
						activity_manager.killBackgroundProcesses(applist.get(i).mApplicationInfo.packageName);
						// Children are the visible rows only, counted from the first of them.
						final View Vchild = lvActiveApps.getChildAt(i - lvActiveApps.getFirstVisiblePosition());
						Animation animation = AnimationUtils.loadAnimation(this, R.anim.remove_row);
						animation.setStartOffset(startOffset);
						animation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {}
							
							@Override
							public void onAnimationRepeat(Animation animation) {}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								// INVISIBLE rather than GONE keeps the remaining rows where they
								// are.
								Vchild.setVisibility(View.INVISIBLE);
							}
						});
						// A row scrolled out of view has no child, so Vchild is null and this call
						// throws into the catch. The process is already killed and counted, but
						// startOffset does not advance.
						Vchild.startAnimation(animation);
						startOffset += 40;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The Handler is created on the UI thread and posts to its looper. The delay waits
			// past the last staggered start: three checked rows get offsets 0, 40 and 80,
			// startOffset ends at 120, and the fan starts 320 ms after the tap.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// Hides the list, the button, the count and the checkbox, and shows the fan
					// and the message views.
					visibilityAfterClean();
					Animation fan_rotate = AnimationUtils.loadAnimation(PhoneBoostActivity.this, R.anim.fan_rotate);
					fan_rotate.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						
						@Override
						public void onAnimationRepeat(Animation animation) {}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// totalMB is read when the fan stops, so it covers only the rows
							// counted in the loop above.
							txtCleanInfo.setText("Whoohoo !!! "+ String.format("%.2f", totalMB)+ " MB cleaned...");
						}
					});
					imgFan.startAnimation(fan_rotate);
				}
			},startOffset+200);
			break;

		default:
			break;
		}

	}

	private void visibilityAfterClean() {
		btnBoost.setVisibility(View.GONE);
		txtTotalActive.setVisibility(View.GONE);
		lvActiveApps.setVisibility(View.GONE);
		chkSelect.setVisibility(View.GONE);
		txtCleanInfo.setVisibility(View.VISIBLE);
		imgFan.setVisibility(View.VISIBLE);
	}

	private void checkAll() {
		if (applist.size() > 0) {
			for (int i = 0; i < applist.size(); i++) {
				applist.get(i).isChecked = true;
			}
		}
		listadaptor.notifyDataSetChanged();
	}

	private void uncheckAll() {
		if (applist.size() > 0) {
			for (int i = 0; i < applist.size(); i++) {
				applist.get(i).isChecked = false;
			}
		}
		listadaptor.notifyDataSetChanged();
	}

	private class LoadApplications extends
			AsyncTask<Void, Void, Void> {
		private ProgressDialog progress = null;
		private int obtainedSizeCounter = 0;
		private long totalSize = 0;
		// Filled on the worker thread and handed to applist on the UI thread, so Boost and the
		// select-all box never walk a list that is being filled.
		private List<RunningApplicationInfoModel> loaded = new ArrayList<RunningApplicationInfoModel>();

		@Override
		protected void onPreExecute() {
			totalSize = 0;
			super.onPreExecute();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {

			ActivityManager activity_manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = activity_manager.getRunningAppProcesses();

			try {

				AppFrequency mAppFrequency = new AppFrequency(PhoneBoostActivity.this.getApplicationContext());
				mAppFrequency.getAllAppInfo();

				for (int i = 0; i < runningProcesses.size(); i++) {
					try {
						RunningApplicationInfoModel mRunningAppInfo = new RunningApplicationInfoModel();

						// Looks up the process name as if it were a package name. A name that is
						// not a package name, such as one with a colon suffix for a separate
						// process, makes this call throw, and the inner catch skips that process.
						mRunningAppInfo.mApplicationInfo = packageManager.getApplicationInfo(runningProcesses.get(i).processName,
										8388608);
						// Keeps an app only if it resolved, is not this app, and has neither the
						// system flag nor the updated-system flag, so a preinstalled app that
						// received an update is also left out.
						if (mRunningAppInfo.mApplicationInfo != null
								&& !mRunningAppInfo.mApplicationInfo.packageName.equals(getPackageName())
								&& (mRunningAppInfo.mApplicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0) {
								// Added before the remaining fields are set, so an exception below
								// leaves a partly filled entry in the list. Every kept app starts
								// checked.
								loaded.add(mRunningAppInfo);	// User application
								mRunningAppInfo.isChecked = true;
								mRunningAppInfo.appName = mRunningAppInfo.mApplicationInfo.loadLabel(packageManager).toString();
								Log.i("app_description",mRunningAppInfo.appName+ "-"+ mRunningAppInfo.mApplicationInfo.packageName);

								mRunningAppInfo.pid = runningProcesses.get(i).pid;
								// One pid goes in and one MemoryInfo comes out, hence index 0;
								// getTotalPss is in kB.
								Debug.MemoryInfo[] mMemoryInfo = activity_manager.getProcessMemoryInfo(new int[] { runningProcesses.get(i).pid });
								mRunningAppInfo.appSize = (long) mMemoryInfo[0].getTotalPss();

								totalSize += mRunningAppInfo.appSize;
								// For example, 52,340 kB gives 52.34, shown as "52.34 MB".
								float size = (float) mRunningAppInfo.appSize / 1000;
								Log.e(mRunningAppInfo.mApplicationInfo.packageName, String.valueOf(size) + "MB");
								mRunningAppInfo.strAppSize = String.format("%.2f", size) + " MB";
						}
					} catch (Exception e) {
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
			// Swapped in before the try, so Boost and select-all see the loaded apps even if a
			// view update below throws.
			applist = loaded;
			try {
				chkSelect.setVisibility(View.VISIBLE);

				// Total of every listed app; for example, 120,500 kB becomes 120.50 MB. Boost
				// later overwrites this value.
				totalMB = (float) totalSize / 1000;
				// The adapter is built only while the list is still shown. After a Boost has
				// hidden the list, no adapter is created and listadaptor keeps its previous value.
				if (lvActiveApps.getVisibility() == View.VISIBLE) {
					txtTotalActive.setText("Total size : "+ String.format("%.2f", totalMB)+ " MB");
					 Log.i("setadapter", "setadapter");
					 listadaptor = new ActiveAppsAdapter(PhoneBoostActivity.this,R.layout.snippet_list_row,applist);
					 lvActiveApps.setAdapter(listadaptor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
