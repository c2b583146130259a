/*
 * Feeds an animated expandable list in which each group is a Header with a title, total size, icon
 * and checked flag. Each group's children come from a map keyed by that same header object. The
 * type of a child is chosen by its group position: group 0 holds running-app models, and groups 1
 * to 3 hold AppInfo entries. Taps on group and child check marks go to the callback set with
 * setCallBack, which receives the group position alone or the group and child positions.
 * getTotalSelectedSize adds up the checked children of the first three groups.
 */
package com.calbevia.app.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevia.app.common.model.AppInfo;
import com.calbevia.app.common.model.FileInformation;
import com.calbevia.app.common.model.Header;
import com.calbevia.app.common.model.RunningApplicationInfoModel;
import com.calbevia.app.interfaces.ExpandableItemCheckCallBack;
import com.calbevia.app.interfaces.ViewAllCallBack;
import com.calbevia.app.utils.Utils;
import com.calbevia.app.views.AnimatedExpandableListView;

import hb.com.calbevia.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableJunkListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Object> _listDataHeader;
	/**
	 * Maps each header object to its children. getChild and getRealChildrenCount look up children
	 * by the header at a position, so every header needs an entry here.
	 */
	private HashMap<Object, List<Object>> _listDataChild;
	private PackageManager packageManager;
	private ExpandableItemCheckCallBack checkCallBack;
	private ViewAllCallBack mViewAllClick;
	private ArrayList<Object> appInformationsArrayList;

	/*
	 * Constructor Here we are initializing our Context,List<Object> for
	 * Headers,HashMap for Child and inflator for inflating custom layout
	 */

	public ExpandableJunkListAdapter(Context context, List<Object> listDataHeader,
			HashMap<Object, List<Object>> listChildData) {
		this.mContext = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		this.mInflater = LayoutInflater.from(mContext);
		this.packageManager = context.getPackageManager();
	}

	/**
	 * Finds the header at groupPosition and then indexes into that header's child list. A header
	 * with no entry in the map makes the HashMap lookup return null.
	 */
	public Object getChild(int groupPosition, int childPosititon) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}
	
	public void setCallBack(ExpandableItemCheckCallBack checkCallBack){
		this.checkCallBack = checkCallBack;
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, and hasStableIds returns false, so ids shift whenever the lists
		// change.
		return groupPosition;
	}

	/**
	 * <h1>getGroupView</h1> General parent view we will call this method each
	 * time if we expand or collapse the group.. We will perform all the logic
	 * for parent here According to requirements initialize XML views Set latest
	 * values to all the views.
	 */

	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.expand_junk_item, null);
			mViewHolder.mImgIcon = (ImageView) convertView.findViewById(R.id.imgHeader);
			mViewHolder.mTxtHeaderTitle = (TextView) convertView.findViewById(R.id.txtHeaderName);
			mViewHolder.mTxtTotalSize = (TextView) convertView.findViewById(R.id.txtTotalSize);
			mViewHolder.mImgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (GroupViewHolder) convertView.getTag();
		}
		final Header mHeaderData = (Header) getGroup(groupPosition);
		// The expand/collapse arrow is set only for headers whose total size is nonzero.
		if (mHeaderData.getTotalSize() != 0) {
			if (isExpanded) {
				mViewHolder.mTxtHeaderTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext
						.getResources().getDrawable(R.drawable.down_arrow), null);
			} else {
				mViewHolder.mTxtHeaderTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext
						.getResources().getDrawable(R.drawable.arrow), null);
			}
		}
		// A header whose title matches the clean_more string, ignoring case, shows only its title:
		// the size and the check mark are hidden.
		if (mHeaderData.getTitle().equalsIgnoreCase(mContext.getString(R.string.clean_more))) {
			mViewHolder.mTxtHeaderTitle.setText(mHeaderData.getTitle());
			mViewHolder.mTxtTotalSize.setVisibility(View.GONE);
			mViewHolder.mImgCheck.setVisibility(View.GONE);
		} else {
			mViewHolder.mTxtHeaderTitle.setText(mHeaderData.getTitle());
			mViewHolder.mTxtTotalSize.setVisibility(View.VISIBLE);
			mViewHolder.mImgCheck.setVisibility(View.VISIBLE);
			mViewHolder.mTxtTotalSize.setText(Utils.getCalculatedSize(mHeaderData.getTotalSize(), false));
			mViewHolder.mImgIcon.setImageResource(mHeaderData.getIcon());
			// A zero-size group keeps its layout space but hides the check mark, so there is
			// nothing to tick.
			if(mHeaderData.getTotalSize() == 0){
				mViewHolder.mImgCheck.setVisibility(View.INVISIBLE);
			}else{
				mViewHolder.mImgCheck.setVisibility(View.VISIBLE);
			}
		}
		
		if (mHeaderData.isChecked()) {
			mViewHolder.mImgCheck.setSelected(true);
		} else {
			mViewHolder.mImgCheck.setSelected(false);
		}
		// Group check taps pass only the group position. Nothing happens until setCallBack has
		// supplied a listener.
		mViewHolder.mImgCheck.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (checkCallBack != null) {
					checkCallBack.btnExpandableItemCheckClicked((ImageView) v, groupPosition);
				}
			}
		});
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Builds child rows whose layout depends on a fixed group order. Positions 0 to 3 must hold
	 * running apps, cache apps, APK files and the advanced entries. If a child's type does not
	 * match its group, the cast fails and the exception is printed, and the recycled row keeps its
	 * previous content.
	 */
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder mChildViewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cache_listitem, null);
			mChildViewHolder = new ChildViewHolder();
			mChildViewHolder.mImgAppIcon = (ImageView) convertView.findViewById(R.id.AppIcon);
			mChildViewHolder.mTxtAppName = (TextView) convertView.findViewById(R.id.txtAppName);
			mChildViewHolder.mTxtSize = (TextView) convertView.findViewById(R.id.txtSize);
			mChildViewHolder.mItemCheck = (ImageView) convertView.findViewById(R.id.itemCheck);
			mChildViewHolder.mtxtFromWhr = (TextView) convertView.findViewById(R.id.txtFromWhere);
			convertView.setTag(mChildViewHolder);
		} else {
			mChildViewHolder = (ChildViewHolder) convertView.getTag();
		}
		// Resets the visibility that group 3 hides, because rows are recycled across groups.
		// Without this, a row reused from group 3 would lose its size and check mark.
		mChildViewHolder.mItemCheck.setVisibility(View.VISIBLE);
		mChildViewHolder.mTxtSize.setVisibility(View.VISIBLE);

		try {
			switch (groupPosition) {

			case 0:
				RunningApplicationInfoModel runningAppInfo = (RunningApplicationInfoModel) getChild(groupPosition,
						childPosition);
				mChildViewHolder.mTxtAppName.setText(runningAppInfo.appName);
				mChildViewHolder.mTxtSize.setText(Utils.getCalculatedSize(runningAppInfo.appSize, false));
				mChildViewHolder.mImgAppIcon.setImageDrawable(runningAppInfo.mApplicationInfo.loadIcon(packageManager));
				mChildViewHolder.mtxtFromWhr.setVisibility(View.VISIBLE);
				if (runningAppInfo.isChecked) {
					mChildViewHolder.mItemCheck.setSelected(true);
				} else {
					mChildViewHolder.mItemCheck.setSelected(false);
				}
				break;

			case 1:
				AppInfo mAppInfo = (AppInfo) getChild(groupPosition, childPosition);
				mChildViewHolder.mTxtAppName.setText(mAppInfo.getName());
				mChildViewHolder.mTxtSize.setText(Utils.getCalculatedSize(mAppInfo.getSize(), false));
				mChildViewHolder.mImgAppIcon.setImageDrawable(mAppInfo.getAppIcon());
				mChildViewHolder.mtxtFromWhr.setVisibility(View.VISIBLE);
				if (mAppInfo.isChecked()) {
					mChildViewHolder.mItemCheck.setSelected(true);
				} else {
					mChildViewHolder.mItemCheck.setSelected(false);
				}
				break;
			case 2:
				AppInfo mApkFileInfo = (AppInfo) getChild(groupPosition, childPosition);
				mChildViewHolder.mTxtAppName.setText(mApkFileInfo.getName());
				mChildViewHolder.mTxtSize.setText(Utils.getCalculatedSize(mApkFileInfo.getSize(), false));
				mChildViewHolder.mImgAppIcon.setImageDrawable(mApkFileInfo.getAppIcon());
				mChildViewHolder.mtxtFromWhr.setVisibility(View.VISIBLE);
				if (mApkFileInfo.isChecked()) {
					mChildViewHolder.mItemCheck.setSelected(true);
				} else {
					mChildViewHolder.mItemCheck.setSelected(false);
				}
				break;
			// Group 3 rows show only a name and an icon. Their check mark is invisible, so the
			// click listener attached below is never reached there.
			case 3:
				AppInfo mAdavancedAppInfo = (AppInfo) getChild(groupPosition, childPosition);
				mChildViewHolder.mTxtAppName.setText(mAdavancedAppInfo.getName());
				mChildViewHolder.mImgAppIcon.setImageDrawable(mAdavancedAppInfo.getAppIcon());
				mChildViewHolder.mtxtFromWhr.setVisibility(View.GONE);
				mChildViewHolder.mItemCheck.setVisibility(View.INVISIBLE);
				mChildViewHolder.mTxtSize.setVisibility(View.GONE);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		mChildViewHolder.mItemCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkCallBack != null) {
					// Child check taps pass both the group and child positions to the same
					// callback type that group taps use.
					checkCallBack.btnExpandableItemCheckClicked((ImageView) v, groupPosition, childPosition);
				}
			}
		});

		return convertView;
	}
	/*
	 * CHILD VIEW HOLDER
	 */

	private static class ChildViewHolder {
		private ImageView mImgAppIcon;
		private TextView mTxtAppName;
		private TextView mTxtSize;
		private TextView mtxtFromWhr;
		private ImageView mItemCheck;

		@SuppressWarnings("unused")
		private boolean isChecked;
	}

	/*
	 * GROUP VIEW HOLDER
	 */
	private static class GroupViewHolder {
		private ImageView mImgIcon;
		private TextView mTxtHeaderTitle;
		private TextView mTxtTotalSize;
		private ImageView mImgCheck;
	}

	/*
	 * child items
	 */
	@Override
	public int getRealChildrenCount(int groupPosition) {
		// Counts the children mapped to the header at this position. The same map lookup is used
		// by getChild.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
	}

	public FileInformation getItem(int childPosition) {
		return (FileInformation) _listDataHeader.get(childPosition);
	}

	public void addItems(ArrayList<Object> appInformationsArrayList) {
		this.appInformationsArrayList = appInformationsArrayList;
		notifyDataSetChanged();
	}

	public void addListItems(HashMap<Object, List<Object>> item) {
		// Replaces the whole child map and keeps the headers as they are. The new map's keys must
		// be the same header objects, or the lookups fail.
		_listDataChild = item;
		notifyDataSetChanged();
	}

	/**
	 * Adds the sizes of checked children in groups 0 to 2 and skips group 3. It needs at least
	 * three headers that have child lists; otherwise it throws, because unlike getRealChildView it
	 * has no catch. For example, a checked running app of 10 MB plus a checked APK of 5 MB gives
	 * 15 MB.
	 */
	public long getTotalSelectedSize() {
		long mSelectedSize = 0;
		// For running apps
		for (int i = 0; i < getRealChildrenCount(0); i++) {
			RunningApplicationInfoModel runningAppInfo = (RunningApplicationInfoModel) getChild(0, i);
			if (runningAppInfo.isChecked) {
				mSelectedSize += runningAppInfo.appSize;
			}
		}

		// for cache apps
		for (int i = 0; i < getRealChildrenCount(1); i++) {
			AppInfo mAppInfo = (AppInfo) getChild(1, i);
			if (mAppInfo.isChecked()) {
				mSelectedSize += mAppInfo.getSize();
			}
		}

		// for Apk Files
		for (int i = 0; i < getRealChildrenCount(2); i++) {
			AppInfo mAppInfo = (AppInfo) getChild(2, i);
			if (mAppInfo.isChecked()) {
				mSelectedSize += mAppInfo.getSize();
			}
		}

		return mSelectedSize;

	}
}
