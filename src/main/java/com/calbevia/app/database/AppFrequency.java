/*
 * Keeps per-package usage records in the AppFrequency table: how many times an app was opened,
 * when it was last opened, its size and its first install time. Both write methods call getAppInfo
 * first; when a row exists its values are loaded, changed and written back by id, otherwise a new
 * row is inserted. Every query goes through MyApplication.getDatabase(mContext). getAllAppInfo and
 * getLastRun hand stored data back to callers, while getApplicationFreq only writes the counts to
 * the log.
 */
package com.calbevia.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.calbevia.app.MyApplication;
import com.calbevia.app.common.model.AppFreqModel;

import java.util.HashMap;

public class AppFrequency extends DatabaseHandler {

    public static final String PACKAGE_NAME = "package_name";
    public static final String FREQUENCY = "frequency_value";
    public static final String OPENED_TIME = "opened_time";
    public static final String ID = "id";
    public static final String TABLE_NAME = "AppFrequency";
    public static final String SIZE = "size";
    public static final String INSTALLED_DATE = "installed_date";

    /**
     * Used on every call to fetch the database from MyApplication.
     */
    private Context mContext;

    public AppFrequency(Context c) {
        super(c);

        mContext = c;

    }

    /**
     * Counts one open of the package. An existing row gets its frequency plus one and opened_time
     * set to now, so a count of 4 becomes 5, with size and install date copied back unchanged. An
     * unknown package gets a new row with count 1.
     */
    public void insertAppFrequency(String packageName) {

        ContentValues mContentValues = getAppInfo(packageName);

        if (mContentValues != null) {
            mContentValues.put(OPENED_TIME, System.currentTimeMillis());
            mContentValues.put(FREQUENCY, (mContentValues.getAsInteger(FREQUENCY) + 1));
            // The where clause uses the id read by getAppInfo, so only that one row is updated.
            MyApplication.getDatabase(mContext).update(TABLE_NAME, mContentValues, "id = " + mContentValues.getAsInteger(ID), null);
            Log.e("Count Intecremented For ", packageName + "  By  " + mContentValues.getAsString(FREQUENCY));
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put(PACKAGE_NAME, packageName);
            newValues.put(OPENED_TIME, System.currentTimeMillis());
            newValues.put(FREQUENCY, 1);
            // This row has no size or install date until insertAppSize updates it.
            MyApplication.getDatabase(mContext).insert(TABLE_NAME, null, newValues);
        }
    }

    /**
     * Stores size and first install time. A new row starts with count 1 and open time 0; an
     * existing row keeps its count and open time.
     */
    public void insertAppSize(String packageName, long size, long first_installed_time) {

        ContentValues mContentValues = getAppInfo(packageName);
        if (mContentValues != null) {
            mContentValues.put(SIZE, size);
            mContentValues.put(INSTALLED_DATE, first_installed_time);

            MyApplication.getDatabase(mContext).update(TABLE_NAME, mContentValues, "id = " + mContentValues.getAsInteger(ID), null);
        } else {
            ContentValues newValues = new ContentValues();
            newValues.put(PACKAGE_NAME, packageName);
            // An open time of 0 puts this row last in getLastRun's ordering until the app is
            // recorded as opened.
            newValues.put(OPENED_TIME, 0);
            newValues.put(FREQUENCY, 1);
            newValues.put(SIZE, size);
            newValues.put(INSTALLED_DATE, first_installed_time);
            MyApplication.getDatabase(mContext).insert(TABLE_NAME, null, newValues);
        }
    }

    /**
     * Returns the package with the latest opened_time, or null when the table is empty; rows never
     * opened carry 0 and lose to any opened app.
     */
    public String getLastRun() {
        String ret = null;

        String sql = "select * from " + TABLE_NAME + " order by " + OPENED_TIME + " desc limit 1";
        Cursor c = MyApplication.getDatabase(mContext).rawQuery(sql, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            ret = c.getString(c.getColumnIndexOrThrow(PACKAGE_NAME));
        }
        c.close();

        return ret;
    }

    /**
     * Reads the first row for the package into ContentValues with all six columns, or returns null
     * when none exists; both write methods rely on that null to choose insert over update.
     */
    public ContentValues getAppInfo(String PackageName) {

        ContentValues mContentValues = null;

        String sql = "select * from " + TABLE_NAME + " where " + PACKAGE_NAME
                + " = ? limit 1";
        // The name is bound as a parameter; String.valueOf turns a null name into the text "null"
        // instead of failing.
        Cursor c = MyApplication.getDatabase(mContext).rawQuery(sql, new String[]{String.valueOf(PackageName)});
        if (c.getCount() > 0) {
            c.moveToFirst();

            mContentValues = new ContentValues();
            mContentValues.put(ID, c.getInt(c.getColumnIndexOrThrow(ID)));
            mContentValues.put(PACKAGE_NAME,
                    c.getString(c.getColumnIndexOrThrow(PACKAGE_NAME)));
            mContentValues.put(OPENED_TIME,
                    c.getLong(c.getColumnIndexOrThrow(OPENED_TIME)));
            mContentValues.put(FREQUENCY,
                    c.getInt(c.getColumnIndexOrThrow(FREQUENCY)));
            mContentValues.put(SIZE, c.getLong(c.getColumnIndexOrThrow(SIZE)));
            mContentValues.put(INSTALLED_DATE, c.getLong(c.getColumnIndexOrThrow(INSTALLED_DATE)));
        }
        c.close();
        return mContentValues;
    }

    /**
     * Loads every row into a map keyed by package name; an empty table gives an empty map, and if
     * two rows share a package the one read later replaces the earlier.
     */
    public HashMap<String, AppFreqModel> getAllAppInfo() {
        AppFreqModel mAppFreqModel;
        HashMap<String, AppFreqModel> arrAppFreqModels = new HashMap<String, AppFreqModel>();
        String sql = "select * from " + TABLE_NAME;
        Cursor c = MyApplication.getDatabase(mContext).rawQuery(sql, null);
        // The count check keeps the do-while from reading a row on an empty cursor.
        if (c.getCount() > 0) {
            c.moveToFirst();

            do {
                mAppFreqModel = new AppFreqModel();
                mAppFreqModel.setId(c.getInt(c.getColumnIndexOrThrow(ID)));
                mAppFreqModel.setPackage_name(c.getString(c
                        .getColumnIndexOrThrow(PACKAGE_NAME)));
                mAppFreqModel.setOpened_time(c.getLong(c.getColumnIndexOrThrow(OPENED_TIME)));
                mAppFreqModel.setFrequency_value(c.getInt(c.getColumnIndexOrThrow(FREQUENCY)));

                mAppFreqModel.setSize(c.getLong(c.getColumnIndexOrThrow(SIZE)));
                mAppFreqModel.setInstalled_date(c.getLong(c.getColumnIndexOrThrow(INSTALLED_DATE)));
                arrAppFreqModels.put(mAppFreqModel.getPackage_name(), mAppFreqModel);
            } while (c.moveToNext());
        }
        c.close();
        return arrAppFreqModels;
    }

    /**
     * Only logs each package's frequency at error level; it returns nothing.
     */
    public void getApplicationFreq() {
        String qurey = "select * from AppFrequency";
        Cursor c = MyApplication.getDatabase(mContext).rawQuery(qurey, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            AppFreqModel mAppFreqModel;
            do {
                mAppFreqModel = new AppFreqModel();
                Log.e("FREQUENCY" + c.getString(c.getColumnIndexOrThrow(PACKAGE_NAME)), ":" + c.getString(c.getColumnIndexOrThrow(FREQUENCY)));

            } while (c.moveToNext());

        }
        c.close();
    }

}
