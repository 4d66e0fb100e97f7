/*
 * Declares data access for the local user table. Writes return a success flag, and vewUser returns
 * one row as a map from which callers read fields such as UserID.
 */
package com.example.tjgym.db;

import android.content.ContentValues;

import java.util.Map;

public interface UserService {
	boolean addUser(Object[] params);

	boolean deldteUser(Object[] params);

	boolean delUser_1();

	boolean updataUser(ContentValues values, String whereClause, String[] whereArgs);

	// Callers take the row as Map<String, Object>, Map<String, String> or HashMap.
	<T extends Map> T vewUser(String[] selectionArgs);
}
