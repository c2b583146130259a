/*
 * Stores the apps picked for game boost in the GameBoost table. Rows are inserted one at a time,
 * listed back as ContentValues with a fixed "add manually" entry appended, and deleted by package
 * name, always through MyApplication.getDatabase.
 */
package com.calbevia.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calbevia.app.MyApplication;

import hb.com.calbevia.app.R;

import java.util.ArrayList;
import java.util.List;

public class GameBoost extends DatabaseHandler {

    public static final String PACKAGE_NAME = "package_name";
    public static final String APP_NAME = "app_name";
    public static final String APP_SIZE = "app_size";
    public static final String ID = "id";
    public static final String TABLE_NAME = "GameBoost";
    /**
     * Shared by insertGameBoostApplications and the trailing entry of getAllApps, which each
     * overwrite it.
     */
    ContentValues mContentValues;
    private Context context;

    public GameBoost(Context c) {
        super(c);
        this.context = c;
    }

    /**
     * Each call inserts a new row, so adding the same package twice leaves two rows.
     */
    public void insertGameBoostApplications(String packageName, String appName, Long appSize) {

        mContentValues = new ContentValues();

        mContentValues.put(PACKAGE_NAME, packageName);
        mContentValues.put(APP_NAME, appName);
        mContentValues.put(APP_SIZE, appSize);

        if (mContentValues != null) {

            MyApplication.getDatabase(context).insert(TABLE_NAME, null, mContentValues);
        }
    }

    public List<ContentValues> getAllApps() {

        String query = "select * from " + TABLE_NAME;
        Cursor c = MyApplication.getDatabase(context).rawQuery(query, null);

        List<ContentValues> mListGameBoostApps = new ArrayList<ContentValues>();

        if (c.getColumnCount() > 0) {
            c.moveToFirst();

            // The loop runs once per row, so an empty table yields only the trailing entry.
            for (int i = 0; i < c.getCount(); i++) {
                ContentValues mContentValues = new ContentValues();

                mContentValues.put(PACKAGE_NAME,
                        c.getString(c.getColumnIndexOrThrow(PACKAGE_NAME)));

                mContentValues.put(APP_NAME,
                        c.getString(c.getColumnIndexOrThrow(APP_NAME)));

                // Size is read back as a string, matching the "0" text of the trailing entry.
                mContentValues.put(APP_SIZE, c.getString(c.getColumnIndexOrThrow(APP_SIZE)));

                mListGameBoostApps.add(mContentValues);
                c.moveToNext();
            }

            c.close();
        }

        // Trailing entry that lets the user add a game by hand
        mContentValues = new ContentValues();

        // This entry is always appended last, so the returned list is never empty.
        mContentValues.put(PACKAGE_NAME, "default");
        mContentValues.put(APP_NAME, context.getString(R.string.add_manually));
        mContentValues.put(APP_SIZE, "0");

        mListGameBoostApps.add(mContentValues);

        return mListGameBoostApps;
    }

    /**
     * Deletes every row with that package name, using the context passed in; an unknown name
     * deletes nothing.
     */
    public void removeItemAt(Context context, String packageName) {
        MyApplication.getDatabase(context).delete(TABLE_NAME, PACKAGE_NAME + " = ?", new String[]{String.valueOf(packageName)});
    }
}
