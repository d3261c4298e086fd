/*
 * Caches font records in an SQLite table keyed by the integer id column, which FontInfo carries as
 * its name string. saveFonts writes the fields and loadFont and loadAllFonts read them back in
 * matching positions: cover URL in the name column, URL in bitmapURL, size as text, path in
 * downloadURL, state in percent, and the deleted and enabled flags as the strings "true" or
 * "false" in isDownload and isOnline. Every public method holds DatabaseHelper.lock and closes the
 * database before returning. Failures are printed rather than thrown.
 */
package com.galdarix.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.android.model.FontInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 字库管理数据
 */
public final class FontDao {

	/** tableName 表名 */
	public static String tableName = "fontTable";

	/** columns 列项 */
	public static String columns = "_id integer primary key autoincrement," + "id integer,"
			+ "name varchar(200)," + "bitmapURL varchar(200)," + "size varchar(200),"
			+ "downloadURL varchar(200)," + "percent integer,"  + "isDownload varchar(200)," 
			+ "isOnline varchar(200)" ;

	/**
	 * 读取字库数据
	 * 
	 * @param fontId
	 * @return FontInfo
	 */
	public static FontInfo loadFont(String fontId) {
		// Returns null when no row has this id.
		synchronized (DatabaseHelper.lock) {
			Cursor cursor = null;
			SQLiteDatabase db = null;
			FontInfo font = null;
			try {
				String sql = "SELECT name,bitmapURL,size,downloadURL,percent,isDownload,isOnline FROM " + tableName
						+ " WHERE id=?";
				String[] params = new String[] { fontId };
				db = DatabaseHelper.getInstance().getReadableDatabase();
				db.beginTransaction();
				try {
					cursor = db.rawQuery(sql, params);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}

				if (cursor != null && cursor.getCount() != 0) {
					font = new FontInfo();
					// The record's name is set to the requested id, which matches how saveFonts
					// reads the key back from getName.
					font.setName(fontId);
					cursor.moveToFirst();
					font.setCoverUrl(cursor.getString(0));
					font.setUrl(cursor.getString(1));
					// Size is stored as text and parsed back here; a null or non-numeric value
					// throws at this point, and the catch below then returns a record with only
					// the name, cover URL and URL set.
					font.setSize(Long.valueOf(cursor.getString(2)));
					font.setPath(cursor.getString(3));
					font.setState(cursor.getInt(4));
					// Boolean.valueOf gives true only for the text "true" in any letter case, so
					// null or any other stored value reads as false.
					font.setDeleted(Boolean.valueOf(cursor.getString(5)));
					font.setEnabled(Boolean.valueOf(cursor.getString(6)));
					cursor.close();
					return font;
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				// a partly filled record is still returned
				return font;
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
	 * 读取字库数据
	 * 
	 * @return List<FontInfo>
	 */
	public static List loadAllFonts() {
		List<FontInfo> fonts = null;
		synchronized (DatabaseHelper.lock) {

			Cursor cursor = null;
			SQLiteDatabase db = null;
			try {
				fonts = new ArrayList<FontInfo>();
				// Rows come back sorted by id. Here id is column 5, so the indexes below differ
				// from those in loadFont.
				String sql = "SELECT name,bitmapURL,size,downloadURL,percent,id,isDownload,isOnline FROM " + tableName+ " order by id asc";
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
				// A fresh cursor starts before the first row, so moveToNext both moves to the next
				// row and ends the loop after the last one.
				while (cursor != null && cursor.moveToNext()) {
					FontInfo font = new FontInfo();
					font.setCoverUrl(cursor.getString(0));
					font.setUrl(cursor.getString(1));
					font.setSize(Long.valueOf(cursor.getString(2)));
					font.setPath(cursor.getString(3));
					font.setState(cursor.getInt(4));
					// The integer id becomes the name string; for example, id 12 gives the name
					// "12".
					font.setName(String.valueOf(cursor.getInt(5)));
					font.setDeleted(Boolean.valueOf(cursor.getString(6)));
					font.setEnabled(Boolean.valueOf(cursor.getString(7)));
					fonts.add(font);
				}
				cursor.close();
			} catch (Exception e) {
				// If reading fails part way, the fonts already added stay in the returned list.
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
		return fonts;

	}

	/**
	 * 保存字库数据
	 * 
	 * @param fonts
	 */
	public static void saveFonts(List fonts) {
		// Upserts each font by id: an existing id is updated in place, otherwise a new row is
		// inserted. Nothing is ever removed.
		synchronized (DatabaseHelper.lock) {
			SQLiteDatabase db = null;
			try {
				db = DatabaseHelper.getInstance().getWritableDatabase();
				for (int j = 0; j < fonts.size(); j++) {
					FontInfo font = (FontInfo) fonts.get(j);
					// Each font gets its own transaction, so one bad entry rolls back only itself.
					// In a list of three whose second name is "abc", Integer.valueOf fails for
					// that entry, while the first and third are still saved.
					db.beginTransaction();
					try {
						// fontExists takes the same lock again; Java monitors are re-entrant, so
						// this nested entry does not block.
						if(fontExists(db,font.getName())){
							String sql = "UPDATE " + tableName + " SET name=?,bitmapURL=?,size=?,"
									+ "downloadURL=?,percent=?,isDownload=?,isOnline=? WHERE id=?"; 
							Object[] params = new Object[] { 
									font.getCoverUrl(), font.getUrl(),
									font.getSize(), font.getPath(),
									font.getState(),String.valueOf(font.isDeleted()), String.valueOf(font.isEnabled()),
									Integer.valueOf(Integer.valueOf(font.getName()))
							};
							db.execSQL(sql, params);
						}else{
							String sql = "INSERT INTO " + tableName + "(name,bitmapURL,size,downloadURL,"
									+ "percent,isDownload,isOnline,id) VALUES (?,?,?,?,?,?,?,?)";
							Object[] params = new Object[] { 
									font.getCoverUrl(), font.getUrl(),
									font.getSize(), font.getPath(),
									font.getState(),String.valueOf(font.isDeleted()),String.valueOf(font.isEnabled()),
									Integer.valueOf(Integer.valueOf(font.getName()))};
							db.execSQL(sql, params);
						}
						db.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						db.endTransaction();
					}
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
	 * Counts the rows with this id on the caller's open database. A query error is treated as
	 * "absent", which sends saveFonts to the insert branch.
	 */
	private static boolean fontExists(SQLiteDatabase db, String fontId) {

		synchronized (DatabaseHelper.lock) {

			try {
				String sql = "SELECT count(*) FROM " + tableName + " WHERE id=?";
				String[] params = new String[] { fontId };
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
	}
	/**
	 * 删除字库数据
	 * 
	 * @param fontId
	 */
	public static void deleteFont(String fontId) {
		synchronized (DatabaseHelper.lock) {

			SQLiteDatabase db = null;
			
			try {

				String sql = "DELETE FROM " + tableName + " WHERE id=?";
				// The id is parsed before the database opens, so a non-numeric id throws here and
				// nothing is deleted.
				Object[] params = new Object[] { Integer.valueOf(fontId) };
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					db.execSQL(sql, params);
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
