/*
 * Keeps one stored id and one number for each pair of type strings in adTable: queryAd reads the
 * row for a pair, and saveAd updates that row or inserts a new one. Each public method holds
 * DatabaseHelper.lock, opens the database from the DatabaseHelper singleton and closes it in a
 * finally block. Article carries the data both ways: title is type1, summary is type2, url is the
 * stored id and count is num.
 */
package com.galdarix.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.android.model.Article;

//每个广告访问量统计
public final class AdCache {

    /**
     * Concatenated into every SQL statement in this class, so all of them must name the same
     * table.
     */
    public static String tableName = "adTable";

    /**
     * type1 and type2 together act as the lookup key, but no unique constraint is declared, so
     * saveAd keeps one row per pair by checking for it before it writes.
     */
    public static String schema = "_id integer primary key autoincrement," +
            "type1 varchar(200)," +
            "type2 varchar(200)," +
            "id varchar(200)," +
            "num numeric";

    //根据类型和属性获得广告
    static public Article queryAd(String type1, String type2) {
        // Stays null if the query or the read throws, so callers get null both for a missing pair
        // and for a failure.
        Article ad = null;
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = null;
            try {
                String sql = "SELECT id,num FROM " + tableName + " WHERE type1=? and type2=?";

                String args1[] = {type1, type2};
                db = DatabaseHelper.getInstance().getReadableDatabase();
                Cursor c = null;
                try {
                    db.beginTransaction();
                    try {
                        c = db.rawQuery(sql, args1);
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }

                    // An empty result returns null at once; the outer finally still closes the
                    // database before that return completes.
                    if (c != null && c.getCount() != 0) {
                        ad = new Article();
                    } else {
                        return null;
                    }
                    ad.setTitle(type1);
                    ad.setSummary(type2);
                    // If several rows share the pair, only the first one the cursor returns is
                    // read.
                    c.moveToFirst();
                    ad.setUrl(c.getString(0));
                    ad.setCount(c.getInt(1));
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
        return ad;
    }

    private static void closeDatabase(SQLiteDatabase db) {
        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    //插入广告
    static public void saveAd(Article ad) {
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = null; //database object
            try {
                db = DatabaseHelper.getInstance().getWritableDatabase();

                db.beginTransaction();
                try {
                    // The existence check runs inside the same transaction as the write, and the
                    // lock is held. Saving ("a","b") twice therefore updates the first row instead
                    // of adding a second.
                    if (adExists(db, ad.getTitle(), ad.getSummary())) {
                        db.execSQL("UPDATE " + tableName + " SET id=?,num=? WHERE type1=? and type2=?",
                                new Object[]{ad.getUrl(), ad.getCount(), ad.getTitle(), ad.getSummary()});
                    } else {
                        db.execSQL("INSERT INTO " + tableName + "(type1,type2,id,num) VALUES (?,?,?,?)",
                                new Object[]{ad.getTitle(), ad.getSummary(), ad.getUrl(), ad.getCount()});
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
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

    //广告是否存在
    private static boolean adExists(SQLiteDatabase db, String id1, String id2) {
        boolean bFlag = false;
        // saveAd already holds this lock when it calls here; Java monitors are reentrant, so
        // taking it again does not block.
        synchronized (DatabaseHelper.lock) {
            try {
                Cursor c = null;
                String sql = "SELECT count(*) FROM " + tableName + " WHERE type1=? and type2=?";
                c = db.rawQuery(sql, new String[]{id1, id2});
                // A count(*) query returns one row even when nothing matches, so count is 0 in
                // that case and the flag stays false.
                if (c != null) {
                    c.moveToFirst();
                    long count = c.getLong(0);
                    c.close();
                    if (count > 0) {
                        bFlag = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bFlag;
    }
}
