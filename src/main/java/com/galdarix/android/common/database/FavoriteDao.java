/*
 * Stores and reads favorite books in the t_favorite SQLite table, with each row tagged by an
 * account name, and converts rows to and from ExtraInfo objects. Every public method takes
 * DatabaseHelper.lock, opens the writable database, runs its statement inside a transaction and
 * closes the database in a finally block, so calls from different threads run one after another
 * and no handle stays open between calls. Queries match rows whose username is either the current
 * account's real name or DatabaseHelper.adminName, so admin-owned rows show up for every account.
 * The batch writers call the private existsByBookId and existsByPath checks on their already open
 * database, inside their own transaction and lock. Failures are printed rather than thrown, and
 * readers then return null or false.
 */
package com.galdarix.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.model.ExtraInfo;

import java.util.ArrayList;
import java.util.List;

public final class FavoriteDao {
    /**
     * Every statement concatenates this name at call time, so reassigning the public non-final
     * field redirects all later queries.
     */
    public static String tableName = "t_favorite";
    /**
     * Holds only the column definitions, without CREATE TABLE or a table name. Every column except
     * _id is text, so the two flag columns hold the strings written by isActive() + "" and
     * isPaged() + "".
     */
    public static String createTableSql = "_id integer primary key autoincrement,bookId varchar(200),"
            + "bookPath varchar(200),"
            + "bookName varchar(200),"
            + "bookAuthor varchar(200),"
            + "coverUrl varchar(200),"
            + "bookStatus varchar(200),"
            + "isSerial varchar(200),"
            + "time varchar(200),"
            + "folder varchar(200),"
            + "username varchar(200),"
            + "bookCoverPageUrl varchar(200)";

    /**
     * Returns every row visible to the current account, newest time first, as ExtraInfo objects.
     * The result is an empty list when no rows match and null when anything before the return
     * throws.
     */
    public static List getAll() {
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = null;
            try {
                // The account name is read on every call, so a switch of account takes effect on
                // the next query without any reset.
                String userName = AccountManager.INSTANCE.getAccount().getRealName();
                List infoList = new ArrayList();
                // The select order fixes the cursor indexes used below: 0 bookId, 1 bookName, 2
                // bookAuthor, 3 coverUrl, 4 bookCoverPageUrl, 5 bookStatus, 6 isSerial, 7 time, 8
                // folder, 9 bookPath. Reordering this list requires changing every getString index
                // to match.
                String sql = "SELECT bookId, bookName,bookAuthor, coverUrl,bookCoverPageUrl,bookStatus, isSerial, time, folder, bookPath FROM " + tableName + " "
                        + "WHERE (username=? or username='" + DatabaseHelper.adminName + "') " + "order by time desc";
                String[] whereArgs = {userName};
                db = DatabaseHelper.getInstance().getWritableDatabase();
                // The read runs inside a transaction that is committed right after rawQuery
                // returns; the rows are read from the cursor only after endTransaction.
                db.beginTransaction();
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(sql, whereArgs);
                    // Reached only when rawQuery did not throw, so endTransaction commits on
                    // success and rolls back otherwise.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                // The cursor stays null when rawQuery threw, and the method then returns the still
                // empty list.
                if (cursor != null) {
                    cursor.moveToFirst();
                    // The loop stops once moveToNext has moved one step past the last row, where
                    // the position equals the count. On an empty result moveToFirst already leaves
                    // the position at the count of 0, so the body never runs.
                    while (cursor.getPosition() != cursor.getCount()) {
                        ExtraInfo info = new ExtraInfo();
                        info.setQuery(cursor.getString(0));
                        info.setRegion(cursor.getString(1));
                        info.setLanguage(cursor.getString(2));
                        info.setSortOrder(cursor.getString(3));
                        info.setKeyword(cursor.getString(4));
                        // Boolean.valueOf gives true only for the text "true" in any letter case;
                        // any other value, or null, becomes false.
                        info.setActive(Boolean.valueOf(cursor.getString(5)));
                        info.setPaged(Boolean.valueOf(cursor.getString(6)));
                        info.setMessage(cursor.getString(7));
                        info.setStatus(cursor.getString(8));
                        info.setCategory(cursor.getString(9));
                        infoList.add(info);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }

                // Returned from inside the try, so the finally block still closes the database
                // before the caller gets the list.
                return infoList;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
            return null;
        }
    }

    /**
     * Same mapping and order as getAll, limited to rows whose folder column equals the given
     * number as text.
     */
    public static List getByFolder(Integer folder) {
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = null;
            try {
                String userName = AccountManager.INSTANCE.getAccount().getRealName();
                List infoList = new ArrayList();
                String sql = "SELECT bookId, bookName, bookAuthor,coverUrl,bookCoverPageUrl,bookStatus, isSerial, time, folder, bookPath FROM " + tableName + " "
                        + "WHERE folder=? and (username=? or username='" + DatabaseHelper.adminName + "') " + "order by time desc";
                // String concatenation turns the Integer into text, so 3 becomes "3" and a null
                // argument becomes the text "null", which then matches only a folder stored as
                // that text.
                String[] whereArgs = {folder + "", userName};
                db = DatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(sql, whereArgs);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                if (cursor != null) {
                    cursor.moveToFirst();
                    while (cursor.getPosition() != cursor.getCount()) {
                        ExtraInfo info = new ExtraInfo();
                        info.setQuery(cursor.getString(0));
                        info.setRegion(cursor.getString(1));
                        info.setLanguage(cursor.getString(2));
                        info.setSortOrder(cursor.getString(3));
                        info.setKeyword(cursor.getString(4));
                        info.setActive(Boolean.valueOf(cursor.getString(5)));
                        info.setPaged(Boolean.valueOf(cursor.getString(6)));
                        info.setMessage(cursor.getString(7));
                        info.setStatus(cursor.getString(8));
                        info.setCategory(cursor.getString(9));
                        infoList.add(info);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }

                return infoList;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
            return null;
        }
    }

    /**
     * Shared by every public method's finally block; it accepts the null left when
     * getWritableDatabase was never reached and swallows any error from close.
     */
    private static void closeDatabase(SQLiteDatabase db) {
        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the visible rows with this bookId into the given folder. An UPDATE that matches no row
     * changes nothing and raises no error.
     */
    public static void updateFolderByBookId(String bookId, String folder) {
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = null;
            try {
                String userName = AccountManager.INSTANCE.getAccount().getRealName();
                // 更新语句
                String sql = "UPDATE " + tableName + " SET folder=? WHERE bookId=? and (username=? or username='" + DatabaseHelper.adminName + "')";
                // Bind order follows the placeholders: folder for SET, then bookId, then the user
                // name; the admin name is written into the SQL text as a quoted literal.
                Object[] bindArgs = {folder, bookId, userName};
                db = DatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                try {
                    db.execSQL(sql, bindArgs);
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
     * Inserts the missing entries of the list as rows owned by the admin name, so they are visible
     * to every account. Each element must be an ExtraInfo, or the cast throws.
     */
    public static void saveAll(List infoList) {
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = null;
            try {
                // Rows are written under the admin name, while the existence checks match the
                // current account's name or the admin name.
                String userName = DatabaseHelper.adminName;
                db = DatabaseHelper.getInstance().getWritableDatabase();
                // All inserts share one transaction: an exception on any element, including a
                // failed cast or a null list, skips setTransactionSuccessful, and endTransaction
                // then rolls back every row inserted so far in this call.
                db.beginTransaction();
                try {
                    for (int i = 0; i < infoList.size(); i++) {
                        ExtraInfo info = (ExtraInfo) infoList.get(i);
                        existsByBookId(db, info.getQuery());
                        existsByPath(db, info.getCategory());
                        // An online book is inserted when its bookId is missing, a local file
                        // (empty bookId) when its path is missing.
                        if (!existsByBookId(db, info.getQuery()) || ("".equals(info.getQuery()) && !existsByPath(db, info.getCategory()))) {
                            String sql = "INSERT INTO " + tableName + "("
                                    + "bookId, bookPath,bookName,bookAuthor, coverUrl,bookCoverPageUrl, bookStatus, isSerial,time,folder,username) VALUES (?,?, ?, ?, ?, ?, ?, ?, ?, ?,?)";
                            // Bind order must match the column list above; getQuery goes into
                            // bookId, getCategory into bookPath, getStatus2 into folder, and the
                            // two flags are stored as text.
                            Object[] bindArgs = {info.getQuery(), info.getCategory(), info.getRegion(), info.getLanguage(), info.getSortOrder(), info.getKeyword(),
                                    info.isActive() + "", info.isPaged() + "",
                                    info.getMessage(), info.getStatus2(), userName};
                            db.execSQL(sql, bindArgs);
                        }


                    }
                    // Marks the whole batch as committed only after the loop finished without an
                    // exception.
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
     * Syncs a list into the table. When delete is true, existing rows are first overwritten,
     * matched by bookId and then by bookPath. Afterwards an online book is inserted when its
     * bookId is missing, a local file (empty bookId) when its path is missing.
     */
    public static void upsertAll(List infoList, boolean delete) {
        // Entries must be ExtraInfo objects; the whole list is processed under one lock and one
        // transaction, so a failure on any entry rolls back every update and insert made for
        // earlier entries.
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = null;
            try {
                // Unlike saveAll, new rows belong to the signed-in account, falling back to the
                // admin name when the account has no real name.
                String userName = AccountManager.INSTANCE.getAccount().getRealName();
                if (userName == null || "".equals(userName)) {
                    userName = DatabaseHelper.adminName;
                }

                db = DatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                try {
                    for (int i = 0; i < infoList.size(); i++) {
                        ExtraInfo info = (ExtraInfo) infoList.get(i);
                        // With delete false this branch does nothing, and the method then only
                        // inserts entries that are missing.
                        if (existsByBookId(db, info.getQuery())) {
                            if (delete) {
                                String sql;
                                // The WHERE clause matches on bookId together with the current
                                // user or admin rows, and the bind array order is SET values
                                // first, then bookId and the user name.
                                sql = "UPDATE " + tableName + " SET bookName=?,bookAuthor=?, coverUrl=?,bookCoverPageUrl=?, bookStatus=?, isSerial=?,time=?,folder=?,bookPath=? WHERE bookId=? and (username=? or username='"
                                        + DatabaseHelper.adminName + "')";
                                Object[] bindArgs = {
                                        info.getRegion(),
                                        info.getLanguage(),
                                        info.getSortOrder(),
                                        info.getKeyword(),
                                        info.isActive() + "",
                                        info.isPaged() + "",
                                        info.getMessage(),
                                        info.getStatus2(),
                                        info.getCategory(),
                                        info.getQuery(),
                                        userName
                                };
                                // Overwrites every visible row that shares the bookId, including
                                // bookPath and folder.
                                db.execSQL(sql, bindArgs);
                            }
                        }
                        // existsByPath only counts rows with an empty bookId, so this update
                        // reaches local-file rows, and it can also give them the entry's bookId.
                        if (existsByPath(db, info.getCategory())) {
                            if (delete) {
                                String sql;
                                sql = "UPDATE " + tableName + " SET bookId=?,bookName=?,bookAuthor=?, coverUrl=?,bookCoverPageUrl=?, bookStatus=?, isSerial=?,time=?,folder=? WHERE bookPath=? and (username=? or username='"
                                        + DatabaseHelper.adminName + "')";
                                // Here the new bookId is the first value, bookPath becomes a WHERE
                                // argument instead of a SET value, and getStatus2 still fills
                                // folder.
                                Object[] bindArgs = {
                                        info.getQuery(),
                                        info.getRegion(),
                                        info.getLanguage(),
                                        info.getSortOrder(),
                                        info.getKeyword(),
                                        info.isActive() + "",
                                        info.isPaged() + "",
                                        info.getMessage(),
                                        info.getStatus2(),
                                        info.getCategory(),
                                        userName
                                };
                                db.execSQL(sql, bindArgs);
                            }
                        }
                        // The check runs after the updates, so an entry that was just written is
                        // not inserted again. Example: bookId "123" with no row yields an insert;
                        // bookId "123" already present makes both clauses false; bookId "" with
                        // path "/a.txt" is inserted only when no local row has that path.
                        if (!existsByBookId(db, info.getQuery()) || ("".equals(info.getQuery()) && !existsByPath(db, info.getCategory()))) {
                            String sql = "INSERT INTO " + tableName + "("
                                    + "bookId, bookPath,bookName,bookAuthor, coverUrl,bookCoverPageUrl, bookStatus, isSerial,time,folder,username) VALUES (?,?, ?, ?, ?, ?, ?, ?, ?, ?,?)";
                            Object[] bindArgs = {info.getQuery(), info.getCategory(), info.getRegion(), info.getLanguage(), info.getSortOrder(), info.getKeyword(),
                                    info.isActive() + "", info.isPaged() + "", info
                                    .getMessage(), info.getStatus2(),
                                    userName};
                            db.execSQL(sql, bindArgs);
                        }


                    }
                    // Commits all updates and inserts of the call at once.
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
     * Counts visible rows with this bookId on a database the caller has already opened and locked.
     * Any failure is printed and reported as false, which the callers treat as missing and answer
     * with an insert.
     */
    private static boolean existsByBookId(SQLiteDatabase db, String bookId) {
        try {
            // Uses the real name without the admin fallback that upsertAll and getByPath apply.
            String userName = AccountManager.INSTANCE.getAccount().getRealName();
            String sql = "SELECT count(*) FROM " + tableName + " " + "WHERE bookId=? and (username=? or username='"
                    + DatabaseHelper.adminName + "')";
            String[] whereArgs = {bookId, userName};
            Cursor cursor = db.rawQuery(sql, whereArgs);
            if (cursor != null) {
                // A count(*) query always yields exactly one row, so reading column 0 right after
                // moveToFirst is valid.
                cursor.moveToFirst();
                long count = cursor.getLong(0);
                cursor.close();
                if (count > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same count as existsByBookId, but opens, locks and closes its own database, so callers
     * outside this class can use it. Returns false on any error as well as when no visible row has
     * the bookId.
     */
    public static boolean isFavorite(String bookId) {
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = null;
            try {
                String userName = AccountManager.INSTANCE.getAccount().getRealName();
                String sql = "SELECT count(*) FROM " + tableName + " " + "WHERE bookId=? and (username=? or username='"
                        + DatabaseHelper.adminName + "')";
                String[] whereArgs = {bookId, userName};
                db = DatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(sql, whereArgs);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }

                if (cursor != null) {
                    cursor.moveToFirst();
                    long count = cursor.getLong(0);
                    cursor.close();

                    if (count > 0) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }

            return false;
        }
    }

    /**
     * Deletes all rows of the current account and also all rows owned by the admin name, since the
     * WHERE clause matches either owner.
     */
    public static void clearAll() {
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = null;
            try {
                String userName = AccountManager.INSTANCE.getAccount().getRealName();
                String sql = "DELETE FROM " + tableName + " WHERE (username=? or username='" + DatabaseHelper.adminName + "')";
                Object[] bindArgs = {userName};
                db = DatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                try {
                    db.execSQL(sql, bindArgs);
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
     * Path-based counterpart of updateFolderByBookId; it matches every visible row with this
     * bookPath, whatever its bookId.
     */
    public static void updateFolderByPath(String bookPath, String folder) {
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = null;
            try {
                String userName = AccountManager.INSTANCE.getAccount().getRealName();
                // 更新语句
                String sql = "UPDATE " + tableName + " SET folder=? WHERE bookPath=? and (username=? or username='" + DatabaseHelper.adminName + "')";
                Object[] bindArgs = {folder, bookPath, userName};
                db = DatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                try {
                    db.execSQL(sql, bindArgs);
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
     * Inserts list entries under the admin name when their bookId is not yet visible. Unlike
     * saveAll it writes no bookPath, so that column stays NULL and these rows never match
     * existsByPath or the path lookups.
     */
    public static void insertAll(List infoList) {
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = null;
            try {
                String userName = DatabaseHelper.adminName;
                db = DatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                try {
                    for (int i = 0; i < infoList.size(); i++) {
                        ExtraInfo info = (ExtraInfo) infoList.get(i);
                        // Only the bookId is checked, so two entries with the same bookId in one
                        // list produce one row: the second check runs inside the same transaction
                        // and sees the first insert.
                        if (!existsByBookId(db, info.getQuery())) {
                            String sql = "INSERT INTO " + tableName + "("
                                    + "bookId, bookName,bookAuthor, coverUrl,bookCoverPageUrl, bookStatus, isSerial,time,folder,username) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?,?)";
                            // Ten values for ten columns: bookId, name, author, cover, cover page,
                            // the two flags as text, time, getStatus2 for folder, then the owner.
                            Object[] bindArgs = {info.getQuery(), info.getRegion(), info.getLanguage(), info.getSortOrder(), info.getKeyword(),
                                    info.isActive() + "", info.isPaged() + "", info
                                    .getMessage(), info.getStatus2(),
                                    userName};
                            db.execSQL(sql, bindArgs);
                        }
                    }
                    // Reached only when every insert succeeded; otherwise endTransaction rolls the
                    // batch back.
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
     * Counts visible local-file rows, meaning rows whose bookId is the empty string, with this
     * path. A row whose bookId is NULL is not counted, because NULL does not equal ''.
     */
    private static boolean existsByPath(SQLiteDatabase db, String bookPath) {
        try {
            String userName = AccountManager.INSTANCE.getAccount().getRealName();
            String sql = "SELECT count(*) FROM " + tableName + " " + "WHERE bookPath=? and bookId='' and (username=? or username='"
                    + DatabaseHelper.adminName + "')";
            String[] whereArgs = {bookPath, userName};
            Cursor cursor = db.rawQuery(sql, whereArgs);
            if (cursor != null) {
                cursor.moveToFirst();
                long count = cursor.getLong(0);
                cursor.close();
                if (count > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Unlike existsByPath, there is no bookId='' condition, so a row with a real bookId that
     * happens to carry this path also counts.
     */
    public static boolean isPathFavorite(String bookPath) {
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = null;
            try {
                String userName = AccountManager.INSTANCE.getAccount().getRealName();
                String sql = "SELECT count(*) FROM " + tableName + " " + "WHERE bookPath=? and (username=? or username='"
                        + DatabaseHelper.adminName + "')";
                String[] whereArgs = {bookPath, userName};
                db = DatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(sql, whereArgs);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }

                if (cursor != null) {
                    cursor.moveToFirst();
                    long count = cursor.getLong(0);
                    cursor.close();

                    if (count > 0) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }

            return false;
        }
    }

    /**
     * Returns the first visible row with this path mapped into an ExtraInfo, using the same column
     * indexes as getAll, or null when there is no row or an error occurs. With no ORDER BY, SQLite
     * decides which row comes first when several share the path.
     */
    public static ExtraInfo getByPath(String bookPath) {
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = null;
            try {
                String userName = AccountManager.INSTANCE.getAccount().getRealName();
                // An empty or null real name falls back to the admin name, so the bound argument
                // is never null and admin rows match twice.
                if (userName == null || "".equals(userName)) {
                    userName = DatabaseHelper.adminName;
                }

                String sql = "SELECT bookId, bookName, bookAuthor,coverUrl,bookCoverPageUrl,bookStatus, isSerial, time, folder, bookPath FROM "
                        + tableName + " " + "WHERE bookPath=? and (username=? or username='"
                        + DatabaseHelper.adminName + "')";
                String[] whereArgs = {bookPath, userName};
                db = DatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(sql, whereArgs);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }

                // moveToFirst returns false on an empty result, which sends control to the branch
                // that closes the cursor and returns null.
                if (cursor != null && cursor.moveToFirst()) {
                    ExtraInfo info = new ExtraInfo();
                    info.setQuery(cursor.getString(0));
                    info.setRegion(cursor.getString(1));
                    info.setLanguage(cursor.getString(2));
                    info.setSortOrder(cursor.getString(3));
                    info.setKeyword(cursor.getString(4));
                    info.setActive(Boolean.valueOf(cursor.getString(5)));
                    info.setPaged(Boolean.valueOf(cursor.getString(6)));
                    info.setMessage(cursor.getString(7));
                    info.setStatus(cursor.getString(8));
                    info.setCategory(cursor.getString(9));
                    cursor.close();
                    return info;
                } else if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    return null;
                }

                return null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }

            return null;
        }
    }

    /**
     * Changes only bookCoverPageUrl on visible rows with this bookId; local-file rows with an
     * empty bookId are all updated together when bookId is "".
     */
    public static void updateCoverPageUrl(String bookId, String coverPageUrl) {
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = null;
            try {
                String userName = AccountManager.INSTANCE.getAccount().getRealName();
                String sql = "UPDATE " + tableName + " SET bookCoverPageUrl=? WHERE bookId=? and (username=? or username='"
                        + DatabaseHelper.adminName + "')";
                Object[] bindArgs = {coverPageUrl, bookId, userName};
                db = DatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                try {
                    db.execSQL(sql, bindArgs);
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
     * Removes every visible row with this bookId, including rows owned by the admin name; passing
     * "" removes every local-file row with an empty bookId.
     */
    public static void deleteByBookId(String bookId) {
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = null;
            try {
                String userName = AccountManager.INSTANCE.getAccount().getRealName();
                String sql = "DELETE FROM " + tableName + " WHERE bookId=? and (username=? or username='" + DatabaseHelper.adminName + "')";
                Object[] bindArgs = {bookId, userName};
                db = DatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                try {
                    db.execSQL(sql, bindArgs);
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
     * Removes every visible row with this path, whether or not its bookId is empty.
     */
    public static void deleteByPath(String bookPath) {
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = null;
            try {
                String userName = AccountManager.INSTANCE.getAccount().getRealName();
                String sql = "DELETE FROM " + tableName + " WHERE bookPath=? and (username=? or username='" + DatabaseHelper.adminName + "')";
                Object[] bindArgs = {bookPath, userName};
                db = DatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                try {
                    db.execSQL(sql, bindArgs);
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
     * The folder is compared as text, so the value must match what was stored, for example "3" for
     * a row that getByFolder(3) would return.
     */
    public static void deleteByFolder(String folder) {
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db = null;
            try {
                String userName = AccountManager.INSTANCE.getAccount().getRealName();
                String sql = "DELETE FROM " + tableName + " WHERE folder=? and (username=? or username='" + DatabaseHelper.adminName + "')";
                Object[] bindArgs = {folder, userName};
                db = DatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                try {
                    db.execSQL(sql, bindArgs);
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
}
