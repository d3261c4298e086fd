/*
 * Stores and reads reading-history rows in the SQLite table t_history, mapping each row to an
 * AccountInfo with a nested Revision that holds the chapter fields. Every public method takes
 * DatabaseHelper.lock, gets the database from DatabaseHelper, runs its statement inside a
 * transaction and closes the database in finally through closeDatabase, so no connection is held
 * between calls. Rows are scoped to the current account's real name plus any row whose username is
 * DatabaseHelper.adminName, which every account sees. Writes bind values by position and reads map
 * result columns by index, so each SQL column list and its argument array or getString indexes
 * must change together. Errors are printed and swallowed, so readers return null (false for
 * isSingleBook) instead of throwing.
 */
package com.galdarix.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.Revision;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and the class keeps no instance state; the only shared data are the two
 * schema strings and the lock and database owned by DatabaseHelper.
 */
public final class HistoryDao {
	/**
	 * Concatenated into every statement below. It is a public non-final static, so reassigning it
	 * changes the table used by every later call.
	 */
	public static String tableName = "t_history";

	/**
	 * Column list in CREATE TABLE syntax. Statements in this class name their columns explicitly,
	 * so the order here does not affect the positional bindings. The queries write "totalsize"
	 * while this list declares "totalSize"; SQLite column names are case-insensitive, so both
	 * refer to the same column. The varchar columns get TEXT affinity, so the "order by time"
	 * clauses compare time as text.
	 */
	public static String columnDefinitions = "_id integer primary key autoincrement,"
			+ "bookId varchar(200)," + "bookPath varchar(200),"
			+ "bookName varchar(200)," + "bookAuthor varchar(200),"
			+ "bookCoverUrl varchar(200)," + "bookStatus varchar(200),"
			+ "isSerial varchar(200)," + "chapterName varchar(200),"
			+ "chapterId varchar(200)," + "chapterNum varchar(200),"
			+ "lineText varchar(200)," + "offset numeric,"
			+ "chapterAbsoluteOffset numeric," + "time varchar(200),"
			+ "totalSize integer(11)," + "chapterTotalSize integer(11),"
			+ "username varchar(200)," + "bookCoverPageUrl varchar(200),"
			+ "isSingleBook varchar(200)," + "isSerialDownload varchar(200),"
			+ "isDownloadFinish varchar(200)," +

			"bookDownloadUrl varchar(200)," + "bookDownloadSize varchar(200),"
			+ "bookDownloadPercent varchar(200)," + "bookADType1 varchar(200),"
			+ "bookADType2 varchar(200)," + "musicID varchar(200)";

	/**
	 * Returns an untyped List of AccountInfo for all visible rows, newest time first. Each row
	 * becomes one AccountInfo whose chapter fields sit in a Revision attached through setProfile.
	 * It returns an empty list when the query yields no cursor, and null when mapping any row
	 * throws.
	 */
	public static List getHistoryList() {
		List<AccountInfo> accountList = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		AccountInfo account = null;
		Revision version = null;
		synchronized (DatabaseHelper.lock) {
			try {
				// Unlike saveBooks, an empty real name is not replaced by adminName here, so an
				// empty name matches only rows stored with an empty username plus the admin rows.
				String userName = AccountManager.INSTANCE.getAccount().getRealName();

				// Created before the query, so a query failure caught by the inner catch still
				// returns this empty list rather than null.
				accountList = new ArrayList();
				// The order of this SELECT list fixes the getString indexes used below: index 0 is
				// bookId and index 24 is bookPath.
				String sql = "SELECT bookId, bookName,bookStatus,chapterName, chapterId, bookCoverUrl,bookCoverPageUrl,"
						+ "lineText, isSerial, time, offset,totalsize,chapterTotalSize,bookAuthor,chapterAbsoluteOffset,bookDownloadUrl,bookDownloadSize,bookDownloadPercent,isDownloadFinish,isSerialDownload,"
						+ "chapterNum,bookADType1,bookADType2,musicID,bookPath "
						+ "FROM "
						+ tableName
						+ " WHERE (username=? or username='"
						+ DatabaseHelper.adminName
						+ "')" + " order by time desc";

				String[] args = new String[] { userName };

				db = DatabaseHelper.getInstance().getReadableDatabase();
				// The transaction spans only the rawQuery call. Rows are read after
				// endTransaction, and a failure inside it leaves cursor null.
				db.beginTransaction();
				try {

					cursor = db.rawQuery(sql, args);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
				// On an empty result moveToFirst leaves the position equal to the count (0), so
				// the loop is skipped. Otherwise moveToNext past the last row sets the position to
				// the count and ends the loop.
				if (cursor != null) {
					cursor.moveToFirst();
					while (cursor.getPosition() != cursor.getCount()) {
						account = new AccountInfo();
						version = new Revision();
						// Mapping by index: bookId to setQuery, bookName to setRegion, bookStatus
						// to setActive, chapterName and chapterId to the Revision's note and
						// version, cover URLs to setSortOrder and setKeyword, lineText to
						// setAvatar, isSerial to setPaged and time to setNickname.
						account.setQuery(cursor.getString(0));
						account.setRegion(cursor.getString(1));
						// Boolean.valueOf(String) gives true only for "true" in any letter case;
						// null or any other text gives false.
						account.setActive(Boolean.valueOf(
								cursor.getString(2)).booleanValue());
						version.setNote(cursor.getString(3));
						// The chapterId is trimmed and then parsed. A null or non-numeric value
						// throws, and the outer catch then makes the whole method return null, not
						// a shorter list.
						String chapid = cursor.getString(4).trim();
						version.setVersion(Integer.valueOf(chapid)
								.intValue());

						account.setSortOrder(cursor.getString(5));

						account.setKeyword(cursor.getString(6));

						account.setAvatar(cursor.getString(7));
						account.setPaged(Boolean.valueOf(
								cursor.getString(8)).booleanValue());

						account.setNickname(cursor.getString(9));
						// The offset column holds depth doubled, and integer division undoes it.
						// For example, a stored 14 reads back as depth 7, and a stored -6 reads
						// back as -3.
						version.setDepth(Integer.valueOf(cursor.getString(10))
								.intValue() / 2);
						account.setPageSize(Integer.valueOf(
								cursor.getString(11)).intValue());

						account.setMaxResults(Integer.valueOf(
								cursor.getString(12)).intValue());
						account.setLanguage(cursor.getString(13));
						version.setWeight(Integer.valueOf(cursor.getString(14))
								.intValue());

						// Index 15 is bookDownloadUrl. Indexes 16 to 19 are the download size,
						// percent, finish flag and serial-download flag, which are guarded below
						// so that null or empty text gives 0 or false instead of throwing.
						account.setEmail(cursor.getString(15));
						String timeStr = cursor.getString(16);
						if (timeStr == null || timeStr.length() == 0) {
							account.setTimestamp(0);
						} else {
							// The text is trimmed before parsing because Long.valueOf rejects
							// surrounding spaces. A stored " 35 " therefore becomes 35.
							timeStr = timeStr.trim();
							account.setTimestamp(Long.valueOf(timeStr)
									.longValue());
						}

						// timeStr is reused here for bookDownloadPercent, which is parsed as an
						// int.
						timeStr = cursor.getString(17);
						if (timeStr == null || timeStr.length() == 0) {
							account.setLevel(0);
						} else {
							account.setLevel(Integer.valueOf(timeStr.trim())
									.intValue());
						}

						// isDownloadFinish: text equal to "true" in any case after trimming sets
						// the flag, and anything else clears it.
						timeStr = cursor.getString(18);
						if (timeStr == null || timeStr.length() == 0) {
							account.setBanned(Boolean.valueOf(false));
						} else {
							account.setBanned(Boolean.valueOf(timeStr.trim()));
						}

						timeStr = cursor.getString(19);
						if (timeStr == null || timeStr.length() == 0) {
							account.setVip(Boolean.valueOf(false));
						} else {
							account.setVip(Boolean.valueOf(timeStr.trim()));
						}

						// Indexes 20 to 24 are chapterNum, the two bookADType columns, musicID and
						// bookPath. They are copied as raw strings with no parsing, so they cannot
						// throw.
						version.setLabel(cursor.getString(20));

						account.setScope(cursor.getString(21));
						account.setCursor(cursor.getString(22));
						account.setFilter(cursor.getString(23));
						account.setCategory(cursor.getString(24));
						// The Revision is attached only after all of its fields are filled. A row
						// whose parse throws never reaches the list.
						account.setProfile(version);
						accountList.add(account);
						cursor.moveToNext();
					}
					cursor.close();
				}

				return accountList;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase(db);
			}
			// Reached only when an exception escaped the try, for example from getAccount or from
			// parsing a row.
			return null;
		}
	}

	/**
	 * Closes the database without ever throwing, so it can run in any finally block. The null
	 * check covers calls that failed before a database was obtained.
	 */
	private static void closeDatabase(SQLiteDatabase db) {
		try {
			if (db != null)
				db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets bookCoverPageUrl on every row with this bookId owned by the current account or by
	 * adminName. When no row matches, nothing changes and no error is reported.
	 */
	public static void updateCoverPageUrl(String bookId, String coverUrl) {
		SQLiteDatabase db = null;
		synchronized (DatabaseHelper.lock) {
			try {
				String userName = AccountManager.INSTANCE.getAccount().getRealName();

				String sql = "UPDATE " + tableName
					+ " SET bookCoverPageUrl=? WHERE bookId=? and (username=? or username='"
					+ DatabaseHelper.adminName + "')";

				// The order follows the placeholders: the new cover URL for SET, then bookId and
				// username for WHERE.
				Object[] args = new Object[] { coverUrl, bookId, userName };
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					// If execSQL throws, setTransactionSuccessful is skipped, so endTransaction
					// rolls the update back.
					db.execSQL(sql, (Object[]) args);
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
	 * Inserts each book as a row owned by adminName, skipping any bookId that already has a
	 * visible admin row. hasBookId runs on the same database inside the open transaction, so it
	 * sees rows inserted earlier in this loop, and a bookId repeated in the list is inserted only
	 * once. This statement writes no bookPath, so these rows are never matched by getBookByPath or
	 * deleteBookByPath.
	 */
	public static void insertBooks(List list) {
		SQLiteDatabase db = null;
		synchronized (DatabaseHelper.lock) {
			try {
				// The owner is always adminName, so rows added here are visible to every account
				// and are removed by deleteAllBooks for any account.
				String username = DatabaseHelper.adminName;
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					// An empty list commits an empty transaction. Each element must be an
					// AccountInfo, or the cast throws and the whole batch rolls back.
					for (int j = 0; j < list.size(); j++) {
						AccountInfo info = (AccountInfo) list.get(j);

						Revision version = info.getProfile();
						if (!hasBookId(db, info.getQuery(), username)) {
							String sql = "INSERT INTO "
									+ tableName
									+ "(bookId,bookName,bookStatus,"
									+ "chapterName,chapterId, "
									+ "bookCoverUrl,bookCoverPageUrl,"
									+ "lineText, isSerial,"
									+ "time,offset,totalsize,chapterTotalSize,"
									+ "bookAuthor,chapterAbsoluteOffset,username,bookDownloadUrl,bookDownloadSize,bookDownloadPercent,isDownloadFinish,isSerialDownload,"
									+ "isSingleBook,chapterNum,"
									+ "bookADType1,bookADType2,musicID"
									+ ") VALUES "
									+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
							// Values bind positionally to the column list above.
							// The offset column receives depth << 1 (a depth of 5 is stored as
							// 10, read back halved) and chapterAbsoluteOffset the weight.
							Object[] args = new Object[] {
									(String) ((AccountInfo) info).getQuery(),
									(String) ((AccountInfo) info).getRegion(),
									String.valueOf(((AccountInfo) info)
											.isActive()),
									version.getNote(),
									Integer.valueOf(version.getVersion()),
									(String) ((AccountInfo) info).getSortOrder(),
									(String) ((AccountInfo) info)
											.getKeyword(),
									(String) ((AccountInfo) info).getAvatar(),
									String.valueOf(((AccountInfo) info)
											.isPaged()),
									(String) ((AccountInfo) info).getNickname(),
									Integer.valueOf(version.getDepth() << 1),
									Integer.valueOf(((AccountInfo) info)
											.getPageSize()),
									Integer.valueOf(((AccountInfo) info)
											.getMaxResults()),
									(String) ((AccountInfo) info).getLanguage(),
									Integer.valueOf(version.getWeight()),
									username,
									((AccountInfo) info).getEmail(),
									String.valueOf(((AccountInfo) info)
											.getTimestamp()),
									String.valueOf(((AccountInfo) info)
											.getLevel()),
									String.valueOf(((AccountInfo) info)
											.isBanned()),
									String.valueOf(((AccountInfo) info)
											.isVip()),
									String.valueOf(((AccountInfo) info)
											.getEmail()),
									version.getLabel(),
									((AccountInfo) info).getScope(),
									((AccountInfo) info).getCursor(),
									((AccountInfo) info).getFilter() };
							// One failing insert jumps to the inner catch, which skips
							// setTransactionSuccessful, so every insert from this call is rolled
							// back together.
							db.execSQL(sql, (Object[]) args);
						}
					}
					// Reached only when every element was processed, which commits the whole batch
					// at once.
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
	 * For each book, the row matching its bookId is updated first, and then the row matching its
	 * bookPath. Both updates can run for the same book. After that, a new row is inserted for an
	 * online book whose bookId has no row, or a local file (empty bookId) whose path has none.
	 * With isUpdate false, existing rows are left untouched.
	 */
	public static void saveBooks(List list, boolean isUpdate) {
		SQLiteDatabase db = null;
		synchronized (DatabaseHelper.lock) {
			try {
				// The current account's real name falls back to adminName when it is null or
				// empty, so rows written here always have a non-empty owner.
				String username = "";
				username = AccountManager.INSTANCE.getAccount().getRealName();
				if (username == null || "".equals(username))
					username = DatabaseHelper.adminName;
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					for (int j = 0; j < list.size(); j++) {

						AccountInfo info = (AccountInfo) list.get(j);

						Revision version = info.getProfile();

						// hasBookId runs first, so the count query is issued even when isUpdate is
						// false. An empty or null bookId never triggers this id-based update.
						if ((hasBookId(db, info.getQuery(), username))
								&& (isUpdate)
								&& (info.getQuery() != null)
								&& (info.getQuery().length() > 0)) {
							// SET rewrites every column, including both keys bookId and bookPath.
							// username is not in SET, so an admin-owned row keeps its owner when
							// the current account updates it.
							String sql = "UPDATE "
									+ tableName
									+ " SET bookId=?, "
									+ "bookPath=?,"
									+ "bookName=?,"
									+ "bookStatus=?,"
									+ "chapterName=?, "
									+ "chapterId=?, "
									+ "bookCoverUrl=?,"
									+ "bookCoverPageUrl=?,"
									+ "lineText=?, "
									+ "isSerial=?, "
									+ "time=?, "
									+ "offset=?,"
									+ "totalsize=?,"
									+ "chapterTotalSize=?,"
									+ "bookAuthor=?,"
									+ "chapterAbsoluteOffset=?,"
									+ "bookDownloadUrl=?,"
									+ "bookDownloadSize=?,bookDownloadPercent=?,isDownloadFinish=?,isSerialDownload=?,"
									+ "isSingleBook=?,"
									+ "chapterNum=?,bookADType1=?,bookADType2=?,musicID=?"
									+ " WHERE bookId=? and (username=? or username='"
									+ DatabaseHelper.adminName + "')";

							// There are 28 values: 26 for SET, then bookId and username for the
							// WHERE clause. offset is written as depth << 1.
							Object[] args = new Object[] {
									(String) ((AccountInfo) info).getQuery(),
									(String) ((AccountInfo) info).getCategory(),
									(String) ((AccountInfo) info).getRegion(),
									String.valueOf(((AccountInfo) info)
											.isActive()),
									version.getNote(),
									Integer.valueOf(version.getVersion()),
									(String) ((AccountInfo) info).getSortOrder(),
									(String) ((AccountInfo) info)
											.getKeyword(),
									(String) ((AccountInfo) info).getAvatar(),
									String.valueOf(((AccountInfo) info)
											.isPaged()),
									(String) ((AccountInfo) info).getNickname(),
									Integer.valueOf(version.getDepth() << 1),
									Integer.valueOf(((AccountInfo) info)
											.getPageSize()),
									Integer.valueOf(((AccountInfo) info)
											.getMaxResults()),
									(String) ((AccountInfo) info).getLanguage(),
									Integer.valueOf(version.getWeight()),
									((AccountInfo) info).getEmail(),
									String.valueOf(((AccountInfo) info)
											.getTimestamp()),
									String.valueOf(((AccountInfo) info)
											.getLevel()),
									String.valueOf(((AccountInfo) info)
											.isBanned()),
									String.valueOf(((AccountInfo) info)
											.isVip()),
									String.valueOf(((AccountInfo) info)
											.getEmail()),
									version.getLabel(),
									((AccountInfo) info).getScope(),
									((AccountInfo) info).getCursor(),
									((AccountInfo) info).getFilter(),
									((AccountInfo) info).getQuery(), username };
							db.execSQL(sql, (Object[]) args);
						}
						// Runs after the id update in the same transaction. A local row found by
						// its path gets the book's bookId here, and a row already updated by id
						// that also matches the path is written again with the same values.
						if ((hasBookPath(db, info.getCategory(), username))
								&& (isUpdate)
								&& (info.getCategory() != null)
								&& (info.getCategory().length() > 0)) {
							String sql = "UPDATE "
									+ tableName
									+ " SET bookId=?, "
									+ "bookPath=?,"
									+ "bookName=?,"
									+ "bookStatus=?,"
									+ "chapterName=?, "
									+ "chapterId=?, "
									+ "bookCoverUrl=?,"
									+ "bookCoverPageUrl=?,"
									+ "lineText=?, "
									+ "isSerial=?, "
									+ "time=?, "
									+ "offset=?,"
									+ "totalsize=?,"
									+ "chapterTotalSize=?,"
									+ "bookAuthor=?,"
									+ "chapterAbsoluteOffset=?,"
									+ "bookDownloadUrl=?,"
									+ "bookDownloadSize=?,bookDownloadPercent=?,isDownloadFinish=?,isSerialDownload=?,"
									+ "isSingleBook=?,"
									+ "chapterNum=?,bookADType1=?,bookADType2=?,musicID=?"
									+ " WHERE bookPath=? and (username=? or username='"
									+ DatabaseHelper.adminName + "')";

							// The SET values are the same as in the bookId update. Only the first
							// WHERE value differs: getCategory, the path, replaces getQuery.
							Object[] args = new Object[] {
									(String) ((AccountInfo) info).getQuery(),
									(String) ((AccountInfo) info).getCategory(),
									(String) ((AccountInfo) info).getRegion(),
									String.valueOf(((AccountInfo) info)
											.isActive()),
									version.getNote(),
									Integer.valueOf(version.getVersion()),
									(String) ((AccountInfo) info).getSortOrder(),
									(String) ((AccountInfo) info)
											.getKeyword(),
									(String) ((AccountInfo) info).getAvatar(),
									String.valueOf(((AccountInfo) info)
											.isPaged()),
									(String) ((AccountInfo) info).getNickname(),
									Integer.valueOf(version.getDepth() << 1),
									Integer.valueOf(((AccountInfo) info)
											.getPageSize()),
									Integer.valueOf(((AccountInfo) info)
											.getMaxResults()),
									(String) ((AccountInfo) info).getLanguage(),
									Integer.valueOf(version.getWeight()),
									((AccountInfo) info).getEmail(),
									String.valueOf(((AccountInfo) info)
											.getTimestamp()),
									String.valueOf(((AccountInfo) info)
											.getLevel()),
									String.valueOf(((AccountInfo) info)
											.isBanned()),
									String.valueOf(((AccountInfo) info)
											.isVip()),
									String.valueOf(((AccountInfo) info)
											.getEmail()),
									version.getLabel(),
									((AccountInfo) info).getScope(),
									((AccountInfo) info).getCursor(),
									((AccountInfo) info).getFilter(),
									((AccountInfo) info).getCategory(),
									username };
							db.execSQL(sql, (Object[]) args);
						}
						// An online book is inserted when its bookId is missing, a local file
						// (empty bookId) when its path is missing.
						if (!hasBookId(db, info.getQuery(), username)
								|| ("".equals(info.getQuery()) && !hasBookPath(db, info.getCategory(),
										username))) {
							// The presence check runs after both updates. A row that the path
							// update has just given this bookId therefore counts as present, and
							// no second row is inserted. For a book with id "42" and an existing
							// row at its path, the path update sets bookId to 42 and the insert is
							// skipped.
							String sql = "INSERT INTO "
									+ tableName
									+ "(bookId,bookPath,bookName,bookStatus,"
									+ "chapterName,chapterId, "
									+ "bookCoverUrl,bookCoverPageUrl,"
									+ "lineText, isSerial,"
									+ "time,offset,totalsize,chapterTotalSize,"
									+ "bookAuthor,chapterAbsoluteOffset,username,bookDownloadUrl,bookDownloadSize,bookDownloadPercent,isDownloadFinish,isSerialDownload,"
									+ "isSingleBook,chapterNum,"
									+ "bookADType1,bookADType2,musicID"
									+ ") VALUES "
									+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
							// There are 27 values for the 27 columns. bookPath is second, and
							// username is seventeenth, between chapterAbsoluteOffset and
							// bookDownloadUrl. depth is written doubled, as in the updates.
							Object[] args = new Object[] {
									(String) ((AccountInfo) info).getQuery(),
									(String) ((AccountInfo) info).getCategory(),
									(String) ((AccountInfo) info).getRegion(),
									String.valueOf(((AccountInfo) info)
											.isActive()),
									version.getNote(),
									Integer.valueOf(version.getVersion()),
									(String) ((AccountInfo) info).getSortOrder(),
									(String) ((AccountInfo) info)
											.getKeyword(),
									(String) ((AccountInfo) info).getAvatar(),
									String.valueOf(((AccountInfo) info)
											.isPaged()),
									(String) ((AccountInfo) info).getNickname(),
									Integer.valueOf(version.getDepth() << 1),
									Integer.valueOf(((AccountInfo) info)
											.getPageSize()),
									Integer.valueOf(((AccountInfo) info)
											.getMaxResults()),
									(String) ((AccountInfo) info).getLanguage(),
									Integer.valueOf(version.getWeight()),
									username,
									((AccountInfo) info).getEmail(),
									String.valueOf(((AccountInfo) info)
											.getTimestamp()),
									String.valueOf(((AccountInfo) info)
											.getLevel()),
									String.valueOf(((AccountInfo) info)
											.isBanned()),
									String.valueOf(((AccountInfo) info)
											.isVip()),
									String.valueOf(((AccountInfo) info)
											.getEmail()),
									version.getLabel(),
									((AccountInfo) info).getScope(),
									((AccountInfo) info).getCursor(),
									((AccountInfo) info).getFilter() };
							db.execSQL(sql, (Object[]) args);
						}
					}
					// The updates and inserts for every book in the list commit together. Any
					// exception in the loop rolls all of them back.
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
	 * Counts rows with this bookId owned by username or adminName. It does not lock, open or close
	 * anything itself, so it must be called on a database the caller has open while the caller
	 * holds DatabaseHelper.lock. Any exception gives false, which the callers treat as absent and
	 * so take the insert branch.
	 */
	private static boolean hasBookId(SQLiteDatabase db, String id,
			String username) {
		try {
			String sql = "SELECT count(*) FROM " + tableName
					+ " WHERE bookId=? and (username=? or username='"
					+ DatabaseHelper.adminName + "')";
			String[] args = { id, username };
			Cursor cursor = db.rawQuery(sql, args);
			if (cursor != null) {
				cursor.moveToFirst();
				// count(*) always yields exactly one row, so moveToFirst lands on it. For example,
				// a count of 2 still returns true.
				long number = cursor.getLong(0);
				cursor.close();
				if (number > 0)
					return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads the isSingleBook text of the first matching row. It returns true only when that text
	 * equals "true" in any case. No matching row, a null value or any exception gives false.
	 */
	public static boolean isSingleBook(String bookId) {
		boolean isSingle = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		synchronized (DatabaseHelper.lock) {
			try {
				String userName = AccountManager.INSTANCE.getAccount().getRealName();
				if (userName == null || "".equals(userName)) {
					userName = DatabaseHelper.adminName;
				}

				String sql = "SELECT isSingleBook FROM " + tableName
					+ " WHERE bookId=? and (username=? or username='"
					+ DatabaseHelper.adminName + "')";
				String[] args = new String[] { bookId, userName };
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					cursor = db.rawQuery(sql, args);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
				// Both branches close the cursor. The first closes it after reading a row, and the
				// second closes an empty result.
				if ((cursor != null) && (cursor.moveToFirst())) {
					isSingle = Boolean.valueOf(cursor.getString(0))
							.booleanValue();
					cursor.close();
				} else if ((cursor != null) && (!cursor.isClosed())) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase(db);
			}
		}
		return isSingle;
	}

	/**
	 * Walks the visible rows newest time first and returns the first row whose lineText and time
	 * are not the empty string. A null value passes that test, because "".equals(null) is false.
	 * Returns null when no row qualifies.
	 */
	public static AccountInfo getLastBook() {
		AccountInfo account = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Revision version = null;
		synchronized (DatabaseHelper.lock) {
			try {
				String userName = null;
				userName = AccountManager.INSTANCE.getAccount().getRealName();
				// _id is selected first, so every index is one higher than in getHistoryList.
				// Index 8 is lineText, 10 is time and 21 is bookDownloadSize.
				String sql = "SELECT _id, bookId, bookName,bookStatus,chapterName, chapterId, bookCoverUrl,"
						+ "bookCoverPageUrl,"
						+ "lineText, isSerial, time, offset,totalsize,chapterTotalSize,bookAuthor,chapterAbsoluteOffset,chapterNum,bookADType1,bookADType2,musicID,bookPath,bookDownloadSize "
						+ "FROM " + tableName
						+ " WHERE (username=? or username='"
						+ DatabaseHelper.adminName + "')"
						+ " order by time desc";
				String[] args = new String[] { userName };
				db = DatabaseHelper.getInstance().getReadableDatabase();
				db.beginTransaction();
				try {
					cursor = db.rawQuery(sql, args);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
				if ((cursor != null) && (cursor.getCount() > 0)) {
					cursor.moveToFirst();

					// the most recent entry that has both a line text and a time
					while (cursor.getPosition() != cursor.getCount()) {
						if (!"".equals(cursor.getString(8))
								&& !"".equals(cursor.getString(10))) {
							account = new AccountInfo();
							version = new Revision();
							account.setQuery(cursor.getString(1));
							account.setRegion(cursor.getString(2));
							account.setActive(Boolean.valueOf(
									cursor.getString(3)).booleanValue());
							version.setNote(cursor.getString(4));
							String chapid = cursor.getString(5).trim();
							version.setVersion(Integer.valueOf(chapid)
									.intValue());

							account.setSortOrder(cursor.getString(6));
							account.setKeyword(cursor.getString(7));
							// This mapping sets fewer fields than getHistoryList: email, level,
							// banned and vip are not set here.
							account.setAvatar(cursor.getString(8));
							account.setPaged(Boolean.valueOf(
									cursor.getString(9)).booleanValue());
							account.setNickname(cursor.getString(10));
							version.setDepth(Integer
									.valueOf(cursor.getString(11)).intValue() / 2);
							account.setPageSize(Integer.valueOf(
									cursor.getString(12)).intValue());
							account.setMaxResults(Integer.valueOf(
									cursor.getString(13)).intValue());
							account.setLanguage(cursor.getString(14));
							version.setWeight(Integer.valueOf(
									cursor.getString(15)).intValue());
							version.setLabel(cursor.getString(16));
							account.setScope(cursor.getString(17));
							account.setCursor(cursor.getString(18));
							account.setFilter(cursor.getString(19));
							account.setCategory(cursor.getString(20));
							// bookDownloadSize is parsed as an int with no null or empty guard. A
							// parse failure goes to the outer catch and returns null rather than
							// moving on to the next row.
							account.setTimestamp(Integer
									.valueOf(cursor.getString(21)).intValue());
							account.setProfile(version);

							// The cursor is closed before returning. The database is closed in
							// finally.
							cursor.close();
							return account;
						}
						cursor.moveToNext();
					}
					cursor.close();
				}
				// Reached when no row qualifies or no rows are visible. The cursor has already
				// been closed on both paths.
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
	 * Returns the first row with this bookId owned by the current account (or adminName when the
	 * name is empty) or by adminName. bookPath is not selected, so setCategory is never called on
	 * the result.
	 */
	public static AccountInfo getBookById(String id) {
		AccountInfo account = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Revision revision = null;
		synchronized (DatabaseHelper.lock) {
			try {
				String userName = AccountManager.INSTANCE.getAccount().getRealName();
				if (userName == null || "".equals(userName))
					userName = DatabaseHelper.adminName;
				// The same column list as getBookByPath. Index 0, _id, is fetched but not mapped,
				// and indexes 16 to 24 match getHistoryList's 15 to 23 shifted by one.
				String sql = "SELECT _id, bookId, bookName,bookStatus,chapterName, chapterId, bookCoverUrl,"
						+ "bookCoverPageUrl,"
						+ "lineText, isSerial, time, offset,totalsize,chapterTotalSize,bookAuthor,chapterAbsoluteOffset,bookDownloadUrl,bookDownloadSize,bookDownloadPercent,isDownloadFinish,isSerialDownload,"
						+ "chapterNum,bookADType1,bookADType2,musicID "
						+ "FROM "
						+ tableName
						+ " WHERE bookId=? and (username=? or username='"
						+ DatabaseHelper.adminName + "')";
				String[] args = new String[] { id, userName };

				db = DatabaseHelper.getInstance().getReadableDatabase();
				db.beginTransaction();
				try {
					cursor = db.rawQuery(sql, args);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
				// Only the first row is used. Several rows can share a bookId (addBooks and
				// saveBooks can both insert one), and without an ORDER BY SQLite does not define
				// which row comes first.
				if ((cursor != null) && (cursor.moveToFirst())) {
					account = new AccountInfo();
					revision = new Revision();
					account.setQuery(cursor.getString(1));
					account.setRegion(cursor.getString(2));
					account.setActive(Boolean.valueOf(
							cursor.getString(3)).booleanValue());
					revision.setNote(cursor.getString(4));
					String chapid = cursor.getString(5).trim();
					revision.setVersion(Integer.valueOf(chapid).intValue());

					account.setSortOrder(cursor.getString(6));
					account.setKeyword(cursor.getString(7));
					account.setAvatar(cursor.getString(8));
					account.setPaged(Boolean.valueOf(cursor.getString(9))
							.booleanValue());
					account.setNickname(cursor.getString(10));
					revision.setDepth(Integer.valueOf(cursor.getString(11))
							.intValue() / 2);

					account.setPageSize(Integer
							.valueOf(cursor.getString(12)).intValue());
					account.setMaxResults(Integer.valueOf(
							cursor.getString(13)).intValue());
					account.setLanguage(cursor.getString(14));
					revision.setWeight(Integer.valueOf(cursor.getString(15))
							.intValue());

					// The four download fields use the same empty-safe parsing as getHistoryList:
					// null or empty text gives 0 or false.
					account.setEmail(cursor.getString(16));
					String timeStr = cursor.getString(17);
					if (timeStr == null || timeStr.length() == 0) {
						account.setTimestamp(0);
					} else {
						timeStr = timeStr.trim();
						account.setTimestamp(Long.valueOf(timeStr).longValue());
					}

					timeStr = cursor.getString(18);
					if (timeStr == null || timeStr.length() == 0) {
						account.setLevel(0);
					} else {
						account.setLevel(Integer.valueOf(timeStr.trim())
								.intValue());
					}

					timeStr = cursor.getString(19);
					if (timeStr == null || timeStr.length() == 0) {
						account.setBanned(Boolean.valueOf(false));
					} else {
						account.setBanned(Boolean.valueOf(timeStr.trim()));
					}

					timeStr = cursor.getString(20);
					if (timeStr == null || timeStr.length() == 0) {
						account.setVip(Boolean.valueOf(false));
					} else {
						account.setVip(Boolean.valueOf(timeStr.trim()));
					}

					revision.setLabel(cursor.getString(21));
					account.setScope(cursor.getString(22));
					account.setCursor(cursor.getString(23));
					account.setFilter(cursor.getString(24));
					// The cursor is closed on this return path, and the finally block still closes
					// the database.
					cursor.close();
					account.setProfile(revision);

					return account;

				}
				// Reached when nothing matched. A cursor that exists but holds no rows is closed
				// here.
				if ((cursor != null) && (!cursor.isClosed())) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase(db);
			}
			return null;
		}
	}

	/**
	 * Inserts each book as an adminName row unless both its bookId and its bookPath already have
	 * admin rows. For example, with a row for id "7" at "/x", a book with id "7" at "/y" is still
	 * inserted, giving two rows with id 7; the same book at "/x" is skipped.
	 */
	public static void addBooks(List list) {
		SQLiteDatabase db = null;
		synchronized (DatabaseHelper.lock) {
			try {
				String username = DatabaseHelper.adminName;
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					for (int j = 0; j < list.size(); j++) {
						AccountInfo info = (AccountInfo) list.get(j);

						Revision version = info.getProfile();
						hasBookId(db, info.getQuery(), username);
						hasBookPath(db, info.getCategory(), username);
						// Checks run in the open transaction, so a book earlier in the list with
						// the same id and path blocks a repeat.
						if (!hasBookId(db, info.getQuery(), username)
								|| !hasBookPath(db, info.getCategory(),
										username)) {
							// The same 27-column insert as in saveBooks, but the owner is always
							// adminName.
							String sql = "INSERT INTO "
									+ tableName
									+ "(bookId,bookPath,bookName,bookStatus,"
									+ "chapterName,chapterId, "
									+ "bookCoverUrl,bookCoverPageUrl,"
									+ "lineText, isSerial,"
									+ "time,offset,totalsize,chapterTotalSize,"
									+ "bookAuthor,chapterAbsoluteOffset,username,bookDownloadUrl,bookDownloadSize,bookDownloadPercent,isDownloadFinish,isSerialDownload,"
									+ "isSingleBook,chapterNum,"
									+ "bookADType1,bookADType2,musicID"
									+ ") VALUES "
									+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
							Object[] args = new Object[] {
									(String) ((AccountInfo) info).getQuery(),
									(String) ((AccountInfo) info).getCategory(),
									(String) ((AccountInfo) info).getRegion(),
									String.valueOf(((AccountInfo) info)
											.isActive()),
									version.getNote(),
									Integer.valueOf(version.getVersion()),
									(String) ((AccountInfo) info).getSortOrder(),
									(String) ((AccountInfo) info)
											.getKeyword(),
									(String) ((AccountInfo) info).getAvatar(),
									String.valueOf(((AccountInfo) info)
											.isPaged()),
									(String) ((AccountInfo) info).getNickname(),
									Integer.valueOf(version.getDepth() << 1),
									Integer.valueOf(((AccountInfo) info)
											.getPageSize()),
									Integer.valueOf(((AccountInfo) info)
											.getMaxResults()),
									(String) ((AccountInfo) info).getLanguage(),
									Integer.valueOf(version.getWeight()),
									username,
									((AccountInfo) info).getEmail(),
									String.valueOf(((AccountInfo) info)
											.getTimestamp()),
									String.valueOf(((AccountInfo) info)
											.getLevel()),
									String.valueOf(((AccountInfo) info)
											.isBanned()),
									String.valueOf(((AccountInfo) info)
											.isVip()),
									String.valueOf(((AccountInfo) info)
											.getEmail()),
									version.getLabel(),
									((AccountInfo) info).getScope(),
									((AccountInfo) info).getCursor(),
									((AccountInfo) info).getFilter() };
							db.execSQL(sql, (Object[]) args);
						}
					}
					// All inserts from this call commit together. An exception for any book rolls
					// back the whole list.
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
	 * The same contract as hasBookId but keyed on bookPath. Callers pass getCategory, which holds
	 * the path. It needs the caller's open database and held lock, and it returns false on any
	 * exception.
	 */
	private static boolean hasBookPath(SQLiteDatabase db, String path,
			String username) {
		try {
			String sql = "SELECT count(*) FROM " + HistoryDao.tableName
					+ " WHERE bookPath=? and (username=? or username='"
					+ DatabaseHelper.adminName + "')";
			String[] args = { path, username };
			Cursor cursor = db.rawQuery(sql, args);
			if (cursor != null) {
				cursor.moveToFirst();
				long number = cursor.getLong(0);
				cursor.close();
				if (number > 0)
					return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Mirrors getBookById but selects by bookPath. The path is not read back, so setCategory is
	 * not set even though it was the search key. Rows written by insertBooks have a NULL path and
	 * never match, because = is never true against NULL in SQL.
	 */
	public static AccountInfo getBookByPath(String path) {
		AccountInfo account = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Revision revision = null;
		synchronized (DatabaseHelper.lock) {
			try {
				String userName = AccountManager.INSTANCE.getAccount().getRealName();
				if (userName == null || "".equals(userName))
					userName = DatabaseHelper.adminName;
				String sql = "SELECT _id, bookId, bookName,bookStatus,chapterName, chapterId, bookCoverUrl,"
						+ "bookCoverPageUrl,"
						+ "lineText, isSerial, time, offset,totalsize,chapterTotalSize,bookAuthor,chapterAbsoluteOffset,bookDownloadUrl,bookDownloadSize,bookDownloadPercent,isDownloadFinish,isSerialDownload,"
						+ "chapterNum,bookADType1,bookADType2,musicID "
						+ "FROM "
						+ tableName
						+ " WHERE bookPath=? and (username=? or username='"
						+ DatabaseHelper.adminName + "')";
				String[] args = new String[] { path, userName };

				db = DatabaseHelper.getInstance().getReadableDatabase();
				db.beginTransaction();
				try {
					cursor = db.rawQuery(sql, args);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
				if ((cursor != null) && (cursor.moveToFirst())) {
					account = new AccountInfo();
					revision = new Revision();
					account.setQuery(cursor.getString(1));
					account.setRegion(cursor.getString(2));
					account.setActive(Boolean.valueOf(
							cursor.getString(3)).booleanValue());
					revision.setNote(cursor.getString(4));
					String chapid = cursor.getString(5).trim();
					revision.setVersion(Integer.valueOf(chapid).intValue());

					account.setSortOrder(cursor.getString(6));
					account.setKeyword(cursor.getString(7));
					account.setAvatar(cursor.getString(8));
					account.setPaged(Boolean.valueOf(cursor.getString(9))
							.booleanValue());
					account.setNickname(cursor.getString(10));
					revision.setDepth(Integer.valueOf(cursor.getString(11))
							.intValue() / 2);

					account.setPageSize(Integer
							.valueOf(cursor.getString(12)).intValue());
					account.setMaxResults(Integer.valueOf(
							cursor.getString(13)).intValue());
					account.setLanguage(cursor.getString(14));
					revision.setWeight(Integer.valueOf(cursor.getString(15))
							.intValue());

					account.setEmail(cursor.getString(16));
					String timeStr = cursor.getString(17);
					if (timeStr == null || timeStr.length() == 0) {
						account.setTimestamp(0);
					} else {
						timeStr = timeStr.trim();
						account.setTimestamp(Long.valueOf(timeStr).longValue());
					}

					timeStr = cursor.getString(18);
					if (timeStr == null || timeStr.length() == 0) {
						account.setLevel(0);
					} else {
						account.setLevel(Integer.valueOf(timeStr.trim())
								.intValue());
					}

					timeStr = cursor.getString(19);
					if (timeStr == null || timeStr.length() == 0) {
						account.setBanned(Boolean.valueOf(false));
					} else {
						account.setBanned(Boolean.valueOf(timeStr.trim()));
					}

					timeStr = cursor.getString(20);
					if (timeStr == null || timeStr.length() == 0) {
						account.setVip(Boolean.valueOf(false));
					} else {
						account.setVip(Boolean.valueOf(timeStr.trim()));
					}

					revision.setLabel(cursor.getString(21));
					account.setScope(cursor.getString(22));
					account.setCursor(cursor.getString(23));
					account.setFilter(cursor.getString(24));
					cursor.close();
					account.setProfile(revision);

					return account;

				}
				if ((cursor != null) && (!cursor.isClosed())) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase(db);
			}
			return null;
		}
	}

	/**
	 * Returns the bookName of every visible row that ends in ".txt", in the order SQLite yields
	 * the rows, with duplicates kept. Returns an empty list when nothing matches, and null on any
	 * exception, including a null bookName reaching endsWith.
	 */
	public static List getTxtBookNames() {
		List<String> accountList = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		synchronized (DatabaseHelper.lock) {
			try {
				accountList = new ArrayList();
				String userName = AccountManager.INSTANCE.getAccount().getRealName();
				String sql = "SELECT bookName " + "FROM " + tableName
						+ " WHERE (username=? or username='"
						+ DatabaseHelper.adminName + "')";

				String[] args = new String[] { userName };

				db = DatabaseHelper.getInstance().getReadableDatabase();
				db.beginTransaction();
				try {

					cursor = db.rawQuery(sql, args);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
				if ((cursor != null) && (cursor.getCount() > 0)) {
					cursor.moveToFirst();
					while (cursor.getPosition() != cursor.getCount()) {
						String name = new String();
						name = cursor.getString(0);
						// endsWith is case-sensitive, so "notes.txt" is kept and "NOTES.TXT" is
						// not.
						if (name.endsWith(".txt")) {
							accountList.add(name);
						}
						cursor.moveToNext();
					}
					cursor.close();
				}
				return accountList;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase(db);
			}
			return null;
		}
	}

	/**
	 * Deletes the current account's rows and every adminName row. Admin rows are shared, so this
	 * also removes them from every other account's view.
	 */
	public static void deleteAllBooks() {
		SQLiteDatabase db = null;
		synchronized (DatabaseHelper.lock) {
			try {
				String userName = AccountManager.INSTANCE.getAccount().getRealName();
				String sql = "DELETE FROM " + tableName
					+ " WHERE (username=? or username='"
					+ DatabaseHelper.adminName + "')";
				// There is a single placeholder, and the admin name is concatenated into the SQL
				// text.
				Object[] args = new Object[] { userName };
				db = DatabaseHelper.getInstance().getReadableDatabase();
				db.beginTransaction();
				try {
					db.execSQL(sql, (Object[]) args);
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
	 * Deletes every row with this bookId owned by the current account or adminName, including
	 * duplicates that addBooks or saveBooks created. An id with no rows changes nothing.
	 */
	public static void deleteBookById(String bookId) {
		SQLiteDatabase db = null;
		synchronized (DatabaseHelper.lock) {
			try {
				String userName = AccountManager.INSTANCE.getAccount().getRealName();
				String sql = "DELETE FROM " + tableName
					+ " WHERE bookId=? and (username=? or username='"
					+ DatabaseHelper.adminName + "')";
				Object[] args = new Object[] { bookId, userName };

				db = DatabaseHelper.getInstance().getReadableDatabase();
				db.beginTransaction();
				try {
					db.execSQL(sql, (Object[]) args);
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
	 * Deletes every row at this bookPath owned by the current account or adminName. Rows without a
	 * path, such as those from insertBooks, are never matched.
	 */
	public static void deleteBookByPath(String bookPath) {
		SQLiteDatabase db = null;
		synchronized (DatabaseHelper.lock) {
			try {
				String userName = AccountManager.INSTANCE.getAccount().getRealName();
				String sql = "DELETE FROM " + tableName
					+ " WHERE bookPath=? and (username=? or username='"
					+ DatabaseHelper.adminName + "')";
				Object[] args = new Object[] { bookPath, userName };

				db = DatabaseHelper.getInstance().getReadableDatabase();
				db.beginTransaction();
				try {
					db.execSQL(sql, (Object[]) args);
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
