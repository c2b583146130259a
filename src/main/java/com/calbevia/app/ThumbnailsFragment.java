/*
 * Lists gallery thumbnail files from Utils.getThumbnailsFilesList and deletes the checked ones
 * after a confirmation dialog. After the background load, one call of the select-all toggle starts
 * every item checked. The fragment keeps its own running count and byte total of checked items:
 * btnCheckClicked adjusts them one item at a time, the select-all button resets them wholesale,
 * and setDeleteBtnVisibility turns them into the delete button's state and label.
 * DeleteFolderInBackground removes the checked files and their MediaStore rows, then hands the
 * unchecked items back to the adapter.
 */
package com.calbevia.app;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevia.app.adapters.AdapterThumbnailFiles;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.common.model.FileInformation;
import com.calbevia.app.interfaces.CheckCallBack;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

import java.util.ArrayList;

public class ThumbnailsFragment extends MainFragment implements View.OnClickListener, CheckCallBack {

    private ListView mListViewThumbItems;
    private TextView mEmptyData;
    private TextView mBtnDeleteThumbFiles;
    private AdapterThumbnailFiles mAdapterThumbnailFileItems;
    /**
     * Bytes of the checked items, kept in step with mSelectedItemsCount by btnCheckClicked and
     * onBtnSelectAllClicked.
     */
    private long mSelectedItemsSize = 0l;
    private int mSelectedItemsCount = 0;
    private long mTotalSize = 0l;
    /**
     * Mirrors the select-all button; flipped by onBtnSelectAllClicked and re-derived by
     * btnCheckClicked.
     */
    private boolean isSelectAll = false;
    private View mRootView;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.activity_cleancache, null);
        setTopbarVisibilities();
        getAllReferences();
        // The listeners need the views found by getAllReferences, so this order matters.
        setOnClickListeners();
        getThumbFilesFromSdCard();
        setHeaderTitle(getActivity().getString(R.string.gallery_thumbnails));
        return mRootView;
    }

    private void setTopbarVisibilities() {

        showTopBar();
        showSelectAllButton();

    }

    private void getThumbFilesFromSdCard() {
        new LoadAllImageFolders().execute();
    }

    private void setOnClickListeners() {
        mBtnDeleteThumbFiles.setOnClickListener(this);
        getSelectAllButton().setOnClickListener(this);
        getBackButton().setOnClickListener(this);
    }

    private void getAllReferences() {
        mListViewThumbItems = (ListView) mRootView.findViewById(R.id.listView);
        mBtnDeleteThumbFiles = (TextView) mRootView.findViewById(R.id.txtDeleteButton);
        mEmptyData = (TextView) mRootView.findViewById(R.id.txtEmptyData);

        // Label shown before any load; setDeleteBtnVisibility replaces it from the real selection.
        mBtnDeleteThumbFiles.setText("Delete " + "0MB");

        mAdapterThumbnailFileItems = new AdapterThumbnailFiles(getActivity());
        // Row check taps come back to this fragment through btnCheckClicked.
        mAdapterThumbnailFileItems.setCallBack(this);

        mListViewThumbItems.setAdapter(mAdapterThumbnailFileItems);


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnBack:
                onBackClicked();
                break;

            case R.id.txtDeleteButton:
                btnDeleteClicked();
                break;

            case R.id.btnSelectAll:
                onBtnSelectAllClicked();
                break;
            default:
                break;
        }
    }

    private void btnDeleteClicked() {

        Utils.showConfirmationDailog(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();

                        break;
                    case DialogInterface.BUTTON_POSITIVE:

                        // Confirming starts the background delete; cancel only closes the dialog.
                        new DeleteFolderInBackground().execute();

                        break;

                    default:
                        break;
                }
            }
        });

    }

    private class LoadAllImageFolders extends AsyncTask<Void, Void, DataModel> {

        @Override
        protected DataModel doInBackground(Void... params) {

            return Utils.getThumbnailsFilesList(getActivity());
        }

        @Override
        protected void onPostExecute(DataModel mDataModel) {
            super.onPostExecute(mDataModel);

            // A null model, a null list or an empty list all show the empty-state text instead of
            // the list.
            if (mDataModel != null && mDataModel.getThumbnailsArrayList() != null && !mDataModel.getThumbnailsArrayList().isEmpty()) {

                mAdapterThumbnailFileItems.addItems(mDataModel.getThumbnailsArrayList());

                mTotalSize = mDataModel.getTotalSize();

                // isSelectAll is still false on the first load, so this call checks every item and
                // sets the counters to the adapter's count and total.
                onBtnSelectAllClicked();

                mEmptyData.setVisibility(View.GONE);

                mListViewThumbItems.setVisibility(View.VISIBLE);

            } else {
                mEmptyData.setVisibility(View.VISIBLE);
                mListViewThumbItems.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public void btnCheckClicked(ImageView mImgView, int position) {

        FileInformation mFileInfo = mAdapterThumbnailFileItems.getItem(position);

        // Toggles one item and adjusts the running totals by its size. Example: items of 100 and
        // 300 bytes both checked give 400; unchecking the 300-byte one leaves 100 and a count of
        // 1.
        if(mFileInfo.isChecked()){

            mFileInfo.setChecked(false);
            mSelectedItemsSize = mSelectedItemsSize - mFileInfo.getFileSize();
            mSelectedItemsCount-- ;

        }else{
            mFileInfo.setChecked(true);
            mSelectedItemsSize = mSelectedItemsSize + mFileInfo.getFileSize();
            mSelectedItemsCount++ ;
        }

        // Comparing with the adapter count keeps the select-all button and flag in step, so
        // checking the last item by hand makes the next select-all press clear everything.
        if(mSelectedItemsCount == mAdapterThumbnailFileItems.getCount()){
            getSelectAllButton().setSelected(true);
            isSelectAll = true;
        }else{
            getSelectAllButton().setSelected(false);
            isSelectAll = false;
        }
        mAdapterThumbnailFileItems.notifyDataSetChanged();
        setDeleteBtnVisibility();
    }

    private void onBtnSelectAllClicked() {

        if(isSelectAll){

            getSelectAllButton().setSelected(false);
            // Both the adapter's select-all flag and each item's checked state are updated.
            mAdapterThumbnailFileItems.setSelectAll(false);
            mAdapterThumbnailFileItems.setAllUnSelected();
            mSelectedItemsCount = 0;
            mSelectedItemsSize = 0l;
            isSelectAll = false;


        }else{
            getSelectAllButton().setSelected(true);
            mAdapterThumbnailFileItems.setSelectAll(true);
            mAdapterThumbnailFileItems.setAllSelected();
            mSelectedItemsCount = mAdapterThumbnailFileItems.getCount();
            // The total comes from the adapter's items.
            mSelectedItemsSize = mAdapterThumbnailFileItems.getTotalSize();
            isSelectAll = true;
        }

        setDeleteBtnVisibility();
    }

    private void setDeleteBtnVisibility(){

        // Zero checked items disables and dims the button; the label below is refreshed in both
        // cases.
        if(mSelectedItemsCount == 0){
            mBtnDeleteThumbFiles.setEnabled(false);
            mBtnDeleteThumbFiles.setAlpha(0.4f);
        }else{
            mBtnDeleteThumbFiles.setEnabled(true);
            mBtnDeleteThumbFiles.setAlpha(1f);
        }

        mBtnDeleteThumbFiles.setText("Delete "+ Utils.getCalculatedSize(mSelectedItemsSize, false));

    }

    private class DeleteFolderInBackground extends AsyncTask<Void, Void, ArrayList<Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // The progress bar stays up until onPostExecute hides it.
            showProgressBar();

        }

        @Override
        protected ArrayList<Object> doInBackground(Void... params) {

            // Collects the unchecked items, which become the new list contents.
            ArrayList<Object> mList = new ArrayList<Object>();

            try {

                int count = mAdapterThumbnailFileItems.getCount();

                PREFS mPrefs = new PREFS(getActivity());



                for (int i = 0; i < count; i++) {

                    FileInformation mFileInformation = mAdapterThumbnailFileItems.getItem(i);

                    if (mFileInformation.isChecked()) {

                        // A checked item whose file is already gone is dropped, since it is
                        // neither deleted nor kept.
                        if (mFileInformation.getFile().exists()) {

                            // The length is read before deletion, while the file still exists.
                            long fileSize = mFileInformation.getFile().length();
                            // The MediaStore Files row is deleted before the file, whatever the
                            // result of the file delete.
                            Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), mFileInformation.getContentId());
                            getActivity().getContentResolver().delete(uri, null, null);
                            if (mFileInformation.getFile().delete()) {
                                // Only a successful file delete adds to the cleaned-size counter.
                                mPrefs.setTotalSizeCleaned(fileSize);
                            }
                        }

                    } else {

                        // Unchecked items stay in the list.
                        mList.add(mFileInformation);

                    }
                }

            } catch (Exception e) {
                // An exception stops the loop, so items after the failing one are missing from the
                // returned list.
                e.printStackTrace();
            }
            return mList;
        }

        @Override
        protected void onPostExecute(ArrayList<Object> mList) {
            super.onPostExecute(mList);



            hideProgressBar();

            // Every survivor is unchecked, and none may be left, so the selection totals restart
            // at zero.
            mSelectedItemsSize = 0l;
            mSelectedItemsCount = 0;
            if(! mList.isEmpty()) {
                // The surviving items are handed back to the adapter.
                mAdapterThumbnailFileItems.addItems(mList);
                mEmptyData.setVisibility(View.GONE);
                mListViewThumbItems.setVisibility(View.VISIBLE);
            }else{
                mEmptyData.setVisibility(View.VISIBLE);
                mListViewThumbItems.setVisibility(View.GONE);
            }
           // With the counters at zero, this disables the button and shows a zero size.
           setDeleteBtnVisibility();

        }
    }

}
