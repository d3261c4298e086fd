/*
 * Stores tab definitions in t_myspace, keyed by the id each TabInfo carries rather than a
 * generated one. saveTabs inserts or updates each tab, using tabExists to choose; the update
 * methods change single columns by id; queryTab reads one tab back; and clearTabs empties the
 * table. The flush flag is kept as the text "true" or "false". Every public method holds
 * DatabaseHelper.lock and closes the database when done.
 */
package com.galdarix.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.android.model.TabInfo;

import java.util.List;

public final class TabTable {
	public static String tableName = "t_myspace";
	public static String createColumns = "_id integer primary key,title varchar(200),iconUrl varchar(200),selectedIconUrl varchar(200),tabPath varchar(200),tabUrl varchar(200),isFlushPage varchar(200),lastFlushTime varchar(200)";

	/**
	 * Builds a TabInfo from the first row only. An empty table makes the getInt call throw, which
	 * is caught, so null is returned. The flag column goes through Boolean.parseBoolean, so null
	 * or any text other than "true" in any letter case reads as false.
	 */
	public static TabInfo queryTab() {
		synchronized (DatabaseHelper.lock) {
			TabInfo tabInfo = null;
			String sql = "SELECT _id,title, iconUrl, selectedIconUrl, tabPath,tabUrl,isFlushPage,lastFlushTime FROM "
					+ tableName;
			Cursor cursor = null;
			SQLiteDatabase db = null;
			try {
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					cursor = db.rawQuery(sql, null);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				}
				db.endTransaction();
				if (cursor != null) {
					cursor.moveToFirst();
					tabInfo = new TabInfo(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getString(3), cursor.getString(4), 
							cursor.getString(5), Boolean.parseBoolean(cursor.getString(6)), cursor.getString(7));
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase(db);
			}
			return tabInfo;
		} // end sync

	}

	private static void closeDatabase(SQLiteDatabase db) {
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
				e.printStackTrace();
			}
		}
	}

	/**
	 * String.valueOf turns a null time into the text "null", and that text is what gets stored.
	 */
	public static void updateLastFlushTime(String lastFlushTime, int id) {
		synchronized (DatabaseHelper.lock) {
			SQLiteDatabase db = null;
			try {
				String sql = "UPDATE " + tableName
						+ " SET lastFlushTime=? WHERE _id=?";
				Object param[] = { String.valueOf(lastFlushTime), id };
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					db.execSQL(sql, param);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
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
	 * A null or empty list does nothing. An UPDATE keeps the stored lastFlushTime, while an INSERT
	 * leaves it NULL.
	 */
	public static void saveTabs(List tabList) {
		synchronized (DatabaseHelper.lock) {
			if (tabList == null || tabList.size() == 0) {
				return;
			}
			SQLiteDatabase db = null;
			try {
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					for (int i = 0; i < tabList.size(); i++) {
						TabInfo tab = (TabInfo) tabList.get(i);
						if (tabExists(db, tab.getId())) {
							db.execSQL(
									"UPDATE "
											+ tableName
											+ " SET title=?,iconUrl=?,selectedIconUrl=?,tabPath=?,tabUrl=?,isFlushPage=? WHERE _id=?",
									new Object[] { tab.getTitle(),
											tab.getIconUrl(),
											tab.getSelectedIconUrl(),
											tab.getTabPath(), tab.getTabUrl(),
											String.valueOf(tab.isFlushPage()),
											tab.getId() });
						} else {
							db.execSQL(
									"INSERT INTO "
											+ tableName
											+ "(_id, title, iconUrl,selectedIconUrl,tabPath,tabUrl,isFlushPage) VALUES (?, ?, ?, ?, ?, ?, ?)",
									new Object[] { tab.getId(),
											tab.getTitle(), tab.getIconUrl(),
											tab.getSelectedIconUrl(),
											tab.getTabPath(), tab.getTabUrl(),
											String.valueOf(tab.isFlushPage()) });
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An exception from any tab ends the loop, but the transaction is still marked
				// successful here, so the tabs handled before the failure are committed.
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
	 * Stores the flag as the text "true" or "false", the same form queryTab parses.
	 */
	public static void updateFlushPage(boolean isFlushPage, int id) {
		synchronized (DatabaseHelper.lock) {
			SQLiteDatabase db = null;
			try {
				String sql = "UPDATE " + tableName
						+ " SET isFlushPage=? WHERE _id=?";
				Object param[] = { String.valueOf(isFlushPage), id };
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					db.execSQL(sql, param);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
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
	 * count(*) always yields one row, so the value in it decides: true only when a row with this
	 * id exists. Any error gives false.
	 */
	private static boolean tabExists(SQLiteDatabase db, int id) {
		try {
			Cursor cursor = db.rawQuery("SELECT count(*) FROM " + tableName
					+ " WHERE _id=?", new String[] { String.valueOf(id) });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				long l = cursor.getLong(0);
				cursor.close();
				if (l > 0) {
					return true;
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
	 * The delete and the sqlite_sequence update share one transaction, so if either throws, the
	 * delete is rolled back too.
	 */
	public static void clearTabs() {
		synchronized (DatabaseHelper.lock) {
			SQLiteDatabase db = null;
			try {
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					db.execSQL("DELETE FROM " + tableName);
					db.execSQL("update sqlite_sequence set seq=0 where name='"
							+ tableName + "'");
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
