/*
 * SQLite persistence for web history, bookmarks and IPTV entries in the SuperCast.db database. A
 * private DatabaseHelper defines one schema shared by four tables. Each nested store targets a
 * single table by name, opening a new helper and database for every call. Saving is an upsert
 * keyed on the id column, reads return rows newest first by time, and deletes remove rows by id or
 * clear a whole table. Exceptions are caught inside each method, so callers get null from getAll,
 * and a failed write returns normally.
 */
package com.design.supercast;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.tv.IptvItem;
import app.tv.WebItem;

import java.util.ArrayList;
import java.util.List;

public abstract class WebItemStore<T> {

    /**
     * Opens version 2 of SuperCast.db using the context held by GlobalContext. BaseActivity
     * initializes that context in attachBaseContext and onCreate, so a helper should be created
     * only after that has happened.
     */
    private static final class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * All four tables share the same columns: an autoincrement _id, the item's own text id,
         * title, url, an integer time, and spare text columns extra_1 to extra_5.
         */
        private final String createHistoryTableSql;
        private final String createBookmarkTableSql;
        private final String createHomeBookmarkTableSql;
        private final String createIptvTableSql;

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Each statement uses create table if not exists, so running onCreate against a
            // database that already has some of the tables adds only the missing ones.
            if (db != null) {
                db.execSQL(this.createHistoryTableSql);
            }

            if (db != null) {
                db.execSQL(this.createBookmarkTableSql);
            }

            if (db != null) {
                db.execSQL(this.createHomeBookmarkTableSql);
            }

            if (db != null) {
                db.execSQL(this.createIptvTableSql);
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading reruns onCreate. Existing tables and their rows are kept and any table
            // absent from the older file is created, but the columns of existing tables are not
            // changed.
            this.onCreate(db);
        }

        public DatabaseHelper() {
            // Raising this version number makes onUpgrade run on devices that hold an older file.
            super(GlobalContext.Companion.requireInstance(), "SuperCast.db", null, 2);
            this.createHistoryTableSql = "create table if not exists HISTORY(_id integer primary key autoincrement,id text,title text,url text,time integer,extra_1 text,extra_2 text,extra_3 text,extra_4 text,extra_5 text)";
            this.createBookmarkTableSql = "create table if not exists BOOKMARK(_id integer primary key autoincrement,id text,title text,url text,time integer,extra_1 text,extra_2 text,extra_3 text,extra_4 text,extra_5 text)";
            this.createHomeBookmarkTableSql = "create table if not exists HOME_BOOKMARK(_id integer primary key autoincrement,id text,title text,url text,time integer,extra_1 text,extra_2 text,extra_3 text,extra_4 text,extra_5 text)";
            this.createIptvTableSql = "create table if not exists IPTV(_id integer primary key autoincrement,id text,title text,url text,time integer,extra_1 text,extra_2 text,extra_3 text,extra_4 text,extra_5 text)";
        }
    }

    /**
     * Bookmarks stored in the BOOKMARK table; its logic matches HistoryStore's apart from the
     * table name.
     */
    public static final class BookmarkStore extends WebItemStore<WebItem> {
        private final String tableName;

        public void saveItem(WebItem webItem) {
            DatabaseHelper helper = new DatabaseHelper();
            int cnt;
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("title", webItem.getTitle());
                values.put("url", webItem.getUrl());
                values.put("time", webItem.getTime());
                values.put("id", webItem.getId());
                // Upsert by id: every row whose id matches is updated, and when none does, cnt is
                // 0 and a new row is inserted. For example, saving an item with id "a" twice
                // inserts one row, then overwrites its title, url and time.
                cnt = db.update(this.tableName, values, "id=?", new String[]{webItem.getId()});
                if (cnt == 0) {
                    db.insert(this.tableName, null, values);
                }

                // Marking the transaction successful before endTransaction makes the update or
                // insert commit; ending it without that mark would roll both back.
                db.setTransactionSuccessful();
                if (db.inTransaction()) {
                    db.endTransaction();
                }

                db.close();
            } catch (Exception e) {
            }

        }

        public void clearTable() {
            SQLiteDatabase db;
            try {
                db = new DatabaseHelper().getWritableDatabase();
                if (db.isOpen()) {
                    // A null selection deletes every row of this table only; the other tables are
                    // untouched.
                    db.delete(this.tableName, null, null);
                    db.close();
                }
            } catch (Exception e) {
            }

        }

        public List<WebItem> getAll() {
            SQLiteOpenHelper helper = new DatabaseHelper();

            try {
                SQLiteDatabase db = helper.getReadableDatabase();
                if (!db.isOpen()) {
                    // This returns null here and on any exception, but an empty list when the
                    // table has no rows, so callers must handle both results.
                    return null;
                }

                List<WebItem> result = new ArrayList<>();
                // Ordered by time descending so the most recent entries come first; _id and the
                // extra columns are not read.
                Cursor c = db.query(this.tableName, null, null, null, null, null, "time desc", null);

                while(c != null && c.moveToNext()) {
                    String title = c.getString(c.getColumnIndex("title"));
                    String url = c.getString(c.getColumnIndex("url"));
                    long time = c.getLong(c.getColumnIndex("time"));
                    String id = c.getString(c.getColumnIndex("id"));
                    result.add(new WebItem(title, url, time, id));
                }

                if (c != null) {
                    c.close();
                }

                db.close();
                return result;
            } catch (Exception e) {
                return null;
            }
        }

        public final void deleteById(String id) {
            SQLiteDatabase db;
            try {
                db = new DatabaseHelper().getWritableDatabase();
                if (db.isOpen()) {
                    // Removes every row that carries this id, if more than one does.
                    db.delete(this.tableName, "id=?", new String[]{id});
                    db.close();
                }
            } catch (Exception e) {
            }

        }

        public BookmarkStore() {
            this.tableName = "BOOKMARK";
        }
    }

    /**
     * Browsing history stored in the HISTORY table, handled like bookmarks: upsert by id,
     * newest-first reads, and delete by id or clear.
     */
    public static final class HistoryStore extends WebItemStore<WebItem> {
        private final String tableName;

        public void saveItem(WebItem webItem) {
            DatabaseHelper helper = new DatabaseHelper();
            int cnt;
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("title", webItem.getTitle());
                values.put("url", webItem.getUrl());
                values.put("time", webItem.getTime());
                values.put("id", webItem.getId());
                // Saving a visited page again with the same id and a newer time updates its
                // existing row instead of adding one, which moves it to the top of getAll's
                // time-ordered list.
                cnt = db.update(this.tableName, values, "id=?", new String[]{webItem.getId()});
                if (cnt == 0) {
                    db.insert(this.tableName, null, values);
                }

                db.setTransactionSuccessful();
                if (db.inTransaction()) {
                    db.endTransaction();
                }

                db.close();
            } catch (Exception e) {
            }

        }

        public void clearTable() {
            SQLiteDatabase db;
            try {
                db = new DatabaseHelper().getWritableDatabase();
                if (db.isOpen()) {
                    db.delete(this.tableName, null, null);
                    db.close();
                }
            } catch (Exception e) {
            }

        }

        public List<WebItem> getAll() {
            SQLiteOpenHelper helper = new DatabaseHelper();

            try {
                SQLiteDatabase db = helper.getReadableDatabase();
                if (!db.isOpen()) {
                    return null;
                }

                List<WebItem> result = new ArrayList<>();
                // Sorting on time depends on saveItem storing each item's getTime in this column.
                Cursor c = db.query(this.tableName, null, null, null, null, null, "time desc", null);

                while(c != null && c.moveToNext()) {
                    String title = c.getString(c.getColumnIndex("title"));
                    String url = c.getString(c.getColumnIndex("url"));
                    long time = c.getLong(c.getColumnIndex("time"));
                    String id = c.getString(c.getColumnIndex("id"));
                    result.add(new WebItem(title, url, time, id));
                }

                if (c != null) {
                    c.close();
                }

                db.close();
                return result;
            } catch (Exception e) {
                return null;
            }
        }

        public final void deleteById(String id) {
            SQLiteDatabase db;
            try {
                db = new DatabaseHelper().getWritableDatabase();
                if (db.isOpen()) {
                    db.delete(this.tableName, "id=?", new String[]{id});
                    db.close();
                }
            } catch (Exception e) {
            }

        }

        public HistoryStore() {
            this.tableName = "HISTORY";
        }
    }

    /**
     * IPTV entries stored in the IPTV table, using the same upsert, read and delete logic as the
     * other stores but built around IptvItem.
     */
    public static final class IptvStore extends WebItemStore<IptvItem> {
        private final String tableName;

        public void saveItem(IptvItem webItem) {
            DatabaseHelper helper = new DatabaseHelper();
            int cnt;
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("title", webItem.getTitle());
                values.put("url", webItem.getUrl());
                values.put("time", webItem.getTime());
                values.put("id", webItem.getId());
                // Same update-then-insert sequence as the other stores, matched on the item's text
                // id rather than the _id key.
                cnt = db.update(this.tableName, values, "id=?", new String[]{webItem.getId()});
                if (cnt == 0) {
                    db.insert(this.tableName, null, values);
                }

                db.setTransactionSuccessful();
                if (db.inTransaction()) {
                    db.endTransaction();
                }

                db.close();
            } catch (Exception e) {
            }

        }

        public List<IptvItem> getAll() {
            SQLiteOpenHelper helper = new DatabaseHelper();

            try {
                SQLiteDatabase db = helper.getReadableDatabase();
                if (!db.isOpen()) {
                    return null;
                } else {
                    List<IptvItem> result = new ArrayList<>();
                    Cursor c = db.query(this.tableName, null, null, null, null, null, "time desc", null);

                    while(c != null && c.moveToNext()) {
                        String title = c.getString(c.getColumnIndex("title"));
                        String url = c.getString(c.getColumnIndex("url"));
                        long time = c.getLong(c.getColumnIndex("time"));
                        String id = c.getString(c.getColumnIndex("id"));
                        // Each row is rebuilt as an IptvItem from the same four fields that
                        // saveItem wrote.
                        result.add(new IptvItem(title, url, time, id));
                    }

                    if (c != null) {
                        c.close();
                    }

                    db.close();
                    return result;
                }
            } catch (Exception e) {
                return null;
            }
        }

        public final void deleteById(String id) {
            SQLiteDatabase db;
            try {
                db = new DatabaseHelper().getWritableDatabase();
                if (db.isOpen()) {
                    // Same delete-by-id rule as the other stores: all rows with a matching id are
                    // removed and the database is closed.
                    db.delete(this.tableName, "id=?", new String[]{id});
                    db.close();
                }
            } catch (Exception e) {
            }

        }

        public IptvStore() {
            this.tableName = "IPTV";
        }
    }
}
