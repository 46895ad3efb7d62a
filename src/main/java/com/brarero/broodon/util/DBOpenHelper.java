package com.brarero.broodon.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.brarero.util.CommonUtil;

public class DBOpenHelper extends SQLiteOpenHelper {
	
	public DBOpenHelper(Context context) {
		super(context, "/data"+Environment.getDataDirectory().getAbsolutePath()+"/"+CommonUtil.getPackageName(context)+"/database.sqlite", null, 1);
		System.out.println("/data"+Environment.getDataDirectory().getAbsolutePath()+"/"+CommonUtil.getPackageName(context)+"/database.sqlite");
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
