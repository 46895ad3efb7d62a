/*
 * Serializable location record set once through the constructor: city name, province id, sort
 * value, pinyi and pinyin_s; only pinyi has a getter.
 */
package com.brarero.broodon.controller.location.vo;

import java.io.Serializable;

public class City implements Serializable {
	private String cityName;
	private String proId;
	private String citySort;
	private String pinyi;
	private String pinyin_s;

	public City(String cityName, String proId, String citySort, String pinyi, String pinyin_s) {
		this.cityName = cityName;
		this.proId = proId;
		this.citySort = citySort;
		this.pinyi = pinyi;
		this.pinyin_s = pinyin_s;
	}

	public String getPinyi() {
		return pinyi;
	}
}
