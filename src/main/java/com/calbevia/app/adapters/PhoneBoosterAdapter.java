/*
 * Drives an animated expandable list with two meaningful groups, looked up by position. Group 0
 * holds DataModel rows that show a title, a device temperature and a check button. Group 1 holds
 * RunningApplicationInfoModel rows that show name, size, icon and a selectable check mark. Headers
 * are Header objects, and each one is the key to its child list in the map. Every check tap is
 * passed to the ExpandableItemCheckCallBack, which owns the toggling. The removeItems,
 * getSelectedItemsCount and getSelectedItemsSize methods then read each app's isChecked flag.
 */
package com.calbevia.app.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.common.model.Header;
import com.calbevia.app.common.model.RunningApplicationInfoModel;
import com.calbevia.app.interfaces.ExpandableItemCheckCallBack;
import com.calbevia.app.utils.Utils;
import com.calbevia.app.views.AnimatedExpandableListView;

import hb.com.calbevia.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneBoosterAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	private Context context;
	private PackageManager packageManager;
	private List<Object> _listDataHeader;
	/**
	 * Keyed by the same objects that are in _listDataHeader; every header needs an entry here, or
	 * the child lookups below fail on a null list.
	 */
	private HashMap<Object, List<Object>> _listDataChild;
	private ExpandableItemCheckCallBack _expandableItemCheckCallBack;
	private LayoutInflater mInflater;

	/**
	 * Holds the views of either child layout: group 0 fills mDeviceTemp, mTxtAppName and
	 * mItemTempCheck, while group 1 fills the icon, name, size, source text and check mark.
	 */
	public class ChildViewHolder {
		private ImageView mImgAppIcon, mItemCheck;
		private TextView mTxtAppName, mTxtSize, mDeviceTemp, mItemTempCheck, mtxtFromWhr;
		private boolean isChecked;
	}

	public PhoneBoosterAdapter(Context c, List<Object> listDataHeader,
			HashMap<Object, List<Object>> listDataChild,
			ExpandableItemCheckCallBack itemCheckCallBack) {
		this.context = c;
		mInflater = LayoutInflater.from(context);
		this._listDataHeader = listDataHeader;
		this._listDataChild = listDataChild;
		this._expandableItemCheckCallBack = itemCheckCallBack;
		this.packageManager = context.getPackageManager();
	}

	@Override
	public int getGroupCount() {
		return _listDataHeader.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The group's header object is the map key, so reordering headers without rebuilding the
		// map mismatches children.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which change as rows are removed, so they are not reported as
		// stable.
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, ViewGroup parent) {

		final GroupHolder groupHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.expand_junk_item, null);

			groupHolder = new GroupHolder();
			groupHolder.mHeaderIcon = (ImageView) convertView
					.findViewById(R.id.imgHeader);
			groupHolder.mHeaderTitle = (TextView) convertView
					.findViewById(R.id.txtHeaderName);
			groupHolder.mTxtTotalSize = (TextView) convertView
					.findViewById(R.id.txtTotalSize);
			groupHolder.mImgCheck = (ImageView) convertView
					.findViewById(R.id.imgCheck);
			groupHolder.runningAppsCount = (TextView) convertView
					.findViewById(R.id.runningAppsCount);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		Header header = (Header) getGroup(groupPosition);
		groupHolder.mHeaderTitle.setText(header.getTitle());
		groupHolder.mHeaderIcon.setImageResource(header.getIcon());

		// The plain arrow is set first so that a recycled view never keeps a down arrow. Groups
		// after 0 whose total size is 0 keep this arrow even when expanded.
		groupHolder.mHeaderTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, context
                    .getResources().getDrawable(R.drawable.arrow), null);

		if ((groupPosition == 0)
				|| (header.getTotalSize() != 0)) {
			if (isExpanded) {
				groupHolder.mHeaderTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, context
							.getResources().getDrawable(R.drawable.down_arrow), null);
			} else {
				groupHolder.mHeaderTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, context
							.getResources().getDrawable(R.drawable.arrow), null);
			}
		}
		// The check mark starts hidden on every bind; only group 1 shows it, and only while it has
		// children.
		groupHolder.mImgCheck.setVisibility(View.INVISIBLE);

		switch (groupPosition) {
		case 0:
			groupHolder.mTxtTotalSize.setVisibility(View.INVISIBLE);
			groupHolder.mImgCheck.setVisibility(View.INVISIBLE);
			groupHolder.runningAppsCount.setVisibility(View.INVISIBLE);
			break;
		case 1:
			
			groupHolder.mTxtTotalSize.setVisibility(View.VISIBLE);
			// Group 1 shows the formatted total size of the header and the number of its children,
			// for example "3" with three running apps.
			groupHolder.mTxtTotalSize.setText(Utils.getCalculatedSize(header.getTotalSize(), false));
			groupHolder.runningAppsCount.setVisibility(View.VISIBLE);
			groupHolder.runningAppsCount.setText(String.valueOf(getRealChildrenCount(1)));
			if (header.isChecked())
				groupHolder.mImgCheck.setSelected(true);
			else
				groupHolder.mImgCheck.setSelected(false);
			if (getChildrenCount(1) > 0) {
				groupHolder.mImgCheck.setVisibility(View.VISIBLE);
			} else {
				groupHolder.mImgCheck.setVisibility(View.INVISIBLE);
			}
			break;
		}
		
		// Uses the two-argument callback, so the receiver gets the header's check view and the
		// group position but no child.
		groupHolder.mImgCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_expandableItemCheckCallBack.btnExpandableItemCheckClicked(
						groupHolder.mImgCheck, groupPosition);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public View getRealChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		try {
			// A fresh view and holder are made on every call and convertView is not reused,
			// because groups 0 and 1 inflate different layouts.
			final ChildViewHolder childViewHolder = new ChildViewHolder();
			if (groupPosition == 0) {
				convertView = mInflater.inflate(R.layout.item_temperature, null);
				childViewHolder.mDeviceTemp = (TextView) convertView.findViewById(R.id.txtCpuTemp);
				childViewHolder.mTxtAppName = (TextView) convertView.findViewById(R.id.txtAppName);
				childViewHolder.mItemTempCheck = (TextView) convertView.findViewById(R.id.btnCheck);

				DataModel datamodel = (DataModel) this._listDataChild.get(
						this._listDataHeader.get(groupPosition)).get(
								childPosition);
				childViewHolder.mTxtAppName.setText(datamodel.getTitle());
				// Only a positive temperature is written, followed by a space and the
				// degree-Celsius sign; otherwise the layout's own text stays.
				if (datamodel.getDeviceTemp() > 0) {
					childViewHolder.mDeviceTemp.setText(datamodel.getDeviceTemp() + " \u00B0C");
				}
				childViewHolder.mItemTempCheck.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The temperature button reports through the same two-argument callback as
						// a group check, with groupPosition 0.
						_expandableItemCheckCallBack.btnExpandableItemCheckClicked(childViewHolder.mItemTempCheck, groupPosition);
					}
				});
			}
			else {
				convertView = mInflater.inflate(R.layout.junk_list_item_phoneboost, null);

				childViewHolder.mImgAppIcon = (ImageView) convertView
						.findViewById(R.id.AppIcon);
				childViewHolder.mTxtAppName = (TextView) convertView.findViewById(R.id.txtAppName);
				childViewHolder.mTxtSize = (TextView) convertView.findViewById(R.id.txtSize);
				childViewHolder.mItemCheck = (ImageView) convertView.findViewById(R.id.itemCheck);
				childViewHolder.mtxtFromWhr = (TextView) convertView.findViewById(R.id.txtFromWhere);

				RunningApplicationInfoModel runningAppInfo = (RunningApplicationInfoModel) getChild(
						groupPosition, childPosition);
				childViewHolder.mTxtAppName.setText(runningAppInfo.appName);
				childViewHolder.mTxtSize.setText(Utils.getCalculatedSize(
						runningAppInfo.appSize, false));
				childViewHolder.mImgAppIcon.setImageDrawable(runningAppInfo.mApplicationInfo
						.loadIcon(packageManager));
				// The source line is hidden for running apps.
				childViewHolder.mtxtFromWhr.setVisibility(View.GONE);

				Log.e("checkbox", String.valueOf(childViewHolder.mItemCheck.getId()));
				if (runningAppInfo.isChecked)
					childViewHolder.mItemCheck.setSelected(true);
				else
					childViewHolder.mItemCheck.setSelected(false);

				childViewHolder.mItemCheck
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The three-argument callback carries both positions, so the
								// receiver can flip that app's isChecked flag.
								_expandableItemCheckCallBack.btnExpandableItemCheckClicked((ImageView) v, groupPosition, childPosition);
							}
						});
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * Counts the children held in the map for the group, which is the value group 1 shows as its
	 * running app count.
	 */
	@Override
	public int getRealChildrenCount(int groupPosition) {

		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.size();
	}

	private class GroupHolder {
		private ImageView mHeaderIcon, mImgCheck;
		private TextView mHeaderTitle, mTxtTotalSize, runningAppsCount;
	}

	/**
	 * Index i of list must match index i of group 1's children, in the same order. Walking from
	 * the end keeps lower indices valid: with 5 items checked at 1 and 3, index 3 is removed
	 * first, so the item at 1 has not moved.
	 */
	public void removeItems(ArrayList<Object> list) {
		for (int i = list.size() - 1; i >= 0; i--) {
			RunningApplicationInfoModel mInfo = (RunningApplicationInfoModel) list.get(i);
			if (mInfo.isChecked) {
				_listDataChild.get(_listDataHeader.get(1)).remove(i);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Counts checked apps in group 1 only; group 0 is never counted.
	 */
	public int getSelectedItemsCount() {
		int count = 0;
		for (int i = 0; i < getRealChildrenCount(1); i++) {
			RunningApplicationInfoModel mAppInfo = (RunningApplicationInfoModel) getChild(1, i);
			if (mAppInfo.isChecked)
				count++;
		}
		return count;
	}
	/**
	 * Sums appSize over checked apps in group 1; apps of 10 and 5 units give 15.
	 */
	public long getSelectedItemsSize() {
		long size = 0;
		for (int i = 0; i < getRealChildrenCount(1); i++) {
			RunningApplicationInfoModel mAppInfo = (RunningApplicationInfoModel) getChild(1, i);
			if (mAppInfo.isChecked)
				size += mAppInfo.appSize;
		}
		return size;
	}
}
