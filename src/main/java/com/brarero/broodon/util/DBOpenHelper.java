/*
 * Opens database.sqlite in the app's data directory at schema version 1 and creates the system
 * table that the update steps stamp with a version and build.
 */
package com.brarero.broodon.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	
	public DBOpenHelper(Context context) {
		super(context, context.getApplicationInfo().dataDir+"/database.sqlite", null, 1);
		System.out.println(context.getApplicationInfo().dataDir+"/database.sqlite");
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" keeps this harmless when the file already holds the table.
		db.execSQL("create table if not exists system(id integer primary key, version text, build text, create_date text, update_date text)");
	}

	/**
	 * This method is empty, so raising the version passed to super changes no schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
