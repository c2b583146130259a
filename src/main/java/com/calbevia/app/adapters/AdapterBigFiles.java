/*
 * Shows file entries in recycled rows, each with its name, folder, formatted size, icon and a
 * selection mark. Items are held as Object and cast to FileInformation when read. addItems copies
 * a given list into the adapter's own list and refreshes, and getList returns that same internal
 * list so callers can read or change entries. Taps on a check image go to the registered callback
 * with the row position; the adapter itself never changes an entry's checked flag.
 */
package com.calbevia.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevia.app.common.model.FileInformation;
import com.calbevia.app.interfaces.CheckCallBack;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class AdapterBigFiles extends BaseAdapter {

	private Context mContext;
	private ArrayList<Object> mArrayList;
	private LayoutInflater mInflater;
	private CheckCallBack checkCallBack;

	public AdapterBigFiles(Context mContext) {
		this.mContext = mContext;
		this.mArrayList = new ArrayList<Object>();
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	public ArrayList<Object> getList() {
		return mArrayList;
	}

	public void setCallBack(CheckCallBack checkCallBack) {
		this.checkCallBack = checkCallBack;
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public FileInformation getItem(int position) {
		// Any element that is not a FileInformation fails here with a ClassCastException.
		return (FileInformation) mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		// Views are looked up only once per inflated row and cached in a Holder kept as the row's
		// tag, and recycled rows reuse that Holder.
		if (convertView == null) {
			mHolder = new Holder();
			convertView = mInflater.inflate(R.layout.cache_listitem, null);
			mHolder.mImgAppIcon = (ImageView) convertView
					.findViewById(R.id.AppIcon);
			mHolder.mTxtAppName = (TextView) convertView
					.findViewById(R.id.txtAppName);
			mHolder.mTxtFromWhere = (TextView) convertView
					.findViewById(R.id.txtFromWhere);
			mHolder.mTxtSize = (TextView) convertView
					.findViewById(R.id.txtSize);
			mHolder.mItemCheck = (ImageView) convertView
					.findViewById(R.id.itemCheck);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		FileInformation mFileInformation = (FileInformation) mArrayList
				.get(position);

		mHolder.mTxtAppName.setText(mFileInformation.getFileName());
		mHolder.mTxtFromWhere.setText(mFileInformation.getFolderName());
		mHolder.mTxtSize.setText(Utils.getCalculatedSize(mFileInformation.getFileSize(), false));
		mHolder.mImgAppIcon.setImageDrawable(mFileInformation.getFileIcon());

		// A bitmap, when present, replaces the drawable set just above; otherwise the drawable is
		// set again.
		if (mFileInformation.getFileIconBitmap() != null) {
			mHolder.mImgAppIcon
					.setImageBitmap(mFileInformation.getFileIconBitmap());
		} else {
			mHolder.mImgAppIcon.setImageDrawable(mFileInformation.getFileIcon());
		}
		// Set on every bind because a recycled row still carries the previous item's selected
		// state.
		if (mFileInformation.isChecked()) {
			mHolder.mItemCheck.setSelected(true);
		} else {
			mHolder.mItemCheck.setSelected(false);
		}
		// A new listener is attached on each bind, so the captured position always belongs to the
		// item now shown in this row.
		mHolder.mItemCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkCallBack!=null){
					checkCallBack.btnCheckClicked(mHolder.mItemCheck, position);
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Caches one row's child views so getView can skip findViewById on reuse.
	 */
	private class Holder {
		private TextView mTxtAppName, mTxtSize, mTxtFromWhere;
		private ImageView mImgAppIcon, mItemCheck;
		private boolean isChecked;
	}

	/**
	 * Clearing happens before copying, so the argument must not be the list returned by getList,
	 * or nothing is left to copy.
	 */
	public void addItems(ArrayList<Object> fileInfoList) {
		this.mArrayList.clear();
		for (int i = 0; i < fileInfoList.size(); i++) {
			mArrayList.add(fileInfoList.get(i));
		}
		notifyDataSetChanged();
		
	}
}
