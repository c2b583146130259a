/*
 * Feeds a two-level animated expandable list. Groups are Header objects with a title, an expand
 * arrow and a check mark, and each group's children are FileInformation entries looked up in a map
 * keyed by the header object itself. The caller's list and map are kept by reference, and addItems
 * swaps both before refreshing. Child rows and child counts come from getRealChildView and
 * getRealChildrenCount. A tap on a group's check passes only the group position to the callback,
 * and a tap on a child's check passes group and child positions; neither changes any model.
 */
package com.calbevia.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbevia.app.common.model.FileInformation;
import com.calbevia.app.common.model.Header;
import com.calbevia.app.interfaces.ExpandableItemCheckCallBack;
import com.calbevia.app.utils.Utils;
import com.calbevia.app.views.AnimatedExpandableListView;

import hb.com.calbevia.app.R;

import java.util.HashMap;
import java.util.List;

public class AdapterDownloadManagerExpandableList extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private Context mContext;
    /**
     * Keys are the header objects from the header list, so a lookup depends on each header being
     * an equal key in this map.
     */
    private HashMap<Object, List<Object>> _listDataChild;
    private List<Object> _listDataHeader;
    private LayoutInflater mInflater;
    private ExpandableItemCheckCallBack checkCallBack;

 public AdapterDownloadManagerExpandableList(Context context,
   List<Object> listDataHeader,
   HashMap<Object, List<Object>> listChildData) {
  this.mContext = context;
  this._listDataHeader = listDataHeader;
  this._listDataChild = listChildData;
  this.mInflater = LayoutInflater.from(mContext);
 }
 
 public void setCallBack(ExpandableItemCheckCallBack checkCallBack){
	 this.checkCallBack = checkCallBack;
 }
 
 public void addItems(List<Object> listDataHeader,
		   HashMap<Object, List<Object>> listChildData){
	  this._listDataHeader = listDataHeader;
	  this._listDataChild = listChildData;	
	  notifyDataSetChanged();
 }
 @Override
 public Object getChild(int groupPosition, int childPosititon) {
  // A header with no map entry throws a NullPointerException here, while getRealChildrenCount
  // reports 0 for it.
  return this._listDataChild.get(this._listDataHeader.get(groupPosition))
    .get(childPosititon);
 }

 @Override
 public long getChildId(int groupPosition, int childPosition) {
  // Ids are plain positions, which is consistent with hasStableIds returning false.
  return childPosition;
 }

 @Override
 public Object getGroup(int groupPosition) {
  return this._listDataHeader.get(groupPosition);
 }

 @Override
 public int getGroupCount() {
  return this._listDataHeader.size();
 }

 @Override
 public long getGroupId(int groupPosition) {
  return groupPosition;
 }

 @Override
 public View getGroupView(final int groupPosition, final boolean isExpanded,
   View convertView, ViewGroup parent) {
	 GroupViewHolder mViewHolder;
  if (convertView == null) {
	  mViewHolder = new GroupViewHolder();
	  convertView = mInflater.inflate(R.layout.downlaod_manager_header, null);
	  mViewHolder.mTxtHeaderTitle = (TextView) convertView
	   .findViewById(R.id.txtHeaderName);
	  mViewHolder.mImgCheck = (ImageView)convertView.findViewById(R.id.imgCheck);
	  convertView.setTag(mViewHolder);
  }else{
	  mViewHolder = (GroupViewHolder) convertView.getTag();
  }
  // The header list must hold Header objects for this cast to work.
  Header mHeaderData = (Header) getGroup(groupPosition);
  // The arrow is chosen again on every bind because a recycled group row may come from a group in
  // the other state.
  if (isExpanded) {
	  mViewHolder.mTxtHeaderTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.down_arrow), null);
  }else
  {
	  mViewHolder.mTxtHeaderTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.arrow), null);
  }
  if(mHeaderData.isChecked()){
	  mViewHolder.mImgCheck.setSelected(true);
  }else{
	  mViewHolder.mImgCheck.setSelected(false);
  }
  mViewHolder.mTxtHeaderTitle.setText(mHeaderData.getTitle());
  mViewHolder.mImgCheck.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		if(checkCallBack!=null){
			// The clicked view is the group's check image, so casting it to ImageView is the same
			// as passing mImgCheck.
			checkCallBack.btnExpandableItemCheckClicked((ImageView)v, groupPosition);
		}
	}
});
  return convertView;
 }

 @Override
 public boolean hasStableIds() {
  return false;
 }

 @Override
 public boolean isChildSelectable(int groupPosition, int childPosition) {
  return true;
 }

 @Override
 public View getRealChildView(final int groupPosition, final int childPosition,
   boolean isLastChild, View convertView, ViewGroup parent) {
  // Any exception while binding is printed and swallowed, and the row is still returned even if
  // only partly filled.
  try {
	  ChildViewHolder mChildViewHolder;
   if (convertView == null) {
	   mChildViewHolder = new ChildViewHolder();
    convertView = mInflater.inflate(R.layout.cache_listitem, null);
    mChildViewHolder.mImgAppIcon = (ImageView) convertView
      .findViewById(R.id.AppIcon);
    mChildViewHolder.mTxtAppName = (TextView) convertView
      .findViewById(R.id.txtAppName);
    mChildViewHolder.mTxtFromWhere = (TextView) convertView
      .findViewById(R.id.txtFromWhere);
    mChildViewHolder.mTxtSize = (TextView) convertView
      .findViewById(R.id.txtSize);
    mChildViewHolder.mItemCheck = (ImageView) convertView.findViewById(R.id.itemCheck);
    // The size field is hidden because this layout shows the formatted size in the from-where
    // field instead.
    mChildViewHolder.mTxtSize.setVisibility(View.GONE);
    convertView.setTag(mChildViewHolder);
   }
   else
   {
    mChildViewHolder = (ChildViewHolder) convertView.getTag();
   }
   FileInformation mFileInfo = (FileInformation) getChild(
     groupPosition, childPosition);
   mChildViewHolder.mTxtAppName.setText(mFileInfo.getFileName());
   // Example: a child's byte size is formatted by Utils and shown in place of a folder name.
   mChildViewHolder.mTxtFromWhere.setText(Utils.getCalculatedSize(mFileInfo.getFileSize(), false));
  if (mFileInfo.getFileIconBitmap() != null) {
   mChildViewHolder.mImgAppIcon.setImageBitmap(mFileInfo.getFileIconBitmap());
  } else {
   mChildViewHolder.mImgAppIcon.setImageDrawable(mFileInfo.getFileIcon());
  }
  // Made visible on every bind so a reused row always shows its check image.
  mChildViewHolder.mItemCheck.setVisibility(View.VISIBLE);
  if (mFileInfo.isChecked()) {
	  mChildViewHolder.mItemCheck.setSelected(true);
  } else {
	  mChildViewHolder.mItemCheck.setSelected(false);
  }
  mChildViewHolder.mItemCheck.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(checkCallBack!=null){
				// The three-argument overload lets the callback tell a child tap from a group tap.
				checkCallBack.btnExpandableItemCheckClicked(mChildViewHolder.mItemCheck, groupPosition, childPosition);
			}
		}
	});
  
  } catch (Exception e) {
   e.printStackTrace();
  }

  return convertView;
 }

 @Override
 public int getRealChildrenCount(int groupPosition) {
  // Example: a header whose map entry is missing or null reports 0 children instead of throwing.
  return this._listDataChild.get(this._listDataHeader.get(groupPosition)) != null ? this._listDataChild
    .get(this._listDataHeader.get(groupPosition)).size()
    : 0;
 }
  
 /**
  * Cached views for a group header row, kept as the row's tag.
  */
 private static class GroupViewHolder {
	 private TextView mTxtHeaderTitle;
	 private ImageView mImgCheck;
 }
 
 /**
  * Cached views for a child row, kept as the row's tag.
  */
 private static class ChildViewHolder {
	 private TextView mTxtAppName, mTxtSize, mTxtFromWhere;
	 private ImageView mImgAppIcon,mItemCheck;
	 private boolean isChecked;
	 private RelativeLayout mRlViewAll;
	 
}
}
