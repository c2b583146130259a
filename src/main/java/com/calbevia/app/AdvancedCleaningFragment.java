/*
 * Builds the advanced-cleaning screen. preparingListData collects four groups (My Files, Cache,
 * Temporary Files, Download Manager) from Utils into a header list and a header-to-children map,
 * and setListAdapter hands both to ExpandableAdvanceCleaningAdapter. Group and child clicks open
 * other fragments, while the two check callbacks toggle selection in the cache group and refresh
 * the Clean button. Clean shows a progress bar and passes the cache entries to
 * Utils.deleteOnlyCache, with this fragment as callback; onDataLoaded(ArrayList) then removes the
 * selected items, recomputes the totals and hides the progress bar. Handlers address groups by
 * position 0 to 3, so the order in which the groups are added must be kept.
 */
package com.calbevia.app;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbevia.app.common.PREFS;
import com.calbevia.app.common.model.AppInfo;
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.common.model.GalleryModel;
import com.calbevia.app.common.model.Header;
import com.calbevia.app.interfaces.ExpandableItemCheckCallBack;
import com.calbevia.app.interfaces.GalleryItemCallBack;
import com.calbevia.app.interfaces.MemoryBoostCallBack;
import com.calbevia.app.utils.Utils;
import com.calbevia.app.views.AnimatedExpandableListView;
import com.calbevia.app.views.SineWaveView;

import hb.com.calbevia.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdvancedCleaningFragment extends MainFragment implements View.OnClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, ExpandableItemCheckCallBack, MemoryBoostCallBack,
		GalleryItemCallBack {

	private View mRootView;
	private AnimatedExpandableListView mlvExpandable;

	private ExpandableAdvanceCleaningAdapter mAdapterExpList;
	/**
	 * Children of each group, keyed by the header object itself; the Download Manager header is
	 * added to the header list without an entry here.
	 */
	HashMap<Object, List<Object>> listDataChild;
	/**
	 * Headers in display order; a header's index is the group position that the click and check
	 * handlers switch on.
	 */
	List<Object> listDataHeader;

	private LinearLayout mClearJunkLyt;
	SineWaveView mRamSineWave;
	long mTotalSaveSpace = 0;
	private TextView mReleasedDataTxtView, mFreeableSpaceSuggested, mReleaseSizeIN;
	/**
	 * Running size of the checked cache entries, raised or lowered by each entry's size in the
	 * check callbacks.
	 */
	private long mSelectedItemsSize;
	private int mSelectedItemsCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters of the root are not resolved against
		// the container.
		mRootView = inflater.inflate(R.layout.frag_advancecleaning, null);
		setLayoutVisibilities();
		setHeaderTitle(getActivity().getString(R.string.advanced_cleaning));
		// References must be looked up before setClickListeners and preparingListData, which both
		// use these widgets; the adapter is created only after the data exists.
		setReferences();
		setClickListeners();
		preparingListData();
		setListAdapter();
		return mRootView;
	}

	private void setLayoutVisibilities() {
		showTopBar();
		hideSelectAllButton();
	}

	private void setListAdapter() {
		mAdapterExpList = new ExpandableAdvanceCleaningAdapter(getActivity(), listDataHeader, listDataChild);
		mAdapterExpList.setCallBack(this, this);
		mlvExpandable.setAdapter(mAdapterExpList);
		// The initial label uses the adapter's cleaned-files size, the same value
		// setCleanJunkButton reads after every change.
		mReleasedDataTxtView.setText("Clean " + Utils.getCalculatedSize(mAdapterExpList.getCleanedFilesSize(), false));
	}

	private void preparingListData() {
		listDataHeader = new ArrayList<Object>();
		listDataChild = new HashMap<Object, List<Object>>();

		DataModel mDatamodel;

		// #################### My Files Data ####################
		Header mMyFilesHeader = new Header();
		// Header ids (1, 2, 3, 5) differ from the group positions (0 to 3) that the handlers
		// actually use.
		mMyFilesHeader.setId(1);
		mMyFilesHeader.setTitle(getActivity().getResources().getString(R.string.my_files));
		mMyFilesHeader.setIcon(R.drawable.icn_big_file);

		ArrayList<Object> mList = new ArrayList<Object>();

		// Gallery entry goes first, so it is child 0, which myFilesModule opens as the gallery.
		DataModel mGalleryFilesModel = Utils.getGalleryFolderImages(getActivity());
		mList.add(mGalleryFilesModel);

		mDatamodel = new DataModel();
		mDatamodel.setAppIcon(getResources().getDrawable(R.drawable.app_manager));
		mDatamodel.setName(getActivity().getString(R.string.apk_files));
		// APK entry has no size set and becomes child 1, which opens the app manager.
		mList.add(mDatamodel);

		ArrayList<Object> myMuzicList = new ArrayList<Object>();
		myMuzicList = Utils.getMyMusic(getActivity());
		mDatamodel = new DataModel();
		mDatamodel.setName(getActivity().getString(R.string.my_music));
		mDatamodel.setAppIcon(getResources().getDrawable(R.drawable.audio_icon));
		mDatamodel.setMyMuzicList(myMuzicList);
		// Music entry starts selected; gotoMyMuzicFragment forwards this flag as are_all_selected.
		mDatamodel.setSelected(true);
		mDatamodel.setTotalSize(Utils.getTotalMuzicFilesSize(myMuzicList));
		mList.add(mDatamodel);

		// Group total counts music and gallery only, e.g. 30 of music plus 20 of images gives 50;
		// the APK entry adds nothing.
		mMyFilesHeader.setTotalSize(Utils.getTotalMuzicFilesSize(myMuzicList) + mGalleryFilesModel.getTotalSize());
		mMyFilesHeader.setApkFilesArrayList(mList);
		listDataHeader.add(mMyFilesHeader);
		// get(0) is the header added just above.
		listDataChild.put(listDataHeader.get(0), mList);

		// #################### Cache Files Data ####################
		DataModel mCacheFilesModel = Utils.getCacheListFromSdCard(getActivity());
		mTotalSaveSpace += mCacheFilesModel.getTotalSize();
		List<Object> mCacheFilesList = mCacheFilesModel.getAppInformationsArrayList();

		Header mCacheFilesHeader = new Header();
		mCacheFilesHeader.setId(2);
		mCacheFilesHeader.setTitle(getActivity().getString(R.string.cache));
		mCacheFilesHeader.setTotalSize(mCacheFilesModel.getTotalSize());
		mCacheFilesHeader.setIcon(R.drawable.icn_app_catch);
		mCacheFilesHeader.setAppInformationsArrayList(mCacheFilesModel.getAppInformationsArrayList());
		// Selection counters start out covering the whole cache group: its entry count and its
		// total size.
		mSelectedItemsCount = mCacheFilesModel.getAppInformationsArrayList().size();
		mCacheFilesHeader.setChecked(false);
		listDataHeader.add(mCacheFilesHeader);
		mSelectedItemsSize = mCacheFilesModel.getTotalSize();
		listDataChild.put(listDataHeader.get(1), mCacheFilesList);

		// #################### Temporary Files Data ####################
		DataModel mTemporaryFilesModel = Utils.getTemporaryFilesTotalSpace(getActivity());
		mTotalSaveSpace += mTemporaryFilesModel.getTotalSize();

		Header mTemporaryFilesHeader = new Header();
		mTemporaryFilesHeader.setId(3);
		mTemporaryFilesHeader.setTitle(getActivity().getString(R.string.temporary_files));
		mTemporaryFilesHeader.setTotalSize(mTemporaryFilesModel.getTotalSize());
		mTemporaryFilesHeader.setIcon(R.drawable.icn_app_catch);

		ArrayList<Object> mTemporaryFilesList = new ArrayList<Object>();

		DataModel mGalleryThumFilesModel = new DataModel();
		mGalleryThumFilesModel.setAppIcon(getResources().getDrawable(R.drawable.image));
		mGalleryThumFilesModel.setName(getActivity().getString(R.string.gallery_thumbnails));
		// A single thumbnail entry carries the whole temporary total; onChildClick opens
		// ThumbnailsFragment only when that total is above zero.
		mGalleryThumFilesModel.setTotalSize(mTemporaryFilesModel.getTotalSize());
		mTemporaryFilesList.add(mGalleryThumFilesModel);

		listDataHeader.add(mTemporaryFilesHeader);
		listDataChild.put(listDataHeader.get(2), mTemporaryFilesList);

		// #################### Download Manager ####################

		DataModel mDownloadManagerModel = Utils.getDownloadmanagerTotalSpace(getActivity());

		Header mDownloadManagerHeader = new Header();
		mDownloadManagerHeader.setId(5);
		mDownloadManagerHeader.setTitle(getActivity().getResources().getString(R.string.download_manager));
		mDownloadManagerHeader.setTotalSize(mDownloadManagerModel.getTotalSize());
		mDownloadManagerHeader.setIcon(R.drawable.icn_download_manager);
		// Added as group position 3, which onGroupClick treats as a link to
		// DownloadManagerFragment.
		listDataHeader.add(mDownloadManagerHeader);

		// All four header totals are summed and formatted once, then split into number and unit
		// for the two TextViews.
		String mTotalSizeText = Utils.getCalculatedSize(mMyFilesHeader.getTotalSize() + mCacheFilesHeader.getTotalSize() + mTemporaryFilesHeader.getTotalSize()
				+ mDownloadManagerHeader.getTotalSize(), false);
		// Requires getCalculatedSize to return "<number> <unit>". For example, "12.5 MB" becomes
		// "12.5" and "MB". Text without a space makes mSizeParts[1] out of range.
		String[] mSizeParts = mTotalSizeText.split(" ");
		mFreeableSpaceSuggested.setText(mSizeParts[0]);
		mReleaseSizeIN.setText(mSizeParts[1]);

		// Compares the formatted cache size as text, so the button follows what "0 MB" formatting
		// shows rather than the raw count.
		if (Utils.getCalculatedSize(mCacheFilesModel.getTotalSize(), false).equalsIgnoreCase("0 MB")) {
			disableCleanButton();
		} else {
			enableCleanButton();
		}
	}

	private void enableCleanButton() {
		mReleasedDataTxtView.setEnabled(true);
		mReleasedDataTxtView.setAlpha(1);
	}

	/** Click Listeners **/
	private void setClickListeners() {
		getBackButton().setOnClickListener(this);
		mlvExpandable.setOnGroupClickListener(this);
		mlvExpandable.setOnChildClickListener(this);
		mReleasedDataTxtView.setOnClickListener(this);
	}

	/** Get The References Of Widgets **/
	private void setReferences() {
		/** Listview **/
		mlvExpandable = (AnimatedExpandableListView) mRootView.findViewById(R.id.lvExpandable);

		mClearJunkLyt = (LinearLayout) mRootView.findViewById(R.id.llClearJunk);

		mReleasedDataTxtView = (TextView) mRootView.findViewById(R.id.btnClean);
		mFreeableSpaceSuggested = (TextView) mRootView.findViewById(R.id.txtRamPercent);
		mReleaseSizeIN = (TextView) mRootView.findViewById(R.id.txtSpaceValue);

	}

	@Override
	public void onClick(View v) {

		// Back and Clean share this listener and are told apart by view id.
		switch (v.getId()) {
		case R.id.btnBack:
			onBackClicked();
			break;
		case R.id.btnClean:
			cleanCacheFiles();

			break;
		default:
			break;
		}
	}

	private void cleanCacheFiles() {

		showProgressBar();
		// Position 1 is the cache header; its entries are handed to deleteOnlyCache with this
		// fragment passed as the MemoryBoostCallBack.
		Header header = (Header) mAdapterExpList.getGroup(1);
		Utils.deleteOnlyCache(header.getAppInformationsArrayList(), getActivity(), this);

	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Only groups that report children toggle, using the list's animated expand and collapse.
		if (mAdapterExpList.getChildrenCount(groupPosition) > 0) {
			if (mlvExpandable.isGroupExpanded(groupPosition)) {
				mlvExpandable.collapseGroupWithAnimation(groupPosition);
			} else {
				mlvExpandable.expandGroupWithAnimation(groupPosition);
			}
		}

		// Group 3 also navigates away, whatever the toggle above did.
		if (groupPosition == 3) {
			navigateToDownloadManagerFragment();
		}

		// Returning true marks the click as handled, so the list does not run its own expand or
		// collapse as well.
		return true;
	}

	private void navigateToDownloadManagerFragment() {
		replaceFragment(new DownloadManagerFragment(), true);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Group 0 clicks go to myFilesModule and group 2 opens thumbnails; clicks in other groups
		// do nothing but are still consumed.
		switch (groupPosition) {
		case 0:
			myFilesModule(groupPosition, childPosition);
			break;
		case 2:
			if (((DataModel) mAdapterExpList.getChild(groupPosition, childPosition)).getTotalSize() > 0) {
				navigateToThumbnailsFragment();
			}

			break;
		default:
			break;
		}
		return true;
	}

	private void myFilesModule(int groupPosition, int childPosition) {
		switch (childPosition) {

		case 0:
			// The gallery screen opens only when the gallery entry has images.
			if (!((DataModel) mAdapterExpList.getChild(groupPosition, childPosition)).getGalleryImagesArrayList().isEmpty()) {
				replaceFragment(new GalleryManagment(), true);
			}
			break;
		case 1:
			MainActivity activity = (MainActivity) getActivity();
			// The cast requires the host to be a MainActivity; its flag is cleared before the app
			// manager opens.
			activity.isSetHomeFragment = false;
			AppManagerFragment appManagerFragment = new AppManagerFragment();
			Bundle mBundle = new Bundle();
			mBundle.putBoolean("is_uninstall_tab_selected", false);
			appManagerFragment.setArguments(mBundle);
			replaceFragment(appManagerFragment, true);
			break;
		case 2:
			// Passes the entry's own selected flag, which setMyFilesClickEvents flips on check
			// taps.
			gotoMyMuzicFragment(groupPosition, childPosition, ((DataModel) mAdapterExpList.getChild(groupPosition, childPosition)).isSelected());
			break;
		default:
			break;
		}
	}

	private void gotoMyMuzicFragment(int groupPosition, int childPosition, boolean areAllSelected) {
		DataModel mModelData = ((DataModel) mAdapterExpList.getChild(groupPosition, childPosition));
		Bundle params = new Bundle();
		params.putSerializable("my_muzic_list", mModelData.getMyMuzicList());
		params.putBoolean("are_all_selected", areAllSelected);
		MyMuzicFragment muzicFragment = new MyMuzicFragment();
		muzicFragment.setArguments(params);
		replaceFragment(muzicFragment, true);
	}

	private void navigateToCacheFilesFragment() {
		replaceFragment(new CacheCleanFragment(), true);
	}

	private void navigateToThumbnailsFragment() {
		replaceFragment(new ThumbnailsFragment(), true);
	}

	@Override
	public void btnExpandableItemCheckClicked(ImageView mImgView, int groupPosition, int childPosition) {
		// Routes check taps: group 0 to the music toggle, group 1 to per-entry cache selection;
		// every path ends in setCleanJunkButton.
		switch (groupPosition) {
		case 0:
			setMyFilesClickEvents(0, childPosition);
			break;

		case 1:

			AppInfo mAppInfo = (AppInfo) mAdapterExpList.getChild(groupPosition, childPosition);
			if (mAppInfo.isChecked()) {
				mImgView.setSelected(false);
				mAppInfo.setChecked(false);
				// e.g. with 10 selected, unchecking an entry of size 2 leaves 8.
				mSelectedItemsSize -= mAppInfo.getSize();
			} else {
				mImgView.setSelected(true);
				mAppInfo.setChecked(true);
				mSelectedItemsSize += mAppInfo.getSize();
			}

			// The count comes from the adapter rather than a local counter; the header is marked
			// checked only when every child is, e.g. 5 of 5.
			mSelectedItemsCount = mAdapterExpList.getSelectedItemsCount();
			if (mSelectedItemsCount == mAdapterExpList.getChildrenCount(groupPosition)) {
				((Header) mAdapterExpList.getGroup(groupPosition)).setChecked(true);
			} else {
				((Header) mAdapterExpList.getGroup(groupPosition)).setChecked(false);
			}

			// This enable or disable is provisional: setCleanJunkButton at the end of the method
			// sets the final state from the adapter's cleaned size.
			if (mSelectedItemsCount > 0) {
				enableCleanButton();
			} else {
				disableCleanButton();
			}
			mAdapterExpList.notifyDataSetChanged();
			break;
		default:
			break;
		}

		setCleanJunkButton();
	}

	private void setMyFilesClickEvents(int groupPosition, int childPosition) {
		DataModel datamodel;
		switch (childPosition) {
		// Only child 2, the music entry, responds; its selected flag is flipped.
		case 2:
			datamodel = ((DataModel) mAdapterExpList.getChild(groupPosition, childPosition));
			if (datamodel.isSelected()) {
				datamodel.setSelected(false);
			} else {
				datamodel.setSelected(true);
			}
			mAdapterExpList.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void btnExpandableItemCheckClicked(View mImgView, int groupPosition) {
		switch (groupPosition) {
		case 1:
			Header mCleanHeader = (Header) mAdapterExpList.getGroup(groupPosition);

			if (mCleanHeader.isChecked()) {
				mImgView.setSelected(false);

				mCleanHeader.setChecked(false);
				// Unchecking the header clears both counters.
				mSelectedItemsSize = 0;
				mSelectedItemsCount = 0;

				disableCleanButton();
			} else {
				mImgView.setSelected(true);
				mCleanHeader.setChecked(true);

				// Checking takes the header total and the child count; Clean is enabled only if
				// that total is non-zero.
				mSelectedItemsSize = mCleanHeader.getTotalSize();
				mSelectedItemsCount = mAdapterExpList.getChildrenCount(groupPosition);
				if (mSelectedItemsSize != 0) {
					enableCleanButton();
				} else {
					disableCleanButton();
				}
			}
			// Each child is then forced to the header's new state so the per-entry checks match
			// it.
			for (int i = 0; i < mAdapterExpList.getChildrenCount(groupPosition); i++) {
				AppInfo mAppInfo = (AppInfo) mAdapterExpList.getChild(groupPosition, i);
				if (!mCleanHeader.isChecked()) {
					mAppInfo.setChecked(false);
				} else {
					mAppInfo.setChecked(true);
				}
			}
			mAdapterExpList.notifyDataSetChanged();
			break;

		default:
			break;
		}

		setCleanJunkButton();
	}

	/**
	 * *****************************************************Refresh List
	 * Interfaces***********************************************
	 * */

	@Override
	public void onDataLoaded(DataModel datamodel) {
	}

	@Override
	public void onDataLoaded() {

	}

	@Override
	public void onDataLoaded(ArrayList<Object> aryObj) {
		// Size of groups 0 and 1 before removal, used only for the log line.
		long mPreviousSize = ((Header) mAdapterExpList.getGroup(0)).getTotalSize() + ((Header) mAdapterExpList.getGroup(1)).getTotalSize();
		Log.e("previous Cache", mPreviousSize + "");

		// Selected entries are removed here, so the header totals below must be read after this
		// call.
		mAdapterExpList.removeSelectedItems(getActivity());

		long mTotalSize = ((Header) mAdapterExpList.getGroup(0)).getTotalSize() + ((Header) mAdapterExpList.getGroup(1)).getTotalSize()
				+ ((Header) mAdapterExpList.getGroup(2)).getTotalSize() + ((Header) mAdapterExpList.getGroup(3)).getTotalSize();

		Log.e("fINAL Cache", mTotalSize + "");

		// Relies on the same "<number> <unit>" format as the split in preparingListData.
		String[] mSizeParts = String.valueOf(Utils.getCalculatedSize(mTotalSize, false)).split(" ");
		mFreeableSpaceSuggested.setText(mSizeParts[0]);
		mReleaseSizeIN.setText(mSizeParts[1]);

		setCleanJunkButton();

		// Closes the progress bar opened in cleanCacheFiles.
		hideProgressBar();
	}

	private void setCleanJunkButton() {
		// Label and enabled state both come from the adapter's cleaned size; a size of 0 leaves
		// Clean disabled at alpha 0.4.
		mReleasedDataTxtView.setText("Clean " + Utils.getCalculatedSize(mAdapterExpList.getCleanedFilesSize(), false));
		if (mAdapterExpList.getCleanedFilesSize() > 0) {
			enableCleanButton();
		} else {
			disableCleanButton();
		}
	}

	private void disableCleanButton() {
		mReleasedDataTxtView.setEnabled(false);
		mReleasedDataTxtView.setAlpha((float) 0.4);
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		// After the base teardown, PREFS is asked to clear its cache-cleaned record every time
		// this view is destroyed.
		new PREFS(getActivity()).clearCacheCleaned();
	}

	@Override
	public void onDataLoaded(ArrayList<Object> userApps, ArrayList<Object> allApps) {
	}

	@Override
	public void galleryItemClicked(GalleryModel mGalleryModel) {
		// A gallery tap opens SubGalleryManagment with the tapped folder's name under
		// "folderName".
		navigateToSubGalleryActivity(mGalleryModel);
	}

	private void navigateToSubGalleryActivity(GalleryModel mGalleryModel) {

		Bundle mBundle = new Bundle();
		SubGalleryManagment mSubGalleryManagment = new SubGalleryManagment();
		mBundle.putString("folderName", mGalleryModel.getFolderName());
		mSubGalleryManagment.setArguments(mBundle);
		replaceFragment(mSubGalleryManagment, true);
	}

}
