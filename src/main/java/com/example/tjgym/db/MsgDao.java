/*
 * Stores and reads rows of the local message table through SQLite handles obtained from a
 * DbOpenHelper. The insert, update, query and delete methods each open their own handle, run one
 * statement and close the handle in a finally block, so no connection outlives a call. Failures
 * are caught inside and reported only as a false flag or an empty result.
 */
package com.example.tjgym.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgDao implements MsgService {
	private DbOpenHelper helper = null;

	// 仅带参构造方法，带入本地数据库操作类的上下文变量
	public MsgDao(Context context) {
		helper = new DbOpenHelper(context);
	}

	// 增加本地消息信息
	@Override
	public boolean addMsg(ContentValues values) {
		boolean flag = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// insert returns the new row id, or -1 when the row was not inserted, which is what
			// flag tests below.
			long id=db.insert("message",null,values);
			System.out.println("---MsgDao@id=" + id);
			if (id != -1) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
		} finally {
			if (db != null)
				db.close();
		}
		return flag;
	}

	@Override
	public boolean deldteMsg(Object[] params) {
		return false;
	}

	// 更新本地数据库中的信息
	@Override
	public boolean updataMsg(ContentValues values, String whereClause, String[] whereArgs) {
		boolean flag = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// The affected-row count is discarded, so true means only that no exception was
			// thrown, even when whereClause matched nothing.
			db.update("message",values,whereClause,whereArgs);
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
	public Map<String, String> vewMsg(String sql, String[] selectionArgs) {
		Map<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = null;
		try {
			String sql2 = "select * from message";
			db = helper.getReadableDatabase();
			Cursor cursor = db.rawQuery(sql2, selectionArgs);
			int colums = cursor.getColumnCount();
			// Each row writes into the same map keyed by column name, so with several rows the
			// later ones overwrite earlier values and the result holds the last row; an empty
			// table gives an empty map.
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

	@Override
	public List<Map<String, Object>> listMsgMaps(String sql, String[] selectionArgs) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = null;
		try {
			// Sorted by id descending, so the row with the largest id comes first in the list.
			String sql2 = "select * from message ORDER BY id DESC";
			db = helper.getReadableDatabase();
			Cursor cursor = db.rawQuery(sql2, selectionArgs);
			int cols_len = cursor.getColumnCount();

			while (cursor.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				// 获取每一列的值
				for (int i=cols_len-1; i >= 0; i--) {
					String cols_name = cursor.getColumnName(i);
					String cols_value = cursor.getString(cursor
							.getColumnIndex(cols_name));
					if (cols_value == null) {
						cols_value = "";
					}
					map.put(cols_name, cols_value);
				}
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return list;
	}

	@Override
	public boolean delMsg_1() {
		boolean flag = false;
		SQLiteDatabase db = null;
		try {
			// Removes every message row; true means the statement ran without an exception.
			String sql2 = "delete from message";
			db = helper.getWritableDatabase();
			db.execSQL(sql2);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return flag;
	}
}
