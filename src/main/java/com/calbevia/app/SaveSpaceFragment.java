/*
 * Builds a storage-cleaning screen. It reads used and total storage text and a usage percent from
 * its arguments, scans storage for big files, app caches, gallery images and download space, and
 * shows five groups in an animated expandable list beneath a sine wave and a circular gauge tinted
 * by that percent. Only the app-cache group (position 1) can be ticked: the check callbacks keep
 * mSelectedItemsCount and mSelectedItemsSize in step with the ticked AppInfo rows, and the clean
 * button deletes those rows' files, rescans the cache and resets the selection. Groups 0 and 1
 * expand in place, while groups 2 to 4 open other fragments through
 * SaveSpaceLoadActivity.replaceFragment.
 */
package com.calbevia.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevia.app.adapters.ExpandableListAdapter;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.common.model.AppInfo;
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.common.model.FileInformation;
import com.calbevia.app.common.model.GalleryModel;
import com.calbevia.app.common.model.Header;
import com.calbevia.app.interfaces.ExpandableItemCheckCallBack;
import com.calbevia.app.interfaces.GalleryItemCallBack;
import com.calbevia.app.interfaces.ViewAllCallBack;
import com.calbevia.app.utils.Utils;
import com.calbevia.app.views.AnimatedExpandableListView;
import com.calbevia.app.views.CircularProgressBar;
import com.calbevia.app.views.SineWaveView;

import hb.com.calbevia.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SaveSpaceFragment extends MainFragment implements
		ExpandableListView.OnGroupClickListener, ViewAllCallBack, View.OnClickListener,
		GalleryItemCallBack, ExpandableItemCheckCallBack {

	private AnimatedExpandableListView mlvExpandable;

	private ExpandableListAdapter mAdapterExpList;

	/**
	 * Group objects in display order. prepareListData fills it with Header entries whose index is
	 * the group position that the click and check handlers test: 0 big files, 1 app cache, 2
	 * gallery, 3 app manager, 4 download manager.
	 */
	List<Object> listDataHeader;

	/**
	 * Child rows for each group, keyed by the Header object itself rather than by position. Groups
	 * 2 to 4 are mapped to null and are reached through navigation in onGroupClick.
	 */
	HashMap<Object, List<Object>> listDataChild;

	SineWaveView mSaveSpaceSineWave;

	/**
	 * Stays empty when there are no arguments. A Bundle without the key yields null instead.
	 */
	String mUsedStorage = "";

	String mTotalStorage = "";

	CircularProgressBar mSaveSpaceCircularProgressbar;

	private TextView mtxtSpaceValue, mtxtUsed, mtxtTotal, mtxtBtnDelete,
			mtxtSaveSpacePersent;

	private View mRootView;

	/**
	 * Usage percent from the arguments. It drives the gauge, the wave, the percent label and the
	 * colour, which turns red above 80.
	 */
	private int mCirclePercent = 0;
	
	/**
	 * Byte total of the ticked cache rows. setDeleteButtonVisibility enables the clean button only
	 * while this is above zero and shows it as "Save <size>".
	 */
	private long mSelectedItemsSize = 0;
	
	/**
	 * Number of ticked cache rows. It is compared with the group's child count to decide whether
	 * the group header shows as ticked.
	 */
	private int mSelectedItemsCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.activity_savesapce, null);
		showTopBar();
		getBundleData();
		// Order matters here. setReferences must run before setData and prepareListData, which
		// write into the views it looks up, and prepareListData must run before setListAdapter,
		// which hands its two collections to the adapter.
		setReferences();
		setData();
		prepareListData();
		setListAdapter();
		setClickListeners();
		setHeaderTitle(getActivity().getString(R.string.save_space));
		return mRootView;
	}

	private void setData() {
		mtxtUsed.setText(mUsedStorage);
		mtxtTotal.setText(mTotalStorage);
	}

	private void getBundleData() {
		Bundle mBundle = this.getArguments();
		if (mBundle != null) {
			mUsedStorage = mBundle.getString("used_storage");
			mTotalStorage = mBundle
					.getString("total_storage");
			// A missing "percent" key gives 0, which leaves the colour green.
			mCirclePercent = mBundle.getInt("percent");
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setClickListeners() {
		mtxtBtnDelete.setOnClickListener(this);
		mlvExpandable.setOnGroupClickListener(this);
		getBackButton().setOnClickListener(this);
		// While a finger is down on the list, the enclosing parent is told not to intercept, so
		// drags scroll the list instead of the parent. The flag is released on ACTION_UP.
		mlvExpandable.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow ScrollView to intercept touch events.
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}

				// Handle ListView touch events.
				v.onTouchEvent(event);
				// The listener returns true and consumes the event, so the list's own handling
				// must be invoked explicitly on the line above.
				return true;
			}
		});

	}

	private void setListAdapter() {
		mAdapterExpList = new ExpandableListAdapter(getActivity(),
				listDataHeader, listDataChild);
		// The fragment serves as all three callbacks: view-all, gallery item and row/header check.
		mAdapterExpList.setCallBack(this, this, this);
		mlvExpandable.setAdapter(mAdapterExpList);
	}

	private void setReferences() {
		mlvExpandable = (AnimatedExpandableListView) mRootView
				.findViewById(R.id.lvExpandable);

		mSaveSpaceSineWave = (SineWaveView) mRootView
				.findViewById(R.id.spaceSineWave);

		mSaveSpaceCircularProgressbar = (CircularProgressBar) mRootView
				.findViewById(R.id.circularProgressSpace);

		// Posts the gauge animation to run 100 ms later on the current thread's looper, after this
		// setup has finished.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mSaveSpaceCircularProgressbar.startAnimation(3000,
						new OvershootInterpolator());
			}
		}, 100);

		mtxtSpaceValue = (TextView) mRootView.findViewById(R.id.txtSpaceValue);
		mtxtSaveSpacePersent = (TextView) mRootView
				.findViewById(R.id.txtSaveSpacePersent);
		mtxtUsed = (TextView) mRootView.findViewById(R.id.txtUsedValue);
		mtxtTotal = (TextView) mRootView.findViewById(R.id.txtTotalValue);
		mtxtBtnDelete = (TextView) mRootView.findViewById(R.id.txtCleanButton);

	}

	// Preparing the list data
	private void prepareListData() {
		// Sum of the big-file, cache and gallery totals, shown as reclaimable space. The
		// app-manager and download sizes are not added.
		long mTotalSaveSpace = 0;
		listDataHeader = new ArrayList<Object>();
		listDataChild = new HashMap<Object, List<Object>>();

		// Adding child data
		// get Big files from storage card
		try {

			DataModel mBigFilesDataModel = Utils.getBigFilesList(getActivity());
			mTotalSaveSpace += mBigFilesDataModel.getTotalSize();
			List<Object> mBigFilesList = new ArrayList<>();
			int mListSize = mBigFilesDataModel.getBigFilesInformationList()
					.size();
			// Preparing Big files child data
			if (mListSize > 4) {
				for (int i = 0; i < 4; i++) {
					mBigFilesList.add(mBigFilesDataModel
							.getBigFilesInformationList().get(i));
				}
				mBigFilesList.add(new FileInformation());
			} else {
				mBigFilesList = mBigFilesDataModel
						.getBigFilesInformationList();
				if ((mBigFilesList != null) && (!mBigFilesList.isEmpty())) {
					mBigFilesList.add(new FileInformation());
				}
			}

			// Adding Big files header data
			Header mBigFilesHeader = new Header();
			mBigFilesHeader.setId(1);
			mBigFilesHeader.setTitle(getActivity().getResources().getString(
					R.string.big_file));
			mBigFilesHeader.setTotalSize(mBigFilesDataModel.getTotalSize());
			mBigFilesHeader.setIcon(R.drawable.icn_big_file);
			// The header keeps the model's full list, not the shortened child list built above.
			mBigFilesHeader.setBigFilesInformationList(mBigFilesDataModel
					.getBigFilesInformationList());
			mBigFilesHeader.setChecked(false);
			listDataHeader.add(mBigFilesHeader);

			DataModel mCacheFilesModel = Utils
					.getCacheListFromSdCard(getActivity());
			mTotalSaveSpace += mCacheFilesModel.getTotalSize();
			List<Object> mCacheFilesList = mCacheFilesModel
					.getAppInformationsArrayList();
			// Adding Cache files header data
			Header mCacheFilesHeader = new Header();
			mCacheFilesHeader.setId(2);
			mCacheFilesHeader.setTitle(getActivity().getResources().getString(
					R.string.app_cache));
			mCacheFilesHeader.setTotalSize(mCacheFilesModel.getTotalSize());
			mCacheFilesHeader.setIcon(R.drawable.icn_app_catch);
			mCacheFilesHeader.setAppInformationsArrayList(mCacheFilesModel
					.getAppInformationsArrayList());
			mCacheFilesHeader.setChecked(false);
			listDataHeader.add(mCacheFilesHeader);
			
			// The header and rows start unticked, so the selection starts empty.
			mSelectedItemsSize = 0;
			mSelectedItemsCount = 0;

			// Getting Gallery files
			DataModel mGalleryFilesModel = Utils
					.getGalleryFolderImages(getActivity());

			mTotalSaveSpace += mGalleryFilesModel.getTotalSize();

			// Adding Gallery files header data
			Header mGalleryFilesHeader = new Header();
			mGalleryFilesHeader.setId(3);
			mGalleryFilesHeader.setTitle(getActivity().getResources()
					.getString(R.string.gallery_manager));
			mGalleryFilesHeader.setTotalSize(mGalleryFilesModel.getTotalSize());
			mGalleryFilesHeader.setIcon(R.drawable.icn_gallery_manager);
			mGalleryFilesHeader
					.setGalleryImagesArrayList(mGalleryFilesModel
							.getGalleryImagesArrayList());
			listDataHeader.add(mGalleryFilesHeader);

			// Adding App Manager header data
			Header mAppManagerHeader = new Header();
			mAppManagerHeader.setId(4);
			mAppManagerHeader.setTitle(getActivity().getResources().getString(
					R.string.app_manager_));
			mAppManagerHeader.setIcon(R.drawable.icn_download_manager);
			PREFS mPrefs = new PREFS(getActivity());
			// The app-manager size comes from stored preferences rather than from a scan.
			mAppManagerHeader.setTotalSize(mPrefs.getTotalAppSize());
			listDataHeader.add(mAppManagerHeader);

			// Adding Download Manager header data
			DataModel mDownloadManagerModel = Utils
					.getDownloadmanagerTotalSpace(getActivity());
			Header mDownloadManagerHeader = new Header();
			mDownloadManagerHeader.setId(5);
			mDownloadManagerHeader.setTitle(getActivity().getResources()
					.getString(R.string.download_manager));
			mDownloadManagerHeader
					.setTotalSize(mDownloadManagerModel.getTotalSize());
			mDownloadManagerHeader.setIcon(R.drawable.icn_download_manager);
			listDataHeader.add(mDownloadManagerHeader);

			// Preparing child data
			listDataChild.put(listDataHeader.get(0), mBigFilesList); // Header,
																	// Child
																	// data
			listDataChild.put(listDataHeader.get(1), mCacheFilesList);
			listDataChild.put(listDataHeader.get(2), null);
			listDataChild.put(listDataHeader.get(3), null);
			listDataChild.put(listDataHeader.get(4), null);

			// Updating Save Space status
			mtxtSpaceValue.setText(Utils.getCalculatedSize(mTotalSaveSpace, false));
			// Concatenated to a String, because setText with an int would treat it as a resource
			// id.
			mtxtSaveSpacePersent.setText("" + mCirclePercent);
			mSaveSpaceSineWave.startAnimation(mCirclePercent);
			mSaveSpaceCircularProgressbar.setProgress(mCirclePercent);

			// Progress color depends on the usage level
			if (mCirclePercent > 80) {
				mSaveSpaceSineWave
						.displayColor(getResources().getColor(
								R.color.floating_red));
				mSaveSpaceCircularProgressbar
						.displayColor(getResources().getColor(
								R.color.floating_red));
			} else {
				mSaveSpaceSineWave
						.displayColor(getResources().getColor(
								R.color.floating_green));
				mSaveSpaceCircularProgressbar
						.displayColor(getResources().getColor(
								R.color.floating_green));
			}
			
			// With the selection reset to zero, the button starts disabled and its label shows the
			// formatted zero size.
			setDeleteButtonVisibility();

		} catch (Exception e) {

		}
	}

	/**
	 * Returning true skips the list's default expand/collapse. Groups 0 and 1 toggle only through
	 * the animated calls, and only when they have children. The gallery opens only when its image
	 * list is non-null and non-empty.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView groupView, View view,
			int groupPosition, long groupId) {
		
		if(groupPosition == 2)
		{
			 if((((Header)mAdapterExpList.getGroup(
						2)).getGalleryImagesArrayList()!=null) 
					 && (!((Header)mAdapterExpList.getGroup(
						2)).getGalleryImagesArrayList().isEmpty()))
			 {
				navigateToGalleryFragment();
			 }
		}else if(groupPosition == 3)
		{
			navigateToAppManagerFragment();
		}else if(groupPosition == 4)
		{
			navigateToDownloadManagerFragment();
		}else{
			if (mAdapterExpList.getChildrenCount(groupPosition) > 0) {
				if (mlvExpandable.isGroupExpanded(groupPosition)) {
					mlvExpandable.collapseGroupWithAnimation(groupPosition);
				} else {
					mlvExpandable.expandGroupWithAnimation(groupPosition);
				}
			}
		}
		
		return true;

	}

	@Override
	public void btnViewAllClicked(int groupPosition, int childPosition) {
		// childPosition is not used. Only the group decides which full-list screen opens.
		if (groupPosition == 0) {
			navigateToBigFilesFragment();

		} else if (groupPosition == 1) {
			navigateToCacheFilesFragment();

		}
	}

	/**
	 * Each navigation casts the host to SaveSpaceLoadActivity, so this fragment must be hosted by
	 * that activity or the cast throws ClassCastException.
	 */
	private void navigateToCacheFilesFragment() {
		CacheCleanFragment mCacheCleanFragment = new CacheCleanFragment();
		((SaveSpaceLoadActivity) getActivity()).replaceFragment(mCacheCleanFragment,
				true);
	}

	private void navigateToBigFilesFragment() {
		BigFilesFragment mBigFilesFragment = new BigFilesFragment();
		((SaveSpaceLoadActivity) getActivity()).replaceFragment(mBigFilesFragment, true);
	}
	
	private void navigateToGalleryFragment()
	{
		GalleryManagment mGalleryManagmentFragment = new GalleryManagment();
		((SaveSpaceLoadActivity) getActivity()).replaceFragment(mGalleryManagmentFragment, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			onBackClicked();
			break;
		case R.id.txtCleanButton:
			btnDeleteClicked();
			break;
		}

	}

	/**
	 * Deletes the file of every ticked cache row and passes that row's size to setTotalSizeCleaned
	 * only when the deletion reports success. An exception inside the loop skips the remaining
	 * rows, but the rescan below still runs.
	 */
	private void btnDeleteClicked() {
		int count = 0;
		count = ((Header) mAdapterExpList.getGroup(1))
				.getAppInformationsArrayList().size();
		
		try{
			PREFS mPrefs = new PREFS(getActivity());
			for (int i = 0; i < count; i++) {
				AppInfo mInfoItem = (AppInfo) ((Header) mAdapterExpList
						.getGroup(1))
						.getAppInformationsArrayList().get(i);
				if (mInfoItem.isChecked()) {
					// The size is read before deletion, while the row still describes the existing
					// file.
					long mSize = mInfoItem.getSize();
					if (Utils.deleteDirectory(mInfoItem.getFile())) {
						mPrefs.setTotalSizeCleaned(mSize);
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		//Refreshing Cache files list
		DataModel mCacheFilesModel = Utils.getCacheListFromSdCard(getActivity());
		mSelectedItemsSize = mCacheFilesModel.getTotalSize();
		List<Object> mCacheFilesList = mCacheFilesModel.getAppInformationsArrayList();
		Header mCacheFilesHeader = new Header();
		mCacheFilesHeader.setId(2);
		mCacheFilesHeader.setTitle(getActivity().getResources().getString(R.string.app_cache));
		mCacheFilesHeader.setTotalSize(mCacheFilesModel.getTotalSize());
		mCacheFilesHeader.setIcon(R.drawable.icn_app_catch);
		mCacheFilesHeader.setAppInformationsArrayList(mCacheFilesModel.getAppInformationsArrayList());
		// After a clean, the rebuilt group starts unticked like its rows, with an empty selection.
		mCacheFilesHeader.setChecked(false);
		listDataHeader.set(1, mCacheFilesHeader);
		
		mSelectedItemsSize = 0;
		mSelectedItemsCount = 0;
		
		// Preparing child data
		listDataChild.put(listDataHeader.get(1), mCacheFilesList);
		// Notifying the adapter redraws the list from the replaced header and child list.
		mAdapterExpList.notifyDataSetChanged();
		
		setDeleteButtonVisibility();
	}

	@Override
	public void galleryItemClicked(GalleryModel mGalleryModel) {
		navigateToSubGalleryActivity(mGalleryModel);
	}

	private void navigateToSubGalleryActivity(GalleryModel mGalleryModel) {
		Bundle mBundle = new Bundle();
		SubGalleryManagment mSubGalleryManagment = new SubGalleryManagment();
		// Only the folder name is passed to the sub-gallery screen, under "folderName".
		mBundle.putString("folderName", mGalleryModel.getFolderName());
		mSubGalleryManagment.setArguments(mBundle);
		((SaveSpaceLoadActivity) getActivity()).replaceFragment(mSubGalleryManagment,
				true);
		
	}

	private void navigateToAppManagerFragment() {
		AppManagerFragment mAppManagerFragment = new AppManagerFragment();
		((SaveSpaceLoadActivity) getActivity()).replaceFragment(mAppManagerFragment, true);
	}
	
	private void navigateToDownloadManagerFragment()
	{
		DownloadManagerFragment mDownloadManagerFragment = new DownloadManagerFragment();
		((SaveSpaceLoadActivity) getActivity()).replaceFragment(mDownloadManagerFragment, true);
	}

	/**
	 * Row tick toggle for the cache group: flips the row flag and image, and adds or removes one
	 * from the count and the row's size from the total. The header is ticked exactly when the
	 * count equals the child count. For example, rows of 10, 20 and 30 MB all ticked give count 3
	 * and 60 MB with the header ticked; unticking the 20 MB row gives 2 and 40 MB and clears the
	 * header.
	 */
	@Override
	public void btnExpandableItemCheckClicked(ImageView mImgView,
			int groupPosition, int chilPosition) {
		switch (groupPosition) {
		case 1:
			AppInfo mAppInfo = (AppInfo) mAdapterExpList.getChild(
					groupPosition, chilPosition);
			if (mAppInfo.isChecked()) {
				mImgView.setSelected(false);
				mAppInfo.setChecked(false);
				mSelectedItemsCount--;
				mSelectedItemsSize -= mAppInfo.getSize();
			} else {
				mImgView.setSelected(true);
				mAppInfo.setChecked(true);
				mSelectedItemsCount++;
				mSelectedItemsSize += mAppInfo.getSize();
			}
			if (mSelectedItemsCount == mAdapterExpList
					.getChildrenCount(groupPosition)) {
				((Header) mAdapterExpList.getGroup(groupPosition))
						.setChecked(true);
			} else {
				((Header) mAdapterExpList.getGroup(groupPosition))
						.setChecked(false);
			}
			mAdapterExpList.notifyDataSetChanged();
			setDeleteButtonVisibility();
			break;

		default:
			break;
		}
		
		// Runs after setDeleteButtonVisibility, so the enabled state ends up following the count
		// rather than the size. The two differ only when the ticked rows total zero bytes.
		if(mSelectedItemsCount == 0)
		{
			disableCleanButton();
		}
		else
		{
			enableCleanButton();
		}
	}
	
	private void enableCleanButton()
	{
		mtxtBtnDelete.setEnabled(true);
		mtxtBtnDelete.setAlpha(1.0f);
	}
	
	private void disableCleanButton()
	{
		mtxtBtnDelete.setEnabled(false);
		mtxtBtnDelete.setAlpha(0.4f);
	}

	/**
	 * Enables the button only for a positive selected size. The label is refreshed in both cases.
	 */
	public void setDeleteButtonVisibility() {
		if (mSelectedItemsSize > 0) {
			mtxtBtnDelete.setEnabled(true);
			mtxtBtnDelete.setAlpha(1.0f);
		}
		else
		{
			mtxtBtnDelete.setEnabled(false);
			mtxtBtnDelete.setAlpha(0.4f);
		}
		mtxtBtnDelete.setText("Save "+Utils.getCalculatedSize(mSelectedItemsSize, false));
	}

	/**
	 * Header tick: ticking takes the selected size from the header's total and the count from the
	 * child count, and unticking clears both; every row is then set to match. For example, a
	 * header total of 60 MB over 3 rows gives 60 MB and 3.
	 */
	@Override
	public void btnExpandableItemCheckClicked(View mImgView, int groupPosition) {
		switch (groupPosition) {
		case 1:
			Header mCleanHeader = (Header) mAdapterExpList.getGroup(groupPosition);
			if (mCleanHeader.isChecked()) {
				mImgView.setSelected(false);
				mCleanHeader.setChecked(false);
				mSelectedItemsSize = 0;
				mSelectedItemsCount = 0;
				disableCleanButton();
			} else {
				mImgView.setSelected(true);
				mCleanHeader.setChecked(true);
				mSelectedItemsSize = mCleanHeader.getTotalSize();
				mSelectedItemsCount = mAdapterExpList.getChildrenCount(groupPosition);
				// Ticking the header of an empty group leaves the button disabled.
				if (mSelectedItemsCount > 0) {
					enableCleanButton();
				} else {
					disableCleanButton();
				}

			}
			for (int i = 0; i < mAdapterExpList
					.getChildrenCount(groupPosition); i++) {
				AppInfo mAppInfo = (AppInfo) mAdapterExpList.getChild(
						groupPosition, i);
				if (!mCleanHeader.isChecked()) {
					mAppInfo.setChecked(false);
				} else {
					mAppInfo.setChecked(true);
				}

			}
			mAdapterExpList.notifyDataSetChanged();
			// This recomputes the enabled state from the size, replacing the choice made by the
			// enable/disable calls above.
			setDeleteButtonVisibility();
			break;
		default:
			break;
		}

	}

}
