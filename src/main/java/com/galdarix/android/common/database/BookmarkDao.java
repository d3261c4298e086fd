/*
 * Stores and reads bookmark rows in the t_bookmark SQLite table, limited to the signed-in
 * account's real name plus rows saved under DatabaseHelper.adminName. Each public method takes
 * DatabaseHelper.lock, reads the account name, opens a database from DatabaseHelper, runs its
 * statement or batch inside a transaction, maps rows to or from PageInfo, and closes the database
 * in closeQuietly. PageInfo's fields carry the columns: rank is _id, label bookId, total
 * chapterId, limit offset, suffix chapterName, format lineText, pattern time and description
 * bookPath. Errors are printed and swallowed, so readers return an empty or partial list and
 * writers roll back that call's changes.
 */
package com.galdarix.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.model.PageInfo;

import java.util.ArrayList;
import java.util.List;

// 书签dao
public final class BookmarkDao {

	// 表名
	public static String tableName = "t_bookmark";// bookmark

	// 列
	public static String columnDefinition = "_id integer primary key autoincrement,bookId varchar(200),chapterId varchar(200),offset integer(11),chapterName varchar(200),lineText varchar(200),time varchar(200),bookPath varchar(200),username varchar(200)";

	/**
	 * Every member is static, so an instance carries no state.
	 */
	public BookmarkDao() {
	}

	/**
	 * Returns all rows of the current account and the admin name, newest time first, with every
	 * column mapped into PageInfo.
	 */
	public static List getAll() {
		List list = new ArrayList();
		synchronized (DatabaseHelper.lock) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				String username = AccountManager.INSTANCE.getAccount().getRealName();
				// The admin name is concatenated into the SQL text, not bound. Time is a varchar
				// column, so the descending order compares the stored strings as text.
				String sql = (new StringBuilder())
						.append("SELECT _id,bookId,chapterId,offset,chapterName,lineText,time,bookPath FROM ")
						.append(tableName)
						.append(" WHERE (username=? or username='"
										+ DatabaseHelper.adminName
										+ "') order by time desc").toString();
				// Only the username is bound. A null username is bound as the admin name, so only
				// admin rows are returned.
				String value[] = { username == null ? DatabaseHelper.adminName : username };
				db = DatabaseHelper.getInstance().getReadableDatabase();
				// The query runs inside a transaction, but the rows are read after endTransaction,
				// while the database is still open; closeQuietly in the outer finally closes it
				// only after the loop.
				db.beginTransaction();
				try {
					cursor = db.rawQuery(sql, value);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
				if (cursor != null) {
					// On an empty result, moveToFirst leaves the position equal to the count of
					// zero, so the loop body never runs and the list stays empty.
					for (cursor.moveToFirst(); cursor.getPosition() != cursor
							.getCount(); cursor.moveToNext()) {
						PageInfo model = new PageInfo();
						model.setRank(cursor.getInt(0));
						model.setLabel(cursor.getString(1));
						// chapterId is stored as text and parsed here. A non-numeric value throws;
						// the outer catch prints it, and the list keeps only the rows read before
						// it.
						model.setTotal(Integer.valueOf(cursor.getString(2))
								.intValue());
						model.setLimit(cursor.getInt(3));
						model.setSuffix(cursor.getString(4));
						model.setFormat(cursor.getString(5));
						model.setPattern(cursor.getString(6));
						model.setDescription(cursor.getString(7));
						list.add(model);
					}

					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(db);
			}
		}
		return list;
	}

	/**
	 * Same mapping as getAll, filtered to one bookId, except that the stored offset is halved
	 * before it goes into limit.
	 */
	public static List getByBookId(String bookId) {
		List list = new ArrayList();
		synchronized (DatabaseHelper.lock) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				String username = AccountManager.INSTANCE.getAccount().getRealName();
				String sql = (new StringBuilder())
						.append("SELECT _id,bookId,chapterId,offset,chapterName,lineText,time,bookPath FROM ")
						.append(tableName)
						.append(" WHERE bookid=? and (username=? or username='"
										+ DatabaseHelper.adminName
										+ "') order by time desc").toString();
				// Unlike getAll, the username is bound as read, with no admin-name substitute.
				String value[] = { bookId, username };
				db = DatabaseHelper.getInstance().getReadableDatabase();
				db.beginTransaction();
				try {
					cursor = db.rawQuery(sql, value);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
				if (cursor != null) {
					for (cursor.moveToFirst(); cursor.getPosition() != cursor
							.getCount(); cursor.moveToNext()) {
						PageInfo model = new PageInfo();
						model.setRank(cursor.getInt(0));
						model.setLabel(cursor.getString(1));
						model.setTotal(Integer.valueOf(cursor.getString(2))
								.intValue());
						// Integer division: a stored offset of 51 becomes 25, and 50 also becomes
						// 25.
						model.setLimit(cursor.getInt(3) / 2);
						model.setSuffix(cursor.getString(4));
						model.setFormat(cursor.getString(5));
						model.setPattern(cursor.getString(6));
						model.setDescription(cursor.getString(7));
						list.add(model);
					}

					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(db);
			}
		}
		return list;
	}

	public static List getByPath(String path) {
		// This reader takes DatabaseHelper.lock, like every other method here.
		List list = new ArrayList();
		synchronized (DatabaseHelper.lock) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			String username = AccountManager.INSTANCE.getAccount().getRealName();
			// The column order differs from the other readers: bookPath is index 2 and offset
			// index 4. The indexes used below follow this order.
			String sql = (new StringBuilder())
					.append("SELECT _id,bookId,bookPath,chapterId,offset,chapterName,lineText,time FROM ")
					.append(tableName)
					.append(" WHERE bookPath=? and (username=? or username='"
									+ DatabaseHelper.adminName
									+ "') order by time desc").toString();
			String value[] = { path, username };
			db = DatabaseHelper.getInstance().getReadableDatabase();
			db.beginTransaction();
			try {
				cursor = db.rawQuery(sql, value);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			if (cursor != null) {
				for (cursor.moveToFirst(); cursor.getPosition() != cursor
						.getCount(); cursor.moveToNext()) {
					PageInfo model = new PageInfo();
					// Only bookPath, offset, lineText and time are copied; rank, label, total and
					// suffix keep PageInfo's defaults.
					model.setDescription(cursor.getString(2));
					model.setLimit(cursor.getInt(4));
					model.setFormat(cursor.getString(6));
					model.setPattern(cursor.getString(7));
					list.add(model);
				}

				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db);
		}
		}
		return list;
	}

	/**
	 * Returns rows of one bookPath whose offset lies in the half-open range from offsetStart up
	 * to, but not including, offsetEnd. Only rank, limit and description are filled in.
	 */
	public static List getByPathAndOffsetRange(String path, int offsetStart,
			int offsetEnd) {
		List list = new ArrayList();
		synchronized (DatabaseHelper.lock) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				String username = AccountManager.INSTANCE.getAccount().getRealName();
				String sql = (new StringBuilder())
						.append("SELECT _id,bookId,chapterId,offset,chapterName,lineText,time,bookPath FROM ")
						.append(tableName)
						.append(" WHERE bookPath=? and offset>=? and offset<? and (username=? or username='"
										+ DatabaseHelper.adminName
										+ "') order by time desc").toString();
				// Offsets are bound as strings; SQLite applies the integer affinity of the offset
				// column when comparing. With offsetStart 100 and offsetEnd 200, stored offsets
				// 100 through 199 match.
				String value[] = {
						path,
						offsetStart + "", offsetEnd + "",
						username };
				db = DatabaseHelper.getInstance().getReadableDatabase();
				db.beginTransaction();
				try {
					cursor = db.rawQuery(sql, value);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
				if (cursor != null) {
					for (cursor.moveToFirst(); cursor.getPosition() != cursor
							.getCount(); cursor.moveToNext()) {
						PageInfo model = new PageInfo();
						model.setRank(cursor.getInt(0));
						model.setLimit(cursor.getInt(3));
						model.setDescription(cursor.getString(7));
						list.add(model);
					}

					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(db);
			}
		}
		return list;
	}

	/**
	 * Returns rows of one book chapter in a half-open offset range. The seven selected columns
	 * leave out bookPath, so description is not set.
	 */
	public static List getByChapterAndOffsetRange(String bookId,
			String chapterId, int offsetStart, int offsetEnd) {
		List list = new ArrayList();
		synchronized (DatabaseHelper.lock) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				String username = AccountManager.INSTANCE.getAccount().getRealName();
				String sql = (new StringBuilder())
						.append("SELECT _id,bookId,chapterId,offset,chapterName,lineText,time FROM ")
						.append(tableName)
						.append(" WHERE bookid=? and chapterId=? and offset>=? and offset<? and (username=? or username='"
										+ DatabaseHelper.adminName
										+ "') order by time desc").toString();
				// Both bounds are doubled before binding, the reverse of the halving in
				// getByBookId. With offsetStart 10 and offsetEnd 25, the bound values are "20" and
				// "50", so stored offsets 20 through 49 match.
				String value[] = { bookId, chapterId,
						(new StringBuilder()).append(offsetStart << 1)
								.append("").toString(),
						(new StringBuilder()).append(offsetEnd << 1).append("")
								.toString(), username };
				db = DatabaseHelper.getInstance().getReadableDatabase();
				db.beginTransaction();
				try {
					cursor = db.rawQuery(sql, value);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
				if (cursor != null) {
					for (cursor.moveToFirst(); cursor.getPosition() != cursor
							.getCount(); cursor.moveToNext()) {
						PageInfo model = new PageInfo();
						model.setRank(cursor.getInt(0));
						model.setLabel(cursor.getString(1));
						model.setTotal(Integer.valueOf(cursor.getString(2))
								.intValue());
						model.setLimit(cursor.getInt(3));
						model.setSuffix(cursor.getString(4));
						model.setFormat(cursor.getString(5));
						model.setPattern(cursor.getString(6));
						list.add(model);
					}

					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(db);
			}
		}
		return list;
	}

	/**
	 * Inserts each PageInfo unless a row with the same bookPath and offset already exists for this
	 * account or the admin name. All inserts share one transaction.
	 */
	public static void saveAllUniqueByPath(List list) {
		synchronized (DatabaseHelper.lock) {
			SQLiteDatabase db = null;
			try {
				String username = AccountManager.INSTANCE.getAccount().getRealName();
				// A null or empty account name is replaced by the admin name, so such rows are
				// stored under it and show up in every account's queries.
				if (username == null || username.length() == 0)
					username = DatabaseHelper.adminName;
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					// The existence check runs on the same connection inside the open transaction,
					// so it sees rows inserted earlier in this loop. Two list entries with the
					// same path and offset therefore insert only once.
					for (int i = 0; i < list.size(); i++) {
						PageInfo pageInfo = (PageInfo) list.get(i);
						if (!existsByPathAndOffset(db, pageInfo, username)) {
							String sql = (new StringBuilder())
									.append("INSERT INTO ")
									.append(tableName)
									.append("(bookId,chapterId,offset,chapterName,lineText,time,bookPath,username) VALUES (?,?,?,?,?,?,?,?)")
									.toString();
							// The parameters follow the same PageInfo-to-column mapping the
							// readers use: total goes into chapterId and limit into offset.
							Object value[] = { pageInfo.getLabel(),
									Integer.valueOf(pageInfo.getTotal()),
									Integer.valueOf(pageInfo.getLimit()),
									pageInfo.getSuffix(), pageInfo.getFormat(),
									pageInfo.getPattern(),
									pageInfo.getDescription(), username };
							db.execSQL(sql, value);
						}
					}

					// Reached only if every insert succeeded. Any exception skips it, so
					// endTransaction rolls back every insert of this call.
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(db);
			}
		}
	}

	/**
	 * Same as saveAllUniqueByPath, but a duplicate is a row with the same bookId, chapterId and
	 * offset instead of the same bookPath and offset.
	 */
	public static void saveAll(List list) {
		synchronized (DatabaseHelper.lock) {
			SQLiteDatabase db = null;
			try {
				String username = AccountManager.INSTANCE.getAccount().getRealName();
				if (username == null || username.length() == 0)
					username = DatabaseHelper.adminName;
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					for (int i = 0; i < list.size(); i++) {
						PageInfo pageInfo = (PageInfo) list.get(i);
						if (!existsByBookChapterOffset(db, pageInfo, username)) {
							String sql = (new StringBuilder())
									.append("INSERT INTO ")
									.append(tableName)
									.append("(bookId,chapterId,offset,chapterName,lineText,time,bookPath,username) VALUES (?,?,?,?,?,?,?,?)")
									.toString();
							Object value[] = { pageInfo.getLabel(),
									Integer.valueOf(pageInfo.getTotal()),
									Integer.valueOf(pageInfo.getLimit()),
									pageInfo.getSuffix(), pageInfo.getFormat(),
									pageInfo.getPattern(),
									pageInfo.getDescription(), username };
							db.execSQL(sql, value);
						}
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
				closeQuietly(db);
			}
		}
	}

	/**
	 * Counts rows matching the entry's bookPath and offset for this user or the admin name, and
	 * reports true when the count is positive. It takes no lock of its own and relies on its
	 * caller's lock, open database and transaction. Any exception yields false, so the caller goes
	 * on to insert.
	 */
	private static boolean existsByPathAndOffset(SQLiteDatabase db,
			PageInfo pageInfo, String username) {
		Cursor cursor;
		try {
			cursor = db
					.rawQuery(
							(new StringBuilder())
									.append("SELECT count(*) FROM ")
									.append(tableName)
									.append(" where bookPath=? and offset=? and (username=? or username='"
											+ DatabaseHelper.adminName + "')")
									.toString(),
							new String[] { pageInfo.getDescription(),
									String.valueOf(pageInfo.getLimit()),
									username });
			if (cursor != null) {
				// count(*) returns one row even when nothing matches, so the value read here
				// decides the result.
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					long count = cursor.getLong(0);
					cursor.close();
					if (count > 0x0) {
						return true;
					}
				}
			}
			// Closes the cursor on the paths that did not return true; the true path has already
			// closed it.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same pattern as existsByPathAndOffset, matching bookId, chapterId and offset instead. The
	 * chapterId is bound as the text form of PageInfo's total.
	 */
	private static boolean existsByBookChapterOffset(SQLiteDatabase db,
			PageInfo pageInfo, String username) {
		Cursor cursor;
		try {
			cursor = db
					.rawQuery(
							(new StringBuilder())
									.append("SELECT count(*) FROM ")
									.append(tableName)
									.append(" where bookId=? and chapterId=? and offset=? and (username=? or username='"
											+ DatabaseHelper.adminName + "')")
									.toString(),
							new String[] { pageInfo.getLabel(),
									String.valueOf(pageInfo.getTotal()),
									String.valueOf(pageInfo.getLimit()),
									username });
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					long count = cursor.getLong(0);
					cursor.close();
					if (count > 0x0) {
						return true;
					}
				}
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Deletes the row with this _id only if it belongs to the current account or the admin name;
	 * any other id matches nothing.
	 */
	public static void deleteById(int id) {
		synchronized (DatabaseHelper.lock) {
			SQLiteDatabase db = null;
			try {
				String username = AccountManager.INSTANCE.getAccount().getRealName();
				String sql = (new StringBuilder())
						.append("DELETE FROM ")
						.append(tableName)
						.append(" WHERE _id=? and (username=? or username='"
								+ DatabaseHelper.adminName + "')").toString();
				Object value[] = { Integer.valueOf(id), username };
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					// A failure here skips setTransactionSuccessful, so endTransaction rolls the
					// delete back.
					db.execSQL(sql, value);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(db);
			}
		}
	}

	/**
	 * Removes every bookmark at this exact path and offset, for the current account or the admin
	 * name.
	 */
	public static void deleteByPathAndOffset(String path, int offset) {
		synchronized (DatabaseHelper.lock) {
			SQLiteDatabase db = null;
			try {
				String username = AccountManager.INSTANCE.getAccount().getRealName();
				String sql = (new StringBuilder())
						.append("DELETE FROM ")
						.append(tableName)
						.append(" WHERE bookPath=? and offset=? and (username=? or username='"
								+ DatabaseHelper.adminName + "')").toString();
				Object value[] = { path, Integer.valueOf(offset), username };
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					db.execSQL(sql, value);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(db);
			}
		}
	}

	/**
	 * Removes every bookmark of one book path, for the current account or the admin name.
	 */
	public static void deleteByPath(String path) {
		synchronized (DatabaseHelper.lock) {
			SQLiteDatabase db = null;
			try {
				String username = AccountManager.INSTANCE.getAccount().getRealName();
				String sql = (new StringBuilder())
						.append("DELETE FROM ")
						.append(tableName)
						.append(" WHERE bookPath=? and (username=? or username='"
								+ DatabaseHelper.adminName + "')").toString();
				Object value[] = { path, username };
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					db.execSQL(sql, value);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(db);
			}
		}
	}

	/**
	 * Removes every bookmark of one bookId, for the current account or the admin name.
	 */
	public static void deleteByBookId(String bookId) {
		synchronized (DatabaseHelper.lock) {
			SQLiteDatabase db = null;
			try {
				String username = AccountManager.INSTANCE.getAccount().getRealName();
				String sql = (new StringBuilder())
						.append("DELETE FROM ")
						.append(tableName)
						.append(" WHERE bookId=? and (username=? or username='"
								+ DatabaseHelper.adminName + "')").toString();
				Object value[] = { bookId, username };
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					db.execSQL(sql, value);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(db);
			}
		}
	}

	/**
	 * Removes every row of the current account together with every row stored under the admin
	 * name.
	 */
	public static void deleteAll() {
		synchronized (DatabaseHelper.lock) {
			SQLiteDatabase db = null;
			try {
				String username = AccountManager.INSTANCE.getAccount().getRealName();
				String sql = (new StringBuilder())
						.append("DELETE FROM ")
						.append(tableName)
						.append(" WHERE (username=? or username='" + DatabaseHelper.adminName)
						.append("')")
						.toString();
				Object value[] = { username };
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					db.execSQL(sql, value);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(db);
			}
		}
	}

	/**
	 * Runs in each public method's finally, so every call opens and closes its own database. A
	 * null db, left when opening failed, is skipped, and errors from close are printed, not
	 * thrown.
	 */
	private static void closeQuietly(SQLiteDatabase db) {
		try {
			if (db != null)
				db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
