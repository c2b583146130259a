/*
 * Shows a fixed sequence of up to five expandable header groups, choosing each header's layout by
 * its position. The group list supplies the headers, and the child map, keyed by each header
 * object, supplies the rows under it. Group 0 rows are FileInformation entries that end in a "view
 * all" row, group 1 rows are checkable AppInfo entries, and group 2 shows a horizontal gallery
 * inside its header. Taps on the check boxes, the gallery and the "view all" row go to three
 * callbacks registered through setCallBack. Each click handler reads those callback fields when
 * the click happens, not when the row is bound.
 */
package com.calbevia.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbevia.app.common.model.AppInfo;
import com.calbevia.app.common.model.FileInformation;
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

public class ExpandableListAdapter extends
        AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private Context mContext;
    private ExpandableItemCheckCallBack checkCallBack;
    private ViewAllCallBack mViewAllClick;
    private GalleryItemCallBack galleryItemClick;
    /**
     * Group order matters: getGroupView and getRealChildView pick layouts by index (0 to 4), and
     * getGroupView casts every entry to Header.
     */
    private List<Object> _listDataHeader;
    /**
     * Keyed by the header objects themselves, so a child lookup depends on the header's equals and
     * hashCode. A header with no entry here counts as having zero children.
     */
    private HashMap<Object, List<Object>> _listDataChild;
    // Layout Inflater
    private LayoutInflater mInflater;
    private Animation mRotateAnimation;

    public ExpandableListAdapter(Context context,
                                 List<Object> listDataHeader,
                                 HashMap<Object, List<Object>> listChildData) {
        this.mContext = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        // Created once and shared by every group and child inflation below.
        mInflater = LayoutInflater.from(mContext);
        mRotateAnimation = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.rotate_view_90);
    }

    /**
     * Any of the three may be null. Each listener checks its callback at click time, so a tap
     * before this call, or with a null argument, does nothing. A later call also applies to rows
     * that are already bound.
     */
    public void setCallBack(ViewAllCallBack mClick, GalleryItemCallBack galleryItemClassClick, ExpandableItemCheckCallBack mCheckCheckCallBack) {
        this.mViewAllClick = mClick;
        this.galleryItemClick = galleryItemClassClick;
        this.checkCallBack = mCheckCheckCallBack;
    }

    /**
     * Two-step lookup: the group position picks the header object, which is the map key for that
     * group's child list.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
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
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder mViewHolder;
        // The first bind inflates the header layout and caches its views in the tag. A recycled
        // view reuses them without calling findViewById again.
        if (convertView == null) {
            mViewHolder = new GroupViewHolder();
            convertView = mInflater.inflate(R.layout.save_space_header, null);

            mViewHolder.mImgIcon = (ImageView) convertView
                    .findViewById(R.id.imgHeader);
            mViewHolder.mTxtHeaderTitle = (TextView) convertView
                    .findViewById(R.id.txtHeaderName);
            mViewHolder.mTxtTotalSize = (TextView) convertView
                    .findViewById(R.id.txtTotalSize);
            mViewHolder.mHorizontalListView = (HorizontalListView) convertView.findViewById(R.id.horizontalListView);
            mViewHolder.mImgCheck = (ImageView) convertView
                    .findViewById(R.id.imgCheck);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (GroupViewHolder) convertView.getTag();
        }

        final Header mHeaderData = (Header) getGroup(groupPosition);
        // Only a header with content gets the down arrow when expanded. For example, total size
        // 2048 and expanded gives down_arrow, while total size 0 shows the plain arrow whether or
        // not the group is open.
        if (mHeaderData.getTotalSize() > 0) {
            if (isExpanded) {
                mViewHolder.mTxtHeaderTitle.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        mContext.getResources().getDrawable(R.drawable.down_arrow), null);
            } else {
                mViewHolder.mTxtHeaderTitle.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        mContext.getResources().getDrawable(R.drawable.arrow), null);
            }
        } else {
            mViewHolder.mTxtHeaderTitle.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    mContext.getResources().getDrawable(R.drawable.arrow), null);
        }
        mViewHolder.mTxtHeaderTitle.setText(mHeaderData.getTitle());
        mViewHolder.mImgIcon.setImageResource(mHeaderData.getIcon());

        // The branch depends on the position, not on the header's data. A position outside 0–4
        // matches no case and keeps whatever check, size and gallery visibility the layout or a
        // previous bind left.
        switch (groupPosition) {
            case 0:
                mViewHolder.mImgCheck.setVisibility(View.GONE);
                mViewHolder.mTxtTotalSize.setVisibility(View.VISIBLE);
                mViewHolder.mTxtTotalSize.setText(Utils.getCalculatedSize(mHeaderData.getTotalSize(), false));
                mViewHolder.mHorizontalListView.setVisibility(View.GONE);
                break;
            case 1:
                mViewHolder.mImgCheck.setVisibility(View.VISIBLE);
                mViewHolder.mTxtTotalSize.setVisibility(View.VISIBLE);
                mViewHolder.mTxtTotalSize.setText(Utils.getCalculatedSize(mHeaderData.getTotalSize(), false));
                mViewHolder.mHorizontalListView.setVisibility(View.GONE);
                // The check box is shown only when the header has apps, and its selected state
                // mirrors the header's isChecked flag.
                if (!mHeaderData.getAppInformationsArrayList().isEmpty()) {
                    if (mHeaderData.isChecked()) {
                        mViewHolder.mImgCheck.setSelected(true);
                    } else {
                        mViewHolder.mImgCheck.setSelected(false);
                    }
                } else {
                    mViewHolder.mImgCheck.setVisibility(View.GONE);
                }
                // Uses the two-argument callback with the group position only, which tells a
                // header-level check apart from the per-row check in getRealChildView.
                mViewHolder.mImgCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (checkCallBack != null) {
                            checkCallBack.btnExpandableItemCheckClicked((ImageView) view, groupPosition);
                        }
                    }
                });
                break;
            case 2:
                mViewHolder.mImgCheck.setVisibility(View.GONE);
                mViewHolder.mTxtTotalSize.setVisibility(View.VISIBLE);
                mViewHolder.mTxtTotalSize.setText(Utils.getCalculatedSize(mHeaderData.getTotalSize(), false));
                // Each bind builds a new CustomGridAdapter, so the gallery always reflects the
                // header's current image list. The click index i maps back into that same list and
                // is cast to GalleryModel.
                if (mHeaderData.getGalleryImagesArrayList() != null && !mHeaderData.getGalleryImagesArrayList().isEmpty()) {
                    mViewHolder.mHorizontalListView.setVisibility(View.VISIBLE);
                    CustomGridAdapter mCustomGridAdapter = new CustomGridAdapter(mContext);
                    mViewHolder.mHorizontalListView.setAdapter(mCustomGridAdapter);
                    mCustomGridAdapter.addItems(mHeaderData.getGalleryImagesArrayList());
                    mViewHolder.mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            if (galleryItemClick != null) {
                                galleryItemClick.galleryItemClicked((GalleryModel) mHeaderData.getGalleryImagesArrayList().get(i));
                            }
                        }
                    });
                } else {
                    mViewHolder.mHorizontalListView.setVisibility(View.GONE);
                }
                break;
            case 3:
                mViewHolder.mImgCheck.setVisibility(View.GONE);
                mViewHolder.mTxtTotalSize.setVisibility(View.VISIBLE);
                mViewHolder.mTxtTotalSize.setText(Utils.getCalculatedSize(mHeaderData.getTotalSize(), false));
                mViewHolder.mHorizontalListView.setVisibility(View.GONE);
                break;
            case 4:
                mViewHolder.mImgCheck.setVisibility(View.GONE);
                mViewHolder.mTxtTotalSize.setVisibility(View.VISIBLE);
                mViewHolder.mTxtTotalSize.setText(Utils.getCalculatedSize(mHeaderData.getTotalSize(), false));
                mViewHolder.mHorizontalListView.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }

    /**
     * Holds the header's views so recycled header rows skip the lookups. Stored in the view's tag.
     */
    private static class GroupViewHolder {
        private TextView mTxtHeaderTitle, mTxtTotalSize;
        private ImageView mImgIcon, mImgCheck;
        public HorizontalListView mHorizontalListView;
    }

    @Override
    public boolean hasStableIds() {
        // False because group and child ids are positions, which change whenever the lists change.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Child view holder used for optimization
     */
    private static class ChildViewHolder {
        private boolean isChecked;
        private ImageView mImgAppIcon, mItemCheck;
        private TextView mTxtAppName, mTxtFromWhere, mTxtSize;
        private RelativeLayout mRlViewAll;
    }


    /**
     * Ignores any incoming convertView and inflates a fresh layout on every call, so the holder
     * below is only a local bundle and is never stored as a tag. Groups 2–4 produce no rows of
     * their own.
     */
    @Override
    public View getRealChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

        switch (groupPosition) {
            case 0:
            case 1:
                try {
                    // In group 0 the last position always becomes the "view all" row, in place of
                    // whatever FileInformation sits there. For example, with 5 children, positions
                    // 0–3 show files and position 4 shows "view all".
                    if (isLastChild && groupPosition == 0) {
                        final ChildViewHolder mChildViewHolder = new ChildViewHolder();
                        convertView = mInflater.inflate(R.layout.viewall_item, null);
                        mChildViewHolder.mRlViewAll = (RelativeLayout) convertView
                                .findViewById(R.id.viewAllLayout);
                        // The listener keeps the positions from bind time and passes them to
                        // btnViewAllClicked.
                        mChildViewHolder.mRlViewAll.setOnClickListener(new ViewAllClickListener(groupPosition, childPosition));
                    } else {
                        final ChildViewHolder mChildViewHolder = new ChildViewHolder();
                        convertView = mInflater.inflate(R.layout.cache_listitem, null);
                        mChildViewHolder.mImgAppIcon = (ImageView) convertView
                                .findViewById(R.id.AppIcon);
                        mChildViewHolder.mTxtAppName = (TextView) convertView
                                .findViewById(R.id.txtAppName);
                        mChildViewHolder.mTxtFromWhere = (TextView) convertView
                                .findViewById(R.id.txtFromWhere);
                        mChildViewHolder.mTxtSize = (TextView) convertView
                                .findViewById(R.id.txtSize);
                        mChildViewHolder.mItemCheck = (ImageView) convertView
                                .findViewById(R.id.itemCheck);

                        // Group 0 rows show file name, folder and size with no check box. Group 1
                        // rows show an app with a selectable check that mirrors AppInfo.isChecked.
                        if (groupPosition == 0) {
                            FileInformation mBigFileInfo = (FileInformation) getChild(groupPosition, childPosition);
                            mChildViewHolder.mTxtAppName.setText(mBigFileInfo.getFileName());
                            mChildViewHolder.mTxtFromWhere.setText(mBigFileInfo.getFolderName());
                            mChildViewHolder.mTxtSize.setText(Utils.getCalculatedSize(mBigFileInfo.getFileSize(), false));
                            mChildViewHolder.mImgAppIcon.setImageDrawable(mBigFileInfo.getFileIcon());
                            mChildViewHolder.mItemCheck.setVisibility(View.GONE);
                        } else if (groupPosition == 1) {
                            AppInfo mAppInfo = (AppInfo) getChild(groupPosition, childPosition);
                            mChildViewHolder.mTxtAppName.setText(mAppInfo.getName());
                            mChildViewHolder.mTxtFromWhere.setVisibility(View.GONE);
                            mChildViewHolder.mTxtSize.setText(Utils.getCalculatedSize(mAppInfo.getSize(), false));
                            mChildViewHolder.mImgAppIcon.setImageDrawable(mAppInfo.getAppIcon());
                            if (mAppInfo.isChecked()) {
                                mChildViewHolder.mItemCheck.setSelected(true);
                            } else {
                                mChildViewHolder.mItemCheck.setSelected(false);
                            }
                            // Passes the row's check ImageView and both positions so the callback
                            // can update that exact item.
                            mChildViewHolder.mItemCheck.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (checkCallBack != null) {
                                        checkCallBack.btnExpandableItemCheckClicked(mChildViewHolder.mItemCheck, groupPosition, childPosition);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // A failure while binding, such as a child of the wrong type, is only printed.
                    // The inflated view is still returned, possibly half-filled.
                    e.printStackTrace();
                }
                break;
        }
        // For groups other than 0 and 1, this returns the incoming convertView unchanged, which
        // may be null.
        return convertView;
    }


    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Returns 0 instead of failing when the map has no list for this header.
        return _listDataChild.get(this._listDataHeader.get(groupPosition)) != null ? _listDataChild.get(
                this._listDataHeader.get(groupPosition)).size() : 0;
    }

    /**
     * Inner class to handle onClick event on view all button.
     */
    private class ViewAllClickListener implements View.OnClickListener {

        /**
         * Positions captured when the "view all" row was bound, not looked up at click time.
         */
        private final int groupPosition;
        private final int childPosition;

        public ViewAllClickListener(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View view) {
            if (mViewAllClick != null) {
                mViewAllClick.btnViewAllClicked(groupPosition, childPosition);
            }
        }
    }

}
