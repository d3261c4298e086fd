/*
 * Stores order records per user in the t_mm table, using Address objects as carriers. queryOrders
 * maps each row's columns onto Address fields, and saveOrders reads the same fields back, taking
 * the user name from line1. Each method holds DatabaseHelper.lock, opens the database, works
 * inside a transaction and closes the database afterwards.
 */
package com.galdarix.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.android.model.Address;

import java.util.ArrayList;
import java.util.List;

public final class OrderTable {
	public static String tableName = "t_mm";
	public static String createColumns = "_id integer primary key autoincrement,money varchar(200),orderNum varchar(200),url varchar(200),orderTime varchar(200),reserved varchar(200),username varchar(200)";

	/**
	 * Returns an empty list for a null or empty name. Rows map to Address as money to line2,
	 * orderNum to city, url to state, orderTime to zip and reserved to country.
	 */
	public static List queryOrders(String accountName) {
		List list = new ArrayList();
		if (accountName == null || accountName.length() == 0) {
			return list;
		} else {
			synchronized (DatabaseHelper.lock) {
				String sql = "SELECT money,orderNum,url,orderTime,reserved FROM "
						+ tableName + " where username=?";
				String param[] = { accountName };
				Cursor cursor = null;
				SQLiteDatabase db = null;
				try {
					db = DatabaseHelper.getInstance().getWritableDatabase();
					db.beginTransaction();
					try {
						cursor = db.rawQuery(sql, param);
						db.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						db.endTransaction();
					}
					if (cursor != null) {
						cursor.moveToFirst();
						// moveToFirst on an empty cursor leaves the position equal to the count of
						// zero, so the loop does not run. With three rows it reads positions 0, 1
						// and 2 and stops when moveToNext reaches 3.
						while (cursor.getPosition() != cursor.getCount()) {
							Address address = new Address();
							address.setLine2(cursor.getString(0));
							address.setCity(cursor.getString(1));
							address.setState(cursor.getString(2));
							address.setZip(cursor.getString(3));
							address.setCountry(cursor.getString(4));
							list.add(address);
							cursor.moveToNext();
						}
						cursor.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeDatabase(db);
				}
			} // end sync
			return list;
		}
	}

	/**
	 * Closing after every call means the next call reopens the database through
	 * getWritableDatabase.
	 */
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
	 * Returns false for a null or empty list, or when opening the database or the transaction
	 * throws. A row that fails, such as an element that isn't an Address, is printed and skipped.
	 * The other rows still commit, and the result stays true.
	 */
	public static boolean saveOrders(List orders) {
		boolean flag = true;
		synchronized (DatabaseHelper.lock) {
			if (orders == null || orders.size() == 0) {
				return false;
			}
			SQLiteDatabase db = null;
			try {
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					for (int i = 0; i < orders.size(); i++) {
						try {
							Address address = (Address) orders.get(i);
							db.execSQL("INSERT INTO "+tableName+"(money, orderNum,url,orderTime,reserved,username) VALUES (?, ?, ?, ?,?,?)",
									new Object[] { address.getLine2(),
											address.getCity(),
											address.getState(),
											address.getZip(),
											address.getCountry(),
											address.getLine1() });
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					db.setTransactionSuccessful();
					flag = true;
				} catch (Exception e) {
					flag = false;
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}

			} catch (Exception e1) {
				flag = false;
				e1.printStackTrace();
			} finally {
				closeDatabase(db);
			}
		}
		return flag;
	}

	/**
	 * Removes every order row whose username equals the argument; a null or empty name does
	 * nothing.
	 */
	public static void deleteOrders(String userName) {
		if (userName == null || userName.length() == 0) {
			return;
		} else {
			synchronized (DatabaseHelper.lock) {
				SQLiteDatabase db = null;
				try {
					String sql = "DELETE FROM " + tableName + " WHERE username=?";
					Object param[] = { userName };
					db = DatabaseHelper.getInstance().getWritableDatabase();
					db.beginTransaction();
					try {
						db.execSQL(sql, param);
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
			} // end sync
		}
	}

}
