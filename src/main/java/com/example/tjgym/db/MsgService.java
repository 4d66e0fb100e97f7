/*
 * Declares data access for the local message table. The single-row and list queries take raw SQL
 * plus selection arguments, and the writes report success as a boolean.
 */
package com.example.tjgym.db;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

public interface MsgService {
	boolean addMsg(ContentValues values);

	boolean deldteMsg(Object[] params);

	boolean updataMsg(ContentValues values, String whereClause, String[] whereArgs);

	Map<String, String> vewMsg(String sql, String[] selectionArgs);

	List<Map<String, Object>> listMsgMaps(String sql, String[] selectionArgs);

	boolean delMsg_1();
}
