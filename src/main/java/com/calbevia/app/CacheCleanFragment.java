/*
 * Lists cache folders found on storage with a check per row, keeps a running total of the checked
 * sizes on the delete button, and deletes the checked folders off the main thread. onResume
 * reloads the list from Utils.getCacheListFromSdCard and resets the selection, and
 * btnCheckClicked, called back by the adapter, toggles a row and adjusts the total. Pressing
 * delete runs DeleteFolderInBackground, which animates the checked visible rows out, deletes their
 * directories in the background, records the size of each successful deletion in PREFS, and
 * refills the adapter with the unchecked items.
 */
package com.calbevia.app;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevia.app.adapters.AdapterCacheItems;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.common.model.AppInfo;
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.interfaces.CheckCallBack;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

import java.util.ArrayList;

public class CacheCleanFragment extends MainFragment implements View.OnClickListener, CheckCallBack{

	private View mRootView;
	private ListView mListViewCacheItems;
	private TextView mTxtBtnCleanJunk;
	private AdapterCacheItems mAdapterCacheItems;
	/**
	 * mSelectedItemsSize is the sum of the checked items' sizes; btnCheckClicked adds or
	 * subtracts, and a reload or a deletion resets it to 0.
	 */
	private long mTotalSize, mSelectedItemsSize;
	private ArrayList<Object> mAppInformationsArrayList; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mRootView = inflater.inflate(R.layout.activity_cleancache, null);
		showTopBar();		// view header title...
		getAllReferences();
		setOnClickListeners();
		setHeaderTitle("App Cache");
		return mRootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The list is reloaded on each resume, so returning to this screen shows the current
		// storage contents.
		setListAdapter();
	}
	
	private void setOnClickListeners() {
		mTxtBtnCleanJunk.setOnClickListener(this);
	}
	
	private void getAllReferences() {
		mListViewCacheItems = (ListView) mRootView.findViewById(R.id.listView);
		mTxtBtnCleanJunk = (TextView) mRootView.findViewById(R.id.txtDeleteButton);
		
		mAppInformationsArrayList = new ArrayList<Object>();
		mAdapterCacheItems = new AdapterCacheItems(getActivity());

		mAdapterCacheItems.setCallBack(this);
		mListViewCacheItems.setAdapter(mAdapterCacheItems);
	}

	private void setListAdapter() {
		
		DataModel mDataModel = Utils.getCacheListFromSdCard(getActivity()); 		// get the cache data from the Sd card...
		
		mAppInformationsArrayList = mDataModel.getAppInformationsArrayList();
		// The reloaded items start unchecked.
		mSelectedItemsSize = 0;
		if (mAppInformationsArrayList == null || mAppInformationsArrayList.isEmpty()) {	// if sd card contains no data...
			mTxtBtnCleanJunk.setText("Delete " + Utils.getCalculatedSize(mTotalSize, false));
		} else {		// if sd card contains data...
			mAdapterCacheItems.addListItems(mAppInformationsArrayList);
			mTxtBtnCleanJunk.setText("Delete " + Utils.getCalculatedSize(mTotalSize, false));
		}
	}
	
	@SuppressLint("DefaultLocale")
	public String getSizeInMB(long mFolderSize) {
	    // Uses float division, so 5,242,880 bytes gives "5.00", and the decimal separator follows
	    // the default locale.
	    return String.format("%.2f", mFolderSize / 1024f / 1024f); // convert byte into MB.
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtDeleteButton: // when DELETE clicked...
			btnCleanJunkClicked();  // deletes the checked cache folders in a background thread...
			break;

		default:
			break;
		}
	}
	
	private class DeleteFolderInBackground extends AsyncTask<Void, Void, ArrayList<AppInfo>> {
 		
		/**
		 * Each checked row's removal starts 40 ms after the previous one; the third checked row
		 * waits 80 ms.
		 */
		private int startOffset=0;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Runs on the main thread before the deletion, indexing mAppInformationsArrayList by
			// the same positions the list view shows.
			for(int i=0;i<mAppInformationsArrayList.size();i++){
				try{

					if(((AppInfo)mAppInformationsArrayList.get(i)).isChecked()){
						// Children are the visible rows only, so the data position is made relative
						// to the first of them; an off-screen row has none and is skipped.
						final View Vchild = mListViewCacheItems.getChildAt(i - mListViewCacheItems.getFirstVisiblePosition());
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

							}
						});
						Vchild.startAnimation(animation);
						startOffset=startOffset+40;
					}

				}catch (Exception e) {
                    e.printStackTrace();
				}
			}
		}

		@Override
		protected ArrayList<AppInfo> doInBackground(Void... params) {
			// Walks the adapter's list; checked items are deleted and left out, while unchecked
			// ones are collected and returned, and if an exception stops the loop, the items
			// gathered so far are returned.
			ArrayList<AppInfo> mList = new ArrayList<AppInfo>();
 			try {
 				
 				PREFS mPrefs = new PREFS(getActivity());
 				for (Object mObject : mAdapterCacheItems.getList()) {
 					AppInfo mInfoItem = (AppInfo) mObject;
 					if (mInfoItem.isChecked()) {
 						// The size is read before the delete and added to the cleaned total only
 						// when deleteDirectory reports success.
 						long fileSize = mInfoItem.getSize();
 						if(Utils.deleteDirectory(mInfoItem.getFile()))//delete the folder using this function......
 							mPrefs.setTotalSizeCleaned(fileSize);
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
			mAdapterCacheItems.addItems(mList);
			// Setting the adapter again makes the list rebuild its rows, including those set GONE
			// by the removal animation.
			mListViewCacheItems.setAdapter(mAdapterCacheItems);
			// The checked items are gone and the rest are unchecked, so the selection restarts.
			mSelectedItemsSize = 0;
			mTxtBtnCleanJunk.setText("Delete " + Utils.getCalculatedSize(mSelectedItemsSize, false));
		}

	}
	
	private void btnCleanJunkClicked() {
		new DeleteFolderInBackground().execute();
	}

	@Override
	public void btnCheckClicked(ImageView mImgView, int position) {		// when a row item is "checked"
		
		// Toggles the row's state; for example, checking a 2 MB item while 3 MB is selected brings
		// the total on the button to 5 MB.
		AppInfo mAppInfo = mAdapterCacheItems.getItem(position);

		if (mAppInfo.isChecked()) {			// "un-check" that row item for deleting
			mImgView.setSelected(false);
			mAppInfo.setChecked(false);
			mSelectedItemsSize = mSelectedItemsSize - mAppInfo.getSize();
		} else {
			mImgView.setSelected(true);		 // "check" that row item for deleting
			mAppInfo.setChecked(true);
			mSelectedItemsSize = mSelectedItemsSize + mAppInfo.getSize();
		}
		
		// Redraws the rows so that each check mark matches its item's state.
		mAdapterCacheItems.notifyDataSetChanged();
		mTxtBtnCleanJunk.setText("Delete "
				+ Utils.getCalculatedSize(mSelectedItemsSize, false));
	}
}
