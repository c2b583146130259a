/*
 * Holds one listed app entry: name, icon, backing file, size and a checked flag for selection.
 * Callers fill it through setters and can sort a list of entries with SortByAppSize.
 */
package com.calbevia.app.common.model;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.Comparator;

public class AppInfo {

    private String mName;
    private Drawable mAppIcon;
    private File mFile;
    private long mSize;
    /**
     * Selection state, false until setChecked is called.
     */
    private boolean mChecked;

    /**
     * Orders entries by size, largest first. Both elements must be AppInfo.
     */
    public static Comparator<Object> SortByAppSize = new Comparator<Object>() {
        public int compare(Object a, Object b) {
            // The arguments are swapped so larger sizes sort first. For example, a of size 5 and b
            // of size 9 give Long.compare(9, 5) = 1, so a goes after b. Long.compare avoids the
            // overflow that subtracting two longs could give.
            return Long.compare(((AppInfo) b).getSize(), ((AppInfo) a).getSize());
        }
    };

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Drawable getAppIcon() {
        return mAppIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        mAppIcon = appIcon;
    }

    public File getFile() {
        return mFile;
    }

    public void setFile(File file) {
        mFile = file;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }
}
