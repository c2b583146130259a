/*
 * Row data for a file list: a name, a size already in display text, an icon Drawable and a
 * selection flag, each with a plain getter and setter.
 */
package com.calbevia.app.common.model;

import android.graphics.drawable.Drawable;

public class ReadFileMdel {

    private String mFileName;
    /**
     * Stored as text, so any formatting happens before setFileSize.
     */
    private String mFileSize;
    private Drawable mImgeBitmap;
    private boolean mSelected;

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getFileSize() {
        return mFileSize;
    }

    public void setFileSize(String fileSize) {
        mFileSize = fileSize;
    }

    public Drawable getImgeBitmap() {
        return mImgeBitmap;
    }

    public void setImgeBitmap(Drawable imgeBitmap) {
        mImgeBitmap = imgeBitmap;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
