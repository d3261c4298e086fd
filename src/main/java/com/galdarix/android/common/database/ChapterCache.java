/*
 * Caches chapter directories in t_directory, one row for each book, chapter id and owning
 * username. A row belongs either to the current account's real name or to the shared
 * DatabaseHelper.adminName, and every lookup, update and delete matches either owner. Revision
 * carries a row: name is bookId, version is chapterId, label is chapterNum, note is chapterName,
 * weight is the absolute offset and suffix is the URL. Each public method holds
 * DatabaseHelper.lock, opens the database from the helper singleton, works inside a transaction
 * and closes the database in finally. chapterRowExists has no lock or transaction of its own and
 * runs on its caller's open database.
 */
package com.galdarix.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.Revision;

import java.util.List;

public final class ChapterCache {

    public static String tableName = "t_directory";

    /**
     * bookId and chapterId are text columns, so chapter numbers are matched as strings. An Integer
     * bound on insert is stored as text under SQLite type affinity, and lookups pass the same text
     * form.
     */
    public static String schema = "_id integer primary key autoincrement," +
            "bookId varchar(200)," +
            "chapterId varchar(200)," +
            "chapterNum varchar(200)," +
            "chapterName varchar(200)," +
            "chapterAbsoluteOffset integer(11)," +
            "chapterUrl varchar(200)," +
            "timestamp varchar(200)," +
            "username varchar(200)";

    public static Revision loadChapter(String bookId, int chapterId) {
        Revision chapter = null;
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = null;
            try {
                // getAccount() must not return null here; otherwise the outer catch logs the
                // exception and the method returns null.
                String username = AccountManager.INSTANCE.getAccount().getRealName();
                // The admin name is concatenated literally into the SQL, while bookId, chapterId
                // and username are bound as arguments.
                String sql = "SELECT chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,timestamp" +
                        " FROM " + tableName + " where bookId=? and chapterId=? and (username=? or username='" + DatabaseHelper.adminName + "')";

                // The int id is turned into text, so chapter 12 is looked up as "12", the form in
                // which inserts store it.
                String args[] = {bookId, chapterId + "", username};

                db = DatabaseHelper.getInstance().getWritableDatabase();

                Cursor c = null;
                try {
                    db.beginTransaction();
                    try {
                        c = db.rawQuery(sql, args);
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }
                    // If both a user row and an admin row exist for the chapter, only the first
                    // row is read; the query has no ORDER BY.
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        chapter = new Revision();
                        chapter.setName(bookId);
                        // The id is trimmed before parsing; a non-numeric value throws
                        // NumberFormatException, which the catch below turns into a null result.
                        chapter.setVersion(Integer.valueOf(c.getString(0).trim()));
                        chapter.setLabel(c.getString(1));
                        chapter.setNote(c.getString(2));
                        // The offset is read as a string and parsed, so a NULL offset throws and
                        // the result is null.
                        chapter.setWeight(Integer.valueOf(c.getString(3)));
                        chapter.setSuffix(c.getString(4));
                        c.close();
                    } else {
                        if (c != null && !c.isClosed()) {
                            c.close();
                        }
                    }
                } catch (Exception e) {
                    // 读取中途出错时不返回不完整的章节
                    chapter = null;
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
        return chapter;
    }

    //删除当前用户和公共用户的全部章节
    public static void clearChapters() {
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = null; //database object
            try {
                String username = AccountManager.INSTANCE.getAccount().getRealName();
                String sql = "DELETE FROM " + tableName + " WHERE (username=? or username='" + DatabaseHelper.adminName + "')";
                db = DatabaseHelper.getInstance().getWritableDatabase();

                db.beginTransaction();
                try {
                    // If the delete throws, the transaction ends without being marked successful
                    // and nothing is removed.
                    db.execSQL(sql, new Object[]{username});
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

    private static void closeDatabase(SQLiteDatabase db) {
        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            e3.printStackTrace();
        }
    }

    /**
     * Like clearChapters, but limited to one book, and it still includes the shared admin rows for
     * that book.
     */
    public static void deleteBookChapters(String bookId) {
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = null; //database object
            try {
                String username = AccountManager.INSTANCE.getAccount().getRealName();
                String sql = "DELETE FROM " + tableName + " WHERE bookId=? and (username=? or username='" + DatabaseHelper.adminName + "')";

                db = DatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                try {
                    db.execSQL(sql, new Object[]{bookId, username});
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

    /**
     * Runs inside the caller's transaction, so it sees rows inserted earlier in the same batch and
     * stops duplicates within one list. Any exception returns false, which makes the caller
     * insert.
     */
    private static boolean chapterRowExists(SQLiteDatabase db, String bookId, String chapterId, String username) {
        boolean bFlag = false;
        Cursor c = null;
        try {
            String sql = "SELECT count(*) FROM " + tableName + " where bookId=? and chapterId=? " +
                    "and (username=? or username='" + DatabaseHelper.adminName + "')";
            c = db.rawQuery(sql, new String[]{bookId, chapterId, username});
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                long count = c.getLong(0);
                c.close();
                if (count > 0) {
                    bFlag = true;
                }
            } else {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bFlag;
    }

    /**
     * Unlike the other public methods, it takes the username from its argument instead of reading
     * the current account.
     */
    public static boolean chapterExists(String bookId, int chapterId, String username) {
        boolean bFlag = false;
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = null; //database object
            try {
                String sql = "SELECT count(*) FROM " + tableName + " where bookId=? " +
                        "and chapterId=? " +
                        "and (username=? or username='" + DatabaseHelper.adminName + "')";
                String[] strArgs = new String[]{bookId, chapterId + "", username};
                db = DatabaseHelper.getInstance().getWritableDatabase();

                Cursor c = null;
                try {
                    db.beginTransaction();
                    try {
                        c = db.rawQuery(sql, strArgs);
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        long count = c.getLong(0);
                        c.close();
                        if (count > 0) {
                            bFlag = true;
                        }
                    } else {
                        if (c != null && !c.isClosed()) {
                            c.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
        return bFlag;
    }

    //保存书籍目录信息，Chapter
    public static boolean insertChapters(List chapters) {
        // Always writes under the admin name, so the rows are shared by every account. Chapters
        // that already exist are skipped, not updated.
        synchronized (DatabaseHelper.lock) {
            boolean bFlag = false;
            // A null or empty list returns false without opening the database.
            if (chapters == null || chapters.size() == 0) {
                return bFlag;
            }
            int i = 0;
            SQLiteDatabase db = null; //database object
            try {
                java.lang.String username = DatabaseHelper.adminName;
                db = DatabaseHelper.getInstance().getWritableDatabase();

                db.beginTransaction();
                try {
                    for (i = 0; i < chapters.size(); i++) {
                        // The list is raw, so an element that is not a Revision throws
                        // ClassCastException. The catch then leaves the transaction unmarked,
                        // every insert in the batch is rolled back, and the method returns false.
                        Revision chapter = (Revision) chapters.get(i);
                        // Given chapters 1, 2 and 3 with 2 already stored under either owner, only
                        // 1 and 3 are inserted.
                        if (!chapterRowExists(db, chapter.getName(), "" + chapter.getVersion(), username)) {
                            db.execSQL("INSERT INTO " + tableName + "(bookId, chapterId,chapterNum,chapterName," +
                                            "chapterAbsoluteOffset,chapterUrl,timestamp,username) " +
                                            "VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                                    new Object[]{chapter.getName(), chapter.getVersion(), chapter.getLabel(), chapter.getNote(),
                                            chapter.getWeight(), chapter.getSuffix(),
                                            AppUtils.getCurrentTime(), username});
                        }
                    }
                    db.setTransactionSuccessful();
                    // Set only after the whole loop finishes, so true means every chapter was
                    // either already present or inserted.
                    bFlag = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                bFlag = false;
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
            return bFlag;
        }
    }


    /**
     * Writes under the account's real name, or under the admin name when nobody is logged in.
     * replace decides whether existing chapters are overwritten or left as they are.
     */
    public static boolean saveChapters(List chapters, boolean replace) {
        boolean bFlag = false;
        synchronized (DatabaseHelper.lock) {
            if (chapters == null || chapters.size() == 0) {
                return bFlag;
            }
            SQLiteDatabase db = null; //database object
            try {
                // getRealName() runs before the login check, so getAccount() must return an
                // account even when logged out; otherwise the outer catch returns false.
                String username = AccountManager.INSTANCE.getAccount().getRealName();
                if (!AccountManager.INSTANCE.isLoggedIn())
                    username = DatabaseHelper.adminName;
                db = DatabaseHelper.getInstance().getWritableDatabase();

                db.beginTransaction();
                try {

                    for (int i = 0; i < chapters.size(); ++i) {
                        Revision chapter = (Revision) chapters.get(i);
                        if (chapterRowExists(db, chapter.getName(), "" + chapter.getVersion(), username)) {
                            // With replace false, existing chapters are left untouched. The
                            // UPDATE's WHERE clause matches user and admin rows alike, so both
                            // copies of a chapter are rewritten.
                            if (replace)
                                db.execSQL("UPDATE " + tableName + " " +
                                                "SET chapterName=?,chapterAbsoluteOffset=?,chapterUrl=?,timestamp=?,chapterNum=? " +
                                                "WHERE bookId=? and chapterId=? and (username=? or username='" + DatabaseHelper.adminName + "')",
                                        new Object[]{chapter.getNote(), chapter.getWeight(),
                                                chapter.getSuffix(), AppUtils.getCurrentTime(),
                                                chapter.getLabel(), chapter.getName(),
                                                chapter.getVersion(), username});
                        } else {
                            db.execSQL("INSERT INTO " + tableName + "(bookId, chapterId,chapterNum,chapterName," +
                                            "chapterAbsoluteOffset,chapterUrl,timestamp,username)" +
                                            " VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                                    new Object[]{chapter.getName(), chapter.getVersion(), chapter.getLabel(), chapter.getNote(),
                                            chapter.getWeight(), chapter.getSuffix(),
                                            AppUtils.getCurrentTime(), username});
                        }
                    }
                    // Commits only when every row succeeds. If the third of three chapters throws,
                    // none of the three is kept and the method returns false.
                    db.setTransactionSuccessful();
                    bFlag = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                bFlag = false;
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
            return bFlag;
        }
    }
}
