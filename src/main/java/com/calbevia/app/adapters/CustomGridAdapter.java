/*
 * Shows gallery folders in a grid. Each cell shows the folder name, its image count in
 * parentheses, and a thumbnail loaded through the shared image loader from Utils. Cell width is a
 * third of Utils.SCREEN_WIDTH, read once at construction, so the image is square and the info
 * strip below matches it. addItems appends to the adapter's own list.
 */
package com.calbevia.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbevia.app.common.model.GalleryModel;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

import java.net.URLDecoder;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class CustomGridAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The adapter owns this list; addItems copies elements into it one by one.
	 */
	private final ArrayList<Object> mImagesArrayList;
	private int width = 0;
	private LayoutInflater mInflater;

	public CustomGridAdapter(Context context) {
		mContext = context;
		mImagesArrayList = new ArrayList<Object>();
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Integer division; e.g. 1080 gives 360. Later changes to SCREEN_WIDTH do not resize
		// cells.
		width = (Utils.SCREEN_WIDTH / 3);
	}

	public void addItems(ArrayList<Object> mArrayList) {
		for (int i = 0; i < mArrayList.size(); i++) {
			mImagesArrayList.add(mArrayList.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mImagesArrayList.size();
	}

	@Override
	public GalleryModel getItem(int position) {
		return (GalleryModel) mImagesArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();

			convertView = mInflater.inflate(R.layout.grid_item_layout, null);

			mHolder.txtFolderName = (TextView) convertView.findViewById(R.id.grid_text);
			mHolder.txtImageCount = (TextView) convertView.findViewById(R.id.imageCount);
			mHolder.imgFile = (ImageView) convertView.findViewById(R.id.grid_image);
			mHolder.mInfoLayout = (LinearLayout) convertView.findViewById(R.id.folderInfoLaouyt);

			FrameLayout.LayoutParams param;

			// The cast requires a FrameLayout parent in grid_item_layout. Sizes are set only on
			// inflate, since recycled cells keep them.
			param = (FrameLayout.LayoutParams) mHolder.imgFile.getLayoutParams();
			param.width = width;
			param.height = width;
			mHolder.imgFile.setLayoutParams(param);

			param = (FrameLayout.LayoutParams) mHolder.mInfoLayout.getLayoutParams();
			param.width = width;
			param.height = FrameLayout.LayoutParams.WRAP_CONTENT;
			mHolder.mInfoLayout.setLayoutParams(param);

			convertView.setTag(mHolder);

		} else {
			mHolder = (Holder) convertView.getTag();
		}

		// Any exception during binding is caught and ignored, including a non-GalleryModel item or
		// a decode failure, and the cell is returned as it is.
		try {
			GalleryModel mGalleryModel = (GalleryModel) mImagesArrayList.get(position);

			mHolder.txtFolderName.setText(mGalleryModel.getFolderName());
			mHolder.txtImageCount.setText("( " + mGalleryModel.getTotalImageCount() + " )");

			// Built as a file Uri, then URL-decoded before display, so percent escapes become
			// plain characters. ic_launcher is the placeholder image.
			String imageUri = Uri.fromFile(mGalleryModel.getFile()).toString();
			Utils.getImageLoader().displayImage(URLDecoder.decode(imageUri, "UTF-8"), mHolder.imgFile, Utils.getImageOptions(mContext, R.drawable.ic_launcher));

		} catch (Exception e) {
		}

		return convertView;
	}

	private class Holder {
		private TextView txtFolderName;
		public TextView txtImageCount;
		private ImageView imgFile;
		public LinearLayout mInfoLayout;
	}
}
