/*
 * Wraps DBOpenHelper and holds the database it opens.
 */
package com.brarero.broodon.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 打开应用数据库（由 DBOpenHelper 创建）
 */
public class DBManager {

	private final DBOpenHelper helper;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		helper = new DBOpenHelper(context);
	}

	public void openDatabase() {
		// Until this runs, getDatabase returns null; each call replaces the stored handle.
		database = helper.getWritableDatabase();
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}
}
