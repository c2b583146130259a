/*
 * Shows the MediaStore images of one gallery folder, named by the folderName argument, in a grid
 * and deletes the ones the user selects. onCreateView reads the argument, binds the views and the
 * adapter, then starts LoadAllImageFolders. That task queries MediaStore off the UI thread and
 * hands the files that exist to the adapter, or pops the back stack when none remain. Selection
 * lives in the adapter: its callback onItemClicked and the select-all toggle refresh the delete
 * button, the select-all box and the size label. A confirmed delete runs DeleteInBackground, which
 * removes the selected files and their MediaStore rows and then reloads the folder.
 */
package com.calbevia.app;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevia.app.adapters.CustomSubGridAdapter;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.common.model.GalleryModel;
import com.calbevia.app.interfaces.AdapterItemClicked;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

import java.io.File;
import java.util.ArrayList;

public class SubGalleryManagment extends MainFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterItemClicked {


    private GridView mGridView;
    private TextView mTxtDelete;
    private TextView mTxtSourceFolderName;
    private CustomSubGridAdapter mAdapterCustomSubGrid;
    private int mSelectedItemsCount = 0;
    private String mSelectedFolderName;
    private long mSelectedItemsSize;
    /**
     * Sum of MediaStore sizes for the folder, rebuilt by LoadAllImageFolders; the select-all
     * toggle shows it as the selected size.
     */
    private long mTotalSize = 0;
    private TextView mTxtSelectedItemsSize;
    private ImageView mChkbSelectAll;

    /**
     * Tracks whether the last select-all toggle selected everything; onItemClicked clears it once
     * any item is deselected.
     */
    private boolean isSelectAll = false;

    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_sub_gallery_managment, null);

        // Must run first: getAllReferences shows mSelectedFolderName, and the image query filters
        // on it.
        getBundleData();

        getAllReferences();

        setClickListeners();

        getAllGalleryImages();

        setHeaderTitle(mSelectedFolderName);

        return mRootView;
    }

    private void getBundleData() {

        if (getArguments() != null) {
            // Without arguments the name stays null, and the query then matches the literal text
            // null, since String.valueOf turns a null object into that word.
            mSelectedFolderName = getArguments().getString("folderName");

        }

    }

    private void setClickListeners() {

        mTxtDelete.setOnClickListener(this);
        mChkbSelectAll.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);

    }

    private void getAllReferences() {

        mGridView = (GridView) mRootView.findViewById(R.id.gridView);
        mTxtDelete = (TextView) mRootView.findViewById(R.id.txtCleanButton);
        // The delete button starts disabled until something is selected; this needs mTxtDelete, so
        // it comes right after that lookup.
        disableDeleteButton();
        mTxtSourceFolderName = (TextView) mRootView.findViewById(R.id.txtFolderName);
        mTxtSourceFolderName.setText(mSelectedFolderName);

        mTxtSelectedItemsSize = (TextView) mRootView.findViewById(R.id.txtSelectedItemsSize);

        mChkbSelectAll = (ImageView) mRootView.findViewById(R.id.checkAll);


        // The fragment is passed as the adapter's AdapterItemClicked callback, which is how grid
        // selections reach onItemClicked.
        mAdapterCustomSubGrid = new CustomSubGridAdapter(getActivity(), this);
        mGridView.setAdapter(mAdapterCustomSubGrid);

    }

    private void disableDeleteButton(){
        mTxtDelete.setEnabled(false);
        mTxtDelete.setAlpha(0.4f);
    }

    private void getAllGalleryImages() {

        new LoadAllImageFolders().execute();

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.txtCleanButton:

                btnDeleteClikced();

                break;

            case R.id.checkAll:
                btnCheckAllClicked();
                break;
        }
    }

    private void btnDeleteClikced() {

        Utils.showConfirmationDailog(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();

                        break;
                    case DialogInterface.BUTTON_POSITIVE:

                       // Deletion and reload run in the background; disabling the button at once
                       // blocks another tap while the task runs.
                       new DeleteInBackground().execute();
                        disableDeleteButton();

                        break;

                    default:
                        break;
                }
            }
        });


    }

    /**
     * Derives the button and select-all state from the adapter's count. With an empty grid, 0
     * equals 0 in both checks, so the button is disabled and the box still ends up selected.
     */
    private void setDeleteBtnVisibility() {

        if(mAdapterCustomSubGrid.selectedItemsCount() == 0){
            disableDeleteButton();
            mChkbSelectAll.setSelected(false);
        }else{
            enableDeleteButton();
        }

        if(mAdapterCustomSubGrid.selectedItemsCount() == mAdapterCustomSubGrid.getCount()){
            mChkbSelectAll.setSelected(true);
        }

    }

    private void enableDeleteButton() {
        mTxtDelete.setEnabled(true);
        mTxtDelete.setAlpha(1f);
    }

    private void btnCheckAllClicked() {

        if(isSelectAll){
            mChkbSelectAll.setSelected(false);
            mAdapterCustomSubGrid.setSelectAll(false,true);
            mSelectedItemsCount = 0;
            mSelectedItemsSize = 0;
            isSelectAll = false;
            disableDeleteButton();
        }else{
            mChkbSelectAll.setSelected(true);
            mAdapterCustomSubGrid.setSelectAll(true,true);
            // The selected size is taken from mTotalSize rather than asked from the adapter.
            mSelectedItemsCount = mAdapterCustomSubGrid.getCount();
            mSelectedItemsSize = mTotalSize;
            isSelectAll = true;
            enableDeleteButton();
        }
        mAdapterCustomSubGrid.notifyDataSetChanged();

        // Re-derives the state from the adapter, so it overrides the enable or disable above
        // whenever the two disagree, for example on an empty grid.
        setDeleteBtnVisibility();

         mTxtSelectedItemsSize.setText("" +Utils.getCalculatedSize(mSelectedItemsSize, false));

    }

    /**
     * Does nothing; grid selection is handled through the adapter callback onItemClicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public void onItemClicked(View v, int pos) {

        setDeleteBtnVisibility();

        // The size comes from the adapter here, unlike the select-all path, which uses mTotalSize.
        mTxtSelectedItemsSize.setText(""+Utils.getCalculatedSize(mAdapterCustomSubGrid.getSelectedItemsSize(), false));

        // Any deselection clears the select-all flag, so the next toggle selects everything
        // instead of clearing.
        if(mAdapterCustomSubGrid.selectedItemsCount() < mAdapterCustomSubGrid.getCount()){
            mChkbSelectAll.setSelected(false);
            isSelectAll = false;
        }

    }

    private class DeleteInBackground extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress overlay stays up until onPostExecute hides it.
            mRootView.findViewById(R.id.frameProgress).setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params) {

            int count = mAdapterCustomSubGrid.getCount();

            PREFS mPrefs = new PREFS(SubGalleryManagment.this.getActivity());

            for (int i = 0; i < count; i++) {

                GalleryModel mGalleryModel = mAdapterCustomSubGrid.getItem(i);

                // Only items the adapter marks selected are touched; a selected item whose file is
                // missing is skipped, and its MediaStore row is left in place.
                if (mGalleryModel.isSelected()) {

                    File mFile = mGalleryModel.getFile();

                    if( mFile.exists()) {

                        // The size is read before deleting, since length() of a deleted file is 0.
                        long mSize = mFile.length();

                        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mGalleryModel.getContentId());

                        // Both counters grow only when the file itself was removed.
                        if (mFile.delete()) {

                            mPrefs.setTotalSizeCleaned(mSize);
                            mPrefs.setStorageSaved(mSize);

                        }
                        // The MediaStore row is removed even if the file delete failed.
                        getActivity().getContentResolver().delete(uri, null, null);
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mRootView.findViewById(R.id.frameProgress).setVisibility(View.GONE);
            // Reloading resets the totals and rebuilds the grid; if the folder is now empty, its
            // onPostExecute pops back to the previous screen.
            new LoadAllImageFolders().execute();
        }
    }

    private class LoadAllImageFolders extends AsyncTask<Void, Void, ArrayList<GalleryModel>> {


        @Override
        protected ArrayList<GalleryModel> doInBackground(Void... params) {

            // The totals restart at zero on every load, so after a delete the size label reads
            // zero.
            mTotalSize =  0;
            mSelectedItemsSize = 0;
            mSelectedItemsCount = 0;



            ArrayList<GalleryModel> listOfAllImages = new ArrayList<GalleryModel>();

            String mAbsolutePathOfImage = null;
            String mFolderName = null;
            long mFileSize = 0;


            Uri uri;
            Cursor cursor;

            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns._ID, MediaStore.MediaColumns.SIZE, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN};

            // LIKE is given the bare name with no wildcards, so it matches that bucket name,
            // though a % or _ inside the name would act as a wildcard.
            final String where = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " LIKE ?";
            final String[] whereArgs = {String.valueOf(mSelectedFolderName)};

            // Newest images first, by the date taken column.
            final String orderBy = "datetaken Desc";
            cursor = getActivity().getContentResolver().query(uri, projection, where, whereArgs, orderBy);

            while (cursor.moveToNext()) {

                mFileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));

                mAbsolutePathOfImage = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));

                mFolderName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));

                File mFile = new File(mAbsolutePathOfImage);

                GalleryModel mGalleryModel = new GalleryModel();

                mGalleryModel.setContentId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID)));

                mGalleryModel.setFile(mFile);
                mGalleryModel.setFileUri(Uri.fromFile(mGalleryModel.getFile()));

                mGalleryModel.setFolderName(mFolderName);

                mGalleryModel.setSelected(false);

                mGalleryModel.setSize(mFileSize);

                // Added before the existence check, so rows whose file is gone still count toward
                // mTotalSize even though they are not listed.
                mTotalSize = mTotalSize + mFileSize;

                // Only files still on disk reach the grid.
                if( mFile.exists() ) {
                    listOfAllImages.add(mGalleryModel);
                }

            }
            cursor.close();

            return listOfAllImages;
        }

        @Override
        protected void onPostExecute(ArrayList<GalleryModel> mArrayList) {
            super.onPostExecute(mArrayList);

            if(! mArrayList.isEmpty()) {
                mAdapterCustomSubGrid.addItems(mArrayList);
            }else{
                // An empty folder leaves nothing to show, so the fragment pops itself off the back
                // stack.
                getFragmentManager().popBackStack();
            }
            // mSelectedItemsSize was reset to zero in doInBackground, so this shows a zero size.
            mTxtSelectedItemsSize.setText("" +Utils.getCalculatedSize(mSelectedItemsSize, false));
        }

    }


}
