/*
 * Caches a market catalogue in a local SQLite database with four tables: topics, apps listed under
 * topics, plugin apps, and classes that may point to a parent class. Callers share one helper from
 * getInstance. Each instance method is synchronized, opens the database through
 * getWritableDatabase into the shared db field, and most close it in finally. Save methods upsert
 * by a key column: they count the matching rows first, then update or insert. The
 * deleteXByUpdateTime methods remove rows whose data_update_time differs from the given stamp, so
 * they keep only rows saved with that stamp and must run after those saves, not before.
 */
package com.jaltalio.market.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jaltalio.market.model.items.ClsDataItem;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.model.items.TopicItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Single shared helper: the constructor is private, so instances come only from getInstance, and
 * every query and save runs against the one database file named below.
 */
public final class CacheDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "cacheapp.db";
    /**
     * Version 1 pairs with an empty onUpgrade. A schema change needs a higher number and upgrade
     * code, because onCreate runs only when the database file is first created.
     */
    private static final int DB_VERSION = 1;


    /**
     * Handle of the call in progress. Each query and save method reassigns it on entry, so between
     * calls it holds whatever the last method left, possibly a closed database.
     */
    private SQLiteDatabase db;

    /**
     * Created lazily on the first getInstance call and then kept in this static field.
     */
    private static CacheDbHelper instance;
    /**
     * Synchronized on the class so two first calls cannot build two helpers. The context from the
     * first call is the one handed to SQLiteOpenHelper, and contexts passed later are ignored.
     */
    public static synchronized CacheDbHelper getInstance(Context context){
    	if(instance == null){
    		instance = new CacheDbHelper(context);
    	}
    	return instance;
    }
	
    private CacheDbHelper(Context context) {
        // No cursor factory is given, so rawQuery returns the platform's default cursors.
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

	@Override
    public final void onCreate(SQLiteDatabase sqldb) {
		// Topic rows. tid identifies a topic and is the key saveTopic matches on; data_update_time
		// stamps the refresh that last wrote the row.
		String sql = "create table cachetopic_list (_id integer PRIMARY KEY AUTOINCREMENT, " + "clsid integer, tid integer, name TEXT, icon TEXT, icon_sm TEXT, intro TEXT, isone integer DEFAULT 0,sort integer DEFAULT 0,data_update_time long)";
    	sqldb.execSQL(sql);
    	
        // Apps shown inside topics, linked to a topic by tid. savePluginApp keys these rows by
        // referer, so saving a known referer under another tid moves the existing row rather than
        // adding a second one.
        sql = "create table cachetopicapp_list (_id integer PRIMARY KEY AUTOINCREMENT, " +
                "pid integer, tp integer, name TEXT, url TEXT,referer TEXT,icon TEXT,icon_loc TEXT,icon_sm TEXT,icon_sm_loc TEXT," + 
                "isnew integer DEFAULT 1,ishot integer DEFAULT 0,isinst integer DEFAULT 0," +
                "images TEXT,classname TEXT,size TEXT,clsid integer DEFAULT 0,appdesc TEXT,vername TEXT," + 
                "createtime long,source integer DEFAULT 0,scid integer DEFAULT 0,ver integer DEFAULT 0," + 
                "isopen integer DEFAULT 0,isfirst integer DEFAULT 0,isdown integer DEFAULT 0," +
                "isbest integer DEFAULT 0,isprize integer DEFAULT 0,sort integer DEFAULT 0,jpsort integer DEFAULT 0,phsort integer DEFAULT 0," +
                "fljpsort integer DEFAULT 0,flphsort integer DEFAULT 0,tid integer DEFAULT 0,data_update_time long,durl TEXT)";
        sqldb.execSQL(sql);
        
		// Plugin app rows are read with select * by readPluginApp, so the column order here fixes
		// the indexes used there: _id is 0, tp is 2, images is 13, data_update_time is 33 and
		// pingyinfirst is 36. Adding a column anywhere but the end shifts those indexes.
		sql = "create table cachepluginapp_list (_id integer PRIMARY KEY AUTOINCREMENT, " +
		"pid integer, tp integer, name TEXT, url TEXT,referer TEXT,icon TEXT,icon_loc TEXT,icon_sm TEXT,icon_sm_loc TEXT," + 
		"isnew integer DEFAULT 1,ishot integer DEFAULT 0,isinst integer DEFAULT 0," +
		"images TEXT,classname TEXT,size TEXT,clsid integer DEFAULT 0,appdesc TEXT,vername TEXT," + 
		"createtime long,source integer DEFAULT 0,scid integer DEFAULT 0,ver integer DEFAULT 0," + 
		"isopen integer DEFAULT 0,isfirst integer DEFAULT 0,isdown integer DEFAULT 0," +
		"isbest integer DEFAULT 0,isprize integer DEFAULT 0,sort integer DEFAULT 0,jpsort integer DEFAULT 0,phsort integer DEFAULT 0," +
		"fljpsort integer DEFAULT 0,flphsort integer DEFAULT 0,data_update_time long,durl TEXT," + 
		 "pingyinname TEXT,pingyinfirst TEXT)";
		sqldb.execSQL(sql);
		   // Class rows. sclsid holds the clsid of a parent class, and getClassItems treats 0 as
		   // top level; the per-class plugin queries also take rows whose class has the given
		   // parent.
		   sql = "create table cachecls_list (_id integer PRIMARY KEY AUTOINCREMENT, " + "clsid integer, clsname TEXT, icon TEXT,sclsid integer,data_update_time long)";
       sqldb.execSQL(sql);
	}

	/**
	 * Empty, so raising DB_VERSION alone would leave the old tables in place.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}
	
	/**
	 * Returns every topic except the one with the fixed name excluded below, in table order, each
	 * as a PluginItem with the topic fields filled.
	 */
	public final synchronized ArrayList<PluginItem> getTopicList() {
		db = instance.getWritableDatabase();
		Cursor cursor = null;
		ArrayList<PluginItem> list = new ArrayList<PluginItem>();
		try {
			final String query = "select _id, clsid, tid, name, icon, icon_sm, intro, isone, sort, data_update_time from cachetopic_list where name is not ?";
			// IS NOT is null-safe in SQLite, so topics whose name is NULL are still returned; only
			// the exact name is left out.
			cursor = db.rawQuery(query, new String[]{"埋包列表"});
			// An empty table gives an empty list, because moveToFirst fails and the loop never
			// runs.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					PluginItem item = new PluginItem();
					// Column 0 (_id) is selected but not copied; the indexes below follow the
					// select list.
					item.clsid = cursor.getInt(1);
					item.tid = cursor.getInt(2);
					item.name = cursor.getString(3);
					item.icon = cursor.getString(4);
					item.icon_sm = cursor.getString(5);
					item.intro = cursor.getString(6);
					item.isone = cursor.getInt(7);
					item.sort = cursor.getInt(8);
					item.data_update_time = cursor.getLong(9);
					list.add(item);
				} while (cursor.moveToNext());
			}

		} catch (SQLException ex) {
			// A failed query returns whatever rows were read before the error.
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}
	
	/**
	 * Upserts a topic by tid. Returns -3 when the count query gives no row, the number of rows
	 * updated when the tid already exists, or the new row id, which is -1 if the insert fails. For
	 * example, saving tid 7 twice returns a row id such as 12, then 1.
	 */
	public final synchronized long saveTopic(TopicItem item) {
		long newid = -3;
		db = instance.getWritableDatabase();
		Cursor cursor = null;
		try {
			final String query = "select count(_id) as c from cachetopic_list where tid=?";
			// The int tid is turned into a string because rawQuery binds only strings; SQLite
			// converts it back for the comparison with the integer column.
			cursor = db.rawQuery(query, new String[] { item.tid + "" });
			if (item != null && cursor != null && cursor.moveToFirst()) {
			    int count = cursor.getInt(0);
			    // If several rows share the tid, the update below rewrites all of them and returns
			    // their count.
			    if(count > 0){
			    	// Set before the update so that an exception thrown by it leaves -2 as the
			    	// result rather than -3.
			    	newid = -2;
			    	// The count cursor is closed and cleared before the write so the finally block
			    	// skips it.
			    	cursor.close();
					cursor = null;
					final ContentValues cv = new ContentValues();
					cv.put("clsid", item.clsid);
					cv.put("tid", item.tid);
					cv.put("name", item.name);
					cv.put("icon", item.icon);
					cv.put("icon_sm", item.icon_sm);
					cv.put("intro", item.intro);
					cv.put("isone", item.isone);
					cv.put("sort", item.sort);
					cv.put("data_update_time", item.data_update_time);
					newid = db.update("cachetopic_list", cv, "tid=?", new String[]{item.tid + ""});
			    }else{
			    	cursor.close();
					cursor = null;
					final ContentValues cv = new ContentValues();
					cv.put("clsid", item.clsid);
					cv.put("tid", item.tid);
					cv.put("name", item.name);
					cv.put("icon", item.icon);
					cv.put("icon_sm", item.icon_sm);
					cv.put("intro", item.intro);
					cv.put("isone", item.isone);
					cv.put("sort", item.sort);
					cv.put("data_update_time", item.data_update_time);
					// Runs only when the tid is absent; the AUTOINCREMENT _id of the new row
					// becomes the returned value.
					newid = db.insert("cachetopic_list", null, cv);
			    } 
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return newid;
	}

	/**
	 * Removes topics stamped with any other data_update_time. Example: after saving all topics
	 * with stamp 1700 and calling this with 1700, rows still carrying an older stamp are gone.
	 * Rows whose stamp is NULL are kept, because != against NULL is never true.
	 */
	public final synchronized void deleteTopicsByUpdateTime(long updateTime) {
		db = instance.getWritableDatabase();
		db.delete("cachetopic_list", "data_update_time!=?", new String[] {updateTime+""});
	}
	
	 
	
	/**
	 * Maps one row of the 26-column select used by the getTopicApps queries. Index 0 is name, not
	 * _id, so it cannot read select * rows. tp is set to 2 whatever is stored, and columns outside
	 * that select, such as images and appdesc, stay unset.
	 */
	private static PluginItem readTopicApp(Cursor cursor) {
		PluginItem item = new PluginItem();
        item.name = cursor.getString(0);
        item.url = cursor.getString(1);
        item.referer = cursor.getString(2);
        item.icon = cursor.getString(3);
        // Flags stored as integers count as true only when they are exactly 1.
        item.isnew = cursor.getInt(4) == 1;
        item.ishot = cursor.getInt(5) == 1;
        item.isInst = cursor.getInt(6) == 1;
        item.clsname = cursor.getString(7);
        item.size = cursor.getString(8);
        item.clsid = cursor.getInt(9);
        item.createtime = cursor.getLong(10);
        item.scid = cursor.getInt(11);
        item.ver = cursor.getInt(12);
        item.isopen = cursor.getInt(13);
        item.isfirst = cursor.getInt(14);
        item.isdown = cursor.getInt(15);
        item.isbest = cursor.getInt(16);
        item.isprize = cursor.getInt(17);
        item.sort = cursor.getInt(18);
        item.jpsort = cursor.getInt(19);
        item.phsort = cursor.getInt(20);
        item.fl_jpsort = cursor.getInt(21);
        item.fl_phsort = cursor.getInt(22);
        item.tid = cursor.getInt(23);
        item.data_update_time = cursor.getLong(24);
        item.durl = cursor.getString(25);
        item.tp = 2;
		return item;
	}

	/**
	 * Same stamp rule as deleteTopicsByUpdateTime, applied to topic apps: rows with a different
	 * stamp go, and rows with a NULL stamp stay.
	 */
	public final synchronized void deleteTopicAppsByUpdateTime(long updateTime) {
		db = instance.getWritableDatabase();
		db.delete("cachetopicapp_list", "data_update_time!=?", new String[] {updateTime+""});
	}
	
	/**
	 * Upserts a topic app into cachetopicapp_list keyed by referer, with the same -3, update-count
	 * or row-id results as saveTopic. Both branches write the same values, tid among them, so
	 * saving a known referer under another topic reassigns that row.
	 */
	public final synchronized long savePluginApp(PluginItem item) {
		long newid = -3;
		db = instance.getWritableDatabase();
		Cursor cursor = null;
		try {
			final String query = "select count(_id) as c from cachetopicapp_list where referer=?";
			// Matching on referer rather than tid keeps a single row per app across all topics.
			cursor = db.rawQuery(query, new String[] { item.referer });
			if (item != null && cursor != null && cursor.moveToFirst()) {
			    int count = cursor.getInt(0);
			    if(count > 0){
			    	newid = -2;
			    	cursor.close();
					cursor = null;
					final ContentValues cv = new ContentValues();
					// tp is stored as 2 for every row written here.
					cv.put("tp", 2);
					cv.put("name", item.name);
					cv.put("url", item.url);
					cv.put("referer", item.referer);
					cv.put("icon", item.icon);
					cv.put("icon_loc", item.icon_loc);
					cv.put("icon_sm", item.icon_sm);
					cv.put("icon_sm_loc", item.icon_sm_loc);
					cv.put("isnew", item.isnew ? 1 : 0);
					cv.put("ishot", item.ishot ? 1 : 0);
					cv.put("isinst", item.isInst ? 1 : 0);
					// Images are joined with commas: {"a.png","b.png"} becomes "a.png,b.png", and
					// an empty array becomes an empty string. A null array skips the column, so an
					// update keeps the stored list and an insert leaves it NULL.
					String[] images = item.getImages();
					if (images != null) {
						String imageStr = "";
						for(int i=0;i<images.length;i++){
							imageStr+=images[i];
							if(i != images.length-1){
								imageStr+=",";
							}
						}
						cv.put("images", imageStr);
					}
					cv.put("classname", item.clsname);
					cv.put("size", item.size);
					cv.put("clsid", item.clsid);
					cv.put("appdesc", item.appdesc);
					cv.put("vername", item.vername);
					cv.put("source", item.source);
					// createtime is the moment of this save, not the item's value, so
					// getTopicApps, which sorts by createtime, lists apps in the order they were
					// last saved.
					cv.put("createtime", new Date().getTime());
					cv.put("scid", item.scid);
					cv.put("ver", item.ver);
					cv.put("isopen", item.isopen);
					cv.put("isfirst", item.isfirst);
					cv.put("isdown", item.isdown);
					cv.put("isbest", item.isbest);
					cv.put("isprize", item.isprize);
					cv.put("sort", item.sort);
					cv.put("jpsort", item.jpsort);
					cv.put("phsort", item.phsort);
					cv.put("fljpsort", item.fl_jpsort);
					cv.put("flphsort", item.fl_phsort);
					cv.put("tid", item.tid);
					cv.put("data_update_time", item.data_update_time);
					cv.put("durl", item.durl);
					// Returns the count of rows whose referer matched, normally 1.
					newid = db.update("cachetopicapp_list", cv, "referer=?", new String[]{item.referer});
			    }else{
			    	cursor.close();
					cursor = null;
					final ContentValues cv = new ContentValues();
					cv.put("tp", 2);
					cv.put("name", item.name);
					cv.put("url", item.url);
					cv.put("referer", item.referer);
					cv.put("icon", item.icon);
					cv.put("icon_loc", item.icon_loc);
					cv.put("icon_sm", item.icon_sm);
					cv.put("icon_sm_loc", item.icon_sm_loc);
					cv.put("isnew", item.isnew ? 1 : 0);
					cv.put("ishot", item.ishot ? 1 : 0);
					cv.put("isinst", item.isInst ? 1 : 0);
					String[] images = item.getImages();
					if (images != null) {
						String imageStr = "";
						for(int i=0;i<images.length;i++){
							imageStr+=images[i];
							if(i != images.length-1){
								imageStr+=",";
							}
						}
						cv.put("images", imageStr);
					}
					cv.put("classname", item.clsname);
					cv.put("size", item.size);
					cv.put("clsid", item.clsid);
					cv.put("appdesc", item.appdesc);
					cv.put("vername", item.vername);
					cv.put("createtime", new Date().getTime());
					cv.put("source", item.source);
					cv.put("scid", item.scid);
					cv.put("ver", item.ver);
					cv.put("isopen", item.isopen);
					cv.put("isfirst", item.isfirst);
					cv.put("isdown", item.isdown);
					cv.put("isbest", item.isbest);
					cv.put("isprize", item.isprize);
					cv.put("sort", item.sort);
					cv.put("jpsort", item.jpsort);
					cv.put("phsort", item.phsort);
					cv.put("fljpsort", item.fl_jpsort);
					cv.put("flphsort", item.fl_phsort);
					cv.put("tid", item.tid);
					cv.put("data_update_time", item.data_update_time);
					cv.put("durl", item.durl);
					// Returns the new row id, or -1 if SQLite rejects the insert.
					newid = db.insert("cachetopicapp_list", null, cv);
			    } 
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return newid;
	}
	
	/**
	 * Returns the first count apps of topic tid, oldest createtime first. The offset is fixed at
	 * 0, so count 5 binds LIMIT 0,5 and gives rows 1 to 5.
	 */
	public final synchronized List<PluginItem> getTopicAppsPage(int tid,int count) {
		db = instance.getWritableDatabase();
		Cursor cursor = null;
		List<PluginItem> list = new ArrayList<PluginItem>();
		try {
			final String query = "select name, url, referer, icon, isnew, ishot, isinst, classname, size, clsid, " +
					"createtime, scid, ver, isopen, isfirst, isdown, isbest, isprize, sort, jpsort, phsort, fljpsort, flphsort," +
					" tid, data_update_time, durl from cachetopicapp_list where tid=? order by createtime LIMIT ?,?";
			cursor = db.rawQuery(query, new String[]{tid+"","0",count+""});
			if (cursor != null && cursor.moveToFirst()) {
				do {
					list.add(readTopicApp(cursor));
				} while (cursor.moveToNext());
			}
		} catch (SQLException ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}
	
	/**
	 * Same rows and order as getTopicAppsPage but without the limit; an unknown tid gives an empty
	 * list.
	 */
	public final synchronized List<PluginItem> getTopicApps(int tid) {
		db = instance.getWritableDatabase();
		Cursor cursor = null;
		List<PluginItem> list = new ArrayList<PluginItem>();
		try {
			final String query = "select name, url, referer, icon, isnew, ishot, isinst, classname, size, clsid, " +
					"createtime, scid, ver, isopen, isfirst, isdown, isbest, isprize, sort, jpsort, phsort, fljpsort, flphsort," +
					" tid, data_update_time, durl from cachetopicapp_list where tid=? order by createtime ";
			cursor = db.rawQuery(query, new String[]{tid+""});
			if (cursor != null && cursor.moveToFirst()) {
				do {
					list.add(readTopicApp(cursor));
				} while (cursor.moveToNext());
			}
		} catch (SQLException ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}
	
	public final synchronized List<PluginItem> getDefaultTopicApps(){//获取默认专题(埋包列表)的插件
		db = instance.getWritableDatabase();
		Cursor cursor = null;
		List<PluginItem> list = new ArrayList<PluginItem>();
		try {
			// The scalar subquery takes the tid of the first topic with that name. If no such
			// topic exists it yields NULL, tid = NULL matches nothing, and the list comes back
			// empty.
			final String query = "select name, url, referer, icon, isnew, ishot, isinst, classname, size, clsid, " +
					"createtime, scid, ver, isopen, isfirst, isdown, isbest, isprize, sort, jpsort, phsort, fljpsort, flphsort," +
					" tid, data_update_time, durl from cachetopicapp_list where tid= (select tid from cachetopic_list where name='埋包列表') order by createtime ";
			// No parameters are bound, because the name is written into the SQL text.
			cursor = db.rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					list.add(readTopicApp(cursor));
				} while (cursor.moveToNext());
			}
		} catch (SQLException ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}
	
	/**
	 * Maps a select * row of cachepluginapp_list by position, so it depends on the column order in
	 * that table's CREATE statement; _id and pid at 0 and 1 are skipped.
	 */
	private static PluginItem readPluginApp(Cursor cursor) {
		PluginItem item = new PluginItem();
        item.tp = cursor.getInt(2);
        item.name = cursor.getString(3);
        item.url = cursor.getString(4);
        item.referer = cursor.getString(5);
        item.icon = cursor.getString(6);
        item.icon_loc = cursor.getString(7);
        item.icon_sm = cursor.getString(8);
        item.icon_sm_loc = cursor.getString(9);
        item.isnew = cursor.getInt(10) == 1;
        item.ishot = cursor.getInt(11) == 1;
        item.isInst = cursor.getInt(12) == 1;
        // A comma-separated value such as "a.png,b.png" splits into two entries. NULL or an empty
        // string gives null, never an empty array.
        String imagesstr = cursor.getString(13);
        if(!TextUtils.isEmpty(imagesstr)){
        	 item.images = imagesstr.split(",");
        } else {
        	 item.images = null;
        }
        item.clsname = cursor.getString(14);
        item.size = cursor.getString(15);
        item.clsid = cursor.getInt(16);
        item.appdesc = cursor.getString(17);
        item.vername = cursor.getString(18);
        item.createtime = cursor.getLong(19);
        item.source = cursor.getInt(20);
        item.scid = cursor.getInt(21);
        item.ver = cursor.getInt(22);
        item.isopen = cursor.getInt(23);
        item.isfirst = cursor.getInt(24);
        item.isdown = cursor.getInt(25);
        item.isbest = cursor.getInt(26);
        item.isprize = cursor.getInt(27);
        item.sort = cursor.getInt(28);
        item.jpsort = cursor.getInt(29);
        item.phsort = cursor.getInt(30);
        item.fl_jpsort = cursor.getInt(31);
        item.fl_phsort = cursor.getInt(32);
        item.data_update_time = cursor.getLong(33);
        item.durl = cursor.getString(34);
        item.pingyin_name = cursor.getString(35);
        item.pingyin_first = cursor.getString(36);
        return item;
	}

	/**
	 * Returns the first cached plugin with this referer, or null when referer is null or empty,
	 * when no row matches, or when the query fails.
	 */
	public final synchronized PluginItem getPluginAppByReferer(String referer) {
		PluginItem item = null;
		db = instance.getWritableDatabase();
		if (!TextUtils.isEmpty(referer)) {
			Cursor cursor = null;
			try {
				final String query = "select * from cachepluginapp_list where referer =?";
				cursor = db.rawQuery(query, new String[] { referer });
				if (cursor != null && cursor.moveToFirst()) {
						item = readPluginApp(cursor);
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
		return item;
	}

	/**
	 * Same stamp rule as the other delete methods, applied to cached plugin apps.
	 */
	public final synchronized void deletePluginAppsByUpdateTime(long updateTime) {
		db = instance.getWritableDatabase();
		db.delete("cachepluginapp_list", "data_update_time!=?", new String[] {updateTime+""});
	}
	
	/**
	 * Upserts a plugin into cachepluginapp_list keyed by referer, with the saveTopic result codes.
	 * Unlike savePluginApp, it keeps the item's own createtime and writes the pinyin columns. It
	 * does not write icon_loc, icon_sm, icon_sm_loc, isinst, images, appdesc, vername or source,
	 * so an update leaves those as stored and an insert leaves them NULL or at their column
	 * default.
	 */
	public final synchronized long savePluginItem(PluginItem item) {
		long newid = -3;
		db = instance.getWritableDatabase();
		Cursor cursor = null;
		try {
			final String query = "select count(_id) as c from cachepluginapp_list where referer=?";
			cursor = db.rawQuery(query, new String[] { item.referer });
			if (item != null && cursor != null && cursor.moveToFirst()) {
			    int count = cursor.getInt(0);
			    if(count > 0){
			    	newid = -2;
			    	cursor.close();
					cursor = null;
					final ContentValues cv = new ContentValues();
					cv.put("tp", 2);
					cv.put("name", item.name);
					cv.put("url", item.url);
					cv.put("referer", item.referer);
					cv.put("icon", item.icon);
					cv.put("isnew", item.isnew ? 1 : 0);
					cv.put("ishot", item.ishot ? 1 : 0);
					cv.put("classname", item.clsname);
					cv.put("size", item.size);
					cv.put("clsid", item.clsid);
					// The item's createtime is stored as given, and the search and per-class
					// queries sort on it.
					cv.put("createtime", item.createtime);
					cv.put("scid", item.scid);
					cv.put("ver", item.ver);
					cv.put("isopen", item.isopen);
					cv.put("isfirst", item.isfirst);
					cv.put("isdown", item.isdown);
					cv.put("isbest", item.isbest);
					cv.put("isprize", item.isprize);
					cv.put("sort", item.sort);
					cv.put("jpsort", item.jpsort);
					cv.put("phsort", item.phsort);
					cv.put("fljpsort", item.fl_jpsort);
					cv.put("flphsort", item.fl_phsort);
					cv.put("data_update_time", item.data_update_time);
					cv.put("durl", item.durl);
					// The pinyin columns feed the LIKE matches in searchPluginNames and
					// searchPlugins.
					cv.put("pingyinname", item.pingyin_name);
					cv.put("pingyinfirst", item.pingyin_first);
					newid = db.update("cachepluginapp_list", cv, "referer=?", new String[]{item.referer});
			    }else{
			    	cursor.close();
					cursor = null;
					final ContentValues cv = new ContentValues();
					cv.put("tp", 2);
					cv.put("name", item.name);
					cv.put("url", item.url);
					cv.put("referer", item.referer);
					cv.put("icon", item.icon);
					cv.put("isnew", item.isnew ? 1 : 0);
					cv.put("ishot", item.ishot ? 1 : 0);
					cv.put("classname", item.clsname);
					cv.put("size", item.size);
					cv.put("clsid", item.clsid);
					cv.put("createtime", item.createtime);
					cv.put("scid", item.scid);
					cv.put("ver", item.ver);
					cv.put("isopen", item.isopen);
					cv.put("isfirst", item.isfirst);
					cv.put("isdown", item.isdown);
					cv.put("isbest", item.isbest);
					cv.put("isprize", item.isprize);
					cv.put("sort", item.sort);
					cv.put("jpsort", item.jpsort);
					cv.put("phsort", item.phsort);
					cv.put("fljpsort", item.fl_jpsort);
					cv.put("flphsort", item.fl_phsort);
					cv.put("data_update_time", item.data_update_time);
					cv.put("durl", item.durl);
					cv.put("pingyinname", item.pingyin_name);
					cv.put("pingyinfirst", item.pingyin_first);
					newid = db.insert("cachepluginapp_list", null, cv);
			    } 
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return newid;
	}

	/**
	 * Returns up to 10 plugin names, newest createtime first, where s occurs anywhere in the name
	 * or in either pinyin column. s is not escaped, so % and _ inside it act as wildcards. An
	 * empty s matches every row with any non-null matched column, and a null s is concatenated as
	 * the text null.
	 */
	public final synchronized List<String> searchPluginNames(String s) {
		db = instance.getWritableDatabase();
		Cursor cursor = null;
		List<String> list = new ArrayList<String>();
		try {
			String sql = "select name from cachepluginapp_list where name like ? "
					+"or pingyinname like ? "
					+" or pingyinfirst like ? order by createtime  desc LIMIT 0,10";
			cursor = db.rawQuery(sql, new String[]{"%"+s+"%","%"+s+"%","%"+s+"%"});
			if (cursor != null && cursor.moveToFirst()) {
				do {
					list.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
		} catch (SQLException ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}
	
	/**
	 * Returns full rows for the same match as searchPluginNames, up to 30 of them; a null or empty
	 * s returns an empty list without querying.
	 */
	public final synchronized List<PluginItem> searchPlugins(String s) {
		db = instance.getWritableDatabase();
		Cursor cursor = null;
		List<PluginItem> list = new ArrayList<PluginItem>();
		if (!TextUtils.isEmpty(s)) {
			try {
				String sql = "select * from cachepluginapp_list where name like ? or pingyinname like ? "
						+" or pingyinfirst like ? order by createtime  desc LIMIT 0,30";
				cursor = db.rawQuery(sql, new String[] { "%" + s + "%" ,
						 "%" + s + "%","%" + s + "%"});
				if (cursor != null && cursor.moveToFirst()) {
					do {
						list.add(readPluginApp(cursor));
					} while (cursor.moveToNext());
				}
			} catch (SQLException ex) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
		return list;
	}
	
	/**
	 * Returns plugins with isdown exactly 1 and a non-null referer, oldest createtime first. Among
	 * these methods only savePluginItem writes this table, so it sets the isdown values read here.
	 */
	public final synchronized List<PluginItem> getDownloadedPlugins() {
		db = instance.getWritableDatabase();
		Cursor cursor = null;
		List<PluginItem> list = new ArrayList<PluginItem>();
		try {
			String sql = "select * from cachepluginapp_list where isdown= 1  and referer is not null  order by createtime";
			cursor = db.rawQuery(sql,null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					list.add(readPluginApp(cursor));
				} while (cursor.moveToNext());
			}
		} catch (SQLException ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * Rows come from the given class itself or from any class whose sclsid equals cls_id. LIMIT
	 * takes offset then count: dbfrom 20 with size 10 returns rows 21 to 30 of the
	 * fljpsort-descending order.
	 */
	public final synchronized List<PluginItem> getPluginsByClassOrderByFlJpSort(int cls_id,int dbfrom,int size) {
		db = instance.getWritableDatabase();
		Cursor cursor = null;
		List<PluginItem> list = new ArrayList<PluginItem>();
		try {
			// Only one level of children is included: a class whose parent is itself a child of
			// cls_id is not matched. Rows with equal fljpsort come back in no fixed order, so
			// consecutive pages can repeat or skip such rows.
			String sql = "select * from cachepluginapp_list where clsid = ? or clsid in (select clsid from cachecls_list where sclsid =?)  order by fljpsort desc LIMIT ?,?";
			cursor = db.rawQuery(sql,new String[]{cls_id+"",cls_id+"",dbfrom+"",size+""});
			if (cursor != null && cursor.moveToFirst()) {
				do {
					list.add(readPluginApp(cursor));
				} while (cursor.moveToNext());
			}
		} catch (SQLException ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}
	
	/**
	 * Uses the same class filter and paging as the fljpsort variant, ordered by flphsort, highest
	 * first.
	 */
	public final synchronized List<PluginItem> getPluginsByClassOrderByFlPhSort(int cls_id,int dbfrom,int size) {
		db = instance.getWritableDatabase();
		Cursor cursor = null;
		List<PluginItem> list = new ArrayList<PluginItem>();
		try {
			String sql = "select * from cachepluginapp_list where clsid = ? or clsid in (select clsid from cachecls_list where sclsid =?)  order by flphsort desc LIMIT ?,?";
			cursor = db.rawQuery(sql,new String[]{cls_id+"",cls_id+"",dbfrom+"",size+""});
			if (cursor != null && cursor.moveToFirst()) {
				do {
					list.add(readPluginApp(cursor));
				} while (cursor.moveToNext());
			}
		} catch (SQLException ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}
	
	/**
	 * Uses the same filter and paging, newest createtime first; createtime here is the value given
	 * to savePluginItem.
	 */
	public final synchronized List<PluginItem> getPluginsByClassOrderByCreateTime(int cls_id,int dbfrom,int size) {
		db = instance.getWritableDatabase();
		Cursor cursor = null;
		List<PluginItem> list = new ArrayList<PluginItem>();
		try {
			String sql = "select * from cachepluginapp_list where clsid = ? or clsid in (select clsid from cachecls_list where sclsid =?)  order by createtime desc LIMIT ?,?";
			cursor = db.rawQuery(sql,new String[]{cls_id+"",cls_id+"",dbfrom+"",size+""});
			if (cursor != null && cursor.moveToFirst()) {
				do {
					list.add(readPluginApp(cursor));
				} while (cursor.moveToNext());
			}
		} catch (SQLException ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}
	
	/**
	 * Pages through all plugins that have a referer, highest jpsort first, with LIMIT taking
	 * offset then count as in the class queries.
	 */
	public final synchronized List<PluginItem> getPluginsOrderByJpSort(int dbfrom,int size) {
		db = instance.getWritableDatabase();
		Cursor cursor = null;
		List<PluginItem> list = new ArrayList<PluginItem>();
		try {
			String sql = "select * from cachepluginapp_list where referer is not null order by jpsort desc LIMIT ?,?";
			cursor = db.rawQuery(sql,new String[]{dbfrom+"",size+""});
			if (cursor != null && cursor.moveToFirst()) {
				do {
					list.add(readPluginApp(cursor));
				} while (cursor.moveToNext());
			}
		} catch (SQLException ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}
	
	/**
	 * Returns true when at least one cached plugin has exactly this referer; only the first row is
	 * inspected.
	 */
	public final synchronized boolean hasPluginReferer(String referer) {
		db = instance.getWritableDatabase();
		boolean has = false;
		Cursor cursor = null;
		try {
			String sql = "select referer from cachepluginapp_list where referer = ?";
			cursor = db.rawQuery(sql,new String[]{referer});
			if (cursor != null && cursor.moveToFirst()) {
				has = true;
			}
		} catch (SQLException ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return has;
	}
	
	/**
	 * Same as getPluginsOrderByJpSort, with phsort as the ranking.
	 */
	public final synchronized List<PluginItem> getPluginsOrderByPhSort(int dbfrom,int size) {
		db = instance.getWritableDatabase();
		Cursor cursor = null;
		List<PluginItem> list = new ArrayList<PluginItem>();
		try {
			String sql = "select * from cachepluginapp_list where referer is not null order by phsort desc LIMIT ?,?";
			cursor = db.rawQuery(sql,new String[]{dbfrom+"",size+""});
			if (cursor != null && cursor.moveToFirst()) {
				do {
					list.add(readPluginApp(cursor));
				} while (cursor.moveToNext());
			}
		} catch (SQLException ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}
	
	
	/**
	 * Returns the top-level classes, those with sclsid 0, as PluginItems holding clsid, clsname,
	 * icon and data_update_time. The parent id is not copied, since the filter already fixes it at
	 * 0.
	 */
	public final synchronized ArrayList<PluginItem> getClassItems() {
		db = instance.getWritableDatabase();
		Cursor cursor = null;
		ArrayList<PluginItem> list = new ArrayList<PluginItem>();
		try {
			final String query = "select _id, clsid, clsname, icon, sclsid, data_update_time from cachecls_list where sclsid =? ";
			// The string "0" is converted by the integer column's affinity before comparing, so
			// stored 0 values match.
			cursor = db.rawQuery(query, new String[]{"0"});
			if (cursor != null && cursor.moveToFirst()) {
				do {
					PluginItem item = new PluginItem();
					item.clsid = cursor.getInt(1);
					item.clsname = cursor.getString(2);
					item.icon = cursor.getString(3);
					item.data_update_time = cursor.getLong(5);
					list.add(item);
				} while (cursor.moveToNext());
			}

		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * Same stamp rule as the other delete methods. Child classes are matched by their own stamp,
	 * not by their parent's.
	 */
	public final synchronized void deleteClassesByUpdateTime(long updateTime) {
		db = instance.getWritableDatabase();
		db.delete("cachecls_list", "data_update_time!=?", new String[] {updateTime+""});
	}
	
	/**
	 * Upserts a class keyed by clsname, not clsid, with the saveTopic result codes. A renamed
	 * class therefore gets a new row while the old name stays until deleteClassesByUpdateTime
	 * drops it, and a new clsid under a known name overwrites the stored one.
	 */
	public final synchronized long saveClass(ClsDataItem item) {
		long newid = -3;
		db = instance.getWritableDatabase();
		Cursor cursor = null;
		try {
			final String query = "select count(_id) as c from cachecls_list where clsname=?";
			cursor = db.rawQuery(query, new String[] { item.clsname });
			if (item != null && cursor != null && cursor.moveToFirst()) {
			    int count = cursor.getInt(0);
			    if(count > 0){
			    	newid = -2;
			    	cursor.close();
					cursor = null;
					final ContentValues cv = new ContentValues();
					cv.put("sclsid", item.sclsid);
					cv.put("clsid", item.clsid);
					cv.put("clsname", item.clsname);
					cv.put("icon", item.icon);
					cv.put("data_update_time", item.data_update_time);
					newid = db.update("cachecls_list", cv, "clsname=?", new String[]{item.clsname});
			    }else{
			    	cursor.close();
					cursor = null;
					final ContentValues cv = new ContentValues();
					cv.put("sclsid", item.sclsid);
					cv.put("clsid", item.clsid);
					cv.put("clsname", item.clsname);
					cv.put("icon", item.icon);
					cv.put("data_update_time", item.data_update_time);
					newid = db.insert("cachecls_list", null, cv);
			    } 
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return newid;
	}
}
