/*
 * Keeps user rows keyed by username together with taduUserName, which is filled with the real name
 * of AccountManager's current account. saveUser inserts or updates the row for that pair,
 * queryUser reads the current account's rows back into a Profile, and deleteUser removes rows by
 * username. All work runs under DatabaseHelper.lock, and the database is opened and closed on each
 * call.
 */
package com.galdarix.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.model.Profile;

public final class SinaUserTable {
	public static String tableName = "sinaUserInfo";
	public static String createColumns = "_id integer primary key autoincrement,username varchar(200),userpassword varchar(200),taduUserName varchar(200),accessToken varchar(200)";

	/**
	 * Always returns a Profile. With no matching row it is the freshly built, unfilled one. With
	 * several rows the last row's values win, because each row overwrites the same fields.
	 */
	public static Profile queryUser() {
		Profile profile = new Profile();
		synchronized (DatabaseHelper.lock) {
			Cursor cursor = null;
			SQLiteDatabase db = null;
			try {
				String accountName = AccountManager.INSTANCE.getAccount().getRealName();
				String sql = "SELECT username,userpassword,accessToken FROM "
						+tableName + " WHERE taduUserName=?";
				String param[] = { accountName };  
				db = DatabaseHelper.getInstance().getReadableDatabase();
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
					while (cursor.getPosition() != cursor.getCount()) {
						// Fields are reused as carriers: username in realName, userpassword in
						// password, accessToken in location.
						profile.setRealName(cursor.getString(0));
						profile.setPassword(cursor.getString(1));
						profile.setLocation(cursor.getString(2));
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
		return profile;
	}

	private static void closeDatabase(SQLiteDatabase db) {
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Upserts by the pair of username and current account: userExists decides between an UPDATE of
	 * accessToken and an INSERT. The profile's password is not written here. SQLite column names
	 * ignore case, so taduUsername and taduUserName name the same column.
	 */
	public static void saveUser(Profile userInfo) {
		synchronized (DatabaseHelper.lock) {
			SQLiteDatabase db = null;
			try {
				String accountName = AccountManager.INSTANCE.getAccount().getRealName();
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					if (userExists(db, userInfo.getRealName(), accountName)) {
						db.execSQL("UPDATE " + tableName
								+ " SET username=?,accessToken=? WHERE username=? and taduUsername=?",
								new Object[] { 
										userInfo.getRealName(),
										userInfo.getLocation(),
										userInfo.getRealName(),
										accountName});
					} else {
						db.execSQL(
								"INSERT INTO "
										+ tableName
										+ "(username,taduUsername,accessToken) VALUES (?,?,?)",
								new Object[] { userInfo.getRealName(),
										accountName ,userInfo.getLocation() });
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

	/**
	 * Deletes by username alone, so matching rows of every account are removed; a null or empty
	 * name does nothing.
	 */
	public static void deleteUser(String userName){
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
			}
		} 
	}
	/**
	 * Called from saveUser while the lock is already held; Java monitors are reentrant, so the
	 * nested synchronized does not block. Any query error gives false, which makes saveUser
	 * insert.
	 */
	private static boolean userExists(SQLiteDatabase db, String userName,String taduUserName) {
		boolean flag = false;
		synchronized (DatabaseHelper.lock) {
			try {
				Cursor cursor = db.rawQuery("SELECT count(*) FROM " + tableName
						+ " WHERE username=? and taduUserName=?", new String[] { userName,taduUserName });
				if (cursor != null) {
					cursor.moveToFirst();
					long l = cursor.getLong(0);
					cursor.close();
					if (l > 0) {
						flag = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

}
