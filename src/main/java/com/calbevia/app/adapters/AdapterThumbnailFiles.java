/*
 * Lists file entries as thumbnail rows showing name, created-date text, formatted size, a preview
 * loaded asynchronously from the file when it exists, and a selection mark. The internal list is
 * filled by copying in addItems and is returned directly by getList. getTotalSize sums the sizes
 * of all entries, checked or not, while setAllSelected and setAllUnSelected set every entry's flag
 * and refresh. Check taps reach the callback with the position stored in the check view's tag.
 */
package com.calbevia.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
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
public class AdapterThumbnailFiles extends BaseAdapter {

	private Context mContext;
	private ArrayList<Object> mArrayList;
	private LayoutInflater mInflater;
	private CheckCallBack checkCallBack;
	private boolean isSelectAllClicked, isSingleItemClicked;
	private long totalSize;

	public AdapterThumbnailFiles(Context mContext) {
		this.mContext = mContext;
		this.mArrayList = new ArrayList<Object>();
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	/**
	 * Recomputed on every call, so the result follows the current contents of the list.
	 */
	public long getTotalSize() {
		// Reset first so repeated calls do not add up. Example: sizes 100 and 250 give 350 on
		// every call.
		totalSize = 0;
		for (Object mObj : mArrayList) {
			FileInformation mFileInformation = (FileInformation) mObj;
			totalSize += mFileInformation.getFileSize();
		}
		return totalSize;
	}

	public ArrayList<Object> getList() {
		return mArrayList;
	}

	/**
	 * Records flags and refreshes only; it changes no entry's checked state, which setAllSelected
	 * and setAllUnSelected do.
	 */
	public void setSelectAll(boolean isSelectAll) {
		isSingleItemClicked = false;
		isSelectAllClicked = isSelectAll;
		notifyDataSetChanged();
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
		return (FileInformation) mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = mInflater.inflate(R.layout.thumbnails_listitem, null);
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
		mHolder.mTxtFromWhere.setText(mFileInformation.getCreatedDate());
		mHolder.mTxtSize.setText(Utils.getCalculatedSize(mFileInformation.getFileSize(), false));

		// The image loader is used only for an existing file whose name does not start with a dot,
		// with the launcher icon set up in the options; any other entry shows its stored icon.
		if (mFileInformation.getFile() != null
				&& mFileInformation.getFile().exists() && !mFileInformation.getFileName().startsWith("."))
			Utils.getImageLoader()
					.displayImage(
							Uri.fromFile(mFileInformation.getFile()).toString(),
							mHolder.mImgAppIcon, Utils.getImageOptions(mContext, R.drawable.ic_launcher));
		else
			mHolder.mImgAppIcon.setImageDrawable(mFileInformation
					.getFileIcon());

		// Reset on every bind so a recycled row drops the previous item's mark.
		if (mFileInformation.isChecked()) {
			mHolder.mItemCheck.setSelected(true);
		} else {
			mHolder.mItemCheck.setSelected(false);
		}
		// The tag is updated on each bind so the listener reads the row's current position when
		// the tap happens.
		mHolder.mItemCheck.setTag(position);
		mHolder.mItemCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				isSingleItemClicked = true;
				if (checkCallBack != null) {
					checkCallBack.btnCheckClicked(mHolder.mItemCheck, pos);
				}
			}
		});
		return convertView;
	}

	private class Holder {
		private TextView mTxtAppName, mTxtSize, mTxtFromWhere;
		private ImageView mImgAppIcon, mItemCheck;
		private boolean isChecked;

	}

	/**
	 * Clearing comes before copying, so passing the list from getList would leave the adapter
	 * empty.
	 */
	public void addItems(ArrayList<Object> fileInfoList) {
		this.mArrayList.clear();
		for (int i = 0; i < fileInfoList.size(); i++) {
			mArrayList.add(fileInfoList.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * Updates the models in place, so the flags are also seen through getList.
	 */
	public void setAllSelected() {
		for (int i = 0; i < getCount(); i++) {
			((FileInformation) mArrayList.get(i)).setChecked(true);
		}
		notifyDataSetChanged();
	}

	/**
	 * Clears every entry's flag in place, then refreshes the rows.
	 */
	public void setAllUnSelected() {
		for (int i = 0; i < getCount(); i++) {
			((FileInformation) mArrayList.get(i)).setChecked(false);
		}
		notifyDataSetChanged();
	}

}
