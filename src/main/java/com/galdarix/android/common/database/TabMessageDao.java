/*
 * Persists tab bar entries as TabInfo rows in one SQLite table and reads them back. Each public
 * method takes DatabaseHelper.lock, opens the writable database, runs its statements in a
 * transaction and closes the database in a finally block through closeDatabase, so these calls run
 * one at a time. saveAll upserts each entry by id, asking existsById, which works on the caller's
 * open database inside its transaction. updateLastFlushTime and updateFlushPage each change one
 * column of one row, and deleteAll empties the table. The isFlushPage flag is stored as the text
 * of String.valueOf and read back with Boolean.parseBoolean.
 */
package com.galdarix.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.galdarix.android.model.TabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 表dao层
 */
public final class TabMessageDao {

    public static String tableName = "t_tabmsg";//表名称
    /**
     * Column definitions as "name type" pairs joined by commas: _id is the integer primary key,
     * and every other column is varchar(200), including the flag and the refresh time.
     */
    public static String columns = new StringBuilder()
            .append(BaseColumns._ID).append(" integer primary key,")
            .append("title").append(" varchar(200),")
            .append("iconUrl").append(" varchar(200),")
            .append("selectedIconUrl").append(" varchar(200),")
            .append("tabPath").append(" varchar(200),")
            .append("tabUrl").append(" varchar(200),")
            .append("isFlushPage").append(" varchar(200),")
            .append("lastFlushTime").append(" varchar(200)")//表的字段
            .toString();

    /**
     * 按tabId查询
     */
    public static TabInfo queryById(Integer tabId) {
        // The shared lock is held for the whole open-query-close sequence, so this cannot
        // interleave with the other methods here that take the same lock.
        synchronized (DatabaseHelper.lock) {
            TabInfo tabInfo = null;
            String sql = "SELECT _id, title, iconUrl, selectedIconUrl, tabPath,tabUrl,isFlushPage,lastFlushTime FROM " + tableName +
                    " WHERE " + BaseColumns._ID + "=?";
            // String concatenation turns a null tabId into the text "null" instead of throwing.
            String[] args = new String[]{tabId + ""};
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.getInstance().getWritableDatabase();
                // The transaction wraps only the query. If rawQuery throws, the error is logged, c
                // stays null, the transaction ends without being marked successful, and the method
                // returns null.
                db.beginTransaction();
                Cursor c = null;
                try {
                    c = db.rawQuery(sql, args);
                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                db.endTransaction();
                if (c != null && c.moveToFirst()) {
                    // Indexes 0 to 7 follow the SELECT list order and feed the TabInfo constructor
                    // in that order, so the two must change together. Column 6 goes through
                    // Boolean.parseBoolean: "true" in any case gives true, and null or any other
                    // text gives false.
                    tabInfo = new TabInfo(Integer.valueOf(c.getInt(0)), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5),
                            Boolean.parseBoolean(c.getString(6)), c.getString(7));
                    c.close();
                    return tabInfo;
                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
            // Null when no row has this id, or when opening or querying the database failed.
            return tabInfo;
        }
    }

    /**
     * 查询所有标签
     */
    public static List queryAll() {
        List result;
        synchronized (DatabaseHelper.lock) {
            String sql;
            // The list is created before the query, so callers get an empty list, never null, when
            // there are no rows or the database access fails.
            result = new ArrayList();
            sql = "SELECT _id,title, iconUrl, selectedIconUrl, tabPath,tabUrl,isFlushPage,lastFlushTime FROM " +
                    tableName;
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = DatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                try {
                    c = db.rawQuery(sql, null);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                db.endTransaction();
                if (c != null) {
                    // The loop stops when the position equals the row count, which is where
                    // moveToNext leaves the cursor after the last row.
                    c.moveToFirst();
                    while (c.getPosition() != c.getCount()) {
                        TabInfo tabInfo = new TabInfo(Integer.valueOf(c.getInt(0)), c.getString(1),
                                c.getString(2), c.getString(3), c.getString(4)
                                , c.getString(5), Boolean.parseBoolean(c.getString(6)), c.getString(7));
                        result.add(tabInfo);
                        c.moveToNext();
                    }
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
        return result;
    }


    /**
     * Closes the database the caller opened and logs any exception, so a failed close never
     * propagates. A null db, left when getWritableDatabase threw, is skipped.
     */
    private static void closeDatabase(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 更新最后刷新时间
     */
    public static void updateLastFlushTime(final String lastFlushTime, final int tabId) {
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = null;
            try {
                // String.valueOf turns a null lastFlushTime into the text "null". If no row has
                // tabId, the UPDATE changes nothing and raises no error.
                String sql = "UPDATE " + tableName +
                        " SET lastFlushTime=? WHERE " + BaseColumns._ID + "=?";
                Object[] args = new Object[]{
                        String.valueOf(lastFlushTime), tabId};
                db = DatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                try {
                    db.execSQL(sql, args);
                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * 保存
     */
    public static void saveAll(List tabList) {
        synchronized (DatabaseHelper.lock) {
            // A null or empty list returns before the database is opened, so nothing is written.
            if (tabList == null || tabList.size() == 0) {
                return;
            }
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.getInstance().getWritableDatabase();
                // One transaction covers every entry in the list.
                db.beginTransaction();
                try {
                    for (int i = 0; i < tabList.size(); i++) {
                        TabInfo tabInfo = (TabInfo) tabList.get(i);
                        // Each element must be a TabInfo with a non-null id. A failed cast or a
                        // null id throws, the catch below logs it, and the remaining entries are
                        // skipped.
                        if (existsById(db, tabInfo.getId().intValue())) {
                            // For existing rows, the six descriptive columns are rewritten and
                            // lastFlushTime is left as stored, so a re-save keeps the last refresh
                            // time.
                            String sql = "UPDATE " + tableName +
                                    " SET title=?,iconUrl=?,selectedIconUrl=?,tabPath=?,tabUrl=?,isFlushPage=? WHERE " + BaseColumns._ID + "=?";
                            Object[] args = new Object[]{
                                    tabInfo.getTitle(), tabInfo.getIconUrl(), tabInfo.getSelectedIconUrl(), tabInfo.getTabPath(), tabInfo.getTabUrl(), String.valueOf(tabInfo.isFlushPage())
                                    , tabInfo.getId()};
                            db.execSQL(sql, args);
                            continue;
                        }
                        // New rows are inserted with the caller's id and no lastFlushTime, so that
                        // column stays null until updateLastFlushTime sets it.
                        String sql = "INSERT INTO " + tableName + "(" +
                                BaseColumns._ID + ", title, iconUrl,selectedIconUrl,tabPath,tabUrl,isFlushPage) VALUES (?, ?, ?, ?, ?, ?, ?)";
                        Object[] args = new Object[]{
                                tabInfo.getId(), tabInfo.getTitle(), tabInfo.getIconUrl(), tabInfo.getSelectedIconUrl(), tabInfo.getTabPath(), tabInfo.getTabUrl(), String.valueOf(tabInfo.isFlushPage())};
                        db.execSQL(sql, args);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // This is marked successful after the catch, so rows written before an exception
                // in the loop are committed even though later entries were skipped.
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * 更新是否刷新页面
     */
    public static void updateFlushPage(final boolean flag, final int tabId) {
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = null;
            try {
                String sql = "UPDATE " + tableName +
                        " SET isFlushPage=? WHERE " + BaseColumns._ID + "=?";
                // The flag is stored as "true" or "false", the exact text that
                // Boolean.parseBoolean maps back when rows are read.
                Object[] args = new Object[]{
                        String.valueOf(flag), tabId};
                db = DatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                try {
                    db.execSQL(sql, args);
                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * 按tabId判断是否存在
     */
    private static boolean existsById(SQLiteDatabase db, int tabId) {
        // Runs on the database and transaction already opened by saveAll, which holds the lock, so
        // it neither locks nor closes the database itself.
        boolean isExists = true;
        try {
            String sql = "SELECT count(*) FROM " + tableName + " WHERE " + BaseColumns._ID + "=?";
            String[] args = new String[]{String.valueOf(tabId)};
            Cursor cursor = db.rawQuery(sql, args);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Because _id is the primary key, the count is 0 or 1: 1 gives true and 0 gives
                // false.
                long _count = cursor.getLong(0);
                cursor.close();
                if (_count > 0)
                    isExists = true;
                else
                    isExists = false;
                return isExists;
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // False is returned when the cursor is null or empty or the query throws, and saveAll then
        // takes the INSERT path.
        return false;
    }

    /**
     * 删除所有标签
     */
    public static void deleteAll() {
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = null;
            try {
                String sql = "DELETE FROM " + tableName;
                db = DatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                try {
                    // Both statements share one transaction. If either throws,
                    // setTransactionSuccessful is skipped and endTransaction in the finally block
                    // rolls both back.
                    db.execSQL(sql);
                    sql = "update sqlite_sequence set seq=0 where name='" + tableName + "'";
                    db.execSQL(sql);
                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }
}
