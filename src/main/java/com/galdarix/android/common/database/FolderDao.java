/*
 * Stores folder names in an SQLite table, where each row is owned by the current account's real
 * name or by the shared admin name that every account can see. Each public method takes
 * DatabaseHelper.lock, opens the database, runs its statement inside a transaction and closes the
 * database in finally, so calls run one at a time and never share an open handle. Errors are
 * printed and swallowed, never thrown. A folder travels as a StatusInfo whose code is the row id
 * and whose message is the folder name.
 */
package com.galdarix.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.model.StatusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹数据
 */
public final class FolderDao {
	/** tableName 表名 */
	public static String tableName = "t_folder";
	/** columns 列项 */
	public static String columns = 
			"_id integer primary key autoincrement," 
				+ "folderName varchar(200)," 
					+ "username varchar(200)";
						
	
	/**
	 * Returns every folder the current account can see as StatusInfo(id, name): its own rows plus
	 * the admin rows. The list is created before the query runs, so a failure gives an empty or
	 * partly filled list, never null.
	 */
	public static List loadFolders() {
		List<StatusInfo> folders = null;
		synchronized (DatabaseHelper.lock) {
			String username = AccountManager.INSTANCE.getAccount().getRealName();			
			Cursor cursor = null;  
			SQLiteDatabase db = null;
			try {
				folders = new ArrayList<StatusInfo>();  
				// Only the account name is bound as a parameter; the admin name is part of the SQL
				// text, so one query returns both owners' rows.
				String sql = "SELECT _id, folderName FROM " + tableName+" WHERE (username=? or username='"+DatabaseHelper.adminName+"')";
				String[] params = new String[] { username };  				
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					cursor = db.rawQuery(sql, params);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
				
				if (cursor != null) {
					cursor.moveToFirst();
					// moveToNext steps one past the last row, where the position equals the count,
					// and that ends the loop; with two rows the position goes 0, 1, 2 and the loop
					// stops at 2.
					while (cursor.getPosition() != cursor.getCount()) {
						StatusInfo info = new  StatusInfo(cursor.getInt(0),cursor.getString(1));
						folders.add(info);
						cursor.moveToNext();
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Every method closes the database before it returns. Holding the lock across
				// open, use and close stops the other methods here from closing the handle while
				// one of them is using it.
				if (db != null) {
					try {
						db.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return folders;
	}


	/**
	 * 更新文件夹名称
	 * 
	 * @param info 
	 */
	public static void updateFolder(StatusInfo info) {
		// Renames folder info.getCode() to info.getMessage(). The row must also belong to the
		// current account or to the admin, so an id owned by another account changes nothing and
		// raises no error.
		synchronized (DatabaseHelper.lock) {
			SQLiteDatabase db = null;
			try {
				String username = AccountManager.INSTANCE.getAccount().getRealName();
				String sql = "UPDATE " + tableName + " SET folderName=? WHERE _id=? and (username=? or username='"+DatabaseHelper.adminName+"')";

				// The order must match the placeholders: new name, id, then owner.
				Object[] params = new Object[] { info.getMessage(), info.getCode(),username };

				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					db.execSQL(sql, params);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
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

	/**
	 * 删除文件夹记录
	 * 
	 * @param folderId
	 */
	public static void deleteFolder(Integer folderId) {
		// Deletes one folder by id, only among rows of the current account or the admin; an
		// unknown id deletes nothing.
		synchronized (DatabaseHelper.lock) {
			SQLiteDatabase db = null;
			try {
				String username = AccountManager.INSTANCE.getAccount().getRealName();
				String sql = "DELETE FROM " + tableName + " WHERE _id=? and (username=? or username='"+DatabaseHelper.adminName+"')";
				
				Object[] params = new Object[] { folderId, username };

				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					db.execSQL(sql, params);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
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

	/**
	 * Adds each folder name that is not already present. A null or empty list returns without
	 * opening the database.
	 */
	public static void insertFolders(List folders){
		SQLiteDatabase db = null;
		synchronized (DatabaseHelper.lock) {
			if (folders != null && folders.size() != 0) {
				try {
					String username = AccountManager.INSTANCE.getAccount().getRealName();
					
					// When no one is logged in, new rows are owned by the admin name, which makes
					// them visible to every account.
					if(!AccountManager.INSTANCE.isLoggedIn()){
						username= DatabaseHelper.adminName;
					}
					db = DatabaseHelper.getInstance().getWritableDatabase();
					// One transaction covers the whole list, so an exception on any item rolls
					// back every insert made in this call.
					db.beginTransaction();
					try {
						for (int i = 0; i < folders.size(); i++) {
							StatusInfo info = (StatusInfo) folders.get(i);
							// The check runs on the same open transaction, so it also sees rows
							// inserted earlier in this loop: the list ["A", "A"] inserts one row.
							if(!folderExists(db,info.getMessage())){
								String sql = "INSERT INTO " + tableName 
										+ "(folderName,username)" + " VALUES (?,?)";								
								db.execSQL(sql, new Object[] { info.getMessage(), username });
							}
						}
						db.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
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

	/**
	 * 判断该记录是否已经存在
	 * 
	 * @param db
	 * @param folderName
	 * @return
	 */
	private static boolean folderExists(SQLiteDatabase db, String folderName) {

		// Takes no lock and opens no database; it relies on the caller holding DatabaseHelper.lock
		// and passing the open db. A query error is treated as "not present", so the insert goes
		// ahead.
		try {
			// Ownership here is the account's real name plus the admin rows, even when
			// insertFolders is storing under the admin name.
			String owner = AccountManager.INSTANCE.getAccount().getRealName();
			String sql = "SELECT count(*) FROM " + tableName + " WHERE folderName=? and (username=? or username='"+DatabaseHelper.adminName+"')";
			String[] params = new String[] { folderName, owner };
			Cursor cursor = db.rawQuery(sql, params);	
			if (cursor != null) {
				cursor.moveToFirst();
				long count = cursor.getLong(0);
				cursor.close();
				return count > 0;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Removes every folder of the current account and every admin-owned folder; rows of other
	 * accounts stay.
	 */
	public static void clearFolders() {
		synchronized (DatabaseHelper.lock) {
			SQLiteDatabase db = null;
			try {
				String username = AccountManager.INSTANCE.getAccount().getRealName();
				String sql = "DELETE FROM " + tableName+" WHERE (username=? or username='"+DatabaseHelper.adminName+"')";
				Object[] params = new Object[] { username };

				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					db.execSQL(sql, params);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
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
