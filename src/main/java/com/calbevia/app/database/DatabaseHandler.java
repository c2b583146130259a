/*
 * Opens and creates the APP_FREQ.sqlite database with its three tables, AppFrequency, IgnoreList
 * and GameBoost; the table classes in this package extend it.
 */
package com.calbevia.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {

    public static final String DB_NAME = "APP_FREQ.sqlite";
    /**
     * Raising this number makes onUpgrade run on existing installs, which wipes all stored rows.
     */
    public static final int DB_VERSION = 4;
    String createAppFreq = "CREATE TABLE `AppFrequency` (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`package_name`\tTEXT,`opened_time`\tINTEGER,`frequency_value` INTEGER,`size` INTEGER,`installed_date` INTEGER );";
    /**
     * system_app and system_defaults are TEXT columns, yet IgnoreList stores booleans in them and
     * reads them back with getInt.
     */
    String createIgnoreTable = "CREATE TABLE IgnoreList (id INTEGER PRIMARY KEY AUTOINCREMENT, `package_name`\tTEXT, app_name \tTEXT, system_app \tTEXT, system_defaults \tTEXT, app_size\tINTEGER);";
    String createGameBoostTable = "CREATE TABLE GameBoost (id INTEGER PRIMARY KEY AUTOINCREMENT, `package_name`\tTEXT, app_name \tTEXT, app_size\tINTEGER);";

    public DatabaseHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createAppFreq);
        db.execSQL(createIgnoreTable);
        db.execSQL(createGameBoostTable);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String dropAppFreq = "drop table if exists AppFrequency";
        db.execSQL(dropAppFreq);

        String dropIgnoreList = "drop table if exists IgnoreList";
        db.execSQL(dropIgnoreList);

        String dropGameBoost = "drop table if exists GameBoost";
        db.execSQL(dropGameBoost);

        onCreate(db);
    }
}
