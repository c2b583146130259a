/*
 * Adapts Header groups and their RunningApplicationInfoModel children to
 * AnimatedExpandableListView. Children come from the map entry whose key is the group's header
 * object. Group rows show title and icon, and show an arrow only when the header's total size is
 * nonzero. Child rows show just the app name and icon; their size, check and origin views are
 * hidden. Both constructors do the same work and differ only in the activity type they accept.
 * removeItems clears the children of the second header.
 */
package com.calbevia.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevia.app.common.model.Header;
import com.calbevia.app.common.model.RunningApplicationInfoModel;
import com.calbevia.app.utils.Utils;
import com.calbevia.app.views.AnimatedExpandableListView;

import hb.com.calbevia.app.R;

import java.util.HashMap;
import java.util.List;

public class CPUTemperatureAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	private List<Object> _listDataHeader; // header titles
	// child data in format of header title, child title
	private HashMap<Object, List<Object>> _listDataChild;
	private Context context;
	private PackageManager packageManager;
	private LayoutInflater mInflater;

	public CPUTemperatureAdapter(FragmentActivity context, List<Object> listDataHeader, HashMap<Object, List<Object>> listDataChild) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this._listDataHeader = listDataHeader;
		this._listDataChild = listDataChild;
		this.packageManager = context.getPackageManager();
	}
	public CPUTemperatureAdapter(Activity context, List<Object> listDataHeader, HashMap<Object, List<Object>> listDataChild) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this._listDataHeader = listDataHeader;
		this._listDataChild = listDataChild;
		this.packageManager = context.getPackageManager();
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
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
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		GroupHolder groupHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.expand_junk_item, null);

			groupHolder = new GroupHolder();
			groupHolder.mHeaderIcon = (ImageView) convertView.findViewById(R.id.imgHeader);
			groupHolder.mHeaderTitle = (TextView) convertView.findViewById(R.id.txtHeaderName);
			groupHolder.mTxtTotalSize = (TextView) convertView.findViewById(R.id.txtTotalSize);
			groupHolder.mImgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
			// Group rows hide both the check and the total size.
			groupHolder.mImgCheck.setVisibility(View.INVISIBLE);
			groupHolder.mTxtTotalSize.setVisibility(View.INVISIBLE);
			convertView.setTag(groupHolder);

		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		Header header = (Header) getGroup(groupPosition);
		groupHolder.mHeaderTitle.setText(header.getTitle());
		groupHolder.mHeaderIcon.setImageResource(header.getIcon());

		// A total size of 0 skips both arrow calls. Otherwise expanded groups get down_arrow and
		// collapsed ones get arrow.
		if (header.getTotalSize() != 0) {
			if (isExpanded) {
				groupHolder.mHeaderTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.down_arrow), null);
			} else {
				groupHolder.mHeaderTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.arrow), null);
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		// Inflates a new view on every call and ignores any recycled one. Any exception is
		// printed, and the view is returned as far as it was bound.
		try {

			ChildViewHolder holder = new ChildViewHolder();
			convertView = mInflater.inflate(R.layout.junk_list_item, null);
			holder.mImgAppIcon = (ImageView) convertView.findViewById(R.id.AppIcon);
			holder.mTxtAppName = (TextView) convertView.findViewById(R.id.txtAppName);
			holder.mTxtSize = (TextView) convertView.findViewById(R.id.txtSize);
			holder.mItemCheck = (ImageView) convertView.findViewById(R.id.itemCheck);
			holder.mtxtFromWhr = (TextView) convertView.findViewById(R.id.txtFromWhere);
			holder.mTxtSize.setVisibility(View.INVISIBLE);
			holder.mItemCheck.setVisibility(View.INVISIBLE);
			holder.mtxtFromWhr.setVisibility(View.INVISIBLE);

			RunningApplicationInfoModel runningAppInfo = (RunningApplicationInfoModel) getChild(groupPosition, childPosition);
			holder.mTxtAppName.setText(runningAppInfo.appName);
			holder.mTxtSize.setText(Utils.getCalculatedSize(runningAppInfo.appSize, false));
			holder.mImgAppIcon.setImageDrawable(runningAppInfo.mApplicationInfo.loadIcon(packageManager));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
	}

	private class GroupHolder {
		private ImageView mHeaderIcon;
		private TextView mHeaderTitle;
		private TextView mTxtTotalSize;
		private ImageView mImgCheck;
	}

	public class ChildViewHolder {
		private TextView mTxtAppName;
		private TextView mDeviceTemp;
		private TextView mTxtSize;
		private ImageView mImgAppIcon;
		private ImageView mItemCheck;
		private TextView mItemTempCheck;
		private TextView mtxtFromWhr;
		private boolean isChecked;
	}

	/**
	 * Empties group 1: its items are removed from the end, and the group itself stays.
	 */
	public void removeItems() {
		// Runs backwards so each remove(i) leaves the lower indices unchanged; e.g. with 3
		// children it removes 2, then 1, then 0. Fewer than two headers throws
		// IndexOutOfBoundsException.
		for (int i = _listDataChild.get(_listDataHeader.get(1)).size() - 1; i >= 0; i--) {
			this._listDataChild.get(this._listDataHeader.get(1)).remove(i);
		}
		// Redraws so the emptied group shows no children.
		notifyDataSetChanged();
	}

}
