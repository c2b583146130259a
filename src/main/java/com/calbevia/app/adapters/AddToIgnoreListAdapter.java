/*
 * Shows app rows, each with a button that saves the app to one of two stores. When the constructor
 * flag is true, a click inserts the package into IgnoreList; otherwise it inserts it into
 * GameBoost. Rows are recycled through a Holder kept in the row's tag. Each row's position is put
 * on its button's tag so the click handler can find the item again. After a click the item's
 * checked flag is set, so later binds draw that button transparent and disabled. Every element
 * must be a CleanerApplicationInfoModel, even though the list is typed as Object.
 */
package com.calbevia.app.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevia.app.common.model.CleanerApplicationInfoModel;
import com.calbevia.app.database.GameBoost;
import com.calbevia.app.database.IgnoreList;

import hb.com.calbevia.app.R;

import java.util.ArrayList;
import java.util.List;

public class AddToIgnoreListAdapter extends BaseAdapter {

	private List<Object> _AllAppsList;
	private Context _context;
	private PackageManager packageManager;
	private LayoutInflater _inflater;
	/**
	 * Picks the click's target store: true means IgnoreList, false means GameBoost.
	 */
	private boolean isFromGAMEorIGNOREList = false;

	public AddToIgnoreListAdapter(FragmentActivity mActivity, List<Object> mAllAppsList,boolean IsFrom) {
		_context = mActivity;
		_AllAppsList = new ArrayList<Object>();
		_AllAppsList = mAllAppsList;
		_inflater = LayoutInflater.from(_context);
		packageManager = _context.getPackageManager();
		this.isFromGAMEorIGNOREList = IsFrom;
	}

	@Override
	public int getCount() {
		return _AllAppsList.size();
	}

	@Override
	public Object getItem(int position) {
		return _AllAppsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();

			// Inflated without a parent, so ListView attaches the row itself.
			convertView = _inflater.inflate(R.layout.snippet_list_row, null);
			mHolder.mTxtAppName = (TextView) convertView.findViewById(R.id.app_name);
			mHolder.mTxtPackageName = (TextView) convertView.findViewById(R.id.app_paackage);
			mHolder.mTxtAppInstalldate = (TextView) convertView.findViewById(R.id.app_installdate);
			mHolder.mTxtAppSize = (TextView) convertView.findViewById(R.id.app_size);
			mHolder.mImgAppIcon = (ImageView) convertView.findViewById(R.id.app_icon);
			mHolder.btnAddToIgnoreList = (TextView) convertView.findViewById(R.id.btnAddToIgnoreList);
			// The row layout is shared with other lists, so this adapter shows the add button and
			// hides the size text and the check icon.
			mHolder.btnAddToIgnoreList.setVisibility(View.VISIBLE);
			mHolder.mTxtAppSize.setVisibility(View.GONE);
			mHolder.mItemCheck = (ImageView) convertView.findViewById(R.id.itemCheck);
			mHolder.mItemCheck.setVisibility(View.GONE);
			convertView.setTag(mHolder);

		} else {
			mHolder = (Holder) convertView.getTag();

		}

		// Set on every bind, not only on inflate, because a recycled button now stands for a
		// different position, and the click handler reads this tag.
		mHolder.btnAddToIgnoreList.setTag(position);

		// A non-model element throws ClassCastException here.
		CleanerApplicationInfoModel mApplicationData = (CleanerApplicationInfoModel) _AllAppsList.get(position);
		if (mApplicationData != null) {

			mHolder.mTxtAppName.setText(mApplicationData.getAppName());
			mHolder.mImgAppIcon.setImageDrawable(mApplicationData.getApplicationInfo().loadIcon(packageManager));
			mHolder.mTxtAppSize.setText(mApplicationData.getStrAppSize());

			
			// Re-enabled on each bind because a recycled button may have been disabled by the row
			// it showed before.
			mHolder.btnAddToIgnoreList.setEnabled(true);

			// Unchecked rows get the red button; checked rows were already added, so the button
			// turns transparent and disabled and cannot insert twice.
			if (mApplicationData.isChecked() == false) {
				mHolder.btnAddToIgnoreList.setBackgroundResource(R.drawable.rectangular_red_button);
			} else {
				mHolder.btnAddToIgnoreList.setBackgroundColor(_context.getResources().getColor(android.R.color.transparent));
				mHolder.btnAddToIgnoreList.setEnabled(false);
			}
		}

		// A fresh listener is attached per bind; it resolves the item from the button's tag, not
		// from the captured position.
		mHolder.btnAddToIgnoreList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				ApplicationInfo apinfo = ((CleanerApplicationInfoModel) _AllAppsList.get(pos)).getApplicationInfo();
				String packageName = apinfo.packageName;
				CleanerApplicationInfoModel data = (CleanerApplicationInfoModel) _AllAppsList.get(pos);
				// For example, with the flag true, a click on row 3 inserts that app's package,
				// size, name and system flag into IgnoreList.
				if(isFromGAMEorIGNOREList){
					IgnoreList ignoreList = new IgnoreList(_context);
					ignoreList.insertIgnoredApplications(packageName, data.getAppSize(), data.getAppName(), data.isSystemApp(), false);
				}else{
					GameBoost gamesList = new GameBoost(_context);
					gamesList.insertGameBoostApplications(packageName, data.getAppName(), data.getAppSize());
				}
				((TextView) v).setBackgroundColor(_context.getResources().getColor(android.R.color.transparent));
				((TextView) v).setEnabled(false);
				((TextView) v).isEnabled();
				((CleanerApplicationInfoModel) _AllAppsList.get(pos)).setChecked(true);
			}
		});
		return convertView;
	}

	private class Holder {
		private TextView mTxtAppName;
		private TextView mTxtAppInstalldate;
		private TextView mTxtAppSize;
		private TextView mTxtPackageName;
		private ImageView mImgAppIcon;
		private TextView btnAddToIgnoreList;
		private ImageView mItemCheck;
	}
}
