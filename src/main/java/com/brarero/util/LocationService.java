/*
 * Reads administrative location data from a caller-supplied SQLite database into Province, City
 * and Zone objects. Each query uses "select *" and maps the leading columns by position (three for
 * a province, five for a city or zone), so the tables' column order is part of the contract.
 * Lookups by id or name return the last matching row or null; list queries return new lists, and
 * the prefix search is re-sorted by the first pinyin letter. The database is never opened or
 * closed here; its lifetime belongs to the caller.
 */
package com.brarero.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brarero.broodon.controller.location.vo.City;
import com.brarero.broodon.controller.location.vo.Province;
import com.brarero.broodon.controller.location.vo.Zone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocationService {
	 /**
	  * Set once by the constructor; every query goes through this handle, so it must be open while
	  * methods run.
	  */
	 SQLiteDatabase db;

	    public LocationService(SQLiteDatabase db) {
	        this.db = db;
	    }

	    /**
	     * 获取所有省份
	     * @return
	     */
	    public ArrayList<Province> getProvinceList() {
	        ArrayList<Province> list = new ArrayList<Province>();
	        // Columns 0 to 2 go to the Province constructor in table order, so reordering the
	        // table's columns would silently swap fields.
	        Cursor cursor = db.rawQuery("select * from T_Province", null);
	        while (cursor.moveToNext()) {
	            Province province = new Province(cursor.getString(0),
	                    cursor.getString(1), cursor.getString(2));
	            list.add(province);
	        }
	        cursor.close();
	        return list;
	    }

	    /**
	     * 根据省份ID获取其所有城市
	     * @param proId
	     * @return
	     */
	    public ArrayList<City> getCityListByProId(String proId) {
	        ArrayList<City> list = new ArrayList<City>();
	        // String.valueOf on a null String yields the text "null", so a null proId searches for
	        // that literal.
	        Cursor cursor = db.rawQuery("select * from T_City where proId=?",
	                new String[] {String.valueOf(proId)});
	        while (cursor.moveToNext()) {
	            City city = new City(cursor.getString(0), cursor.getString(1),
	                    cursor.getString(2), cursor.getString(3), cursor.getString(4));
	            list.add(city);
	        }
	        cursor.close();
	        return list;
	    }

	    /**
	     * 根据城市ID获取其区县列表
	     * @param cityId
	     * @return
	     */
	    public ArrayList<Zone> getZoneListByCityId(String cityId) {
	        ArrayList<Zone> list = new ArrayList<Zone>();
	        Cursor cursor = db.rawQuery("select * from T_Zone where CityID=?",
	                new String[] {String.valueOf(cityId)});
	        // Logs the query text to standard output; the query itself binds cityId as a
	        // parameter.
	        System.out.println("select * from T_Zone where CityID='"
	                + cityId + "'");
	        while (cursor.moveToNext()) {
	            Zone zone = new Zone(cursor.getString(0), cursor.getString(1),
	                    cursor.getString(2), cursor.getString(3), cursor.getString(4));
	            list.add(zone);
	        }
	        cursor.close();
	        return list;
	    }

	    /**
	     * 获取所有的城市
	     */
	    public ArrayList<City> getCityList() {
	        ArrayList<City> list = new ArrayList<City>();
	        // Order comes from SQL on the pinyin column, so no sorting is done in Java here.
	        Cursor cursor = db.rawQuery("select * from T_City order by pinyin asc", null);
	        while (cursor.moveToNext()) {
	            City city = new City(cursor.getString(0), cursor.getString(1),
	                    cursor.getString(2), cursor.getString(3), cursor.getString(4));
	            list.add(city);
	        }
	        cursor.close();
	        return list;
	    }

	    public City getCityById(String cityId) {
	        City city = null;
	        // Matches the citysort column. The loop overwrites city for each row, so several
	        // matches return the last one and no match returns null.
	        Cursor cursor  = db.rawQuery("select * from T_City where citysort=?", new String[] {String.valueOf(cityId)});
	        while (cursor.moveToNext()) {
	            city = new City(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
	        }
	        cursor.close();
	        return city;
	    }

	    public City getCityByName(String cityName) {
	        City city = null;
	        Cursor cursor = null;
	        try {
	            cursor = db.rawQuery("select * from t_city where cityname=?", new String[] {cityName});
	            while (cursor.moveToNext()) {
	                city = new City(cursor.getString(0),
	                        cursor.getString(1), cursor.getString(2), cursor.getString(3),
	                        cursor.getString(4));
	            }
	            cursor.close();
	        } catch(Exception ex) {
	            ex.printStackTrace();
	        } finally{
	            if(cursor != null){
	                cursor.close();
	            }
	        }
	        return city;
	    }

	    public Zone getZoneByName(String zoneName) {
	        Zone zone = null;
	        Cursor cursor = null;
	        try {
	            cursor = db.rawQuery("select * from t_zone where zonename=?", new String[] {zoneName});
	            while (cursor.moveToNext()) {
	                zone = new Zone(cursor.getString(0),
	                        cursor.getString(1), cursor.getString(2), cursor.getString(3),
	                        cursor.getString(4));
	            }
	            cursor.close();
	        } catch(Exception ex) {
	            ex.printStackTrace();
	        } finally{
	            if(cursor != null){
	                cursor.close();
	            }
	        }
	        return zone;
	    }

	    public Zone getZoneById(String zoneId) {
	        Zone zone = null;
	        Cursor cursor = null;
	        try {
	            cursor = db.rawQuery("select * from t_zone where zoneid=?", new String[] {zoneId});
	            while (cursor.moveToNext()) {
	                zone = new Zone(cursor.getString(0),
	                        cursor.getString(1), cursor.getString(2), cursor.getString(3),
	                        cursor.getString(4));
	            }
	            cursor.close();
	        } catch(Exception ex) {
	            ex.printStackTrace();
	        } finally{
	            if(cursor != null){
	                cursor.close();
	            }
	        }
	        return zone;
	    }

	    public List<City> getCityList(String pinyin) {
	        List<City> list = new ArrayList<City>();
	        // The input is used as a prefix against pinyin, cityname and pinyin_s. It isn't
	        // escaped, so % or _ in it act as wildcards, and a row matching several columns still
	        // appears once.
	        Cursor cursor = db.rawQuery("select * from t_city where pinyin like ? or cityname like ? or pinyin_s like ?" , new String[] {pinyin+ "%", pinyin+ "%", pinyin + "%"});
	        while (cursor.moveToNext()) {
	            City city = new City(cursor.getString(0), cursor.getString(1),
	                    cursor.getString(2), cursor.getString(3), cursor.getString(4));
	            list.add(city);
	        }
	        cursor.close();
	        // Collections.sort is stable, so cities sharing a first pinyin letter keep the
	        // database's row order.
	        Collections.sort(list, comparator);
	        return list;
	    }

	    public ArrayList<City> getHotCityList() {
	        ArrayList<City> list = new ArrayList<City>();
	        // Fixed in-memory entries; the database isn't queried, and a new list is built on each
	        // call.
	        City city = new City("长沙", "18", "177", "changsha", "cs");
	        list.add(city);
	        city = new City("株洲", "18", "178", "zhuzhou", "zz");
	        list.add(city);
	        city = new City("湘潭", "18", "179", "xiangtan", "xt");
	        list.add(city);
	        return list;
	    }


	    Comparator comparator = new Comparator<City>() {
	        public int compare(City arg0, City arg1) {
	            // Only the first character of getPinyi() is compared, by String.compareTo, so
	            // uppercase sorts before lowercase. An empty pinyin throws
	            // StringIndexOutOfBoundsException and a null one throws NullPointerException,
	            // aborting the sort.
	            String s1 = arg0.getPinyi().substring(0, 1);
	            String s2 = arg1.getPinyi().substring(0, 1);
	            int flag = s1.compareTo(s2);
	            // The tie branch repeats the same comparison, so equal first letters still return
	            // 0.
	            if (flag == 0) {
	                flag = s1.compareTo(s2);
	            }
	            return flag;
	        }
	    };
}
