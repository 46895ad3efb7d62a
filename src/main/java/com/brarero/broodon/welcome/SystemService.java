/*
 * Reads the system table into one SystemVO holding id, version, build and the create and update
 * dates. WelcomeActivity.updateVersion uses it to get the version that is stored in the database.
 */
package com.brarero.broodon.welcome;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SystemService {
	
	public SystemVO getSystemVersionFromDB(SQLiteDatabase db){
		SystemVO system = new SystemVO();
		Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from system",null);
            // Every row writes into the same object, so if there are several rows the last one
            // read wins. If there are none, the SystemVO comes back with only the values its
            // constructor sets.
            while(cursor.moveToNext()){
            	String id = cursor.getString(cursor.getColumnIndex("id"));
            	String version = cursor.getString(cursor.getColumnIndex("version"));
            	String build = cursor.getString(cursor.getColumnIndex("build"));
            	String create_date = cursor.getString(cursor.getColumnIndex("create_date"));
            	String update_date = cursor.getString(cursor.getColumnIndex("update_date"));
            	system.setId(id);
            	system.setVersion(version);
            	system.setBuild(build);
            	system.setCreateDate(create_date);
            	system.setUpdateDate(update_date);
            }
        } catch (Exception e) {
            // Query and column errors are only printed, and the caller still gets the object as
            // far as it was filled.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return system;
	}
}
