/*
 * Adapts a list of header objects and a map from each header to its child rows into an animated
 * expandable list for a cleaning screen. Each position gets its own row layout: group 0 holds
 * gallery DataModel rows, group 1 holds checkable AppInfo cache entries, and group 2 holds
 * DataModel rows. Group 3 only gets its own header styling. getGroup and getChild read from the
 * shared list and map, and the view methods bind the rows they return. Taps on check icons go to
 * the callback given through setCallBack. The selection helpers and removeSelectedItems all work
 * on group 1, so that group must exist and hold AppInfo children.
 */
package com.calbevia.app;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbevia.app.adapters.CustomGridAdapter;
import com.calbevia.app.common.model.AppInfo;
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.common.model.GalleryModel;
import com.calbevia.app.common.model.Header;
import com.calbevia.app.interfaces.ExpandableItemCheckCallBack;
import com.calbevia.app.interfaces.GalleryItemCallBack;
import com.calbevia.app.interfaces.ViewAllCallBack;
import com.calbevia.app.utils.Utils;
import com.calbevia.app.views.AnimatedExpandableListView;
import com.calbevia.app.views.HorizontalListView;

import hb.com.calbevia.app.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableAdvanceCleaningAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
	private Context mContext;
	/**
	 * Header objects in display order; each one is also the key into _listDataChild, so replacing
	 * a header without updating the map leaves its children unreachable through getChild.
	 */
	private List<Object> _listDataHeader; // header titles
	// child data in format of header title, child title
	private HashMap<Object, List<Object>> _listDataChild;
	private LayoutInflater mInflater;

	/**
	 * View references for one cache_listitem row; getRealChildView fills a fresh one on every call
	 * and never stores it as a tag.
	 */
	private static class ChildViewHolder {
		private ImageView mImgAppIcon, mItemCheck;
		private TextView mTxtAppName, mTxtFromWhere, mTxtSize;
		private boolean isChecked;
		private RelativeLayout mRlViewAll;
		public HorizontalListView mHorizontalListView;

	}

	/**
	 * View references for one save_space_header row, stored as the row's tag so recycled header
	 * views skip the findViewById lookups.
	 */
	private static class GroupViewHolder {
		private TextView mTxtHeaderTitle, mTxtTotalSize;
		private ImageView mImgIcon, mImgCheck;
		public HorizontalListView mHorizontalListView;
	}

	/**
	 * The header list and child map are kept as given, not copied, so removeSelectedItems changes
	 * the caller's own structures.
	 */
	public ExpandableAdvanceCleaningAdapter(Context context, List<Object> listDataHeader, HashMap<Object, List<Object>> listChildData) {
		this.mContext = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Binds a header row, reusing convertView and its tagged holder when the list hands one back;
	 * a recycled view may carry visibility or selection left from another group, which is why each
	 * case sets them again.
	 */
	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
		final GroupViewHolder mViewHolder;

		if (convertView == null) {
			mViewHolder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.save_space_header, null);

			mViewHolder.mImgIcon = (ImageView) convertView.findViewById(R.id.imgHeader);
			mViewHolder.mTxtHeaderTitle = (TextView) convertView.findViewById(R.id.txtHeaderName);
			mViewHolder.mTxtTotalSize = (TextView) convertView.findViewById(R.id.txtTotalSize);
			mViewHolder.mHorizontalListView = (HorizontalListView) convertView.findViewById(R.id.horizontalListView);
			mViewHolder.mImgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (GroupViewHolder) convertView.getTag();
		}
		final Header mHeaderData = (Header) getGroup(groupPosition);
		// The arrow defaults to the collapsed drawable and follows isExpanded only when the total
		// size is nonzero, so a header with size 0 keeps the collapsed arrow even while open.
		mViewHolder.mTxtHeaderTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.arrow), null);
		if (mHeaderData.getTotalSize()!=0)
		{
			if (isExpanded) {
				mViewHolder.mTxtHeaderTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.down_arrow), null);
			} else {
				mViewHolder.mTxtHeaderTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.arrow), null);
			}
		}
		
		mViewHolder.mTxtTotalSize.setVisibility(View.VISIBLE);
		mViewHolder.mTxtTotalSize.setText(Utils.getCalculatedSize(mHeaderData.getTotalSize(), false));
		mViewHolder.mTxtHeaderTitle.setText(mHeaderData.getTitle());
		// Per-position styling overrides the defaults above; group 0 sets its arrow from
		// isExpanded whatever its size.
		switch (groupPosition) {
		case 0:
			mViewHolder.mImgIcon.setImageResource(mHeaderData.getIcon());
			mViewHolder.mImgCheck.setVisibility(View.INVISIBLE);
			if (isExpanded) {
				mViewHolder.mTxtHeaderTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.down_arrow), null);
			} else {
				mViewHolder.mTxtHeaderTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.arrow), null);
			}
			break;
		case 1:
			mViewHolder.mImgCheck.setVisibility(View.VISIBLE);
			mViewHolder.mImgIcon.setImageResource(mHeaderData.getIcon());
			mViewHolder.mHorizontalListView.setVisibility(View.GONE);

			// The header tick mirrors Header.isChecked through the selected state, and is hidden
			// when the header has no apps to select.
			if (!mHeaderData.getAppInformationsArrayList().isEmpty()) {
				if (mHeaderData.isChecked()) {
					mViewHolder.mImgCheck.setSelected(true);
				} else
				{
					mViewHolder.mImgCheck.setSelected(false);
					
				}
			} else {
				mViewHolder.mImgCheck.setVisibility(View.GONE);
				
			}

			// Header taps report only the group position, using the two-argument callback; the
			// child tick uses the three-argument form.
			mViewHolder.mImgCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkCallBack != null) {
						checkCallBack.btnExpandableItemCheckClicked(v, groupPosition);
					}
				}
			});
			break;
		case 2:
			mViewHolder.mTxtTotalSize.setVisibility(View.VISIBLE);
			mViewHolder.mImgIcon.setImageResource(mHeaderData.getIcon());
			mViewHolder.mImgCheck.setVisibility(View.GONE);
			mViewHolder.mHorizontalListView.setVisibility(View.GONE);
			break;
		case 3:
			mViewHolder.mImgCheck.setVisibility(View.GONE);
			mViewHolder.mImgIcon.setImageResource(mHeaderData.getIcon());
			mViewHolder.mTxtTotalSize.setVisibility(View.VISIBLE);
			mViewHolder.mTxtTotalSize.setText(Utils.getCalculatedSize(mHeaderData.getTotalSize(), false));
			mViewHolder.mHorizontalListView.setVisibility(View.GONE);
			break;

		default:

			break;
		}
		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	/**
	 * Finds the child list by using the header object itself as the map key; a position past
	 * either list throws IndexOutOfBoundsException, and a header with no list gives a
	 * NullPointerException.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosition);
	}

	/**
	 * Ids are plain positions, which matches hasStableIds returning false.
	 */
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

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Callbacks stay null until setCallBack is called; every listener checks for null, so taps
	 * before that are dropped.
	 */
	private ExpandableItemCheckCallBack checkCallBack;
	private ViewAllCallBack mViewAllClick;
	private GalleryItemCallBack galleryItemClick;

	/**
	 * Builds every child row from a freshly inflated cache_listitem, ignoring convertView, so no
	 * state carries over between rows. The model type is picked by group position. Any exception
	 * while binding is printed, and the view is returned as far as it got.
	 */
	@Override
	public View getRealChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, final ViewGroup parent) {
		try {
			final ChildViewHolder mChildViewHolder = new ChildViewHolder();
			convertView = mInflater.inflate(R.layout.cache_listitem, null);
			mChildViewHolder.mImgAppIcon = (ImageView) convertView.findViewById(R.id.AppIcon);
			mChildViewHolder.mTxtAppName = (TextView) convertView.findViewById(R.id.txtAppName);
			mChildViewHolder.mTxtFromWhere = (TextView) convertView.findViewById(R.id.txtFromWhere);
			mChildViewHolder.mTxtSize = (TextView) convertView.findViewById(R.id.txtSize);
			mChildViewHolder.mItemCheck = (ImageView) convertView.findViewById(R.id.itemCheck);
			mChildViewHolder.mHorizontalListView = (HorizontalListView) convertView.findViewById(R.id.horizontalListView);
			// These defaults apply to every group; the cases below hide or blank the tick where a
			// row has nothing to select.
			mChildViewHolder.mTxtFromWhere.setVisibility(View.GONE);
			mChildViewHolder.mItemCheck.setVisibility(View.VISIBLE);
			switch (groupPosition) {
			case 0:
				final DataModel mModelData = (DataModel) getChild(groupPosition, childPosition);
				// In group 0 the row index picks the content: row 0 is the gallery manager summary
				// with a thumbnail strip, and rows 1 and 2 show the model's own name and icon.
				if (childPosition == 0) {
					mChildViewHolder.mTxtAppName.setText(R.string.gallery_manager);
					mChildViewHolder.mImgAppIcon.setImageResource(R.drawable.icn_gallery_manager);
					mChildViewHolder.mTxtSize.setText(Utils.getCalculatedSize(mModelData.getTotalSize(), true));
					if (mModelData.getGalleryImagesArrayList() != null && !mModelData.getGalleryImagesArrayList().isEmpty()) {
						mChildViewHolder.mHorizontalListView.setVisibility(View.VISIBLE);
						// A new CustomGridAdapter on each bind feeds the strip; a click maps the
						// strip position straight to the same index in the model's gallery list.
						CustomGridAdapter mCustomGridAdapter = new CustomGridAdapter(mContext);
						mChildViewHolder.mHorizontalListView.setAdapter(mCustomGridAdapter);
						mCustomGridAdapter.addItems(mModelData.getGalleryImagesArrayList());
						mChildViewHolder.mItemCheck.setVisibility(View.INVISIBLE);
						mChildViewHolder.mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
								if (galleryItemClick != null) {
									galleryItemClick.galleryItemClicked((GalleryModel) mModelData.getGalleryImagesArrayList().get(position));
								}
							}
						});
					} else {
						mChildViewHolder.mHorizontalListView.setVisibility(View.GONE);
					}
				} else {
					mChildViewHolder.mHorizontalListView.setVisibility(View.GONE);
					mChildViewHolder.mItemCheck.setVisibility(View.GONE);
				}
				// Row 0 matches neither branch, so its title and icon stay as set above.
				if (childPosition == 1) {
					mChildViewHolder.mTxtAppName.setText(mModelData.getName());
					mChildViewHolder.mImgAppIcon.setImageDrawable(mModelData.getAppIcon());
					mChildViewHolder.mItemCheck.setVisibility(View.INVISIBLE);
				} else if (childPosition == 2) {
					mChildViewHolder.mTxtAppName.setText(mModelData.getName());
					mChildViewHolder.mImgAppIcon.setImageDrawable(mModelData.getAppIcon());
					mChildViewHolder.mTxtSize.setText(Utils.getCalculatedSize(mModelData.getTotalSize(), false));
					mChildViewHolder.mItemCheck.setVisibility(View.INVISIBLE);
				}

				break;
			case 1:
				final AppInfo mAppInfo = (AppInfo) getChild(groupPosition, childPosition);
				mChildViewHolder.mTxtAppName.setText(mAppInfo.getName());
				mChildViewHolder.mTxtFromWhere.setVisibility(View.GONE);
				mChildViewHolder.mTxtSize.setText(Utils.getCalculatedSize(mAppInfo.getSize(), false));
				mChildViewHolder.mImgAppIcon.setImageDrawable(mAppInfo.getAppIcon());
				// The tick is drawn through the view's selected state, following
				// AppInfo.isChecked.
				if (mAppInfo.isChecked()) {
					mChildViewHolder.mItemCheck.setSelected(true);
				} else
				{
					mChildViewHolder.mItemCheck.setSelected(false);
					
				}
				break;
			case 2:
				final DataModel mGalleryThumModel = (DataModel) getChild(groupPosition, childPosition);
				mChildViewHolder.mTxtAppName.setText(mGalleryThumModel.getName());
				mChildViewHolder.mTxtFromWhere.setVisibility(View.GONE);
				mChildViewHolder.mTxtSize.setText(Utils.getCalculatedSize(mGalleryThumModel.getTotalSize(), false));
				mChildViewHolder.mImgAppIcon.setImageDrawable(mGalleryThumModel.getAppIcon());
				mChildViewHolder.mItemCheck.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
			// Set for every group, even where the tick is hidden, so a visible tick in group 1
			// reports both its group and child position to the callback.
			mChildViewHolder.mItemCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkCallBack != null) {
						checkCallBack.btnExpandableItemCheckClicked(mChildViewHolder.mItemCheck, groupPosition, childPosition);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Returns 0 when the header has no entry in the map, so such a group shows no children.
	 */
	@Override
	public int getRealChildrenCount(int groupPosition) {
		return (this._listDataChild.get(this._listDataHeader.get(groupPosition)) != null ? this._listDataChild.get(this._listDataHeader.get(groupPosition)).size() : 0);
	}

	/**
	 * Registers the check and gallery callbacks together; passing null for either turns off that
	 * kind of tap.
	 */
	public void setCallBack(ExpandableItemCheckCallBack expandableItemCheckCallBack, GalleryItemCallBack galleryItemClick) {
		this.checkCallBack = expandableItemCheckCallBack;
		this.galleryItemClick = galleryItemClick;
	}

	/**
	 * Drops checked apps from group 1, then replaces that group's size, app list and child rows
	 * with a fresh cache scan before refreshing the views.
	 */
	public void removeSelectedItems(FragmentActivity activity) {
		// walk backwards so removals do not skip the following item
		for (int i = getChildrenCount(1) - 1; i >= 0; i--) {
			// Removal goes through List.remove(Object), so it drops the first element equal to the
			// checked item.
			if (((AppInfo) getChild(1, i)).isChecked()) {
				_listDataChild.get(_listDataHeader.get(1)).remove(getChild(1, i));
			}
		}
		// The header's total and app list come from the fresh scan, and the rows show that same
		// list, so the next clean deletes what is ticked on them.
		DataModel mCacheFilesModel=Utils.getCacheListFromSdCard(activity);
		((Header)getGroup(1)).setTotalSize(mCacheFilesModel.getTotalSize());
		((Header)getGroup(1)).setAppInformationsArrayList(mCacheFilesModel.getAppInformationsArrayList());
		// Putting the scanned list under the same header object makes it the data for group 1's
		// rows.
		_listDataChild.put(getGroup(1), mCacheFilesModel.getAppInformationsArrayList());
		notifyDataSetChanged();
	}

	/**
	 * Sums getSize over checked apps in group 1. For example, checked sizes 100 and 250 with an
	 * unchecked 400 give 350, and an empty group gives 0.
	 */
	public long getCleanedFilesSize() {
		long sizeOfFiles = 0;
		AppInfo mAppInfo = null;
		for (int i = 0; i < getRealChildrenCount(1); i++) {
			mAppInfo = (AppInfo) getChild(1, i);
			if (mAppInfo.isChecked()) {
				sizeOfFiles += mAppInfo.getSize();
			}
		}
		return sizeOfFiles;
	}
	
	/**
	 * Counts checked apps in group 1 using the same isChecked test as getCleanedFilesSize.
	 */
	public int getSelectedItemsCount() {
		int selectedCount = 0;
		AppInfo mAppInfo = null;
		for (int i = 0; i < getRealChildrenCount(1); i++) {
			mAppInfo = (AppInfo) getChild(1, i);
			if (mAppInfo.isChecked()) {
				selectedCount++;
			}
		}
		return selectedCount;
	}
}
