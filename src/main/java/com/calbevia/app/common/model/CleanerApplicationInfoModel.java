/*
 * Holds what the cleaner shows for one app (its ApplicationInfo, size, install date, name,
 * frequency and selection flags) and supplies static comparators for ordering lists of such
 * entries. The comparators read only the getters, so each field a sort uses must be set on every
 * entry before that list is sorted.
 */
package com.calbevia.app.common.model;

import android.content.pm.ApplicationInfo;

import com.calbevia.app.utils.Utils;

import java.util.Comparator;

public class CleanerApplicationInfoModel {

    private ApplicationInfo applicationInfo;
    /**
     * Boxed, so it stays null until setAppSize is called, and sorting by size then throws a
     * NullPointerException.
     */
    private Long appSize;
    private String strAppSize;
    private Long installedDate;
    private String appName;
    private int freqValue = 0;
    private boolean isChecked = false;
    private boolean isSystemApp = false ;

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public Long getAppSize() {
        return appSize;
    }

    public void setAppSize(Long appSize) {
        this.appSize = appSize;
    }

    public String getStrAppSize() {
        return strAppSize;
    }

    public void setStrAppSize(String strAppSize) {
        this.strAppSize = strAppSize;
    }

    public Long getInstalledDate() {
        return installedDate;
    }

    public void setInstalledDate(Long installedDate) {
        this.installedDate = installedDate;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getFreqValue() {
        return freqValue;
    }

    public void setFreqValue(int freqValue) {
        this.freqValue = freqValue;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isSystemApp() {return isSystemApp;}
    public void setSystemApp(boolean systemApp) {isSystemApp = systemApp;}

    // Largest first
    public static Comparator<CleanerApplicationInfoModel> SortByAppSize = new Comparator<CleanerApplicationInfoModel>() {
        @Override
        public int compare(CleanerApplicationInfoModel cai1, CleanerApplicationInfoModel cai2) {
            // The arguments are swapped to reverse natural order. With cai1 at 10 and cai2 at 30,
            // the call returns 30.compareTo(10), which is positive, so the 30 entry sorts first.
            return cai2.getAppSize().compareTo(cai1.getAppSize()
            );
        }
    };

    public static Comparator<CleanerApplicationInfoModel> SortByAppName = new Comparator<CleanerApplicationInfoModel>() {
        @Override
        public int compare(CleanerApplicationInfoModel cai1, CleanerApplicationInfoModel cai2) {

            // Both names go through Utils.CustomTrim before a case-insensitive compare, so "apple"
            // sorts before "Banana".
            String firstApp = Utils.CustomTrim(cai1.getAppName());
            String secondApp = Utils.CustomTrim(cai2.getAppName());


            return firstApp.compareToIgnoreCase(secondApp);
        }

    };

    /**
     * Unlike SortByAppName, this casts plain objects, throwing ClassCastException on any other
     * type. It compares case-sensitively without trimming, so "Banana" sorts before "apple"
     * because uppercase letters have lower char values.
     */
    public static Comparator<Object> SortObjectByAppName = new Comparator<Object>() {
        @Override
        public int compare(Object obj1, Object obj2) {
            CleanerApplicationInfoModel model1 = (CleanerApplicationInfoModel) obj1;
            CleanerApplicationInfoModel model2 = (CleanerApplicationInfoModel) obj2;
            return model1.getAppName().compareTo(model2.getAppName());

        }
    };


    // Newest first
    public static Comparator<CleanerApplicationInfoModel> SortByAppDate = new Comparator<CleanerApplicationInfoModel>() {
        @Override
        public int compare(CleanerApplicationInfoModel cai1, CleanerApplicationInfoModel cai2) {
            // A null install date on either entry throws NullPointerException, as with the size
            // sort.
            return cai2.getInstalledDate().compareTo(cai1.getInstalledDate()
            );
        }
    };

    // Most frequently used first
    public static Comparator<CleanerApplicationInfoModel> SortByAppFrequency = new Comparator<CleanerApplicationInfoModel>() {
        @Override
        public int compare(CleanerApplicationInfoModel cai1, CleanerApplicationInfoModel cai2) {
            // Boxing one value allows compareTo. Entries with frequencies 2 and 5 come out as 5
            // then 2, and unset entries, at 0, go last among non-negative values.
            return Integer.valueOf(cai2.getFreqValue()).compareTo(cai1.getFreqValue()
            );
        }
    };




}
