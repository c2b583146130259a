/*
 * Shows two tabs: installed user apps that can be uninstalled, and APK files that can be deleted.
 * LoadApplications builds the app rows off the main thread, joining each installed app with its
 * stored frequency and size from AppFrequency. It then swaps the finished list in on the main
 * thread and re-applies the last chosen sort. Row checks feed isSelected and mSelectedItemsSize,
 * which decide whether the Uninstall and Delete buttons are enabled. The broadcast receiver is
 * registered in onResume and unregistered in onPause, and each broadcast reloads the current tab.
 */
package com.calbevia.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevia.app.adapters.AdapterCacheItems;
import com.calbevia.app.adapters.ApplicationAdapter;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.common.model.AppFreqModel;
import com.calbevia.app.common.model.AppInfo;
import com.calbevia.app.common.model.CleanerApplicationInfoModel;
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.database.AppFrequency;
import com.calbevia.app.interfaces.CheckCallBack;
import com.calbevia.app.interfaces.ISelectionCallBack;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the check callback for both adapters: ISelectionCallBack for the app rows and
 * CheckCallBack for the APK rows.
 */
public class AppManagerFragment extends MainFragment implements View.OnClickListener, ISelectionCallBack, CheckCallBack {
	private View mRootView;
	private PackageManager packageManager = null;
	private ApplicationAdapter mAdaptorApplicationInfo = null;
	/**
	 * The APK folder scan runs only on the first switch to the APK tab; later switches reuse
	 * mListApkFiles.
	 */
	private boolean isFirstTime = true;
	/**
	 * Chooses which tab setApps reloads on resume and on each broadcast, and is updated by both
	 * tab handlers.
	 */
	private boolean isUnInstallTab;
	BroadcastReceiver mAddedAllApps = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			setApps();
		}
	};
	/**
	 * Holds the rows of the uninstall tab; LoadApplications replaces the whole list, and check
	 * positions index straight into it.
	 */
	private ArrayList<CleanerApplicationInfoModel> mArrayListAppsDetails;
	private ListView mListViewUninstall;
	private ListView mListViewApks;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_main, null);
		showTopBar();
		getBundleData();
		getAllReferences();
		setClickListeners();
		setHeaderTitle(getActivity().getResources().getString(R.string.app_manager));

		return mRootView;
	}

	private void getBundleData() {
		if (getArguments() != null) {
			// Bundle.getBoolean returns false when the key is absent, so arguments without this
			// key open the APK tab.
			isUnInstallTab = getArguments().getBoolean("is_uninstall_tab_selected");
		} else {
			// With no arguments at all, the uninstall tab is the default.
			isUnInstallTab = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This pairs with the unregister in onPause, so the receiver is active only while the
		// fragment is resumed.
		getActivity().registerReceiver(mAddedAllApps, new IntentFilter("calbevia.action.size.calculation.complete"));
		setApps();
	}

	private void setApps() {
		if (isUnInstallTab) {
			// Each reload starts a new task, and the button is disabled because the new rows
			// arrive unchecked.
			new LoadApplications().execute();
			diableUninstallButton();
		} else {
			tabApkFilesClicked();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mAddedAllApps);
	}

	private void setClickListeners() {
		super.getBackButton().setOnClickListener(this);
		mbtnSize.setOnClickListener(this);
		mbtnInstalledDate.setOnClickListener(this);
		mbtnFrequency.setOnClickListener(this);
		mbtnName.setOnClickListener(this);
		mTxtBtnDelete.setOnClickListener(this);
		mTxtBtnUninstall.setOnClickListener(this);
		mbtnUnistallTab.setOnClickListener(this);
		mbtnApkFilesTab.setOnClickListener(this);
	}

	private FrameLayout mFrameProgress;
	private TextView mTxtEmpty;
	private TextView mbtnSize;
	private TextView mbtnInstalledDate;
	private TextView mbtnFrequency;
	private TextView mbtnName;
	private TextView mbtnUnistallTab;
	private TextView mbtnApkFilesTab;
	private TextView mTxtBtnUninstall;
	private TextView mTxtBtnDelete;
	private LinearLayout mllUninstallInfo;

	private void getAllReferences() {
		mListViewUninstall = (ListView) mRootView.findViewById(R.id.listUnistall);
		mListViewApks = (ListView) mRootView.findViewById(R.id.listApkFiles);
		mllUninstallInfo = (LinearLayout) mRootView.findViewById(R.id.llUninstall);

		mTxtBtnUninstall = (TextView) mRootView.findViewById(R.id.txtUninstallButton);
		
		mTxtBtnDelete = (TextView) mRootView.findViewById(R.id.txtDeleteBtn);
		// mSelectedItemsSize is still 0 here, so the label first shows the size for zero.
		mTxtBtnDelete.setText("Delete " + Utils.getCalculatedSize(mSelectedItemsSize, false));
		
		mTxtEmpty = (TextView) mRootView.findViewById(R.id.txtEmpty);
		
		mbtnSize = (TextView) mRootView.findViewById(R.id.btnSize);
		mbtnInstalledDate = (TextView) mRootView.findViewById(R.id.btnInstallDate);
		mbtnFrequency = (TextView) mRootView.findViewById(R.id.btnFrequency);
		mbtnName = (TextView) mRootView.findViewById(R.id.btnName);

		mbtnUnistallTab = (TextView) mRootView.findViewById(R.id.txtUnInstall);
		mbtnApkFilesTab = (TextView) mRootView.findViewById(R.id.txtApkFiles);

		mFrameProgress = (FrameLayout) mRootView.findViewById(R.id.flProgressLayout);

		mTxtBtnUninstall.setText(getResources().getString(R.string.uninstall));
		packageManager = getActivity().getPackageManager();

		// The list starts empty so that tabUninstallClicked can test isEmpty before the first load
		// has finished.
		mArrayListAppsDetails = new ArrayList<CleanerApplicationInfoModel>();
		mAdaptorApplicationInfo = new ApplicationAdapter(getActivity(), R.layout.snippet_list_row);
		mAdaptorApplicationInfo.setCallBack(this);
		mListViewUninstall.setAdapter(mAdaptorApplicationInfo);

		mListApkFiles = new ArrayList<Object>();
		mAdapterFileList = new AdapterCacheItems(getActivity());
		mAdapterFileList.setCallBack(this);
		mListViewApks.setAdapter(mAdapterFileList);

		// Size is the default sort, and these three flags tell onPostExecute which sort to
		// re-apply after a load.
		isSizeSelected = true;
		isNameSelected = false;
		isFrequencySelected = false;
		// isSelected starts false, so the Uninstall button starts dimmed and disabled.
		setUninstallBtnVisibility();
	}

	private boolean isFrequencySelected;
	private boolean isNameSelected;
	private boolean isSizeSelected;

	/**
	 * Sorts mArrayListAppsDetails in place; the tab handlers call showProgressBar first, and each
	 * sort hides it again.
	 */
	public void SortBySize() {
		hideProgressBar();
		Collections.sort(mArrayListAppsDetails, CleanerApplicationInfoModel.SortByAppSize);
		mAdaptorApplicationInfo.notifyDataSetChanged();
	}

	public void SortByDate() {
		hideProgressBar();
		Collections.sort(mArrayListAppsDetails, CleanerApplicationInfoModel.SortByAppDate);
		mAdaptorApplicationInfo.notifyDataSetChanged();
	}

	public void SortByName() {
		hideProgressBar();
		Collections.sort(mArrayListAppsDetails, CleanerApplicationInfoModel.SortByAppName);
		mAdaptorApplicationInfo.notifyDataSetChanged();
	}

	public void SortByFrequency() {
		hideProgressBar();
		Collections.sort(mArrayListAppsDetails, CleanerApplicationInfoModel.SortByAppFrequency);
		mAdaptorApplicationInfo.notifyDataSetChanged();
	}

	private class LoadApplications extends AsyncTask<Void, Void, Void> {

		/**
		 * The sum is taken before the user-app filter, so it includes every app that
		 * Utils.checkForLaunchIntent keeps, system apps too.
		 */
		private long totalSize = 0;
		private ArrayList<CleanerApplicationInfoModel> mLoadedApps;

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mFrameProgress.setVisibility(View.VISIBLE);
			// The task fills its own list; the rows on screen, which the sorts and checks use, are
			// replaced by it only in onPostExecute.
			mLoadedApps = new ArrayList<CleanerApplicationInfoModel>();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Void doInBackground(Void... params) {

			List<ApplicationInfo> list = Utils.checkForLaunchIntent(getActivity(), packageManager.getInstalledApplications(PackageManager.GET_META_DATA));

			try {
				List<ApplicationInfo> appinfo = list;
				AppFrequency mAppFrequency = new AppFrequency(getActivity().getApplicationContext());
				// Loads all stored rows once, keyed by package name, so each app needs only a map
				// lookup.
				HashMap<String, AppFreqModel> arrAppFreqModels = mAppFrequency.getAllAppInfo();
				for (int i = 0; i < appinfo.size(); i++) {
					CleanerApplicationInfoModel mCleanerApplicationInfo = new CleanerApplicationInfoModel();
					mCleanerApplicationInfo.setApplicationInfo(appinfo.get(i));
					try {
						// Resetting to 0 first means an app with no stored row ends with frequency
						// 0.
						mCleanerApplicationInfo.setFreqValue(0);
						AppFreqModel mAppFreqModel = arrAppFreqModels.get(mCleanerApplicationInfo.getApplicationInfo().packageName);
						if (mAppFreqModel != null) {
							mCleanerApplicationInfo.setFreqValue(mAppFreqModel.getFrequency_value());
						}
						// If the install time can't be read, the date stays unset and the app is
						// still listed.
						try {
							mCleanerApplicationInfo.setInstalledDate(getActivity().getPackageManager().getPackageInfo(mCleanerApplicationInfo.getApplicationInfo().packageName, 0).firstInstallTime);
						} catch (Exception e) {
							e.printStackTrace();
						}
						mCleanerApplicationInfo.setAppName(mCleanerApplicationInfo.getApplicationInfo().loadLabel(packageManager).toString().trim());
						// Apps with no row yet (installed since the last size scan) keep size 0.
						mCleanerApplicationInfo.setAppSize(mAppFreqModel != null ? mAppFreqModel.getSize() : 0);
						totalSize += mCleanerApplicationInfo.getAppSize();
						// Size is divided by 1024 to get KB, and above 1000 it is divided by 1000
						// to get MB. For example, 2,097,152 gives 2048.0, then 2.048, shown as
						// "2.05 MB", while 512,000 gives "500.0 KB".
						float size = (mCleanerApplicationInfo.getAppSize() / 1024.0f);
						Log.e("Application Name", mCleanerApplicationInfo.getAppName());
						if (size > 1000) {
							size /= 1000.0f;
							// String.format uses the default locale, so the decimal separator can
							// be a comma.
							mCleanerApplicationInfo.setStrAppSize(String.format("%.2f", size) + " MB");
						} else {
							mCleanerApplicationInfo.setStrAppSize(String.valueOf(size) + " KB");
						}

						// Only user-installed apps, excluding this app itself
						if ((mCleanerApplicationInfo.getApplicationInfo().flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0
								&& !mCleanerApplicationInfo.getApplicationInfo().packageName.equalsIgnoreCase("hb.com.calbevia.app")) {
							mLoadedApps.add(mCleanerApplicationInfo);
						}

					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
				// The result travels in mLoadedApps and totalSize, so the return value is always
				// null.
				return null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The new list is swapped in on the main thread, after the background loop has
			// finished with it.
			mArrayListAppsDetails = mLoadedApps;
			mFrameProgress.setVisibility(View.GONE);
			// The fragment may have been detached while the task ran, so the total is stored only
			// while an activity is attached.
			if (getActivity() != null) {
				new PREFS(getActivity()).setTotalAppSize(totalSize);
			}
			// On the first completion isUninstallTabsSelectedFirst is still true, so this call
			// starts one more load; later completions only set up the tab UI.
			tabUninstallClicked();
			if (mArrayListAppsDetails != null && !mArrayListAppsDetails.isEmpty()) {
				try {
					mAdaptorApplicationInfo.addItems(mArrayListAppsDetails);
					// Re-applies the previous sort; when none of the three flags is set, the
					// install-date sort is used.
					if (isSizeSelected) {
						tabSizeClicked();
					} else if (isNameSelected) {
						tabNameClicked();
					} else if (isFrequencySelected) {
						tabFrequencyClicked();
					} else {
						tabInstalledDateClicked();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			onBackClicked();
			break;
		case R.id.txtUnInstall:
			tabUninstallClicked();
			break;
		case R.id.txtApkFiles:
			tabApkFilesClicked();
			break;
		case R.id.txtUninstallButton:
			btnUnistallClicked();
			break;
		case R.id.txtDeleteBtn:
			btnDeleteFileClicked();
			break;
		case R.id.btnSize:
			tabSizeClicked();
			break;
		case R.id.btnName:
			tabNameClicked();
			break;
		case R.id.btnInstallDate:
			tabInstalledDateClicked();
			break;
		case R.id.btnFrequency:
			tabFrequencyClicked();
			break;
		default:
			break;
		}
	}

	private void btnDeleteFileClicked() {
		// Only the positive button starts the delete task; the negative button just closes the
		// dialog.
		Utils.showConfirmationDailog(getActivity(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					new DeleteFolderInBackground().execute();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}
		});
	}

	private void tabApkFilesClicked() {
		// Setting this first makes later resumes and broadcasts reload the APK tab, not the app
		// list.
		isUnInstallTab = false;
		if (isFirstTime) {
			isFirstTime = false;
			DataModel mObsoleteApkModel = Utils.setFilePath(getActivity(), false);
			mListApkFiles = mObsoleteApkModel.getApkFilesList();
			setDeleteBtnVisibility();
		}
		mbtnUnistallTab.setSelected(false);
		mbtnApkFilesTab.setSelected(true);
		mbtnUnistallTab.setEnabled(true);
		mbtnApkFilesTab.setEnabled(false);
		mTxtBtnUninstall.setVisibility(View.GONE);
		mTxtBtnDelete.setVisibility(View.VISIBLE);
		mllUninstallInfo.setVisibility(View.GONE);
		// An empty list swaps the list view for the empty-state text.
		if (mListApkFiles.isEmpty()) {
			mListViewApks.setVisibility(View.GONE);
			mTxtEmpty.setVisibility(View.VISIBLE);
		} else {
			mAdapterFileList.addListItems(mListApkFiles);
			mListViewApks.setVisibility(View.VISIBLE);
			mTxtEmpty.setVisibility(View.GONE);
		}
	}

	/**
	 * Makes tabUninstallClicked start a load only the first time it runs.
	 */
	private boolean isUninstallTabsSelectedFirst = true;

	private void tabUninstallClicked() {
		if (isUninstallTabsSelectedFirst) {
			isUninstallTabsSelectedFirst = false;
			new LoadApplications().execute();
			diableUninstallButton();
		}
		isUnInstallTab = true;
		mbtnUnistallTab.setSelected(true);
		mbtnApkFilesTab.setSelected(false);
		mbtnUnistallTab.setEnabled(false);
		mbtnApkFilesTab.setEnabled(true);
		mTxtBtnUninstall.setVisibility(View.VISIBLE);
		mTxtBtnDelete.setVisibility(View.GONE);
		mListViewApks.setVisibility(View.GONE);
		mllUninstallInfo.setVisibility(View.VISIBLE);
		// The list stays empty until a load completes, so the empty text can show while loading is
		// still in progress.
		if(mArrayListAppsDetails.isEmpty()) {
			mllUninstallInfo.setVisibility(View.GONE);
			mTxtEmpty.setVisibility(View.VISIBLE);
		} else {
			mllUninstallInfo.setVisibility(View.VISIBLE);
			mTxtEmpty.setVisibility(View.GONE);
		}
	}

	private void tabFrequencyClicked() {
		// The age of the app is cut to whole days. A diff of 2.9 days gives 2, which is not above
		// 2, so the toast shows. Three full days, 259,200,000 ms, gives 3, which passes.
		long diff = (System.currentTimeMillis()) - new PREFS(getActivity()).getAppOpenedTime();
		if((int) (diff / (24 * 60 * 60 * 1000)) > 2) {
			showProgressBar();
			SortByFrequency();
			isFrequencySelected = true;
			isSizeSelected = false;
			isNameSelected = false;
			mbtnSize.setSelected(false);
			mbtnName.setSelected(false);
			mbtnInstalledDate.setSelected(false);
			mbtnFrequency.setSelected(true);
			mbtnSize.setEnabled(true);
			mbtnName.setEnabled(true);
			mbtnInstalledDate.setEnabled(true);
			mbtnFrequency.setEnabled(false);
		} else {
			Toast.makeText(getActivity(), "Frequency will be available after two days.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Clearing all three flags is what marks date as the active sort; onPostExecute relies on this
	 * in its final else.
	 */
	private void tabInstalledDateClicked() {
		showProgressBar();
		SortByDate();
		isFrequencySelected = false;
		isSizeSelected = false;
		isNameSelected = false;
		mbtnSize.setSelected(false);
		mbtnName.setSelected(false);
		mbtnInstalledDate.setSelected(true);
		mbtnFrequency.setSelected(false);
		mbtnSize.setEnabled(true);
		mbtnName.setEnabled(true);
		mbtnInstalledDate.setEnabled(false);
		mbtnFrequency.setEnabled(true);
	}

	private void tabNameClicked() {
		showProgressBar();
		SortByName();
		isSizeSelected = false;
		isNameSelected = true;
		isFrequencySelected = false;
		mbtnSize.setSelected(false);
		mbtnName.setSelected(true);
		mbtnInstalledDate.setSelected(false);
		mbtnFrequency.setSelected(false);
		mbtnSize.setEnabled(true);
		mbtnName.setEnabled(false);
		mbtnInstalledDate.setEnabled(true);
		mbtnFrequency.setEnabled(true);
	}

	private void tabSizeClicked() {
		showProgressBar();
		SortBySize();
		isSizeSelected = true;
		isNameSelected = false;
		isFrequencySelected = false;
		mbtnSize.setSelected(true);
		mbtnName.setSelected(false);
		mbtnInstalledDate.setSelected(false);
		mbtnFrequency.setSelected(false);
		mbtnSize.setEnabled(false);
		mbtnName.setEnabled(true);
		mbtnInstalledDate.setEnabled(true);
		mbtnFrequency.setEnabled(true);
	}

	private void btnUnistallClicked() {
		// Starts one system uninstall screen for each checked row. Each app's size is recorded as
		// saved when its screen is launched.
		int count = mAdaptorApplicationInfo.getCount();
		for (int i = 0; i < count; i++) {
			CleanerApplicationInfoModel mInfoModel = mAdaptorApplicationInfo.getItem(i);
			if (mInfoModel.isChecked()) {
				startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", mInfoModel.getApplicationInfo().packageName, null)));
				new PREFS(getActivity()).setStorageSaved(mInfoModel.getAppSize());
			}
		}
		// Resets isSelected to false and dims the Uninstall button again; the rows' check marks
		// are left as they are.
		isSelected = false;
		setUninstallBtnVisibility();
	}

	private ArrayList<Object> mListApkFiles;
	private AdapterCacheItems mAdapterFileList;

	public void setUninstallBtnVisibility() {
		if (!isSelected) {
			diableUninstallButton();
		} else {
			enableUninstallButton();
		}
	}

	private void enableUninstallButton() {
		mTxtBtnUninstall.setAlpha(1);
		mTxtBtnUninstall.setEnabled(true);
	}

	private void diableUninstallButton() {
		mTxtBtnUninstall.setAlpha((float) 0.4);
		mTxtBtnUninstall.setEnabled(false);
	}

	/**
	 * True when at least one app row is checked.
	 */
	private boolean isSelected = false;

	@Override
	public void onCheckSelectioonClicked(ImageView mimgView, int position) {
		isSelected = false;
		CleanerApplicationInfoModel mInfoModel = mArrayListAppsDetails.get(position);
		if (mInfoModel.isChecked()) {
			mInfoModel.setChecked(false);
		} else {
			mInfoModel.setChecked(true);
		}
		mAdaptorApplicationInfo.notifyDataSetChanged();

		// Recomputes the flag from all rows rather than keeping a count, so it stays right after
		// any toggle.
		for (CleanerApplicationInfoModel mModel : mArrayListAppsDetails) {
			if (mModel.isChecked()) {
				isSelected = true;
			}
		}
		setUninstallBtnVisibility();
	}

	private class DeleteFolderInBackground extends AsyncTask<Void, Void, ArrayList<AppInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Animates each checked row that is on screen. Off-screen rows have no child view, so
			// the resulting exception is caught and that row is skipped.
			for (int i = 0; i < mListApkFiles.size(); i++) {
				try {
					if (((AppInfo) mListApkFiles.get(i)).isChecked()) {
						// Child views exist only for the rows on screen, counted from the first
						// visible one.
						final View Vchild = mListViewApks.getChildAt(i - mListViewApks.getFirstVisiblePosition());
						Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.remove_row);
						animation.setStartOffset(startOffset);
						animation.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								Vchild.setVisibility(View.GONE);
								// Rebinding shows the row again with the item now at its position.
								mAdapterFileList.notifyDataSetChanged();
							}
						});
						Vchild.startAnimation(animation);
						// Staggers the animations by 40 ms each, so the third checked row starts
						// at 80 ms.
						startOffset += 40;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * The offset is a field of each task instance, so it starts again at 0 for every delete.
		 */
		private int startOffset = 0;

		@Override
		protected ArrayList<AppInfo> doInBackground(Void... params) {
			ArrayList<AppInfo> mList = new ArrayList<AppInfo>();
			try {
				PREFS mPrefs = new PREFS(getActivity());
				// Walks the adapter's list, not mListApkFiles. Checked files are deleted, and
				// unchecked ones are kept as the result.
				for (Object mObject : mAdapterFileList.getList()) {
					AppInfo mInfoItem = (AppInfo) mObject;
					if (mInfoItem.isChecked()) {
						long fileSize = mInfoItem.getSize();
						// A size is added to the cleaned total only when the file existed before
						// the delete call.
						if (mInfoItem.getFile().exists()) {
							mInfoItem.getFile().delete();
							mPrefs.setTotalSizeCleaned(fileSize);
						}
					} else {
						mList.add(mInfoItem);
					}
				}
				return mList;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mList;
		}

		@Override
		protected void onPostExecute(ArrayList<AppInfo> mList) {
			super.onPostExecute(mList);
			// The adapter is refilled with only the unchecked files.
			mAdapterFileList.addItems(mList);
			// Every checked item was removed, so the running total goes back to zero.
			mSelectedItemsSize = 0;
			setDeleteBtnVisibility();
		}
	}

	@Override
	public void btnCheckClicked(ImageView mImgView, int position) {
		AppInfo mAppInfo = (AppInfo) mAdapterFileList.getItem(position);
		if (mAppInfo.isChecked()) {
			mImgView.setSelected(false);
			mAppInfo.setChecked(false);
			mSelectedItemsSize -= mAppInfo.getSize();
		} else {
			mImgView.setSelected(true);
			mAppInfo.setChecked(true);
			mSelectedItemsSize += mAppInfo.getSize();
		}
		mAdapterFileList.notifyDataSetChanged();
		setDeleteBtnVisibility();
	}

	/**
	 * Sum of AppInfo.getSize over the checked APK rows; zero disables the Delete button.
	 */
	private long mSelectedItemsSize = 0;

	public void setDeleteBtnVisibility() {
		// A total of zero dims and disables the button, but the label is refreshed in both cases.
		if (mSelectedItemsSize == 0) {
			mTxtBtnDelete.setAlpha((float) 0.4);
			mTxtBtnDelete.setEnabled(false);
		} else {	
			mTxtBtnDelete.setAlpha(1);
			mTxtBtnDelete.setEnabled(true);
		}
		mTxtBtnDelete.setText("Delete " + Utils.getCalculatedSize(mSelectedItemsSize, false));
	}
}
