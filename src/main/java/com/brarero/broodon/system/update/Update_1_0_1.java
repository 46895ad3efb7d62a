/*
 * Applies one schema step from the asset "1.0.1.sql". Its first line is a header, and each later
 * line is one SQL statement. getNextVersion reads only the header. update runs the statements on
 * db and returns the header's text after its first colon. updateSystemVersion stamps a version and
 * build into system. update records nothing itself, so callers follow it with updateSystemVersion.
 */
package com.brarero.broodon.system.update;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Update_1_0_1 implements IUpdates {
	public static final String VERSION = "1.0.1";
	private Context context;
	private SQLiteDatabase db;

	
	/**
	 * Only this constructor sets context, which both asset readers need.
	 */
	public Update_1_0_1(SQLiteDatabase db, Context context) {
		this.db = db;
		this.context = context;		
	}

	public Update_1_0_1(SQLiteDatabase db) {
		this.db = db;		
	}
	
	public Update_1_0_1() {
		
	}
	
	@Override
	public String getNextVersion() {
		InputStream is = null;
		BufferedReader br = null;
		InputStreamReader isr = null;
		String line = null;
		int lineNum = 0;
		
		try{
			is = context.getAssets().open(VERSION+".sql");
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			while(true) {
				line = br.readLine();
				if(line == null) break;
				
				// the first line of the script holds "<label>:<next version>"
				if(lineNum == 0) {
					String[] versions = line.split(":");
					// Example: "next:1.0.2" gives "1.0.2"; a header without a colon gives null.
					if(versions.length > 1) return line.split(":")[1];
					else return null;
				}
				lineNum ++;
			}

			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (is != null)
					is.close();
				if (isr != null)
					isr.close();
				if (br != null)
					br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public String update() {
		InputStream is = null;
		BufferedReader br = null;
		InputStreamReader isr = null;
		String line = null;
		String version = "";
		int lineNum = 0;
		
		try{
			is = context.getAssets().open(VERSION+".sql");
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			while(true) {
				line = br.readLine();
				if(line == null) break;
				
				
				// execSQL takes each line alone, so a statement cannot span lines.
				if(lineNum == 0) version = line;
				else db.execSQL(line);
				
				lineNum ++;
			}

			
		} catch (IOException e) {
			// A read error is swallowed here, and statements already run stay applied.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			throw e; // a failed statement leaves the version unmarked
		} finally {
			try {
				if (is != null)
					is.close();
				if (isr != null)
					isr.close();
				if (br != null)
					br.close();				
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		
		// If no header was read, version stays "" and split yields one element, so the result is
		// null.
		String[] versions = version.split(":");
		if(versions.length > 1) return version.split(":")[1];
		else return null;
	}

	

	@Override
	public boolean updateSystemVersion(String version, int build) {
		try{
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");			
			String updateDate = sdf.format(date);
			
			// With no WHERE clause, every row in system is stamped, with build stored as text; any
			// failure returns false instead of throwing.
			db.execSQL("update system set version=?, build=?, update_date=?", new String[]{version, build+"", updateDate});
			
			return true;
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		
	}

}
