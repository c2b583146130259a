/*
 * Lists files in an expandable view with two tabs, downloaded and Bluetooth, groups each tab's
 * files by age in days, and lets the user tick files and delete them. Loading is a chain of
 * background tasks. LoadFilesInBackground fetches one tab's list, setExpandableList sorts it into
 * headers and children for that tab's adapter, and LoadThumImagesInBackground then fills in
 * thumbnails and APK icons. Ticking rows or headers updates a separate byte total for each tab,
 * which sets the Delete button's label and enabled state. A delete removes the ticked files of the
 * shown tab and then reloads a tab.
 */
package com.calbevia.app;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevia.app.adapters.AdapterDownloadManagerExpandableList;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.common.model.FileInformation;
import com.calbevia.app.common.model.Header;
import com.calbevia.app.interfaces.ExpandableItemCheckCallBack;
import com.calbevia.app.utils.Utils;
import com.calbevia.app.views.AnimatedExpandableListView;

import hb.com.calbevia.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for button clicks, for the adapters' tick callbacks and for group
 * clicks on the downloaded list.
 */
public class DownloadManagerFragment extends MainFragment implements View.OnClickListener, ExpandableItemCheckCallBack,
		ExpandableListView.OnGroupClickListener {

	/**
	 * True while the downloaded tab is shown. Ticks, deletes and new loads all use it to pick the
	 * adapter and the selection total they work on.
	 */
	private boolean isDownloadClicked;
	private View mRootView;
	private TextView mTxtDeleteButton, mbtnDownloadFiles, mbtnBluetooth;
	private AnimatedExpandableListView mDownloadedExpandableLv, mBluetoothExpandableLv;

	/**
	 * Both adapters start on the same empty header list and child map. After that, each gets data
	 * only through setListAdapter for its own tab.
	 */
	private AdapterDownloadManagerExpandableList mDownloadedAdapterExpList, mBluetoothAdapterExpList;
	/**
	 * Replaced with new objects on every setExpandableList, so these point at the data of
	 * whichever tab was loaded last, not necessarily the shown tab.
	 */
	HashMap<Object, List<Object>> mChildListData;
	List<Object> mHeaderListData;
	/**
	 * Makes the Bluetooth tab load only on its first opening. Later openings show what is already
	 * loaded until a delete reloads it.
	 */
	private boolean isFirstTime = true;

	/**
	 * Byte totals of the ticked files, kept per tab so switching tabs keeps each selection. Each
	 * total is zeroed when its tab is reloaded or after a delete on it.
	 */
	private long mDownloadedSelectedItemsSize, mBluetoothSelectedItemsSize;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.download_manager_layout, null);
		// Views and adapters must exist before listeners are attached and before the load starts,
		// since both use these fields.
		getAllReferences();
		setClickListeners();
		setHeaderTitle(getActivity().getResources().getString(R.string.download_manager));
		// The task reads isDownloadClicked when it is built; getAllReferences has already set it
		// true, so this first load fills the downloaded tab.
		new LoadFilesInBackground().execute();
		tabDownloadClicked();
		return mRootView;
	}

	private void setClickListeners() {
		getBackButton().setOnClickListener(this);
		mbtnDownloadFiles.setOnClickListener(this);
		mbtnBluetooth.setOnClickListener(this);
		mTxtDeleteButton.setOnClickListener(this);
		// Only the downloaded list gets a group click handler, and onGroupClick works on that list
		// alone.
		mDownloadedExpandableLv.setOnGroupClickListener(this);
	}

	private void getAllReferences() {
		mDownloadedExpandableLv = (AnimatedExpandableListView) mRootView.findViewById(R.id.lvDownloadExpandable);
		mBluetoothExpandableLv = (AnimatedExpandableListView) mRootView.findViewById(R.id.lvBluetoothExpandable);
		mTxtDeleteButton = (TextView) mRootView.findViewById(R.id.txtDeleteButton);
		mbtnDownloadFiles = (TextView) mRootView.findViewById(R.id.btnDownloadedFile);
		mbtnBluetooth = (TextView) mRootView.findViewById(R.id.btnBluetooth);
		mbtnDownloadFiles.setSelected(true);
		isDownloadClicked = true;

		mHeaderListData = new ArrayList<Object>();
		mChildListData = new HashMap<Object, List<Object>>();

		mDownloadedAdapterExpList = new AdapterDownloadManagerExpandableList(getActivity(), mHeaderListData,
				mChildListData);
		mDownloadedAdapterExpList.setCallBack(this);
		mDownloadedExpandableLv.setAdapter(mDownloadedAdapterExpList);

		mBluetoothAdapterExpList = new AdapterDownloadManagerExpandableList(getActivity(), mHeaderListData,
				mChildListData);
		mBluetoothAdapterExpList.setCallBack(this);
		mBluetoothExpandableLv.setAdapter(mBluetoothAdapterExpList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			onBackClicked();
			break;
		case R.id.txtDeleteButton:
			btnDeleteClicked();
			break;
		case R.id.btnDownloadedFile:
			tabDownloadClicked();
			break;
		case R.id.btnBluetooth:
			tabBluetoothClicked();
			break;

		default:
			break;
		}
	}

	private void tabBluetoothClicked() {
		isDownloadClicked = false;
		// The first switch to this tab is the only place its files are loaded, apart from reloads
		// after a delete.
		if (isFirstTime) {
			isFirstTime = false;
			new LoadFilesInBackground().execute();
		}
		mbtnDownloadFiles.setSelected(false);
		mbtnBluetooth.setSelected(true);
		// Disabling the shown tab's button makes a second click on it do nothing.
		mbtnBluetooth.setEnabled(false);
		mbtnDownloadFiles.setEnabled(true);
		mDownloadedExpandableLv.setVisibility(View.GONE);
		mBluetoothExpandableLv.setVisibility(View.VISIBLE);
		setDeleteButtonVisibility();
		mTxtDeleteButton.setText("Delete " + Utils.getCalculatedSize(mBluetoothSelectedItemsSize, false));
	}

	/**
	 * Enables the Delete button only when the shown tab's selected total is above zero, and dims
	 * it to 40% opacity otherwise. The label always carries that total, formatted by
	 * Utils.getCalculatedSize.
	 */
	private void setDeleteButtonVisibility() {
		if (isDownloadClicked) {
			if (mDownloadedSelectedItemsSize > 0) {
				mTxtDeleteButton.setEnabled(true);
				mTxtDeleteButton.setAlpha(1.0f);
			} else {
				mTxtDeleteButton.setEnabled(false);
				mTxtDeleteButton.setAlpha(0.4f);
			}
			mTxtDeleteButton.setText("Delete " + Utils.getCalculatedSize(mDownloadedSelectedItemsSize, false));
		} else {
			if (mBluetoothSelectedItemsSize > 0) {
				mTxtDeleteButton.setEnabled(true);
				mTxtDeleteButton.setAlpha(1.0f);
			} else {
				mTxtDeleteButton.setEnabled(false);
				mTxtDeleteButton.setAlpha(0.4f);
			}

			mTxtDeleteButton.setText("Delete " + Utils.getCalculatedSize(mBluetoothSelectedItemsSize, false));
		}
	}

	/**
	 * Unlike the Bluetooth tab, this starts no load; the downloaded tab is loaded in onCreateView.
	 */
	private void tabDownloadClicked() {
		isDownloadClicked = true;
		mbtnDownloadFiles.setSelected(true);
		mbtnDownloadFiles.setEnabled(false);

		mbtnBluetooth.setSelected(false);
		mbtnBluetooth.setEnabled(true);

		mDownloadedExpandableLv.setVisibility(View.VISIBLE);
		mBluetoothExpandableLv.setVisibility(View.GONE);
		setDeleteButtonVisibility();
		mTxtDeleteButton.setText("Delete " + Utils.getCalculatedSize(mDownloadedSelectedItemsSize, false));
	}

	/**
	 * Sorts files into up to six groups by getDateDiff: 0 today, 1 yesterday, 2 to 7 a week, 8 to
	 * 30 a month, 31 to 90 three months, and any other value, above 90 or below 0, a year. A
	 * header is made when its first file appears, so headers follow the order their first files
	 * come in, and empty groups are left out. For example, files of 100 and 250 bytes with
	 * dateDiff 45 and 60 give one header with id 5 and totalSize 350.
	 */
	private void setExpandableList(DataModel mDataModel, boolean isDownload) {
		// Only the loaded tab's rows are rebuilt unchecked, so only its selection is zeroed.
		if (isDownload)
			mDownloadedSelectedItemsSize = 0;
		else
			mBluetoothSelectedItemsSize = 0;
		mHeaderListData = new ArrayList<Object>();
		mChildListData = new HashMap<Object, List<Object>>();

		List<Object> mTodayFilesList = null, mYesterDayFilesList = null, mWeekAgoFilesList = null,
				mMonthAgoFilesList = null, mThreeMonthsAgoFilesList = null, mYearAgoFilesList = null;

		int count = mDataModel.getBigFilesInformationList().size();
		Header mTodayHeader = null, mYesterDayHeader = null, mWeekAgoHeader = null, mMonthAgoHeader = null,
				mThreeMonthsHeader = null, mYearAgoHeader = null;

		for (int i = 0; i < count; i++) {
			FileInformation mFileInformation = ((FileInformation) mDataModel.getBigFilesInformationList().get(i));
			if (mFileInformation.getDateDiff() == 0) {
				if (mTodayFilesList != null) {
					mTodayFilesList.add(mFileInformation);
				} else {
					mTodayFilesList = new ArrayList<Object>();
					mTodayFilesList.add(mFileInformation);

					mTodayHeader = new Header();
					mTodayHeader.setId(1);
					mTodayHeader.setTitle(getActivity().getResources().getString(R.string.today));

					mTodayHeader.setChecked(false);
					mHeaderListData.add(mTodayHeader);
					mChildListData.put(mTodayHeader, mTodayFilesList);
				}
				// Runs after both branches, so the group's first file is counted in totalSize too.
				mTodayHeader.totalSize += mFileInformation.getFileSize();
			}

			else if (mFileInformation.getDateDiff() == 1) {
				if (mYesterDayFilesList != null) {
					mYesterDayFilesList.add(mFileInformation);
				} else {
					mYesterDayHeader = new Header();
					mYesterDayFilesList = new ArrayList<Object>();
					mYesterDayFilesList.add(mFileInformation);

					mYesterDayHeader.setId(2);
					mYesterDayHeader.setTitle(getActivity().getResources().getString(R.string.yesterday));
					mYesterDayHeader.setChecked(false);
					mHeaderListData.add(mYesterDayHeader);
					mChildListData.put(mYesterDayHeader, mYesterDayFilesList);
				}
				mYesterDayHeader.totalSize += mFileInformation.getFileSize();
			}

			else if (1 < mFileInformation.getDateDiff() && mFileInformation.getDateDiff() <= 7) {
				if (mWeekAgoFilesList != null) {
					mWeekAgoFilesList.add(mFileInformation);
				} else {
					mWeekAgoFilesList = new ArrayList<Object>();
					mWeekAgoFilesList.add(mFileInformation);
					mWeekAgoHeader = new Header();
					mWeekAgoHeader.setId(3);
					mWeekAgoHeader.setTitle(getActivity().getString(R.string.week_ago));
					mWeekAgoHeader.setChecked(false);
					mHeaderListData.add(mWeekAgoHeader);
					mChildListData.put(mWeekAgoHeader, mWeekAgoFilesList);
				}
				mWeekAgoHeader.totalSize += mFileInformation.getFileSize();
			}

			else if (7 < mFileInformation.getDateDiff() && mFileInformation.getDateDiff() <= 30) {
				if (mMonthAgoFilesList != null) {
					mMonthAgoFilesList.add(mFileInformation);
				} else {
					mMonthAgoFilesList = new ArrayList<Object>();
					mMonthAgoFilesList.add(mFileInformation);
					mMonthAgoHeader = new Header();
					mMonthAgoHeader.setId(4);
					mMonthAgoHeader.setTitle(getActivity().getResources().getString(R.string.one_month_ago));
					mMonthAgoHeader.setChecked(false);
					mHeaderListData.add(mMonthAgoHeader);
					mChildListData.put(mMonthAgoHeader, mMonthAgoFilesList);
				}
				mMonthAgoHeader.totalSize += mFileInformation.getFileSize();
			}

			else if (30 < mFileInformation.getDateDiff() && mFileInformation.getDateDiff() <= 90) {
				if (mThreeMonthsAgoFilesList != null) {
					mThreeMonthsAgoFilesList.add(mFileInformation);
				} else {
					mThreeMonthsAgoFilesList = new ArrayList<Object>();
					mThreeMonthsAgoFilesList.add(mFileInformation);
					mThreeMonthsHeader = new Header();
					mThreeMonthsHeader.setId(5);
					mThreeMonthsHeader.setTitle(getActivity().getResources().getString(R.string.three_months_ago));
					mThreeMonthsHeader.setChecked(false);
					mHeaderListData.add(mThreeMonthsHeader);
					mChildListData.put(mThreeMonthsHeader, mThreeMonthsAgoFilesList);
				}
				mThreeMonthsHeader.totalSize += mFileInformation.getFileSize();
			} else {
				if (mYearAgoFilesList != null) {
					mYearAgoFilesList.add(mFileInformation);
				} else {
					mYearAgoFilesList = new ArrayList<Object>();
					mYearAgoFilesList.add(mFileInformation);
					mYearAgoHeader = new Header();
					mYearAgoHeader.setId(6);
					// Unlike the other groups, this title is a literal rather than a string
					// resource.
					mYearAgoHeader.setTitle("Year ago");
					mYearAgoHeader.setChecked(false);
					mHeaderListData.add(mYearAgoHeader);
					mChildListData.put(mYearAgoHeader, mYearAgoFilesList);
				}
				mYearAgoHeader.totalSize += mFileInformation.getFileSize();
			}
		}
		// Hands the groups to the adapter of the tab this load was made for.
		setListAdapter(isDownload);
	}

	/**
	 * Only the tab the load was made for gets the new data, whichever tab is shown when it
	 * finishes. The other adapter keeps what it had.
	 */
	private void setListAdapter(boolean isDownload) {
		if (isDownload)
			mDownloadedAdapterExpList.addItems(mHeaderListData, mChildListData);
		else
			mBluetoothAdapterExpList.addItems(mHeaderListData, mChildListData);
	}

	/**
	 * Toggles one row's tick on the shown tab and moves its header's selected count and the tab's
	 * total by that one file. The header is ticked only when every child is ticked. For example,
	 * in a group of three files with two ticked, ticking the third makes seletedItemsCount 3,
	 * which equals getChildrenCount, so the header is ticked.
	 */
	@Override
	public void btnExpandableItemCheckClicked(ImageView mImgView, int groupPosition, int childPosition) {
		AdapterDownloadManagerExpandableList mAdapterTempList;
		// A local copy of the shown tab's total, written back to its field after the change.
		long mTempSize;
		if (isDownloadClicked) {
			mAdapterTempList = mDownloadedAdapterExpList;
			mTempSize = mDownloadedSelectedItemsSize;
		} else {
			mAdapterTempList = mBluetoothAdapterExpList;
			mTempSize = mBluetoothSelectedItemsSize;
		}

		FileInformation mFileInfo = (FileInformation) mAdapterTempList.getChild(groupPosition, childPosition);
		Header mHeader = (Header) mAdapterTempList.getGroup(groupPosition);
		if (mFileInfo.isChecked()) {
			mImgView.setSelected(false);
			mFileInfo.setChecked(false);
			mHeader.seletedItemsCount--;
			mTempSize -= mFileInfo.getFileSize();
		} else {
			mImgView.setSelected(true);
			mFileInfo.setChecked(true);
			mHeader.seletedItemsCount++;
			mTempSize += mFileInfo.getFileSize();
		}

		if (mHeader.seletedItemsCount == mAdapterTempList.getChildrenCount(groupPosition))
			mHeader.setChecked(true);
		else
			mHeader.setChecked(false);

		if (isDownloadClicked)
			mDownloadedSelectedItemsSize = mTempSize;
		else
			mBluetoothSelectedItemsSize = mTempSize;

		// Redraws so the header tick and the row reflect the new state.
		mAdapterTempList.notifyDataSetChanged();
		setDeleteButtonVisibility();

	}

	/**
	 * Ticks or unticks a whole group on the shown tab. When ticking, it first removes the sizes of
	 * files already ticked in the group and then adds the header's totalSize, so those files are
	 * not counted twice. When unticking, it subtracts totalSize. For example, with files of 100
	 * and 200 bytes and the 100-byte file ticked, the total is 100; ticking the header takes it to
	 * 0 and then adds 300, ending at 300.
	 */
	@Override
	public void btnExpandableItemCheckClicked(View mImgView, int groupPosition) {
		AdapterDownloadManagerExpandableList mAdapterTempList;
		long mTempSize;
		if (isDownloadClicked) {
			mAdapterTempList = mDownloadedAdapterExpList;
			mTempSize = mDownloadedSelectedItemsSize;
		} else {
			mAdapterTempList = mBluetoothAdapterExpList;
			mTempSize = mBluetoothSelectedItemsSize;
		}

		Header mHeader = (Header) mAdapterTempList.getGroup(groupPosition);
		// Keeps the state from before the toggle, which the loop and the size step below still
		// need after the header has flipped.
		boolean isHeaderChecked = mHeader.isChecked();
		if (mHeader.isChecked()) {
			mImgView.setSelected(false);
			mHeader.setChecked(false);
			mHeader.seletedItemsCount = 0;
		} else {
			mImgView.setSelected(true);
			mHeader.setChecked(true);
			mHeader.seletedItemsCount = mAdapterTempList.getChildrenCount(groupPosition);
		}

		for (int i = 0; i < mAdapterTempList.getChildrenCount(groupPosition); i++) {
			FileInformation mFileInformation = (FileInformation) mAdapterTempList.getChild(groupPosition, i);
			if (!isHeaderChecked) {
				if (mFileInformation.isChecked())
					mTempSize -= mFileInformation.getFileSize();
			}
			// Each child is set to the header's new state, whatever it was before.
			if (!mHeader.isChecked())
				mFileInformation.setChecked(false);
			else
				mFileInformation.setChecked(true);
		}
		if (isHeaderChecked)
			mTempSize -= mHeader.getTotalSize();
		else
			mTempSize += mHeader.getTotalSize();

		if (isDownloadClicked)
			mDownloadedSelectedItemsSize = mTempSize;
		else
			mBluetoothSelectedItemsSize = mTempSize;

		mAdapterTempList.notifyDataSetChanged();
		setDeleteButtonVisibility();

	}

	/**
	 * Expands or collapses with animation only groups that have children. Returning true stops the
	 * list's own expand handling from also running.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if (mDownloadedAdapterExpList.getChildrenCount(groupPosition) > 0) {
			if (mDownloadedExpandableLv.isGroupExpanded(groupPosition))
				mDownloadedExpandableLv.collapseGroupWithAnimation(groupPosition);
			else
				mDownloadedExpandableLv.expandGroupWithAnimation(groupPosition);
		}
		return true;
	}

	/**
	 * Only the positive button starts the delete; the negative one just closes the dialog.
	 */
	private void btnDeleteClicked() {

		Utils.showConfirmationDailog(getActivity(), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					new DeleteFolderInBackground().execute();
					// Yes button clicked
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					// No button clicked
					dialog.dismiss();
					break;
				}
			}

		});
	}

	/**
	 * Deletes the ticked files of the shown tab off the UI thread, then clears that tab's
	 * selection and starts a reload.
	 */
	private class DeleteFolderInBackground extends AsyncTask<Void, Void, Void> {

		PREFS mPrefs;
		AdapterDownloadManagerExpandableList mAdapterTempList;

		public DeleteFolderInBackground() {
			mPrefs = new PREFS(getActivity());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar();
			// The adapter is fixed before the work starts, so switching tabs during the delete
			// does not change which files are removed.
			if (isDownloadClicked)
				mAdapterTempList = mDownloadedAdapterExpList;
			else
				mAdapterTempList = mBluetoothAdapterExpList;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				int mGroupCount = mAdapterTempList.getGroupCount();
				for (int i = 0; i < mGroupCount; i++) {
					for (int j = 0; j < mAdapterTempList.getChildrenCount(i); j++) {
						FileInformation mFileInformation = (FileInformation) mAdapterTempList.getChild(i, j);
						// Rows that are unticked, or ticked but whose file is already gone from
						// storage, are skipped.
						if (mFileInformation.isChecked()) {
							if (mFileInformation.getFile().exists()) {
								// The length is read before deleting, because it cannot be read
								// from the file once it is gone.
								long fileSize = mFileInformation.getFile().length();
								Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"),
										mFileInformation.getContentId());
								// Removes the media store row for the file's content id, so the
								// file no longer appears in media queries.
								getActivity().getContentResolver().delete(uri, null, null);
								if (mFileInformation.getFile().delete()) {
									// Only a successful file delete adds its size to the cleaned
									// total kept in PREFS.
									mPrefs.setTotalSizeCleaned(fileSize);
								}

							}
						}
					}
				}

			} catch (Exception e) {
				// Any exception ends the loop early. Files handled before it stay deleted, and
				// onPostExecute still clears the selection and reloads.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			hideProgressBar();
			// isDownloadClicked is read here, so the total zeroed is the one for the tab shown
			// when the delete finishes.
			if (isDownloadClicked)
				mDownloadedSelectedItemsSize = 0;
			else
				mBluetoothSelectedItemsSize = 0;

			setDeleteButtonVisibility();
			// The reload's tab is also taken from isDownloadClicked at the moment this task is
			// created.
			new LoadFilesInBackground().execute();

		}
	}

	/**
	 * Fetches one tab's file list off the UI thread. When a list comes back, it builds that tab's
	 * groups and starts the icon task.
	 */
	private class LoadFilesInBackground extends AsyncTask<Void, Void, DataModel> {

		// The tab shown when the load is made, on the UI thread; a switch while it runs does not
		// change it.
		private final boolean isDownload = isDownloadClicked;

		public LoadFilesInBackground() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * The load's tab decides which kind of files are fetched.
		 */
		@Override
		protected DataModel doInBackground(Void... params) {
			return Utils.getDownloadedFilesList(getActivity(), isDownload);
		}

		@Override
		protected void onPostExecute(DataModel mDataModel) {
			super.onPostExecute(mDataModel);
			// A null file list leaves the adapters as they were; an empty one empties the tab.
			if (mDataModel.getBigFilesInformationList() != null) {
				setExpandableList(mDataModel, isDownload);
				// Icons load only after the adapter has the new groups, since that task walks the
				// adapter's children.
				new LoadThumImagesInBackground(isDownload).execute();
			}
		}
	}

	/**
	 * Fills in icons for the files of one tab's adapter off the UI thread, then redraws that list.
	 */
	@SuppressLint("InlinedApi")
	private class LoadThumImagesInBackground extends AsyncTask<Void, Void, Void> {

		AdapterDownloadManagerExpandableList mAdapterTempList;
		PackageManager packageManager;
		ContentResolver crThumb;
		private final boolean isDownload;

		public LoadThumImagesInBackground(boolean isDownload) {

			packageManager = getActivity().getApplicationContext().getPackageManager();
			// Taken now, so a screen left before the queued task runs does not take it away.
			crThumb = getActivity().getContentResolver();
			this.isDownload = isDownload;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The adapter comes from the load's tab, not from the tab shown now.
			if (isDownload)
				mAdapterTempList = mDownloadedAdapterExpList;
			else
				mAdapterTempList = mBluetoothAdapterExpList;
		}

		@Override
		protected Void doInBackground(Void... params) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 1 decodes thumbnails at full scale, with no down-sampling.
			options.inSampleSize = 1;
			for (int i = 0; i < mAdapterTempList.getGroupCount(); i++) {
				for (int j = 0; j < mAdapterTempList.getChildrenCount(i); j++) {
					FileInformation mFileInformation = (FileInformation) mAdapterTempList.getChild(i, j);
					switch (mFileInformation.getMediaType()) {
					case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE: {
						// Images and videos get a micro thumbnail looked up by content id; other
						// media types keep whatever icon they already had.
						mFileInformation.setFileIconBitmap(MediaStore.Images.Thumbnails.getThumbnail(crThumb,
								mFileInformation.getContentId(), MediaStore.Images.Thumbnails.MICRO_KIND, options));
					}
						break;
					case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO: {
						mFileInformation.setFileIconBitmap(MediaStore.Video.Thumbnails.getThumbnail(crThumb,
								mFileInformation.getContentId(), MediaStore.Images.Thumbnails.MICRO_KIND, options));
					}
						break;

					default:
						break;
					}

					// Runs for every file whatever its media type, so an APK gets the app's own
					// icon.
					if (mFileInformation.getExtension().equalsIgnoreCase("apk")) {
						final String mAPKFilePath = mFileInformation.getFile().getAbsolutePath();
						PackageInfo pi = packageManager.getPackageArchiveInfo(mAPKFilePath, 0);
						if (pi != null) {
							// Pointing sourceDir and publicSourceDir at the archive lets loadIcon
							// read the icon from the APK file, which need not be installed.
							pi.applicationInfo.sourceDir = mAPKFilePath;
							pi.applicationInfo.publicSourceDir = mAPKFilePath;
							mFileInformation.setFileIcon(pi.applicationInfo.loadIcon(packageManager));
						}
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Redraws the rows so the icons set in the background appear.
			mAdapterTempList.notifyDataSetChanged();
		}
	}
}
