/*
 * Keeps a flat list of id and name strings in an SQLite table and reads them back as Pair objects,
 * with the id as first and the name as second. insertAll appends without checking for existing ids
 * and deleteAll empties the table, so replacing the stored list means deleting before inserting.
 * Each method holds DatabaseHelper.lock and closes the database before returning.
 */
package com.galdarix.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.android.model.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * 多米页面数据
 */
public final class GarvolioDao {

	/** tableName 表名 */
	public static String tableName = "garvolioTable";

	/** columns 列项 */
	public static String columns = "_id integer primary key autoincrement," + "id varchar(200),"
			+ "name varchar(200)" ;

	/**
	 * 读取数据
	 * 
	 * @return List<Pair>
	 */
	public static List loadAll() {
		List<Pair> garvolioList = null;
		// Unlike the readers in the other two DAOs, a failure here returns null instead of the
		// rows read so far. Callers therefore get null, an empty list for an empty table, or all
		// rows.
		synchronized (DatabaseHelper.lock) {
			Cursor cursor = null;
			SQLiteDatabase db = null;
			try {
				garvolioList = new ArrayList<Pair>();
				// There is no ORDER BY, so rows come back in whatever order SQLite returns them.
				String sql = "SELECT id,name FROM " + tableName;
				db = DatabaseHelper.getInstance().getReadableDatabase();
				db.beginTransaction();
				try {
					cursor = db.rawQuery(sql, null);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
				if (cursor != null) {
					cursor.moveToFirst();
					while (cursor.getPosition() != cursor.getCount()) {
						Pair pair = new Pair();
						pair.setFirst(cursor.getString(0));
						pair.setSecond(cursor.getString(1));
						garvolioList.add(pair);
						cursor.moveToNext();
					}
					cursor.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
				garvolioList = null;
			} finally {
				if (db != null) {
					try {
						db.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return garvolioList;
	}

	/**
	 * 批量保存数据
	 * 
	 * @param garvolioList
	 */
	public static void insertAll(List garvolioList) {
		synchronized (DatabaseHelper.lock) {
			SQLiteDatabase db = null;
			try {
				db = DatabaseHelper.getInstance().getWritableDatabase();
				// All pairs go in one transaction: an exception on any pair, or a null list, rolls
				// back the whole batch.
				db.beginTransaction();
				try {
					for (int i = 0; i < garvolioList.size(); i++) {
						Pair pair = (Pair) garvolioList.get(i);
						String sql = "INSERT INTO " + tableName + "(id,name) " + "VALUES (?,?)";
						// There is no existence check, so inserting the same list twice stores
						// each pair twice.
						db.execSQL(sql, new Object[] { pair.getFirst(), pair.getSecond() });
					} db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					try {
						db.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}
	

	public static void deleteAll() {
		synchronized (DatabaseHelper.lock) {
			SQLiteDatabase db = null;
			
			try {

				// There is no WHERE clause, so every row is removed.
				String sql = "DELETE FROM " + tableName;
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					db.execSQL(sql);
					db.setTransactionSuccessful();
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					db.endTransaction();
				}		
				
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (db != null) {
					try {
						db.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}
}
