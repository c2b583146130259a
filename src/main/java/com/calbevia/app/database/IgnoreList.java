/*
 * Keeps the apps the user has placed on an ignore list in the IgnoreList table, each with package,
 * name, size and two flags: whether it is a system app and whether it is a system default. Rows
 * are inserted one at a time and deleted by package. The list methods all scan the whole table
 * into ContentValues with the flags as integers and differ only in the filter: one returns all
 * rows, two drop system apps flagged as defaults, and one keeps only defaults.
 */
package com.calbevia.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calbevia.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class IgnoreList extends DatabaseHandler {

    public static final String PACKAGE_NAME = "package_name";
    public static final String APP_NAME = "app_name";
    public static final String IS_SYSTEMAPP = "system_app";
    public static final String IS_DEFAULTS = "system_defaults";
    public static final String APP_SIZE = "app_size";
    public static final String ID = "id";
    public static final String TABLE_NAME = "IgnoreList";

    /**
     * Overwritten by every insertIgnoredApplications call.
     */
    ContentValues mContentValues;
    private Context context;

    public IgnoreList(Context c) {
        super(c);
        this.context = c;

    }

    /**
     * Each call inserts a new row even if the package is already listed. The two booleans are
     * stored as 1 or 0 and come back from the read methods as integers.
     */
    public void insertIgnoredApplications(String packageName, Long longSize, String appName, boolean isSystemApp, boolean isSystemDefault) {

        mContentValues = new ContentValues();

        mContentValues.put(PACKAGE_NAME, packageName);
        mContentValues.put(APP_NAME, appName);

        mContentValues.put(IS_SYSTEMAPP, isSystemApp);
        mContentValues.put(IS_DEFAULTS, isSystemDefault);
        // Size is stored as the given Long; a null size leaves the column null.
        mContentValues.put(APP_SIZE, longSize);

        if (mContentValues != null) {
            MyApplication.getDatabase(context).insert(TABLE_NAME, null, mContentValues);
        }
    }

    /**
     * Returns the first row for the package, including its id, or null when the package is not on
     * the list.
     */
    public ContentValues getAppInfo(String PackageName) {

        ContentValues mContentValues = null;

        String sql = "select * from " + TABLE_NAME + " where " + PACKAGE_NAME
                + " = ? limit 1";
        // String.valueOf turns a null name into the text "null" rather than failing.
        Cursor c = MyApplication.getDatabase(context).rawQuery(sql, new String[]{String.valueOf(PackageName)});
        if (c.getCount() > 0) {
            c.moveToFirst();

            mContentValues = new ContentValues();
            mContentValues.put(ID, c.getInt(c.getColumnIndexOrThrow(ID)));
            mContentValues.put(APP_NAME,
                    c.getString(c.getColumnIndexOrThrow(APP_NAME)));
            mContentValues.put(PACKAGE_NAME,
                    c.getString(c.getColumnIndexOrThrow(PACKAGE_NAME)));
            mContentValues.put(IS_SYSTEMAPP,
                    c.getInt(c.getColumnIndexOrThrow(IS_SYSTEMAPP)));
            mContentValues.put(IS_DEFAULTS,
                    c.getInt(c.getColumnIndexOrThrow(IS_DEFAULTS)));
            mContentValues.put(APP_SIZE,
                    c.getInt(c.getColumnIndexOrThrow(APP_SIZE)));
        }
        c.close();
        return mContentValues;
    }

    /**
     * Returns every row unfiltered in table order; unlike getAppInfo, the entries carry no id.
     */
    public List<ContentValues> getAllApps() {
        String sql = "select * from " + TABLE_NAME;
        Cursor c = MyApplication.getDatabase(context).rawQuery(sql, null);

        List<ContentValues> mListOfIgnoredApps = new ArrayList<ContentValues>();

        if (c.getColumnCount() > 0) {
            c.moveToFirst();

            // The loop runs once per row, so an empty table gives an empty list.
            for (int i = 0; i < c.getCount(); i++) {
                ContentValues mContentValues = new ContentValues();

                mContentValues.put(PACKAGE_NAME,
                        c.getString(c.getColumnIndexOrThrow(PACKAGE_NAME)));

                mContentValues.put(APP_NAME,
                        c.getString(c.getColumnIndexOrThrow(APP_NAME)));

                mContentValues.put(IS_SYSTEMAPP, c.getInt(c.getColumnIndexOrThrow(IS_SYSTEMAPP)));
                mContentValues.put(IS_DEFAULTS, c.getInt(c.getColumnIndexOrThrow(IS_DEFAULTS)));

                mContentValues.put(APP_SIZE, c.getInt(c.getColumnIndexOrThrow(APP_SIZE)));

                mListOfIgnoredApps.add(mContentValues);
                c.moveToNext();
            }

            c.close();
        }

        return mListOfIgnoredApps;
    }

    /**
     * Returns every row except system apps flagged as system defaults, with the same columns as
     * getAllApps; an empty table gives an empty list.
     */
    public List<ContentValues> getAppsIgnoringList() {

        String sql = "select * from " + TABLE_NAME;
        Cursor c = MyApplication.getDatabase(context).rawQuery(sql, null);

        List<ContentValues> mListOfIgnoredApps = new ArrayList<ContentValues>();

        if (c.getColumnCount() > 0) {
            c.moveToFirst();

            for (int i = 0; i < c.getCount(); i++) {
                ContentValues mContentValues = new ContentValues();

                mContentValues.put(PACKAGE_NAME,
                        c.getString(c.getColumnIndexOrThrow(PACKAGE_NAME)));

                mContentValues.put(APP_NAME,
                        c.getString(c.getColumnIndexOrThrow(APP_NAME)));

                mContentValues.put(IS_SYSTEMAPP, c.getInt(c.getColumnIndexOrThrow(IS_SYSTEMAPP)));
                mContentValues.put(IS_DEFAULTS, c.getInt(c.getColumnIndexOrThrow(IS_DEFAULTS)));

                mContentValues.put(APP_SIZE, c.getInt(c.getColumnIndexOrThrow(APP_SIZE)));

                // getAsBoolean reads the stored integer as true when it is non-zero. Example:
                // system 1 with defaults 1 is skipped, system 1 with defaults 0 is kept, and
                // system 0 is kept whatever its defaults flag.
                if (mContentValues.getAsBoolean(IS_SYSTEMAPP)) {

                    if (!mContentValues.getAsBoolean(IS_DEFAULTS)) {

                        mListOfIgnoredApps.add(mContentValues);
                    }

                } else {
                    mListOfIgnoredApps.add(mContentValues);
                }

                c.moveToNext();
            }

            c.close();
        }

        return mListOfIgnoredApps;
    }

    /**
     * Applies the same flag filter as getAppsIgnoringList, so both return the same rows.
     */
    public List<ContentValues> getAllDefaultSystemIgnoringList() {

        String sql = "select * from " + TABLE_NAME;
        Cursor c = MyApplication.getDatabase(context).rawQuery(sql, null);

        List<ContentValues> mListOfIgnoredApps = new ArrayList<ContentValues>();

        if (c.getColumnCount() > 0) {
            c.moveToFirst();

            for (int i = 0; i < c.getCount(); i++) {
                ContentValues mContentValues = new ContentValues();

                mContentValues.put(PACKAGE_NAME,
                        c.getString(c.getColumnIndexOrThrow(PACKAGE_NAME)));

                mContentValues.put(APP_NAME,
                        c.getString(c.getColumnIndexOrThrow(APP_NAME)));

                mContentValues.put(IS_SYSTEMAPP, c.getInt(c.getColumnIndexOrThrow(IS_SYSTEMAPP)));
                mContentValues.put(IS_DEFAULTS, c.getInt(c.getColumnIndexOrThrow(IS_DEFAULTS)));

                mContentValues.put(APP_SIZE, c.getInt(c.getColumnIndexOrThrow(APP_SIZE)));

                if (mContentValues.getAsBoolean(IS_SYSTEMAPP)) {

                    if (!mContentValues.getAsBoolean(IS_DEFAULTS)) {

                        mListOfIgnoredApps.add(mContentValues);
                    }

                } else {
                    mListOfIgnoredApps.add(mContentValues);
                }

                c.moveToNext();
            }

            c.close();
        }

        return mListOfIgnoredApps;
    }

    /**
     * Returns only rows whose system_defaults flag is set.
     */
    public List<ContentValues> getAllDefaultApps() {

        String sql = "select * from " + TABLE_NAME;
        Cursor c = MyApplication.getDatabase(context).rawQuery(sql, null);

        List<ContentValues> mListOfIgnoredApps = new ArrayList<ContentValues>();

        if (c.getColumnCount() > 0) {
            c.moveToFirst();

            for (int i = 0; i < c.getCount(); i++) {
                ContentValues mContentValues = new ContentValues();

                mContentValues.put(PACKAGE_NAME,
                        c.getString(c.getColumnIndexOrThrow(PACKAGE_NAME)));

                mContentValues.put(APP_NAME,
                        c.getString(c.getColumnIndexOrThrow(APP_NAME)));

                mContentValues.put(IS_SYSTEMAPP, c.getInt(c.getColumnIndexOrThrow(IS_SYSTEMAPP)));
                mContentValues.put(IS_DEFAULTS, c.getInt(c.getColumnIndexOrThrow(IS_DEFAULTS)));

                mContentValues.put(APP_SIZE, c.getInt(c.getColumnIndexOrThrow(APP_SIZE)));

                // The system_app flag is not checked here: a default row is kept whether or not it
                // is a system app.
                if (mContentValues.getAsBoolean(IS_DEFAULTS)) {

                    mListOfIgnoredApps.add(mContentValues);
                }

                c.moveToNext();
            }

            c.close();
        }

        return mListOfIgnoredApps;
    }

    /**
     * Deletes every row with that package name through the context passed in; an unknown name
     * deletes nothing.
     */
    public void removeItem(String packageName, Context context) {
        MyApplication.getDatabase(context).delete(TABLE_NAME, PACKAGE_NAME + "=?", new String[]{String.valueOf(packageName)});
    }
}
