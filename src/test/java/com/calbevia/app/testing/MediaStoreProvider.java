/*
 * Serves the media store from one in-memory SQLite table created in onCreate. Query, delete and
 * update build their condition from the URI and selection through where(). Insert ignores which
 * table the URI names and writes straight into files, so media_type must come with the values, as
 * Device.addMedia puts it.
 */
package com.calbevia.app.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * The phone's media store (authority "media") as one SQLite table of files. The images, audio and
 * video tables are views of it by media_type; a selection is wrapped as "WHERE (selection)", so
 * the app's "1=1 ) GROUP BY (column" selections work as on the phone.
 */
public class MediaStoreProvider extends ContentProvider {

    static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
            + " _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER, mime_type TEXT,"
            + " media_type INTEGER, title TEXT, artist TEXT, album TEXT, duration INTEGER,"
            + " bucket_display_name TEXT, bucket_id INTEGER, width INTEGER, height INTEGER";

    private SQLiteDatabase mDatabase;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, whose rows last only as long as this provider
        // instance.
        mDatabase = SQLiteDatabase.create(null);
        mDatabase.execSQL("CREATE TABLE files (" + COLUMNS + ")");
        return true;
    }

    /** The media_type condition of a URI's table, and its row id condition. */
    private static String where(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        // The "1=1" seed lets each condition join with " AND ". An empty URI and selection yields
        // "WHERE 1=1", which matches every row.
        StringBuilder where = new StringBuilder("1=1");
        // The first matching segment decides the type. For example, .../external/images/media adds
        // media_type = 1, while a files URI adds nothing.
        if (segments.contains("images")) {
            where.append(" AND media_type = 1");
        } else if (segments.contains("audio")) {
            where.append(" AND media_type = 2");
        } else if (segments.contains("video")) {
            where.append(" AND media_type = 3");
        }
        String last = uri.getLastPathSegment();
        // A numeric last segment is a row id, so .../files/7 adds "_id = 7".
        if (last != null && TextUtils.isDigitsOnly(last)) {
            where.append(" AND _id = ").append(last);
        }
        if (!TextUtils.isEmpty(selection)) {
            where.append(" AND (").append(selection).append(")");
        }
        return where.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String columns = projection == null ? "*" : TextUtils.join(", ", projection);
        String sql = "SELECT " + columns + " FROM files WHERE " + where(uri, selection)
                + (TextUtils.isEmpty(sortOrder) ? "" : " ORDER BY " + sortOrder);
        // selectionArgs fill the ? marks of the selection, and sortOrder is appended as given.
        return mDatabase.rawQuery(sql, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the caller's URI, and addMedia parses it back.
        return ContentUris.withAppendedId(uri, mDatabase.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Uses the same condition as query, so a row-id URI deletes only that row.
        return mDatabase.delete("files", where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDatabase.update("files", values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
