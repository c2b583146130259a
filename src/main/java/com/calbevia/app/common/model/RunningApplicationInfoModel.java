/*
 * Holds one running app's display name, size in both Long and string form, process id, checked
 * state, package info and icon. SortByAppSize orders entries by appSize, largest first.
 */
package com.calbevia.app.common.model;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import java.util.Comparator;

public class RunningApplicationInfoModel {

    public String appName;
    public Long appSize;
    public String strAppSize;
    public int pid;
    public Boolean isChecked = new Boolean(false);
    public ApplicationInfo mApplicationInfo;
    public static Comparator<Object> SortByAppSize = new Comparator<Object>() {
        public int compare(Object a, Object b) {
            RunningApplicationInfoModel e1 = (RunningApplicationInfoModel) a;
            RunningApplicationInfoModel e2 = (RunningApplicationInfoModel) b;

            // Comparing e2 with e1 reverses the natural order; a null appSize or an element that
            // is not this model throws.
            return e2.appSize.compareTo(e1.appSize);
        }
    };
    private Drawable appIcon;

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

}
