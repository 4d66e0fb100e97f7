/*
 * Creates the local SQLite database tjgym.db the first time it is opened and defines both table
 * schemas.
 */
package com.example.tjgym.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// 本地数据库：登录用户(user)和消息(message)两张表
public class DbOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "tjgym.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs. onCreate
	 * runs only when the database file does not exist yet.
	 */
	private static final int VERSION = 1;

	public DbOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// ID is an INTEGER PRIMARY KEY and so aliases SQLite's rowid. Unlike message.id, it has no
		// AUTOINCREMENT, so a deleted highest ID can be reused.
		db.execSQL("create table user(ID integer primary key, UserID varchar(64), UserNickName varchar(64), UserHeadImg varchar(255), IMSDKUserId varchar(64), IMSDKPassWord varchar(64), UserPhone varchar(32), openid varchar(64))");
		db.execSQL("create table message(id integer primary key autoincrement, Msg_Id varchar(64), Msg_Type varchar(32), Msg_Content text, Msg_ItemId varchar(64), Msg_Time varchar(64))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
