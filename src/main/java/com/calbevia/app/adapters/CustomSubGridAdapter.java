/*
 * Shows gallery items as a three-column grid of square thumbnails and keeps each item's selection
 * state on its GalleryModel. A select-all flag and the isParentClicked flag decide whether getView
 * overwrites an item's own selection with the select-all value. A tap on a thumbnail toggles that
 * item, stops the select-all override and reports the tap through AdapterItemClicked. The
 * selection totals are read back with selectedItemsCount and getSelectedItemsSize.
 */
package com.calbevia.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calbevia.app.common.model.GalleryModel;
import com.calbevia.app.interfaces.AdapterItemClicked;
import com.calbevia.app.interfaces.CheckCallBack;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

import java.net.URLDecoder;
import java.util.ArrayList;

public class CustomSubGridAdapter extends BaseAdapter {
	private Context mContext;
	private final ArrayList<GalleryModel> mImagesArrayList;
	/**
	 * While true, every getView call forces the bound item's selection to match
	 * isSelectAllClicked. A tap sets it to false so that single toggles are not undone on redraw.
	 */
	public boolean isParentClicked = true;
	private LayoutInflater mInflater;
	private int width = 0;
	private boolean isSelectAllClicked = false;
	private CheckCallBack checkCallBack;
	public boolean isSingleItemClicked;
	AdapterItemClicked adapterItemClicked;
	
	public CustomSubGridAdapter(Context c,AdapterItemClicked adapterItem) {
		mContext = c;
		mImagesArrayList=new ArrayList<>();
		mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The side of each square cell is a third of the screen width, in integer pixels. For
		// example, a width of 1080 gives 360, and 1000 gives 333.
		width=Utils.SCREEN_WIDTH/3;
		adapterItemClicked = adapterItem;
	}
	
	/**
	 * Marks every item, and also stores the flag so that rows bound later follow it. isfromBottom
	 * becomes isParentClicked, which decides whether getView keeps forcing the select-all value.
	 */
	public void setSelectAll(boolean newValue,boolean isfromBottom){
		isSingleItemClicked=false;
		isSelectAllClicked=newValue;
		isParentClicked=isfromBottom;
		for(int i=0;i<getCount();i++){
			if(newValue){
				mImagesArrayList.get(i).setSelected(true);
			}else{
				mImagesArrayList.get(i).setSelected(false);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Clears the adapter's own list and then adds the given items, so later changes to the
	 * caller's list do not change the count. An empty argument leaves the grid empty.
	 */
	public void addItems(ArrayList<GalleryModel> mArrayList){
		mImagesArrayList.clear();
		for(int i=0;i<mArrayList.size();i++){
			mImagesArrayList.add(mArrayList.get(i));
		}
		notifyDataSetChanged();
	}
	//get whole list of items in gallery
	public ArrayList<GalleryModel> getGallaryList(){
		// Returns the live backing list rather than a copy. Selection changes made through it show
		// up only after the next notifyDataSetChanged.
		return mImagesArrayList;
	}
	
	public int getCount() {
		return mImagesArrayList.size();
	}

	public GalleryModel getItem(int position) {
		return mImagesArrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final Holder holder;
		// The cell size and the holder are set up only when a view is inflated. Recycled views
		// keep their sizing and reuse the cached holder from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.sub_grid_item_layout, null);
			holder.imgCheck = (ImageView) convertView.findViewById(R.id.itemCheck);
			holder.imgFile = (ImageView) convertView.findViewById(R.id.grid_image_sub);
			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) holder.imgFile.getLayoutParams();
			param.width = width;
			param.height = width;
			holder.imgFile.setLayoutParams(param);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		try{
			final GalleryModel mGalleryModel=mImagesArrayList.get(position);
			// The stored URI string is URL-decoded as UTF-8 before it is handed to the loader. The
			// completion callback then sets the bitmap on this holder's image view.
			Utils.getImageLoader().displayImage(URLDecoder.decode(mGalleryModel.getFileUri().toString(),"UTF-8"), holder.imgFile, Utils.getImageOptions(mContext, R.drawable.new_box_1),new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					Log.e("CustomSubGalleryAadapter", "image failed");
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					holder.imgFile.setImageBitmap(loadedImage);
					Log.e("CustomSubGalleryAadapter", "image Success");
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
			// For example, after setSelectAll(true, true) each row drawn is marked selected. After
			// a tap, isParentClicked is false and rows keep their own state.
			if(isParentClicked){
				if(isSelectAllClicked){
					mGalleryModel.setSelected(true);
				}else{
					mGalleryModel.setSelected(false);
				}
			}
			if(mGalleryModel.isSelected()){
				holder.imgCheck.setSelected(true);
			}else{
				holder.imgCheck.setSelected(false);
			}
			
			holder.imgFile.setTag(position);
			// Uses the position captured at bind time. It flips that item's selection, disables
			// the select-all override, redraws, and only then notifies the listener.
			holder.imgFile.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Integer index=(Integer) v.getTag();
					mImagesArrayList.get(position).setSelected(!mImagesArrayList.get(position).isSelected());
					isParentClicked = false;
					notifyDataSetChanged();
					adapterItemClicked.onItemClicked(v, position);
				}
			});
		}catch(Exception e){
		}
		return convertView;
	}
	
	/**
	 * Sums getSize over the selected items as a long, so large totals do not overflow an int. The
	 * result is zero when nothing is selected or the list is empty.
	 */
	public long getSelectedItemsSize(){
		long mSize=0;
		for(int i=0;i<getCount();i++){
			if(mImagesArrayList.get(i).isSelected()){
				mSize+=mImagesArrayList.get(i).getSize();
			}
		}
		return mSize;
	}
	public int selectedItemsCount(){
		int selectedItemsCount = 0;
		for(int i=0;i<getCount();i++){
			if(mImagesArrayList.get(i).isSelected()){
				selectedItemsCount++;
			}
		}
		return selectedItemsCount;
	}
	private class Holder {
		private ImageView imgCheck;
		private ImageView imgFile;
	}
}
