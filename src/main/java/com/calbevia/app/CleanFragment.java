/*
 * Runs a junk-cleaning screen: an expandable list of four groups, with memory-boost entries at 0,
 * cache files at 1, APK files at 2, and a summary group at 3 whose one child opens advanced
 * cleaning. The view is inflated with a progress bar showing. The list is built only when
 * onDataLoaded(DataModel) delivers the memory-boost data, which runs prepareListData, then
 * setListAdapter, then hides the progress bar. The two check callbacks keep header flags,
 * per-group selected counts and a running total stored on the summary header in step with the
 * adapter, and enable the clean button only while the adapter reports a selected size. The clean
 * button passes the adapter to Utils.clearJunk with this fragment as its callback.
 */
package com.calbevia.app;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevia.app.adapters.ExpandableJunkListAdapter;
import com.calbevia.app.common.model.AppInfo;
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.common.model.Header;
import com.calbevia.app.common.model.RunningApplicationInfoModel;
import com.calbevia.app.interfaces.ExpandableItemCheckCallBack;
import com.calbevia.app.interfaces.MemoryBoostCallBack;
import com.calbevia.app.utils.Utils;
import com.calbevia.app.views.AnimatedExpandableListView;
import com.calbevia.app.views.SineWaveView;

import hb.com.calbevia.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the listener for group and child clicks, the back and clean buttons, the adapter's
 * check callbacks and the data-loading callbacks, so every change to the screen's state goes
 * through this one object.
 */
public class CleanFragment extends BaseFragment implements
		ExpandableListView.OnGroupClickListener, View.OnClickListener,
		ExpandableItemCheckCallBack, ExpandableListView.OnChildClickListener, MemoryBoostCallBack {

	private AnimatedExpandableListView mlvExpandable;
	private ExpandableJunkListAdapter mAdapterExpList;
	/**
	 * Group headers in display order; prepareListData adds exactly four, with ids 0 to 3 matching
	 * their positions, and the check callbacks rely on position 3 being the summary header.
	 */
	List<Object> listDataHeader;
	/**
	 * Maps each header object, used as the key, to the child list shown under it.
	 */
	HashMap<Object, List<Object>> listDataChild;
	private TextView mbtnTxtDeleteFiles;
	/**
	 * Running sum of child sizes; only the single-child check callback raises or lowers it.
	 */
	private long mSelectedItemsSize;
	private TextView mFreeableSpaceSuggested;
	/**
	 * Set by onDataLoaded(DataModel) and must be set before prepareListData runs, since that
	 * method reads it without a null check.
	 */
	DataModel mMemoryBoostModel;
	private View mRootView;
	private TextView mSpaceValue;
	SineWaveView mRamSineWave;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_clean, null);
		setLayoutVisibilities();
		setHeaderTitle(getActivity().getString(R.string.junk_standard));
		setReferences();
		setClickListeners();
		// The spinner stays up until onDataLoaded(DataModel) has built the list.
		showProgressBar();
		return mRootView;
	}

	private void setLayoutVisibilities() {
		showTopBar();
		hideSelectAllButton();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void setClickListeners() {
		mlvExpandable.setOnGroupClickListener(this);
		getBackButton().setOnClickListener(this);
		mbtnTxtDeleteFiles.setOnClickListener(this);
		mlvExpandable.setOnChildClickListener(this);
	}

	private void setListAdapter() {
		mAdapterExpList = new ExpandableJunkListAdapter(getActivity(),
				listDataHeader, listDataChild);
		mAdapterExpList.setCallBack(this);
		mAdapterExpList.addListItems(listDataChild);
		mlvExpandable.setAdapter(mAdapterExpList);
		mbtnTxtDeleteFiles.setText("Clean Junk "
				+ Utils.getCalculatedSize(
						mAdapterExpList.getTotalSelectedSize(), false));
		// Runs after setAdapter, because the measuring method returns false and leaves the height
		// unchanged while the list has no adapter.
		setListViewHeightBasedOnItems(mlvExpandable, true);
	}

	private void setReferences() {
		mlvExpandable = (AnimatedExpandableListView) mRootView
				.findViewById(R.id.lvExpandable);
		mbtnTxtDeleteFiles = (TextView) mRootView
				.findViewById(R.id.btnClean);
		mFreeableSpaceSuggested = (TextView) mRootView
				.findViewById(R.id.txtRamPercent);
		mSpaceValue = (TextView) mRootView.findViewById(R.id.txtSpaceValue);
	}

	/**
	 * A group with items starts checked, and a group with none starts unchecked; in both cases its
	 * selected count is its item count, so the count is 0 when the group is empty.
	 */
	private void prepareListData() {
		listDataHeader = new ArrayList<Object>();
		listDataChild = new HashMap<Object, List<Object>>();

		Header mMemoryBoost = new Header();
		mMemoryBoost.setId(0);
		mMemoryBoost.setTitle(getActivity().getString(R.string.memory_boost));
		mMemoryBoost.setTotalSize(mMemoryBoostModel.getTotalSize());
		mMemoryBoost.setIcon(R.drawable.icn_app_catch);
		mMemoryBoost.setAppInformationsArrayList(mMemoryBoostModel
				.getMemoryBoostList());
		mMemoryBoost.setNumberItemsSelected(mMemoryBoostModel
				.getMemoryBoostList().size());
		if (mMemoryBoostModel.getMemoryBoostList().size() > 0) {
			mMemoryBoost.setChecked(true);
		} else {
			mMemoryBoost.setChecked(false);
		}
		listDataHeader.add(mMemoryBoost);
		// The key is read back from listDataHeader by index, so each add and its put must stay
		// paired and in this order.
		listDataChild.put(listDataHeader.get(0),
				mMemoryBoostModel.getMemoryBoostList());

		DataModel mCacheFilesModel = Utils.getCacheListFromSdCard(getActivity());
		List<Object> mCacheFilesList = mCacheFilesModel
				.getAppInformationsArrayList();
		Header mCacheFilesHeader = new Header();
		mCacheFilesHeader.setId(1);
		mCacheFilesHeader.setTitle(getActivity().getResources().getString(
				R.string.cache_junk));
		mCacheFilesHeader.setTotalSize(mCacheFilesModel.getTotalSize());
		mCacheFilesHeader.setIcon(R.drawable.icn_app_catch);
		mCacheFilesHeader.setAppInformationsArrayList(mCacheFilesModel
				.getAppInformationsArrayList());
		mCacheFilesHeader.setNumberItemsSelected(mCacheFilesModel
				.getAppInformationsArrayList().size());
		if (mCacheFilesModel.getAppInformationsArrayList().size() > 0) {
			mCacheFilesHeader.setChecked(true);
		} else {
			mCacheFilesHeader.setChecked(false);
		}
		listDataHeader.add(mCacheFilesHeader);
		listDataChild.put(listDataHeader.get(1), mCacheFilesList);

		// The APK group takes its children from getApkFilesList of this model, not from
		// getAppInformationsArrayList as the cache group does.
		DataModel mObsoleteApkModel = Utils.setFilePath(getActivity(), true);
		Header mObsoleteApksHeader = new Header();
		mObsoleteApksHeader.setId(2);
		mObsoleteApksHeader.setTitle(getActivity().getString(
				R.string.obsolete_apks));
		mObsoleteApksHeader.setTotalSize(mObsoleteApkModel.getTotalSize());
		mObsoleteApksHeader.setIcon(R.drawable.icn_app_catch);
		mObsoleteApksHeader.setAppInformationsArrayList(mObsoleteApkModel
				.getApkFilesList());
		mObsoleteApksHeader.setNumberItemsSelected(mObsoleteApkModel
				.getApkFilesList().size());
		if (mObsoleteApkModel.getApkFilesList().size() > 0) {
			mObsoleteApksHeader.setChecked(true);
		} else {
			mObsoleteApksHeader.setChecked(false);
		}
		listDataHeader.add(mObsoleteApksHeader);
		listDataChild.put(listDataHeader.get(2),
				mObsoleteApkModel.getApkFilesList());

		Header mCleanMoreHeader = new Header();
		mCleanMoreHeader.setId(3);
		mCleanMoreHeader.setTitle(getActivity().getString(R.string.clean_more));
		// The summary header's own size is the cache total, but its cleanable total below is the
		// sum of all three groups, cut to an int by the cast.
		mCleanMoreHeader.setTotalSize(mCacheFilesModel.getTotalSize());
		mCleanMoreHeader.setIcon(R.drawable.icn_app_catch);
		ArrayList<Object> mAdvancedClean = new ArrayList<Object>();
		AppInfo mAppInfo = new AppInfo();
		mAppInfo.setAppIcon(getResources().getDrawable(R.drawable.junk));
		mAppInfo.setName(getActivity().getString(R.string.advanced_cleaning));
		mAdvancedClean.add(mAppInfo);
		// This cleanable total is the shared running figure that both check callbacks later raise
		// and lower.
		mCleanMoreHeader
				.setTotalClenableJunk((int) ((mMemoryBoostModel.getTotalSize() + mCacheFilesModel
						.getTotalSize()) + mObsoleteApkModel.getTotalSize()));
		mCleanMoreHeader.setCleanMoreInformationList(mAdvancedClean);
		listDataHeader.add(mCleanMoreHeader);
		listDataChild.put(listDataHeader.get(3), mAdvancedClean);

		// The formatted size is split at a space, so a result such as "12.5 MB" puts "12.5" in the
		// percent field and "MB" in the unit field; a result with no space would leave no second
		// part.
		String[] sizeParts = Utils.getCalculatedSize(
				(mMemoryBoostModel.getTotalSize() + mCacheFilesModel
						.getTotalSize()) + mObsoleteApkModel.getTotalSize(),
				false).split(" ");

		mFreeableSpaceSuggested.setText(sizeParts[0]);

		mSpaceValue.setText(sizeParts[1]);

		// Three empty groups give a total of 0, so the button starts disabled.
		if (mCleanMoreHeader.getTotalClenableJunk() > 0) {
			enableCleanButton();
		} else {
			disableCleanButton();
		}

	}

	private void navigateToCacheFilesFragment() {
		replaceFragment(new CacheCleanFragment(), true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			onBackClicked();
			break;
		case R.id.btnClean:
			showProgressBar();
			// The adapter carries the current check marks, and this fragment is passed as the
			// callback that hears the result.
			Utils.clearJunk(mAdapterExpList, getActivity(), this);
			break;
		}
	}

	@Override
	public void btnExpandableItemCheckClicked(View mimgView, int groupPosition) {
		Header header = (Header) mAdapterExpList.getGroup(groupPosition);

		Header totalJunkSizeHeader = (Header) mAdapterExpList.getGroup(3);
		double totalJnk = totalJunkSizeHeader.getTotalClenableJunk();

		if (header.isChecked()) {
			mimgView.setSelected(false);
			header.setChecked(false);
			totalJnk -= header.getTotalSize();
		} else {
			mimgView.setSelected(true);
			header.setChecked(true);
			totalJnk += header.getTotalSize();
		}
		
		// A checked group counts all of its children as selected, and an unchecked group counts
		// none.
		if (!header.isChecked()) {
			header.setNumberItemsSelected(0);
		} else {
			header.setNumberItemsSelected(mAdapterExpList
					.getChildrenCount(groupPosition));
		}

		switch (groupPosition) {
		case 0:
			for (int i = 0; i < mAdapterExpList
					.getChildrenCount(groupPosition); i++) {

				RunningApplicationInfoModel mRunningInfo = (RunningApplicationInfoModel) mAdapterExpList
						.getChild(groupPosition, i);
				
				if (!header.isChecked()) {
					mRunningInfo.isChecked = false;
				} else {
					// A child that was already checked was added to the total when it was checked
					// on its own, so its size is taken back out; e.g. header size 100 with a 60
					// child already checked gives +100 then -60, a net change of +40.
					if (mRunningInfo.isChecked == true)
						totalJnk -= mRunningInfo.appSize;
					mRunningInfo.isChecked = true;
				}
				
			}
			break;

		case 1:
			for (int i = 0; i < mAdapterExpList
					.getChildrenCount(groupPosition); i++) {

				AppInfo mAppInfo = (AppInfo) mAdapterExpList.getChild(
						groupPosition, i);
				if (!header.isChecked()) {
					mAppInfo.setChecked(false);
				} else {
					// Same correction for children that were already checked as in the group 0
					// loop.
					if (mAppInfo.isChecked())
						totalJnk -= mAppInfo.getSize();

					mAppInfo.setChecked(true);
				}
			}
			break;

		case 2:
			for (int i = 0; i < mAdapterExpList
					.getChildrenCount(groupPosition); i++) {

				AppInfo readFileInfo = (AppInfo) mAdapterExpList.getChild(
						groupPosition, i);

				if (!header.isChecked()) {
					readFileInfo.setChecked(false);
				} else {
					// Same correction for children that were already checked as in the group 0
					// loop.
					if (readFileInfo.isChecked())
						totalJnk -= readFileInfo.getSize();
					readFileInfo.setChecked(true);
				}
			}
			break;
		// The summary group has nothing to select, so only its header flag changes and the total
		// stays as it was.
		case 3:
			totalJnk = totalJunkSizeHeader.getTotalClenableJunk();
			break;
		}
		
		// The total is written back onto the summary header, which is the only place it is kept
		// between clicks.
		totalJunkSizeHeader.setTotalClenableJunk(totalJnk);
		
		// The button state follows the adapter's own selected size, not totalJnk.
		if (mAdapterExpList.getTotalSelectedSize() == 0) {
			disableCleanButton();
		} else {
			enableCleanButton();
		}
		// Redraws every row so the children's check marks match the flags set above.
		mAdapterExpList.notifyDataSetChanged();
		mbtnTxtDeleteFiles.setText("Clean Junk "
				+ Utils.getCalculatedSize(
						mAdapterExpList.getTotalSelectedSize(), false));

	}

	@Override
	public void btnExpandableItemCheckClicked(ImageView mImgView,
			int groupPosition, int childPosition) {
		Header header = (Header) mAdapterExpList.getGroup(groupPosition);
		
		Header totalJunkSizeHeader = (Header) mAdapterExpList.getGroup(3);
		double totalJnk = totalJunkSizeHeader.getTotalClenableJunk();

		switch (groupPosition) {
		case 0:
			RunningApplicationInfoModel mRunningInfo = (RunningApplicationInfoModel) mAdapterExpList
					.getChild(groupPosition, childPosition);
			if (mRunningInfo.isChecked) {
				mImgView.setSelected(false);
				mRunningInfo.isChecked = false;
				mSelectedItemsSize -= mRunningInfo.appSize;
				header.setNumberItemsSelected(header.getNumberItemsSelected() - 1);
				totalJnk -= mRunningInfo.appSize;

			} else {
				mImgView.setSelected(true);
				mRunningInfo.isChecked = true;
				mSelectedItemsSize += mRunningInfo.appSize;
				header.setNumberItemsSelected(header.getNumberItemsSelected() + 1);
				totalJnk += mRunningInfo.appSize;
			}
			break;
		case 1:
			AppInfo mAppInfo = (AppInfo) mAdapterExpList.getChild(
					groupPosition, childPosition);
			if (mAppInfo.isChecked()) {
				mImgView.setSelected(false);
				mAppInfo.setChecked(false);
				mSelectedItemsSize -= mAppInfo.getSize();
				header.setNumberItemsSelected(header.getNumberItemsSelected() - 1);
				totalJnk -= mAppInfo.getSize();
			} else {
				mImgView.setSelected(true);
				mAppInfo.setChecked(true);
				mSelectedItemsSize += mAppInfo.getSize();
				header.setNumberItemsSelected(header.getNumberItemsSelected() + 1);
				totalJnk += mAppInfo.getSize();
			}
			break;

		case 2:
			AppInfo readFileModel = (AppInfo) mAdapterExpList.getChild(
					groupPosition, childPosition);
			if (readFileModel.isChecked()) {
				mImgView.setSelected(false);
				readFileModel.setChecked(false);
				// A zero size would leave the sum unchanged anyway, so this test only skips adding
				// nothing.
				if (readFileModel.getSize() != 0) {
					mSelectedItemsSize -= readFileModel.getSize();
				}

				header.setNumberItemsSelected(header.getNumberItemsSelected() - 1);
				totalJnk -= readFileModel.getSize();
			} else {
				mImgView.setSelected(true);
				readFileModel.setChecked(true);
				if (readFileModel.getSize() != 0) {
					mSelectedItemsSize += readFileModel.getSize();
				}
				header.setNumberItemsSelected(header.getNumberItemsSelected() + 1);
				totalJnk += readFileModel.getSize();
			}
			break;
		case 3:
			break;
		}
		
		// With 3 children and 2 selected, checking the third brings the count to 3 and checks the
		// header; unchecking any one drops it to 2 and clears the header.
		if (header.getNumberItemsSelected() == mAdapterExpList
				.getChildrenCount(groupPosition)) {
			((Header) mAdapterExpList.getGroup(groupPosition))
					.setChecked(true);
		} else if (header.getNumberItemsSelected() < mAdapterExpList
				.getChildrenCount(groupPosition)) {
			((Header) mAdapterExpList.getGroup(groupPosition))
					.setChecked(false);
		}
		
		totalJunkSizeHeader.setTotalClenableJunk(totalJnk);
		
		mAdapterExpList.notifyDataSetChanged();
		mbtnTxtDeleteFiles.setText("Clean Junk "
				+ Utils.getCalculatedSize(
						+mAdapterExpList.getTotalSelectedSize(), false));
		Log.e("TOTAL ITEMS COUNT", +header.getNumberItemsSelected()
				+ "FF"
				+ mAdapterExpList
						.getChildrenCount(groupPosition));

		// As in the group toggle, the adapter's selected size alone decides whether cleaning is
		// allowed.
		if (mAdapterExpList.getTotalSelectedSize() == 0) {
			disableCleanButton();
		} else {
			enableCleanButton();
		}

	}

	private void enableCleanButton() {
		mbtnTxtDeleteFiles.setEnabled(true);
		mbtnTxtDeleteFiles.setAlpha((float) 1);
	}

	/**
	 * The disabled button stays visible but dimmed to 40% opacity.
	 */
	private void disableCleanButton() {
		mbtnTxtDeleteFiles.setEnabled(false);
		mbtnTxtDeleteFiles.setAlpha((float) 0.4);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Groups with no real children never expand or collapse.
		if (mAdapterExpList.getRealChildrenCount(groupPosition) != 0) {
			if (mlvExpandable.isGroupExpanded(groupPosition)) {

				mlvExpandable.collapseGroupWithAnimation(groupPosition);

				// Re-measure the list once the collapse animation has finished
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// The Runnable is posted to a Handler, so this measurement runs only after
						// the delay has passed and not while the collapse animation is under way.
						setListViewHeightBasedOnItems(mlvExpandable, true);
					}
				}, mlvExpandable.getAnimationDuration() + 400);

			} else if (0 < mAdapterExpList.getChildrenCount(groupPosition)) {
				mlvExpandable.expandGroupWithAnimation(groupPosition);
				// Expanding is measured right away, unlike collapsing.
				setListViewHeightBasedOnItems(mlvExpandable, true);
			}
		}

		// Returning true consumes the click, so the list's built-in expand and collapse never run
		// alongside the animated ones.
		return true;
	}

	/**
	 * Sizes the list to its full content: each group row, plus every child of the groups that are
	 * expanded, plus the dividers between groups; it returns false when no adapter is set.
	 */
	public boolean setListViewHeightBasedOnItems(
			ExpandableListView expandableListView, boolean setHeightBeBased) {

		ExpandableJunkListAdapter listAdapter = (ExpandableJunkListAdapter) expandableListView
				.getExpandableListAdapter();
		if (listAdapter != null) {
			// The width is fixed to the list's current width and the height is left open, so each
			// row reports its natural height; e.g. two groups of 80 with one of them expanded over
			// two children of 60 and a divider of 2 give 80+80+60+60+2 = 282.
			int desiredWidth = View.MeasureSpec.makeMeasureSpec(
					expandableListView.getWidth(), View.MeasureSpec.EXACTLY);
			int numberOfItems = listAdapter.getGroupCount();
			int totalItemsHeight = 0;
			// Get total height of all items.
			for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
				View item = listAdapter.getGroupView(itemPos,
						expandableListView.isGroupExpanded(itemPos), null,
						expandableListView);

				int noOfChilds = listAdapter.getRealChildrenCount(itemPos);

				Log.e("group-expand", "measure :" + itemPos + "--> "
						+ expandableListView.isGroupExpanded(itemPos));
				if (expandableListView.isGroupExpanded(itemPos)) {
					for (int childPos = 0; childPos < noOfChilds; childPos++) {
						View childItem;
						// The last child is built with isLastChild set to true, so it is measured
						// in the form the adapter draws it as the final row.
						if (childPos == noOfChilds - 1) {
							childItem = listAdapter.getRealChildView(itemPos,
									childPos, true, null, expandableListView);
						} else {
							childItem = listAdapter.getRealChildView(itemPos,
									childPos, false, null, expandableListView);
						}

						childItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
						totalItemsHeight += childItem.getMeasuredHeight();

					}
				}

				// Measure item.
				item.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
				totalItemsHeight += item.getMeasuredHeight();
			}

			// Get total height of all item dividers.
			int totalDividersHeight = expandableListView.getDividerHeight()
					* (numberOfItems - 1);

			// Set list height.
			ViewGroup.LayoutParams params = expandableListView
					.getLayoutParams();
			// Every row and divider is added up, so the list needs no scrolling of its own.
			params.height = totalItemsHeight + totalDividersHeight;
			Log.e("height", "" + params.height);
			expandableListView.setLayoutParams(params);
			expandableListView.requestLayout();

			return true;

		} else {
			// With no adapter the height is left unchanged.
			return false;
		}

	}

	@Override
	public boolean onChildClick(ExpandableListView mExpListView, View view,
			int groupPosition, int childPosition, long id) {
		// Only the first child of the summary group reacts; it opens the advanced cleaning screen,
		// and clicks on any other child are consumed with no effect.
		switch (groupPosition) {
		case 3:
			if (childPosition == 0) {
				replaceFragment(new AdvancedCleaningFragment(), true);
			}
			break;
		}
		return true;
	}

	@Override
	public void onDataLoaded(DataModel datamodel) {
		// The stored model feeds prepareListData, and the list cannot be built before this point.
		mMemoryBoostModel = datamodel;
		prepareListData();
		setListAdapter();
		hideProgressBar();
	}

	/**
	 * No work is done for this form of the callback.
	 */
	@Override
	public void onDataLoaded() {
		
	}

	@Override
	public void onDataLoaded(ArrayList<Object> aryObj) {
		// Hides the spinner that the clean button showed, then leaves this screen.
		hideProgressBar();
		onBackClicked();
	}

	@Override
	public void onDataLoaded(ArrayList<Object> userApps,
			ArrayList<Object> allApps) {
		
	}
}
