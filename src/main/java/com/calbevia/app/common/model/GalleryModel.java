/*
 * Describes one gallery item or folder: content id, file and URI, folder name, image count as
 * text, a selected flag and a size. Every field is set and read through plain accessors with no
 * checks.
 */
package com.calbevia.app.common.model;

import android.net.Uri;

import java.io.File;

public class GalleryModel {

    private int mContentId;
    private File mFile;
    private Uri mFileUri;
    private String mFolderName;
    /**
     * Held as a String, so callers format the count before storing it.
     */
    private String mTotalImageCount;
    /**
     * False until setSelected is called.
     */
    private boolean mSelected;
    private long mSize;

    public int getContentId() {
        return mContentId;
    }

    public void setContentId(int contentId) {
        mContentId = contentId;
    }

    public File getFile() {
        return mFile;
    }

    public void setFile(File file) {
        mFile = file;
    }

    public Uri getFileUri() {
        return mFileUri;
    }

    public void setFileUri(Uri fileUri) {
        mFileUri = fileUri;
    }

    public String getFolderName() {
        return mFolderName;
    }

    public void setFolderName(String folderName) {
        mFolderName = folderName;
    }

    public String getTotalImageCount() {
        return mTotalImageCount;
    }

    public void setTotalImageCount(String totalImageCount) {
        mTotalImageCount = totalImageCount;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }
}
