/*
 * Lists large files found on the device, lets the user tick them, and deletes the ticked ones
 * after a confirmation dialog. onCreateView wires the views and starts LoadAllImageFolders, whose
 * result fills the adapter and then starts LoadThumImagesInBackground to attach thumbnails and APK
 * icons to the same items. Tick callbacks keep a running selected count and byte total that drive
 * the delete button's label and enabled state. DeleteFolderInBackground removes the ticked items
 * from MediaStore and disk, hands the unticked ones back to the adapter, and resets both counters.
 */
package com.calbevia.app;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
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

import com.calbevia.app.adapters.AdapterBigFiles;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.common.model.DataModel;
import com.calbevia.app.common.model.FileInformation;
import com.calbevia.app.interfaces.CheckCallBack;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

import java.util.ArrayList;

public class BigFilesFragment extends MainFragment implements View.OnClickListener, CheckCallBack {

    private View mRootView;
    private ListView mListViewBigFiles;
    private AdapterBigFiles mAdapterBigFileItems;
    private TextView mTxtBtnDeleteBigFiles, mEmptyData;
    /**
     * mSelectedItemsSize is the sum of getFileSize() over the ticked items and must move in step
     * with mSelectedItemsCount, which decides whether deleting is allowed.
     */
    private long mSelectedItemsSize, mTotalSize;
    private int mSelectedItemsCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_cleancache, null);
        showTopBar();
        // Must run before setOnClickListeners and the load task, since both use the views and
        // adapter looked up here.
        getAllReferences();
        setOnClickListeners();
        getBigFilesFromSdCard();
        setHeaderTitle(getActivity().getString(R.string.big_files));
        return mRootView;
    }

    private void getBigFilesFromSdCard() {
        new LoadAllImageFolders().execute();
    }

    private void setOnClickListeners() {
        mTxtBtnDeleteBigFiles.setOnClickListener(this);
    }

    private void getAllReferences() {
        mListViewBigFiles = (ListView) mRootView.findViewById(R.id.listView);
        mTxtBtnDeleteBigFiles = (TextView) mRootView.findViewById(R.id.txtDeleteButton);
        mEmptyData = (TextView) mRootView.findViewById(R.id.txtEmptyData);
        // Placeholder label only; setDeleteBtnVisibility rewrites it once loading finishes.
        mTxtBtnDeleteBigFiles.setText("Delete 0MB");
        mAdapterBigFileItems = new AdapterBigFiles(getActivity());
        mAdapterBigFileItems.setCallBack(this);
        mListViewBigFiles.setAdapter(mAdapterBigFileItems);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.txtDeleteButton:
                btnDeleteClicked();
                break;

            default:
                break;
        }
    }

    /**
     * Asks for yes/no confirmation before deleting the selected files
     */
    private void btnDeleteClicked() {
        Utils.showConfirmationDailog(getActivity(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        // Deletion only starts from the positive button, so a dismissed dialog
                        // leaves every tick and counter as it was.
                        new DeleteFolderInBackground().execute();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * With nothing ticked the button is disabled and drawn at 40% opacity; otherwise it is enabled
     * and fully opaque. The label always shows the formatted selected size.
     */
    private void setDeleteBtnVisibility() {
        if (mSelectedItemsCount == 0) {
            mTxtBtnDeleteBigFiles.setEnabled(false);
            mTxtBtnDeleteBigFiles.setAlpha(.4F);
        } else {
            mTxtBtnDeleteBigFiles.setEnabled(true);
            mTxtBtnDeleteBigFiles.setAlpha(1.0F);
        }
        mTxtBtnDeleteBigFiles.setText("Delete " + Utils.getCalculatedSize(mSelectedItemsSize, false));
    }

    @Override
    public void btnCheckClicked(ImageView mImgView, int position) {

        FileInformation mFileInfo = mAdapterBigFileItems.getItem(position);
        if (mFileInfo.isChecked()) {
            mImgView.setSelected(false);
            mFileInfo.setChecked(false);
            mSelectedItemsCount--;
            mSelectedItemsSize -= mFileInfo.getFileSize();
        } else {
            mImgView.setSelected(true);
            mFileInfo.setChecked(true);
            mSelectedItemsCount++;
            mSelectedItemsSize += mFileInfo.getFileSize();
        }

        mAdapterBigFileItems.notifyDataSetChanged();
        mTxtBtnDeleteBigFiles.setText("Delete " + Utils.getCalculatedSize(mSelectedItemsSize, false));
        setDeleteBtnVisibility();

    }

    /**
     * Runs Utils.getBigFilesList off the main thread; the thumbnail task is started only after the
     * adapter holds items, because it walks those items.
     */
    private class LoadAllImageFolders extends AsyncTask<Void, Void, DataModel> {

        @Override
        protected DataModel doInBackground(Void... params) {
            return Utils.getBigFilesList(getActivity());
        }

        @Override
        protected void onPostExecute(DataModel mDataModel) {
            super.onPostExecute(mDataModel);

            // A null model, a null list and an empty list all lead to the empty-data message
            // instead of the list.
            if (mDataModel != null && mDataModel.getBigFilesInformationList() != null && !mDataModel.getBigFilesInformationList().isEmpty()) {
                mAdapterBigFileItems.addItems(mDataModel.getBigFilesInformationList());
                new LoadThumImagesInBackground().execute();
                mEmptyData.setVisibility(View.GONE);
                mListViewBigFiles.setVisibility(View.VISIBLE);
            } else {
                mEmptyData.setVisibility(View.VISIBLE);
                mListViewBigFiles.setVisibility(View.GONE);
            }

            setDeleteBtnVisibility();

        }
    }

    /**
     * Result holds the items that stay in the list: everything that was not ticked.
     */
    private class DeleteFolderInBackground extends AsyncTask<Void, Void, ArrayList<Object>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Object> doInBackground(Void... params) {
            ArrayList<Object> mList = new ArrayList<>();
            try {

                int count = mAdapterBigFileItems.getCount();
                PREFS mPrefs = new PREFS(getActivity());
                for (int i = 0; i < count; i++) {
                    FileInformation mFileInformation = mAdapterBigFileItems.getItem(i);
                    if (mFileInformation.isChecked()) {
                        if (mFileInformation.getFile().exists()) {
                            // The size is read before deletion, because once the file is gone its
                            // length can no longer be read.
                            long fileSize = mFileInformation.getFile().length();
                            Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), mFileInformation.getContentId());
                            // The MediaStore row is removed by content id first, whether or not
                            // the file delete below succeeds.
                            getActivity().getContentResolver().delete(uri, null, null);
                            // Space is added to the cleaned and saved totals only when the file is
                            // actually removed from disk.
                            if (mFileInformation.getFile().delete()) {
                                mPrefs.setTotalSizeCleaned(fileSize);
                                mPrefs.setStorageSaved(fileSize);
                            }
                        }
                    } else {
                        // Ticked items are never added here, including ticked files that no longer
                        // exist, so they drop out of the list either way.
                        mList.add(mFileInformation);
                    }
                }
                return mList;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return mList;
        }

        @Override
        protected void onPostExecute(ArrayList<Object> mList) {
            super.onPostExecute(mList);
            if (!mList.isEmpty()) {
                mAdapterBigFileItems.addItems(mList);
                mEmptyData.setVisibility(View.GONE);
                mListViewBigFiles.setVisibility(View.VISIBLE);
            } else {
                mEmptyData.setVisibility(View.VISIBLE);
                mListViewBigFiles.setVisibility(View.GONE);
            }

            // Every ticked item has been handled by now, so the selection counters go back to zero
            // to match the list that remains.
            mSelectedItemsCount = 0;
            mSelectedItemsSize = 0;
            setDeleteBtnVisibility();
        }
    }

    private class LoadThumImagesInBackground extends AsyncTask<Void, Void, Void> {
        /**
         * These are evaluated when the task is constructed, on the thread that creates it, before
         * doInBackground runs, so a screen left in between does not take them away.
         */
        PackageManager packageManager = getActivity().getApplicationContext().getPackageManager();
        ContentResolver crThumb = getActivity().getContentResolver();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 asks for the thumbnail at full resolution, with no further
            // downsampling.
            options.inSampleSize = 1;

            for (int i = 0; i < mAdapterBigFileItems.getCount(); i++) {
                FileInformation mFileInformation = mAdapterBigFileItems.getItem(i);
                // Only image and video entries get a bitmap; other media types keep whatever icon
                // they already had.
                switch (mFileInformation.getMediaType()) {

                    case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
                        mFileInformation.setFileIconBitmap(MediaStore.Images.Thumbnails.getThumbnail(crThumb, mFileInformation.getContentId(), MediaStore.Images.Thumbnails.MICRO_KIND, options));
                        break;

                    case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                        // Videos are also fetched at the micro thumbnail size.
                        mFileInformation.setFileIconBitmap(MediaStore.Video.Thumbnails.getThumbnail(crThumb, mFileInformation.getContentId(), MediaStore.Images.Thumbnails.MICRO_KIND, options));
                        break;

                }

                // The extension is compared case-insensitively, so both apk and APK files get an
                // icon.
                if (mFileInformation.getExtension().equalsIgnoreCase("apk")) {

                    String mAPKFilePath = mFileInformation.getFile().getAbsolutePath();
                    PackageInfo pi = packageManager.getPackageArchiveInfo(mAPKFilePath, 0);

                    if (pi != null) {
                        // Pointing both source paths at the archive lets loadIcon read the icon
                        // resource from an APK that is not installed.
                        pi.applicationInfo.sourceDir = mAPKFilePath;
                        pi.applicationInfo.publicSourceDir = mAPKFilePath;
                        mFileInformation.setFileIcon(pi.applicationInfo.loadIcon(packageManager));
                    }

                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Bitmaps and icons were set directly on the adapter's items, so one refresh at the
            // end makes all of them visible.
            mAdapterBigFileItems.notifyDataSetChanged();
        }
    }
}
