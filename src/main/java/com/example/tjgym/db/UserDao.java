/*
 * Keeps user records in the local user table, one SQLite handle per call: each method opens a
 * handle from DbOpenHelper, runs a single statement and closes it in finally. Errors are printed
 * and turned into false or an empty map rather than thrown.
 */
package com.example.tjgym.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class UserDao implements UserService {
	private DbOpenHelper helper = null;

	public UserDao(Context context) {
		helper = new DbOpenHelper(context);
	}

	@Override
	public boolean addUser(Object[] params) {
		boolean flag = false;
		SQLiteDatabase db = null;
		try {
			// params must supply eight values in the column order listed, bound to the
			// placeholders one by one; a wrong count or a rejected insert throws inside execSQL
			// and surfaces only as false.
			String sql = "insert into user(ID,UserID,UserNickName,UserHeadImg,IMSDKUserId,IMSDKPassWord,UserPhone,openid) values(?,?,?,?,?,?,?,?)";

			db = helper.getWritableDatabase();
			db.execSQL(sql, params);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return flag;
	}

	@Override
	public boolean deldteUser(Object[] params) {
		boolean flag = false;
		SQLiteDatabase db = null;
		try {
			// params carries one value, the ID to match; deleting an ID that does not exist still
			// returns true.
			String sql = "delete from user where ID = ?";

			db = helper.getWritableDatabase();
			db.execSQL(sql, params);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return flag;
	}

	@Override
	public boolean delUser_1() {
		boolean flag = false;
		SQLiteDatabase db = null;
		try {
			// Same as deldteUser with the ID fixed at 1.
			String sql = "delete from user where ID = 1";

			db = helper.getWritableDatabase();
			db.execSQL(sql);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return flag;
	}

	@Override
	public boolean updataUser(ContentValues values, String whereClause, String[] whereArgs) {
		boolean flag = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// The affected-row count is ignored, so true only means no exception.
			db.update("user",values,whereClause,whereArgs);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return flag;
	}

	@Override
	public Map<String, Object> vewUser(String[] selectionArgs) {
		Map<String, Object> map = new HashMap<String, Object>();
		SQLiteDatabase db = null;
		try {
			String sql = "select * from user where ID = ?";
			db = helper.getReadableDatabase();
			Cursor cursor = db.rawQuery(sql, selectionArgs);
			int colums = cursor.getColumnCount();
			// If several rows share the ID, later rows overwrite earlier ones in the map; no match
			// gives an empty map, and every value is stored as a String with nulls turned into
			// empty strings.
			while (cursor.moveToNext()) {
				for (int i = 0; i < colums; i++) {
					String cols_name = cursor.getColumnName(i);
					String cols_value = cursor.getString(cursor
							.getColumnIndex(cols_name));
					if (cols_value == null) {
						cols_value = "";
					}
					map.put(cols_name, cols_value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return map;
	}
}
