/*
 * Shows the apps on the ignore list as rows, each with a Remove button and no check mark. A tap on
 * Remove deletes that package from the IgnoreList store, then drops the row from the backing list
 * and redraws, then reports the tap to the AdapterItemClicked listener with this adapter's
 * listType. The backing list is the caller's own list object, so removals and resetData change it
 * for the caller too.
 */
package com.calbevia.app.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevia.app.database.IgnoreList;
import com.calbevia.app.interfaces.AdapterItemClicked;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

import java.util.List;

public class IgnoreListAdapter extends BaseAdapter {

	/**
	 * Each entry supplies app_name, package_name and system_app; the caller's list is kept by
	 * reference, not copied.
	 */
	private List<ContentValues> _ignoreList;
	private LayoutInflater _LayoutInflator;
	private Context _context;
	private AdapterItemClicked btnClicked;
	private int listType;

	public IgnoreListAdapter(List<ContentValues> mIgnoredList,
			FragmentActivity activity, AdapterItemClicked adapterItemClicked,
			int listType) {
		this._ignoreList = mIgnoredList;
		this._context = activity;
		this._LayoutInflator = LayoutInflater.from(_context);
		this.btnClicked = adapterItemClicked;
		this.listType = listType;
	}

	@Override
	public int getCount() {

		return _ignoreList.size();
	}

	@Override
	public Object getItem(int position) {
		return _ignoreList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when a row above is removed.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			convertView = _LayoutInflator.inflate(R.layout.snippet_list_row,
					null);
			mHolder = new Holder();
			mHolder.mTxtAppName = (TextView) convertView
					.findViewById(R.id.app_name);
			mHolder.mTxtPackageName = (TextView) convertView
					.findViewById(R.id.app_paackage);
			mHolder.mTxtAppInstalldate = (TextView) convertView
					.findViewById(R.id.app_installdate);
			mHolder.mTxtAppSize = (TextView) convertView
					.findViewById(R.id.app_size);
			mHolder.mImgAppIcon = (ImageView) convertView
					.findViewById(R.id.app_icon);
			mHolder.btnAddToIgnoreList = (TextView) convertView
					.findViewById(R.id.btnAddToIgnoreList);
			mHolder.btnAddToIgnoreList.setVisibility(View.VISIBLE);
			mHolder.btnAddToIgnoreList.setText(R.string.remove);
			mHolder.mItemCheck = (ImageView) convertView.findViewById(R.id.itemCheck);
			mHolder.mItemCheck.setVisibility(View.GONE);
			convertView.setTag(mHolder);

		} else {
			mHolder = (Holder) convertView.getTag();
		}
		final ContentValues contentValues = _ignoreList.get(position);
		mHolder.mTxtAppName.setText(contentValues.get("app_name")
				.toString());
		if (!TextUtils.isEmpty(String
				.valueOf("package_name"))) {
			mHolder.mImgAppIcon.setImageDrawable(Utils.getAppIcon(contentValues.get("package_name")
					.toString(), (FragmentActivity)_context));
		}
		// The tag is reset on each bind because a recycled view may carry an older row's position.
		mHolder.btnAddToIgnoreList.setTag(position);
		if (contentValues.getAsBoolean("system_app")) {
			mHolder.mTxtAppSize.setText("System App");
		} else {
			mHolder.mTxtAppSize.setText("User App");
		}
		// A new listener is set on each bind so that it captures this row's ContentValues rather
		// than those of the row the view last showed.
		mHolder.btnAddToIgnoreList.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						IgnoreList igList = new IgnoreList(
								_context);
						// The store is updated before the in-memory list, and the listener is told
						// last, so it sees the list after the row is gone.
						igList.removeItem(contentValues.get(
								"package_name").toString(), _context);

						removeItemAt(contentValues);
						btnClicked.onItemClicked(v, listType);
					}
				});

		return convertView;
	}
	/**
	 * List.remove(Object) drops only the first entry equal to val, then the redraw shows the
	 * shorter list.
	 */
	protected void removeItemAt(ContentValues val) {
		_ignoreList.remove(val);
		notifyDataSetChanged();
	}

	/**
	 * Clears the shared list in place and redraws; a null list is left alone.
	 */
	public void resetData() {
		if(_ignoreList != null) {
			_ignoreList.clear();
			notifyDataSetChanged();
		}
	}
	private class Holder {

		private ImageView mImgAppIcon;
		private TextView mTxtAppName;
		private TextView mTxtPackageName;
		private TextView mTxtAppInstalldate;
		private TextView mTxtAppSize;
		private TextView btnAddToIgnoreList;
		private ImageView mItemCheck;
	}
}
