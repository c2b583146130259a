/*
 * Shows cached-app entries in recycled rows with name, formatted size, icon and a selection mark,
 * casting each stored Object to AppInfo. Data can come in two ways. addListItems adopts the
 * caller's list object itself, while addItems copies AppInfo elements into whatever list the
 * adapter currently holds. Check-image taps are forwarded to the callback with the row position,
 * and selection flags are read from the models, not changed here.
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

import com.calbevia.app.common.model.AppInfo;
import com.calbevia.app.interfaces.CheckCallBack;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class AdapterCacheItems extends BaseAdapter {

	private Context mContext;
	private ArrayList<Object> mArrayList;
	private LayoutInflater mInflater;
	private  CheckCallBack checkCallBack;
	public AdapterCacheItems(Context mContext) {
		this.mContext = mContext;
		this.mArrayList = new ArrayList<Object>();
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	public void setCallBack(CheckCallBack checkCallBack){
		this.checkCallBack = checkCallBack;
	}
	
	public void addListItems(ArrayList<Object> mArrayList){
		// The caller's list becomes the adapter's list, so later changes by either side are
		// shared, and a later addItems call clears the caller's list too.
		this.mArrayList = mArrayList;
		notifyDataSetChanged();
	}
	
	public ArrayList<Object> getList(){
		return mArrayList;
	}
	
	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public AppInfo getItem(int position) {
		// Each element must be an AppInfo or this cast throws.
		return (AppInfo) mArrayList.get(position);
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
			convertView = mInflater.inflate(R.layout.cache_listitem, null);
			mHolder.mImgAppIcon = (ImageView) convertView.findViewById(R.id.AppIcon);
			mHolder.mTxtAppName = (TextView) convertView.findViewById(R.id.txtAppName);
			mHolder.mTxtFromWhere = (TextView) convertView.findViewById(R.id.txtFromWhere);
			mHolder.mTxtSize = (TextView) convertView.findViewById(R.id.txtSize);
			mHolder.mItemCheck=(ImageView)convertView.findViewById(R.id.itemCheck);
			// The folder field is hidden once at inflation, and recycled rows keep it hidden.
			mHolder.mTxtFromWhere.setVisibility(View.GONE);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		// A reused row may have been hidden by a delete animation.
		convertView.setVisibility(View.VISIBLE);
		AppInfo mAppInfo = (AppInfo) mArrayList.get(position);
		mHolder.mTxtAppName.setText(mAppInfo.getName());
		 mHolder.mTxtSize.setText(Utils.getCalculatedSize(mAppInfo.getSize(), false));
			mHolder.mImgAppIcon.setImageDrawable(mAppInfo.getAppIcon());		
		
	
		// Reset on every bind so a recycled row does not keep the previous item's mark.
		if(mAppInfo.isChecked()){
			mHolder.mItemCheck.setSelected(true);
		}else{
			mHolder.mItemCheck.setSelected(false);
		}
		// Rebound per bind so the position passed to the callback matches the current item.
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
	
	private class Holder {
		private TextView mTxtAppName ,mTxtSize, mTxtFromWhere;
		private ImageView mImgAppIcon,mItemCheck;
		

	}


	/**
	 * Clears the held list in place, which is the caller's own list if it came from addListItems.
	 */
	public void addItems(ArrayList<AppInfo> appInfoList) {
		this.mArrayList.clear();
		for (int i = 0; i < appInfoList.size(); i++) {
			mArrayList.add(appInfoList.get(i));
		}
		notifyDataSetChanged();
	}
}
