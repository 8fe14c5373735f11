/*
 * Stores plugin records in one SQLite table, plugin_list, and maps its rows to PluginItem objects,
 * with the referer column used as the lookup and update key. One shared helper comes from
 * getInstance, and every data method is synchronized on it. Each query or write opens the writable
 * database and closes it in a finally block, so no connection is kept between calls. Lookups share
 * one 27-column select list that readItem decodes by position. saveItem inserts a row or
 * overwrites it by referer, and the small setters each change one column through updateByReferer
 * and updateValues.
 */
package com.jaltalio.market.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jaltalio.market.model.items.PluginItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PluginDatabase extends SQLiteOpenHelper {

    private static final String TAG = PluginDatabase.class.getSimpleName();

    /**
     * The only PluginDatabase; data methods call instance.getWritableDatabase() rather than
     * relying on this, and the private constructor means an object exists only after getInstance
     * has set it.
     */
    private static PluginDatabase instance;

    /**
     * The Context from the first call builds the helper; contexts passed on later calls are
     * ignored. The static synchronized lock stops two threads from creating two helpers.
     */
    public static synchronized PluginDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new PluginDatabase(context);
        }
        return instance;
    }

    /**
     * Reassigned at the start of every data method and closed in that method's finally block, so
     * its value carries no meaning between calls.
     */
    private SQLiteDatabase database;

    private PluginDatabase(Context context) {
        // Schema version 10: an existing file with a lower version is passed to onUpgrade with its
        // old number.
        super(context, "pluginapp.db", null, 10);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh database gets the whole version-10 schema here and never runs onUpgrade, so any
        // column added there must also appear here. readItem's positions assume every column
        // exists.
        db.execSQL("create table plugin_list (_id integer PRIMARY KEY AUTOINCREMENT, pid integer, tp integer, name TEXT, url TEXT,referer TEXT,icon TEXT,icon_loc TEXT,icon_sm TEXT,icon_sm_loc TEXT,"
                + "isnew integer DEFAULT 1,ishot integer DEFAULT 0,isinst integer DEFAULT 0,isfav integer DEFAULT 0,images TEXT,classname TEXT,size TEXT,"
                + "installtime TEXT,clsid integer DEFAULT 0,appdesc TEXT,vername TEXT,createtime long,"
                + "isinstalling integer DEFAULT 0,source integer DEFAULT 0,Buried_bag_install integer DEFAULT 0,scid integer DEFAULT 0,ver integer DEFAULT 0,durl TEXT) ");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        // No case ends in break until the last, so starting at oldVer runs that case and every
        // later one. For example, oldVer 5 adds source, Buried_bag_install, scid, ver and durl,
        // bringing the table to the version-10 layout.
        switch (oldVer) {
            case 1:
                db.execSQL("ALTER TABLE plugin_list ADD COLUMN isfav integer DEFAULT 0");
                db.execSQL("ALTER TABLE plugin_list ADD COLUMN images TEXT ");
                db.execSQL("ALTER TABLE plugin_list ADD COLUMN classname TEXT");
                db.execSQL("ALTER TABLE plugin_list ADD COLUMN size TEXT ");
            case 2:
                db.execSQL("ALTER TABLE plugin_list ADD COLUMN installtime TEXT ");
                db.execSQL("ALTER TABLE plugin_list ADD COLUMN clsid integer DEFAULT 0");
            case 3:
                db.execSQL("ALTER TABLE plugin_list ADD COLUMN appdesc TEXT ");
                db.execSQL("ALTER TABLE plugin_list ADD COLUMN vername TEXT ");
            case 4:
                db.execSQL("ALTER TABLE plugin_list ADD COLUMN isinstalling integer DEFAULT 0 ");
            case 5:
                db.execSQL("ALTER TABLE plugin_list ADD COLUMN source integer DEFAULT 0 ");
                db.execSQL("ALTER TABLE plugin_list ADD COLUMN Buried_bag_install integer DEFAULT 0 ");
            // Version 6 adds nothing of its own and simply falls into the version-7 step.
            case 6:
            case 7:
                db.execSQL("ALTER TABLE plugin_list ADD COLUMN scid integer DEFAULT 0 ");
            case 8:
                db.execSQL("ALTER TABLE plugin_list ADD COLUMN ver integer DEFAULT 0 ");
            case 9:
                db.execSQL("ALTER TABLE plugin_list ADD COLUMN durl TEXT ");
                // Any oldVer without a case, 10 included, leaves the table unchanged.
                break;
        }
    }

    /**
     * True when at least one row has this referer; false for an empty referer, no match or an
     * SQLException.
     */
    public final synchronized boolean existsByReferer(String referer) {
        // Starting below zero makes a skipped or failed query read as "not found".
        int count = -1;
        Cursor cursor = null;
        database = instance.getWritableDatabase();
        // An empty or null referer skips the query and returns false.
        if (!TextUtils.isEmpty(referer)) {
            try {
                String sql = "select count(*)  from plugin_list where referer=?";
                cursor = database.rawQuery(sql, new String[]{referer});
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
        return count > 0;
    }

    /**
     * Decodes by position, not by column name, so every select handed to it must list the 27
     * columns in the same order. _id is not selected, so pid is index 0. The first twelve columns
     * go to the constructor in select order, and the rest are set field by field.
     */
    private static PluginItem readItem(Cursor cursor) {
        PluginItem item =
                new PluginItem(cursor.getInt(0), cursor.getInt(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5),
                        cursor.getString(6), cursor.getString(7), cursor.getString(8),
                        cursor.getInt(9) == 1, cursor.getInt(10) == 1, cursor.getLong(11));
        item.isInst = cursor.getInt(12) == 1;
        item.isfav = cursor.getInt(13) == 1;
        String images = cursor.getString(14);
        // The column holds a comma-joined list: "a.png,b.png" gives two entries, while null or ""
        // gives a null array rather than an empty one.
        item.images =
                (TextUtils.isEmpty(images)) ? null : images.split(",");
        item.clsname = cursor.getString(15);
        item.size = cursor.getString(16);
        item.install_time = cursor.getString(17);
        item.clsid = cursor.getInt(18);
        item.appdesc = cursor.getString(19);
        item.vername = cursor.getString(20);
        item.isInstallIng = cursor.getInt(21) == 1;
        item.source = cursor.getInt(22);
        // the column is stored inverted: 0 means the flag is set
        item.Buried_bag_install = (cursor.getInt(23) == 0);
        item.scid = cursor.getInt(24);
        item.ver = cursor.getInt(25);
        item.durl=cursor.getString(26);
        return item;
    }

    /**
     * Returns the first row with this referer, or null for an empty referer, no match or an
     * SQLException. There is no order clause, so duplicate referers give an unspecified row.
     */
    public final synchronized PluginItem findByReferer(String referer) {
        PluginItem item = null;
        Cursor cursor = null;
        database = instance.getWritableDatabase();
        if (!TextUtils.isEmpty(referer)) {
            try {
                cursor =
                        database.rawQuery(
                                "select pid, tp, name, url, referer, icon, icon_loc, icon_sm, icon_sm_loc, isnew, ishot, createtime, isinst, isfav,"
                                        + " images, classname, size, installtime, clsid, appdesc, vername, isinstalling, source, Buried_bag_install, scid, ver,durl from plugin_list where referer =?",
                                new String[]{referer});
                if (cursor != null && cursor.moveToFirst()) {
                    item = readItem(cursor);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
        return item;
    }

    /**
     * Only rows with isinst 0 and tp 2 qualify; the first match is returned, or null if there is
     * none or the query fails.
     */
    public final synchronized PluginItem findUninstalledByUrl(String url) {
        PluginItem item = null;
        Cursor cursor = null;
        database = instance.getWritableDatabase();
        try {
            cursor =
                    database.rawQuery("select pid, tp, name, url, referer, icon, icon_loc, icon_sm, icon_sm_loc, isnew, ishot, "
                                    + "createtime, isinst, isfav, images, classname, size, installtime, clsid, appdesc, vername, isinstalling, source, Buried_bag_install, "
                                    + "scid, ver,durl from plugin_list where isinst=? "
                                    + "and tp=2 and url=?",
                            new String[]{String.valueOf(0), url});
            if (cursor != null && cursor.moveToFirst()) {
                item = readItem(cursor);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return item;
    }

    /**
     * Same filter as findUninstalledByUrl (isinst 0, tp 2), matched on referer instead of url.
     */
    public final synchronized PluginItem findUninstalledByReferer(String referer) {
        PluginItem item = null;
        Cursor cursor = null;
        database = instance.getWritableDatabase();
        try {
            cursor =
                    database.rawQuery("select pid, tp, name, url, referer, icon, icon_loc, icon_sm, icon_sm_loc, isnew, ishot, createtime,"
                                    + " isinst, isfav, images, classname, size, installtime, clsid, appdesc, vername, isinstalling, source, Buried_bag_install, "
                                    + "scid, ver,durl from plugin_list where isinst=? and tp=2 and referer=?",
                            new String[]{String.valueOf(0), referer});
            if (cursor != null && cursor.moveToFirst()) {
                item = readItem(cursor);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return item;
    }

    /**
     * Upsert keyed by referer. For an existing row the result is the update's row count, and for a
     * new row it is insert's row id or -1. It is -3 when the count query yields no row or an
     * exception comes before the existence check, and -2 if an exception strikes after an existing
     * row was found but before update returns.
     */
    public final synchronized long saveItem(PluginItem item) {
        database = instance.getWritableDatabase();
        Cursor cursor = null;
        // Default result; it is kept when an exception occurs before any branch assigns one.
        long result = -3l;
        try {
            cursor = database.rawQuery("select count(_id) as c from plugin_list where referer=?", new String[]{item.referer});
            if (item != null && cursor != null) {
                if (cursor.moveToFirst()) {
                    if (cursor.getInt(0) > 0) {
                        // Marks the existing-row path; a completed update overwrites it with the
                        // changed-row count.
                        result = -2;
                        // The count cursor is closed before writing and nulled so the finally
                        // block does not close it a second time.
                        cursor.close();
                        cursor = null;
                        ContentValues values = new ContentValues();
                        values.put("tp",
                                item.tp);
                        values.put("name",
                                item.name);
                        values.put("url",
                                item.url);
                        values.put("referer",
                                item.referer);
                        values.put("icon",
                                item.icon);
                        values.put("icon_loc",
                                item.icon_loc);
                        values.put("icon_sm",
                                item.icon_sm);
                        values.put("icon_sm_loc",
                                item.icon_sm_loc);
                        values.put("isnew",
                                item.isnew ? 1 : 0);
                        values.put("ishot",
                                item.ishot ? 1 : 0);
                        values.put("isinst",
                                item.isInst ? 1 : 0);
                        values.put("isfav",
                                (item.isfav ? 1 : 0));
                        // Joined into the format readItem splits: ["a","b"] becomes "a,b". When
                        // getImages() is null the images column is left out, so an update keeps
                        // the stored list.
                        String[] imgs = item.getImages();
                        if (imgs != null) {
                            String imgStr = "";
                            for (int i = 0; i < imgs.length; i++) {
                                imgStr += imgs[i];
                                if (i != imgs.length - 1) {
                                    imgStr += ",";
                                }
                            }
                            values.put("images",
                                    imgStr);
                        }

                        values.put("classname",
                                item.clsname);
                        values.put("size",
                                item.size);
                        // Every save writes the marker "1", so getNonPresetItems skips this row
                        // until setInstallTime stores some other value.
                        values.put("installtime",
                                "1");
                        values.put("clsid",
                                item.clsid);
                        values.put("appdesc",
                                item.appdesc);
                        values.put("vername",
                                item.vername);
                        values.put("isinstalling",
                                item.isInstallIng ? 1 : 0);
                        values.put("source",
                                item.source);
                        // Inverted encoding: a true flag is stored as 0, which readItem turns back
                        // into true.
                        values.put("Buried_bag_install", (!item.Buried_bag_install ? 1 : 0));
                        // createtime is reset to now on every save, so a resaved row becomes the
                        // newest in createtime orderings.
                        values.put("createtime", new Date().getTime());
                        values.put("scid",
                                item.scid);
                        values.put("ver",
                                item.ver);
                        values.put("durl",
                                item.durl);
                        result = database.update("plugin_list", values,
                                "referer=?", new String[]{item.referer});
                    } else {
                        cursor.close();
                        cursor = null;
                        ContentValues values = new ContentValues();
                        values.put("tp",
                                item.tp);
                        values.put("name",
                                item.name);
                        values.put("url",
                                item.url);
                        values.put("referer",
                                item.referer);
                        values.put("icon",
                                item.icon);
                        values.put("icon_loc",
                                item.icon_loc);
                        values.put("icon_sm",
                                item.icon_sm);
                        values.put("icon_sm_loc",
                                item.icon_sm_loc);
                        values.put("isnew",
                                item.isnew ? 1 : 0);
                        values.put("ishot",
                                item.ishot ? 1 : 0);
                        values.put("isinst",
                                item.isInst ? 1 : 0);
                        values.put("isfav",
                                (item.isfav ? 1 : 0));
                        // On insert, a null image list leaves the column NULL, which readItem
                        // reads back as a null array.
                        String[] imgs = item.getImages();
                        if (imgs != null) {
                            String imgStr = "";
                            for (int i = 0; i < imgs.length; i++) {
                                imgStr += imgs[i];
                                if (i != imgs.length - 1) {
                                    imgStr += ",";
                                }
                            }
                            values.put("images",
                                    imgStr);
                        }
                        values.put("classname",
                                item.clsname);
                        values.put("size",
                                item.size);
                        values.put("installtime",
                                "1");
                        values.put("clsid",
                                item.clsid);
                        values.put("appdesc",
                                item.appdesc);
                        values.put("vername",
                                item.vername);
                        values.put("isinstalling",
                                item.isInstallIng ? 1 : 0);
                        values.put("createtime", new Date().getTime());
                        values.put("source",
                                item.source);
                        values.put("scid",
                                item.scid);
                        values.put("ver",
                                item.ver);
                        // Same inverted encoding as the update branch: true is stored as 0.
                        values.put("Buried_bag_install", (item.Buried_bag_install ? 0 : 1));
                        values.put("durl",
                                item.durl);
                        // insert returns the new rowid, or -1 if SQLite rejects the row.
                        result = database.insert("plugin_list", null, values);
                    }
                } else {
                    // The count query produced no row, so nothing is written.
                    result = -3;
                }
            } else {
                result = -3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (database != null) {
                database.close();
            }
        }
        return result;
    }

    /**
     * Favorites with a non-null referer, oldest createtime first; on an SQLException the list
     * holds whatever was read before the failure.
     */
    public final synchronized List<PluginItem> getFavoriteItems() {
        Cursor cursor = null;
        database = instance.getWritableDatabase();
        List<PluginItem> list = new ArrayList<PluginItem>();
        try {
            cursor =
                    database.rawQuery("select pid, tp, name, url, referer, icon, icon_loc, icon_sm, icon_sm_loc, isnew, ishot,"
                                    + " createtime, isinst, isfav, images, classname, size, installtime, clsid, appdesc, "
                                    + "vername, isinstalling, source, Buried_bag_install, scid, ver,durl from plugin_list "
                                    + "where isfav=1 and referer is not null "
                                    + " order by createtime",
                            null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(readItem(cursor));
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            // return the items read so far
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return list;
    }

    // items whose installtime is not the "1" marker written by saveItem
    public final synchronized List<PluginItem> getNonPresetItems() {
        // In SQL a NULL installtime also fails the <> '1' test, so such rows are left out too; the
        // newest createtime comes first.
        Cursor cursor = null;
        database = instance.getWritableDatabase();
        List<PluginItem> list = new ArrayList<PluginItem>();
        try {
            cursor =
                    database.rawQuery("select pid, tp, name, url, referer, icon, icon_loc, icon_sm, icon_sm_loc, isnew, ishot,"
                                    + " createtime, isinst, isfav, images, classname, size, installtime, clsid, appdesc, "
                                    + "vername, isinstalling, source, Buried_bag_install, scid, ver,durl from plugin_list "
                                    + "where installtime <> '1'  and referer is not null "
                                    + " order by createtime desc ",
                            null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(readItem(cursor));
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            // return the items read so far
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return list;
    }

    /**
     * Returns the referer of the earliest-created row with this url, or "" when none matches or
     * the query fails, so callers should test for empty rather than null.
     */
    public final synchronized String getReferenceByUrl(String url) {
        Cursor cursor = null;
        database = instance.getWritableDatabase();
        String referer = "";
        try {
            cursor =
                    database.rawQuery("select pid, tp, name, url, referer, icon, icon_loc, icon_sm, icon_sm_loc, isnew, ishot,"
                                    + " createtime, isinst, isfav, images, classname, size, installtime, clsid, appdesc,"
                                    + " vername, isinstalling, source, Buried_bag_install, scid, ver,durl from plugin_list "
                                    + "where url= ? and referer is not null "
                                    + " order by createtime",
                            new String[]{url});
            if(cursor!=null && cursor.moveToFirst()){
                referer = readItem(cursor).referer;
            }
        } catch (SQLException e) {
            // fall back to the empty referer
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return referer;
    }

    /**
     * Like the other setters below, returns the number of rows changed: 0 when no row has this
     * referer, -1 on an SQLException.
     */
    public final synchronized int setInstalling(String referer, boolean inst) {
        ContentValues values = new ContentValues();
        values.put("isinstalling", inst ? 1 : 0);

        return updateByReferer(referer, values);
    }

    public final synchronized int setFavorite(String referer, boolean fav) {
        ContentValues values = new ContentValues();
        values.put("isfav", fav ? 1 : 0);

        return updateByReferer(referer, values);
    }

    /**
     * Marking a row installed removes it from both findUninstalled lookups, which require isinst
     * 0.
     */
    public final synchronized int setInstalled(String referer, boolean inst) {
        ContentValues values = new ContentValues();
        values.put("isinst", inst ? 1 : 0);

        return updateByReferer( referer, values);
    }

    /**
     * Any value other than "1" makes the row eligible for getNonPresetItems.
     */
    public final synchronized int setInstallTime(String referer, String time) {
        ContentValues values = new ContentValues();
        values.put("installtime", time);
        return updateByReferer(referer, values);
    }

    /**
     * Moves the row to the end of getFavoriteItems and to the front of getNonPresetItems, since
     * both sort by createtime.
     */
    public final synchronized int touchCreateTime(String referer) {
        ContentValues values = new ContentValues();
        values.put("createtime", new Date().getTime());
        return updateByReferer( referer,values);
    }

    /**
     * The value is stored as given, without the inversion saveItem applies, so passing 0 makes
     * readItem report Buried_bag_install as true and 1 reports false.
     */
    public final synchronized int setBuriedBagInstall(String referer, int value) {
        ContentValues values = new ContentValues();
        values.put("Buried_bag_install", value);

        return updateByReferer(referer, values);
    }

    /**
     * Writes the details of an app that is stored already: description, version name and images.
     * An app that is not stored stays absent. Returns the number of rows changed.
     */
    public final synchronized int update(PluginItem item) {
        // Only these three columns are touched; every other stored field keeps its value.
        ContentValues values = new ContentValues();
        values.put("appdesc", item.appdesc);
        values.put("vername", item.vername);
        if (item.getImages() != null) {
            // Same comma-joined format as saveItem; a null image list leaves the stored images
            // unchanged.
            values.put("images", TextUtils.join(",", item.getImages()));
        }
        return updateByReferer(item.referer, values);
    }

    /**
     * Every row with this referer is changed, not just the first.
     */
    private synchronized int updateByReferer(String referer, ContentValues values) {
        return updateValues("referer=?", new String[]{referer}, values);
    }

    /**
     * The return inside try still runs the finally block, so the database is closed before the
     * caller gets the count; null values or an SQLException yield -1.
     */
    private synchronized int updateValues(String selector, String[] args, ContentValues values) {
        database = instance.getWritableDatabase();
        try {
            if (values != null) {
                return database.update("plugin_list", values, selector, args);
            }
        } catch (SQLException e) {
            // reported as -1 below
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return -1;
    }

}
