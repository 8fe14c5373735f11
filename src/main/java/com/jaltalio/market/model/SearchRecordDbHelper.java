/*
 * Stores the user's search strings in a one-table SQLite database reached through a single lazily
 * created helper. addSearchRecord asks existsRecord for an exact match and inserts only new
 * strings, deleteSearchRecord and clearSearchRecords remove one or all matching rows, and
 * getSearchRecords reads every string back. The record methods are synchronized on the helper and
 * assign the shared database field before use; only getSearchRecords closes it again.
 */
package com.jaltalio.market.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public final class SearchRecordDbHelper extends SQLiteOpenHelper {
    private static SearchRecordDbHelper instance;
    private SQLiteDatabase database;

    public static SearchRecordDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SearchRecordDbHelper(context);
        }
        return instance;
    }

    private SearchRecordDbHelper(Context context) {
        // With the version fixed at 1, the empty onUpgrade is not called for a file this helper
        // created.
        super(context, "searchrecord.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table searchrecord(_id integer primary key autoincrement,searchrecord TEXT)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns every stored string in the order SQLite yields them, as there is no ORDER BY; on any
     * exception the trace is printed and the strings read so far are returned.
     */
    public final synchronized ArrayList<String> getSearchRecords() {
        ArrayList<String> list;
        Cursor cursor;
        list = new ArrayList<>();
        cursor = null;
        this.database = instance.getWritableDatabase();
        try {
            cursor = this.database.rawQuery("select searchrecord from searchrecord", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        list.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
        }
        return list;
    }

    public final synchronized void addSearchRecord(String searchrecord) {
        this.database = instance.getWritableDatabase();
        // A string already stored, compared exactly, is not inserted a second time.
        if (!existsRecord(searchrecord).booleanValue()) {
            this.database.execSQL("insert into searchrecord (searchrecord) VALUES(?)", new Object[]{searchrecord});
        }
    }

    public final synchronized void deleteSearchRecord(String searchrecord) {
        this.database = instance.getWritableDatabase();
        this.database.execSQL("delete from searchrecord where searchrecord = ?", new Object[]{searchrecord});
    }

    /**
     * True when at least one row equals the string; it reuses the connection its caller just
     * opened and closes only its cursor.
     */
    private synchronized Boolean existsRecord(String searchrecord) {
        Boolean exists;
        exists = Boolean.valueOf(false);
        this.database = instance.getWritableDatabase();
        Cursor cursor = this.database.rawQuery("select * from searchrecord where searchrecord = ?", new String[]{searchrecord});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                exists = Boolean.valueOf(true);
            }
            cursor.close();
        }
        return exists;
    }

    public final synchronized void clearSearchRecords() {
        this.database = instance.getWritableDatabase();
        this.database.execSQL("delete from searchrecord");
    }
}
