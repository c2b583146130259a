/*
 * Backs a file list whose rows show a name, a size with " mb " appended, an icon, and a select
 * marker drawn from each model's own selected flag. A separate position-to-true map, changed
 * through toggleSelection, selectView and removeSelection, records selections by index. That map
 * does not affect how rows are drawn. addItems swaps in the caller's list, and remove deletes one
 * model from it.
 */
package com.calbevia.app.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevia.app.common.model.ReadFileMdel;

import hb.com.calbevia.app.R;

import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ReadFileMdel> mArrayFileList;
    private SparseBooleanArray mSelectedItemsIds;

    public FileListAdapter(Context mContext) {
        this.mContext = mContext;
        mArrayFileList=new ArrayList<>();
        mSelectedItemsIds=new SparseBooleanArray();
    }
    @Override
    public int getCount() {
        return mArrayFileList.size();
    }
    public  void addItems(ArrayList<ReadFileMdel> mArrayFileList)
    {
        // Keeps the caller's list object rather than a copy, so getCompleteList and remove work on
        // that same list.
        this.mArrayFileList=mArrayFileList;
        notifyDataSetChanged();
    }
    public  ArrayList<ReadFileMdel> getCompleteList()
    {
        return mArrayFileList;
    }

    @Override
    public ReadFileMdel getItem(int i) {
        return mArrayFileList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Holder mHolder;
        if (view == null) {
            mHolder = new Holder();

            view = LayoutInflater.from(mContext).inflate(R.layout.item_file_list, null);
            mHolder.mtxtFileName = (TextView) view.findViewById(R.id.txtFileName);
            mHolder.mtxtFileSize = (TextView) view.findViewById(R.id.txtFileSize);
            mHolder.mImgSelect = (ImageView) view.findViewById(R.id.btnSelect);
            mHolder.mImgIcon = (ImageView) view.findViewById(R.id.imgApkIcn);
            view.setTag(mHolder);

        } else {
            mHolder = (Holder) view.getTag();

        }
        final ReadFileMdel mHlderFileMdel=mArrayFileList.get(i);
        mHolder.mtxtFileName.setText(mHlderFileMdel.getFileName());
        // The size value is shown as stored, followed by the literal " mb ", with no unit
        // conversion here.
        mHolder.mtxtFileSize.setText(mHlderFileMdel.getFileSize()+" mb ");
        mHolder.mImgIcon.setImageDrawable(mHlderFileMdel.getImgeBitmap());

        // The marker follows the model's flag, not mSelectedItemsIds, so a row's look changes only
        // through its model.
        if (mHlderFileMdel.isSelected()) {
            mHolder.mImgSelect.setSelected(true);
        } else {
            mHolder.mImgSelect.setSelected(false);
        }
        return view;
    }

    public class Holder {
        TextView mtxtFileName;
        TextView mtxtFileSize;
        ImageView mImgSelect,mImgIcon;
    }
    public void remove(ReadFileMdel object) {
        mArrayFileList.remove(object);
        notifyDataSetChanged();
    }
    public void toggleSelection(int position) {
        // SparseBooleanArray.get returns false for a missing key, so the first toggle of position
        // 3 stores true and the second deletes it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void selectView(int position, boolean value) {
        // A false value deletes the key instead of storing false, so the array holds only selected
        // positions and its size equals the selection count.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }
    /**
     * Remove selection after unchecked
     */
    public void removeSelection() {
        // Replaces the array rather than clearing it. A reference obtained earlier from
        // getSelectedIds still holds the old selections.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Get selected Ids
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }
}
