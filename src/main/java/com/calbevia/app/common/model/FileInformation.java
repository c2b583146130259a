/*
 * Plain data holder for one file entry, filled and read through setters and getters with no checks
 * or conversions. It keeps a content id and media type, a created date as text, the extension,
 * name, type and folder, a date difference, the size, the File itself, an icon as both a Drawable
 * and a Bitmap, and a checked flag.
 */
package com.calbevia.app.common.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

public class FileInformation {

    /**
     * Zero until setContentId is called, since Java defaults int fields to 0.
     */
    private int mContentId;
    private int mMediaType;
    /**
     * Kept as text; nothing here parses or formats it.
     */
    private String mCreatedDate;
    private String mExtension;
    private String mFileName;
    private String mFileType;
    private String mFolderName;
    /**
     * Stored exactly as given; this class applies no unit or conversion to it.
     */
    private long mDateDiff;
    private long mFileSize;
    private File mFile;
    /**
     * This field and mFileIconBitmap are kept side by side; setting one never changes the other.
     */
    private Drawable mFileIcon;
    private Bitmap mFileIconBitmap;
    /**
     * Selection flag, false by default.
     */
    private boolean mChecked;

    public int getContentId() {
        return mContentId;
    }

    public void setContentId(int contentId) {
        mContentId = contentId;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public void setMediaType(int mediaType) {
        mMediaType = mediaType;
    }

    public String getCreatedDate() {
        return mCreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        mCreatedDate = createdDate;
    }

    public String getExtension() {
        return mExtension;
    }

    public void setExtension(String extension) {
        mExtension = extension;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setFileType(String fileType) {
        mFileType = fileType;
    }

    public String getFolderName() {
        return mFolderName;
    }

    public void setFolderName(String folderName) {
        mFolderName = folderName;
    }

    public long getDateDiff() {
        return mDateDiff;
    }

    public void setDateDiff(long dateDiff) {
        mDateDiff = dateDiff;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    public File getFile() {
        return mFile;
    }

    public void setFile(File file) {
        mFile = file;
    }

    public Drawable getFileIcon() {
        return mFileIcon;
    }

    public void setFileIcon(Drawable fileIcon) {
        mFileIcon = fileIcon;
    }

    public Bitmap getFileIconBitmap() {
        return mFileIconBitmap;
    }

    public void setFileIconBitmap(Bitmap fileIconBitmap) {
        mFileIconBitmap = fileIconBitmap;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }
}
