/*
 * Persists download bookkeeping in a SQLite database with two tables. download_list holds one row
 * per download, found by url, with its file name, sizes, flags and times; download_info holds one
 * row per download thread with its byte range and progress. Callers share one helper from
 * getInstance, and each query or update is synchronized, opens the writable database into the
 * shared database field and closes it before returning. A SQLException is swallowed after closing,
 * so the method returns whatever result it had reached, while any other throwable is rethrown
 * after closing. saveItem creates or resets a list row, the setters and addCompleteSize update it
 * by url, and saveTasks, updateTaskCompleteSize and isAllTasksComplete track the thread rows.
 */
package com.jaltalio.market.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jaltalio.market.entity.DownloadInfoTask;
import com.jaltalio.market.entity.DownloadItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DownloadDbHelper extends SQLiteOpenHelper {
    private static final String logTag = DownloadDbHelper.class.getSimpleName();
    /**
     * Created lazily by getInstance and shared by every caller; methods open the database through
     * instance rather than this, which is the same object once constructed.
     */
    private static DownloadDbHelper instance;
    /**
     * Holds the connection of the current call only; each method assigns it at the start and
     * closes it before returning, so it is not meant to be used between calls.
     */
    private SQLiteDatabase database;

    /**
     * Creates the helper on the first call and returns that same object afterwards; the context
     * passed on later calls is not used.
     */
    public static DownloadDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDbHelper(context);
        }
        return instance;
    }

    private DownloadDbHelper(Context context) {
        // Database file name and schema version 4; a missing file leads to onCreate, a stored
        // version below 4 to onUpgrade.
        super(context, "download.db", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // download_info has one row per download thread, with its start and end byte positions,
        // the bytes done so far in compeletesize, and the url that ties it to download_list.
        db.execSQL("create table download_info (_id integer PRIMARY KEY AUTOINCREMENT, thread_id integer, start_pos integer, end_pos integer, compeletesize integer,url TEXT,localfullpath TEXT)");
        // download_list has one row per download; isfinish, noask, notips and ishead hold 0 or 1,
        // and createtime and finishtime hold milliseconds from Date.getTime().
        db.execSQL("create table download_list (_id integer PRIMARY KEY AUTOINCREMENT,filename TEXT, urlfilename TEXT, filesize integer,compeletesize integer,url TEXT,localfullpath TEXT,isfinish integer default 0,state integer default 0,noask integer default 0,notips integer default 0,ishead integer default 0,createtime long,finishtime long,referer TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases fall through so an old database gets every later column.
        switch (oldVersion) {
            // For example, a version 1 database runs all three ALTERs, a version 3 database only
            // gains referer, and version 4 or higher falls to default and changes nothing.
            case 1:
                db.execSQL("alter table download_list ADD COLUMN urlfilename  TEXT");
            case 2:
                db.execSQL("ALTER TABLE download_list ADD COLUMN ishead integer DEFAULT 0");
            case 3:
                db.execSQL("ALTER TABLE download_list ADD COLUMN referer  TEXT");
                break;
            default:
                break;
        }
    }

    /**
     * Counts rows in download_info, the per-thread table, not download_list, so this is true only
     * while thread rows saved by saveTasks exist for the url; deleteTasks makes it false again.
     */
    public synchronized boolean hasDownloadUrl(String url) {
        boolean result = false;
        this.database = instance.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery("select count(*)  from download_info where url=?", new String[]{url});
            // An empty result gives -1, which, like a count of 0, leaves result false.
            int count = cursor.moveToFirst() ? cursor.getInt(0) : -1;
            if (count > 0) {
                result = true;
            }
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
        } catch (SQLException e) {
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
            throw th;
        }
        return result;
    }

    /**
     * True when any download_list row has exactly this filename, whatever its url; a SQLException
     * leaves it false.
     */
    public synchronized boolean hasFileName(String filename) {
        Boolean result = false;
        this.database = instance.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery("select * from download_list where filename = ?", new String[]{filename});
            if (cursor.moveToFirst()) {
                result = true;
            }
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
        } catch (SQLException e) {
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
            throw th;
        }
        return result.booleanValue();
    }

    /**
     * Maps one row of the fourteen-column select used by getItem, getUnfinishedItems and
     * getItemsByFinished, so the index order must match that select list. The three booleans come
     * from isfinish, noask and notips compared with 1, index 12 (ishead) is not read and null is
     * passed in its place, and index 13 is referer.
     */
    private static DownloadItem cursorToItem(Cursor c) {
        return new DownloadItem(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7) == 1, c.getInt(8) == 1,
                c.getInt(9) == 1, c.getLong(10), c.getLong(11), null, c.getString(13));
    }

    /**
     * Returns the first download_list row for the url, narrowed to the given file name when that
     * is non-empty, or null when nothing matches or a SQLException occurs.
     */
    public synchronized DownloadItem getItem(String url, String fileName) {
        DownloadItem item = null;
        this.database = instance.getWritableDatabase();
        Cursor cursor = null;
        try {
            String sql = "select filename, urlfilename, url, localfullpath, compeletesize, filesize, state, isfinish, noask, notips, createtime, finishtime, ishead, referer from download_list where url=?";
            boolean hasFileName = !TextUtils.isEmpty(fileName);
            StringBuilder sb = new StringBuilder(sql);
            // sql now holds only the optional clause. With fileName "a.apk" the query ends in
            // url=? and filename=? and binds {url, "a.apk"}; with null or an empty name it binds
            // {url} alone.
            sql = hasFileName ? " and filename=?" : "";
            sb.append(sql);
            String sql_condition = sb.toString();
            String[] cparms = hasFileName ? new String[]{url, fileName} : new String[]{url};
            cursor = this.database.rawQuery(sql_condition, cparms);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    item = cursorToItem(cursor);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
        } catch (SQLException e) {
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
            throw th;
        }
        return item;
    }

    /**
     * Counts download_list rows whose isfinish is 1 or 0 as requested, leaving out rows whose
     * ishead is positive; a failed query gives 0.
     */
    public synchronized int countByFinished(boolean isFinish) {
        int count = 0;
        this.database = instance.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery("select count(_id) as c from download_list where isfinish=? and ishead <=0", new String[]{isFinish ? "1" : "0"});
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
        } catch (SQLException e) {
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
            throw th;
        }
        return count;
    }

    /**
     * Creates or resets the download_list row for the item's url. Returns the update's
     * affected-row count when the url already exists, otherwise the new row id or -1 from insert.
     * It returns -3 when the count query gives no row or fails, and -2 when the update throws a
     * SQLException.
     */
    public synchronized long saveItem(DownloadItem item) {
        long result = -3;
        this.database = instance.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery("select count(_id) as c from download_list where url=?", new String[]{item.getUrl()});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    if (cursor.getInt(0) > 0) {
                        result = -2;
                        // The count cursor is closed and set to null before writing, so the shared
                        // closing steps below skip it.
                        cursor.close();
                        cursor = null;
                        // Resetting an existing row sets progress, isfinish and finishtime back to
                        // 0 and createtime to now; state is not among the values and keeps its
                        // stored value.
                        ContentValues values = new ContentValues();
                        values.put("filename", item.getFileName());
                        values.put("urlfilename", item.getUrlFileName());
                        values.put("url", item.getUrl());
                        values.put("localfullpath", item.getFullLocalPath());
                        values.put("filesize", Integer.valueOf(item.getFileSize()));
                        values.put("createtime", Long.valueOf(new Date().getTime()));
                        values.put("isfinish", Integer.valueOf(0));
                        values.put("noask", Integer.valueOf(item.isNoAsk() ? 1 : 0));
                        values.put("notips", Integer.valueOf(item.isNoTips() ? 1 : 0));
                        values.put("ishead", Integer.valueOf(item.isHead() ? 1 : 0));
                        values.put("compeletesize", Integer.valueOf(0));
                        values.put("finishtime", Integer.valueOf(0));
                        values.put("referer", item.referer);
                        // Every row with this url is rewritten, so rows sharing a url all receive
                        // the same values.
                        result = this.database.update("download_list", values, "url=?", new String[]{item.getUrl()});
                    } else {
                        cursor.close();
                        cursor = null;
                        // New rows take the column defaults for isfinish and state; compeletesize
                        // has no default, so it starts at 0 here for addCompleteSize to add to.
                        ContentValues cv = new ContentValues();
                        cv.put("compeletesize", Integer.valueOf(0));
                        cv.put("filename", item.getFileName());
                        cv.put("urlfilename", item.getUrlFileName());
                        cv.put("url", item.getUrl());
                        cv.put("localfullpath", item.getFullLocalPath());
                        cv.put("noask", Integer.valueOf(item.isNoAsk() ? 1 : 0));
                        cv.put("notips", Integer.valueOf(item.isNoTips() ? 1 : 0));
                        cv.put("ishead", Integer.valueOf(item.isHead() ? 1 : 0));
                        cv.put("filesize", Integer.valueOf(item.getFileSize()));
                        cv.put("createtime", Long.valueOf(new Date().getTime()));
                        cv.put("referer", item.referer);
                        result = this.database.insert("download_list", null, cv);
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
        } catch (SQLException e) {
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
            throw th;
        }
        return result;
    }

    /**
     * Lists pending downloads, newest createtime first: rows not finished, not marked ishead, and
     * with a state other than 5. The _id>=0 term matches every autoincrement row.
     */
    public synchronized List<DownloadItem> getUnfinishedItems() {
        List<DownloadItem> list;
        list = new ArrayList<>();
        Cursor cursor = null;
        this.database = instance.getWritableDatabase();
        try {
            cursor = this.database.rawQuery("select filename, urlfilename, url, localfullpath, compeletesize, filesize, state, isfinish, noask, notips, createtime, finishtime, ishead, referer from download_list where  _id>=0  and ishead <=0 and isfinish=0  and state<>5 order by createtime desc", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        list.add(cursorToItem(cursor));
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
        } catch (SQLException e) {
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
            throw th;
        }
        return list;
    }

    /**
     * Same filter as getUnfinishedItems without the state test. The boolean is inlined as the
     * literal 1 or 0, and finished items are ordered by finishtime while unfinished ones use
     * createtime, both newest first.
     */
    public synchronized List<DownloadItem> getItemsByFinished(boolean isFinish) {
        List<DownloadItem> list;
        list = new ArrayList<>();
        Cursor cursor = null;
        this.database = instance.getWritableDatabase();
        try {
            String sql_condition = "select filename, urlfilename, url, localfullpath, compeletesize, filesize, state, isfinish, noask, notips, createtime, finishtime, ishead, referer from download_list where _id>=0  and ishead <=0 and isfinish=" + (isFinish ? "1" : "0") + " order by " + (isFinish ? "finishtime" : "createtime") + " desc";
            cursor = this.database.rawQuery(sql_condition, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        list.add(cursorToItem(cursor));
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
        } catch (SQLException e) {
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
            throw th;
        }
        return list;
    }

    /**
     * Removes the download_list rows for the url; that url's download_info rows stay until
     * deleteTasks.
     */
    public synchronized void deleteByUrl(String url) {
        this.database = instance.getWritableDatabase();
        try {
            this.database.delete("download_list", "url=?", new String[]{url});
            if (this.database != null) {
                this.database.close();
            }
        } catch (SQLException e) {
            if (this.database != null) {
                this.database.close();
            }
        } catch (Throwable th) {
            if (this.database != null) {
                this.database.close();
            }
            throw th;
        }
    }

    /**
     * Changes only a row whose url and current filename both match; if oldFileName matches
     * nothing, no row changes and no error is raised.
     */
    public synchronized void renameByUrl(String url, String oldFileName, String fileName, String fullLocalPath) {
        this.database = instance.getWritableDatabase();
        try {
            this.database.execSQL("update download_list set filename = ? , localfullpath = ?  where url = ? and filename = ? ", new String[]{fileName, fullLocalPath, url, oldFileName});
            if (this.database != null) {
                this.database.close();
            }
        } catch (SQLException e) {
            if (this.database != null) {
                this.database.close();
            }
        } catch (Throwable th) {
            if (this.database != null) {
                this.database.close();
            }
            throw th;
        }
    }

    /**
     * size is concatenated into the SQL as an int, and the increment happens in the database, so
     * concurrent calls add up without a read first. saveItem starts each row at 0.
     */
    public synchronized void addCompleteSize(String url, int size) {
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append("update download_list ");
        sbBuffer.append("set compeletesize=compeletesize+" + size + " ");
        sbBuffer.append("where url=?");
        String sql = sbBuffer.toString();
        this.database = instance.getWritableDatabase();
        try {
            this.database.execSQL(sql, new String[]{url});
            if (this.database != null) {
                this.database.close();
            }
        } catch (SQLException e) {
            if (this.database != null) {
                this.database.close();
            }
        } catch (Throwable th) {
            if (this.database != null) {
                this.database.close();
            }
            throw th;
        }
    }

    /**
     * Removes every finished list row; any download_info rows for those urls stay.
     */
    public synchronized void deleteFinished() {
        this.database = instance.getWritableDatabase();
        try {
            this.database.delete("download_list", "isfinish=1", null);
            if (this.database != null) {
                this.database.close();
            }
        } catch (SQLException e) {
            if (this.database != null) {
                this.database.close();
            }
        } catch (Throwable th) {
            if (this.database != null) {
                this.database.close();
            }
            throw th;
        }
    }

    /**
     * Overwrites progress with an absolute value, while addCompleteSize adds to the stored one.
     */
    public synchronized void setCompleteSize(String url, int completeSize) {
        ContentValues cv = new ContentValues();
        cv.put("compeletesize", Integer.valueOf(completeSize));
        updateByUrl(url, cv);
    }

    public synchronized void setState(String url, int state) {
        ContentValues cv = new ContentValues();
        cv.put("state", Integer.valueOf(state));
        updateByUrl(url, cv);
    }

    /**
     * The Boolean in ContentValues is bound as 1, so the row then matches isfinish=1 in
     * countByFinished, getItemsByFinished and deleteFinished.
     */
    public synchronized void markFinished(String url) {
        ContentValues cv = new ContentValues();
        cv.put("isfinish", Boolean.valueOf(true));
        cv.put("finishtime", Long.valueOf(new Date().getTime()));
        updateByUrl(url, cv);
    }

    /**
     * Shared by the three setters; the lock is re-entrant, so a setter already holding it calls
     * this directly. A null cv writes nothing but still opens and closes the database.
     */
    private synchronized void updateByUrl(String url, ContentValues cv) {
        this.database = instance.getWritableDatabase();
        if (cv != null) {
            try {
                this.database.update("download_list", cv, "url=?", new String[]{url});
                if (this.database != null) {
                    this.database.close();
                }
            } catch (SQLException e) {
                if (this.database != null) {
                    this.database.close();
                }
            } catch (Throwable th) {
                if (this.database != null) {
                    this.database.close();
                }
                throw th;
            }
        } else if (this.database != null) {
            this.database.close();
        }
    }

    /**
     * Inserts one download_info row per task without a transaction, so a SQLException partway
     * keeps the earlier rows, skips the rest and reports nothing. An empty list inserts nothing.
     */
    public synchronized void saveTasks(List<DownloadInfoTask> infoTasks) {
        this.database = instance.getWritableDatabase();
        try {
            for (DownloadInfoTask task : infoTasks) {
                this.database.execSQL("insert into download_info(thread_id,start_pos,end_pos,compeletesize,url,localfullpath) values (?,?,?,?,?,?)", new Object[]{task.getThreadId(), task.getStartPos(), task.getEndPos(), task.getCompeleteSize(), task.getUrl(), task.getLocalFullPath()});
            }
            if (this.database != null) {
                this.database.close();
            }
        } catch (SQLException e) {
            if (this.database != null) {
                this.database.close();
            }
        } catch (Throwable th) {
            if (this.database != null) {
                this.database.close();
            }
            throw th;
        }
    }

    /**
     * Returns all thread rows for the url; the select's column order matches the DownloadInfoTask
     * constructor arguments.
     */
    public synchronized List<DownloadInfoTask> getTasks(String url) {
        List<DownloadInfoTask> list;
        this.database = instance.getWritableDatabase();
        list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery("select thread_id,start_pos,end_pos,compeletesize,url,localfullpath from download_info where url=?", new String[]{url});
            // A new cursor starts before the first row, so moveToNext visits every row, and none
            // when the url has no thread rows.
            while (cursor.moveToNext()) {
                DownloadInfoTask task = new DownloadInfoTask(cursor.getInt(0), cursor.getInt(1),
                        cursor.getInt(2), cursor.getInt(3), cursor.getString(4), cursor.getString(5));
                list.add(task);
            }
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
        } catch (SQLException e) {
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.close();
            }
            throw th;
        }
        return list;
    }

    /**
     * Sets, rather than adds to, the progress of the single thread picked by both thread id and
     * url.
     */
    public synchronized void updateTaskCompleteSize(int threadId, int compeleteSize, String url) {
        this.database = instance.getWritableDatabase();
        try {
            this.database.execSQL("update download_info set compeletesize=? where thread_id=? and url=?", new Object[]{compeleteSize, Integer.valueOf(threadId), url});
            if (this.database != null) {
                this.database.close();
            }
        } catch (SQLException e) {
            if (this.database != null) {
                this.database.close();
            }
        } catch (Throwable th) {
            if (this.database != null) {
                this.database.close();
            }
            throw th;
        }
    }

    /**
     * Clears the thread rows for the url; afterwards hasDownloadUrl and isAllTasksComplete both
     * return false for it.
     */
    public synchronized void deleteTasks(String _url) {
        this.database = instance.getWritableDatabase();
        try {
            this.database.delete("download_info", "url=?", new String[]{_url});
            if (this.database != null) {
                this.database.close();
            }
        } catch (SQLException e) {
            if (this.database != null) {
                this.database.close();
            }
        } catch (Throwable th) {
            if (this.database != null) {
                this.database.close();
            }
            throw th;
        }
    }

    /**
     * Returns false when there are no thread rows. A thread counts as done once compeletesize
     * covers its inclusive range; for example, range 0 to 999 is done at 1000.
     */
    public synchronized boolean isAllTasksComplete(String url) {
        boolean result;
        // getTasks takes the same lock again and opens and closes the database itself.
        List<DownloadInfoTask> infoTasks = getTasks(url);
        if (infoTasks == null || infoTasks.size() <= 0) {
            result = false;
        } else {
            // The loop goes on while each task is done. It returns true once the iterator runs out
            // and stops with false at the first thread whose compeletesize is at most endPos minus
            // startPos, such as 999 bytes for range 0 to 999.
            Iterator<DownloadInfoTask> it = infoTasks.iterator();
            DownloadInfoTask task;
            do {
                if (!it.hasNext()) {
                    return true;
                }
                task = it.next();
            } while (task.getEndPos() - task.getStartPos() < task.getCompeleteSize());
            result = false;
        }
        return result;
    }
}
