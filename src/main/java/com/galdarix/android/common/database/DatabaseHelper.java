/*
 * Opens the app's single SQLite database and keeps its schema current. The creation statements are
 * built from each table class's name and column text; onCreate runs them all, and onUpgrade runs
 * them again and then adds the columns each older version lacks. The static lock is a shared
 * monitor: onCreate and onUpgrade hold it, and so do OrderTable, TabTable and the user table class
 * around their reads and writes, so schema changes and table access do not interleave.
 */
package com.galdarix.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdarix.android.common.application.ApplicationData;

public final class DatabaseHelper extends SQLiteOpenHelper {
	private static DatabaseHelper instance;
	private static String databaseName = "tadu";
	public static String adminName = "Admin";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new versions on the
	 * next open; the steps in onUpgrade cover versions 1 through 4.
	 */
	private static int databaseVersion = 4;
	public static byte lock[] = new byte[0];
	/**
	 * IF NOT EXISTS lets the whole list run again on an existing database and create only the
	 * missing tables, which onUpgrade relies on.
	 */
	private String[] createStatements = {
			"CREATE TABLE IF NOT EXISTS " + ChapterCache.tableName + "("
					+ ChapterCache.schema + ")",
			"CREATE TABLE IF NOT EXISTS " + BookmarkDao.tableName + "("
					+ BookmarkDao.columnDefinition + ")",
			"CREATE TABLE IF NOT EXISTS " + FavoriteDao.tableName + "("
					+ FavoriteDao.createTableSql + ")",
			"CREATE TABLE IF NOT EXISTS " + FolderDao.tableName + "("
					+ FolderDao.columns + ")",
			"CREATE TABLE IF NOT EXISTS " + HistoryDao.tableName + "("
					+ HistoryDao.columnDefinitions + ")",
			"CREATE TABLE IF NOT EXISTS " + TabMessageDao.tableName + "("
					+ TabMessageDao.columns + ")",
			"CREATE TABLE IF NOT EXISTS " + SinaUserTable.tableName + "("
					+ SinaUserTable.createColumns + ")",
			"CREATE TABLE IF NOT EXISTS " + TabTable.tableName + "("
					+ TabTable.createColumns + ")",
			"CREATE TABLE IF NOT EXISTS " + OrderTable.tableName + "("
					+ OrderTable.createColumns + ")",
			"CREATE TABLE IF NOT EXISTS " + AdCache.tableName + "("
					+ AdCache.schema + ")",
			"CREATE TABLE IF NOT EXISTS " + FontDao.tableName + "("
					+ FontDao.columns + ")",
			"CREATE TABLE IF NOT EXISTS " + GarvolioDao.tableName + "("
					+ GarvolioDao.columns + ")" };

	private DatabaseHelper() {
		// Uses whatever ApplicationData.instance holds when getInstance first runs; getInstance
		// returns this same object on every later call.
		super(ApplicationData.instance, databaseName, null, databaseVersion);
	}

	public static DatabaseHelper getInstance() {
		if (instance == null)
			instance = new DatabaseHelper();
		return instance;
	}

	/**
	 * Each ALTER has its own try because SQLite throws when the column already exists. Catching
	 * per statement lets the other columns still be added when some of them are already present.
	 */
	private static void addChapterColumns(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE " + ChapterCache.tableName
					+ " ADD chapterNum VARCHAR(200) NULL");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			db.execSQL("ALTER TABLE " + HistoryDao.tableName
					+ " ADD chapterNum VARCHAR(200) NULL");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			db.execSQL("ALTER TABLE " + HistoryDao.tableName
					+ " ADD bookADType1 VARCHAR(200) NULL");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			db.execSQL("ALTER TABLE " + HistoryDao.tableName
					+ " ADD bookADType2 VARCHAR(200) NULL");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			db.execSQL("ALTER TABLE " + HistoryDao.tableName
					+ " ADD musicID VARCHAR(200) NULL");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null name, no matching table or any query error gives false.
	 */
	private static boolean tableExists(SQLiteDatabase db, String tableName) {
		boolean flag = false;
		if (tableName != null) {
			try {
				String sql = "select count(1) as c from sqlite_master where type ='table' and name ='"
						+ tableName.trim() + "' ";
				Cursor cursor = db.rawQuery(sql, null);
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						flag = true;
					}
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * LIKE makes this a substring test on the stored CREATE text, so it is also true when the name
	 * appears only inside a longer column name. A null table name gives false, and a null column
	 * name throws inside the try, which also gives false.
	 */
	private static boolean columnExists(SQLiteDatabase db, String tableName,
			String columnName) {
		boolean flag = false;
		if (tableName != null) {
			try {
				String sql = "select count(1) as c from sqlite_master where type ='table' and name ='"
						+ tableName.trim()
						+ "' and sql like '%"
						+ columnName.trim() + "%'";
				Cursor cursor = db.rawQuery(sql, null);
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						flag = true;
					}
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	private static void addBookPathColumns(SQLiteDatabase db) {
		try {
			db.execSQL("ALTER TABLE " + BookmarkDao.tableName
					+ " ADD bookPath VARCHAR(200) NULL");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			db.execSQL("ALTER TABLE " + HistoryDao.tableName
					+ " ADD bookPath VARCHAR(200) NULL");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			db.execSQL("ALTER TABLE " + FavoriteDao.tableName
					+ " ADD bookPath VARCHAR(200) NULL");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Each statement has its own try, so one failure is printed and the remaining tables are
		// still created.
		synchronized (lock) {
			for (int i = 0, s = createStatements.length; i < s; i++) {
				try {
					db.execSQL(createStatements[i]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Runs first so that tables introduced after the old version exist before any ALTER below.
		onCreate(db);
		synchronized (lock) {
			if (oldVersion == 1) {
				// Only this table's existence is checked. For the others, a missing table makes
				// columnExists false, and the ALTER then throws and is caught.
				if (tableExists(db, "t_favorite")
						&& !columnExists(db, "t_favorite",
								"bookCoverPageUrl")) {
					try {
						db.execSQL("ALTER TABLE t_favorite ADD bookCoverPageUrl VARCHAR(200) NULL");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!columnExists(db, "t_history", "isSingleBook")) {
					try {
						db.execSQL("ALTER TABLE t_history ADD isSingleBook VARCHAR(200) NULL");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!columnExists(db, "t_history", "bookCoverPageUrl")) {
					try {
						db.execSQL("ALTER TABLE t_history ADD bookCoverPageUrl VARCHAR(200) NULL");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// isSerialDownload stands for the whole group: all five download columns are added
				// only when it is missing.
				if (!columnExists(db, "t_history", "isSerialDownload")) {
					try {
						db.execSQL("ALTER TABLE t_history ADD isSerialDownload VARCHAR(200) NULL");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						db.execSQL("ALTER TABLE t_history ADD isDownloadFinish VARCHAR(200) NULL");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						db.execSQL("ALTER TABLE t_history ADD bookDownloadUrl VARCHAR(200) NULL");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						db.execSQL("ALTER TABLE t_history ADD bookDownloadSize VARCHAR(200) NULL");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						db.execSQL("ALTER TABLE t_history ADD bookDownloadPercent VARCHAR(200) NULL");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!columnExists(db, "sinaUserInfo", "accessToken")) {
					try {
						db.execSQL("ALTER TABLE sinaUserInfo ADD accessToken VARCHAR(200) NULL");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!columnExists(db, "t_tabmsg", "lastFlushTime")) {
					try {
						db.execSQL("ALTER TABLE t_tabmsg ADD lastFlushTime VARCHAR(200) NULL");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// a version 1 database also runs the version 2 step below
				oldVersion++;
				if (newVersion == 3) {
					addChapterColumns(db);
				}
				// Trace from 1 to 4: this block adds the chapter and bookPath columns, then the
				// version 2 block below repeats both calls. Those repeated ALTERs throw on the
				// existing columns and are caught, so the schema ends the same as after one run.
				if (newVersion == 4) {
					addChapterColumns(db);
					addBookPathColumns(db);
				}
			}
			if (oldVersion == 2) {
				addChapterColumns(db);
				if (newVersion == 4) {
					addBookPathColumns(db);
				}
			}
			// Reached only when the stored version was 3, because the version 1 path moves
			// oldVersion to 2.
			if (oldVersion == 3) {
				addBookPathColumns(db);
			}
		}
	}

}
