package com.brarero.broodon.controller.location.vo;

import java.io.Serializable;

public class City implements Serializable {
	private String cityName;
	private String proId;
	private String citySort;
	private String pinyi;
	private String pinyin_s;

	public City() {
	}

	public City(String cityName, String proId, String citySort, String pinyi, String pinyin_s) {
		this.cityName = cityName;
		this.proId = proId;
		this.citySort = citySort;
		this.pinyi = pinyi;
		this.pinyin_s = pinyin_s;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getProId() {
		return proId;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	public String getCitySort() {
		return citySort;
	}

	public void setCitySort(String citySort) {
		this.citySort = citySort;
	}

	public String getPinyi() {
		return pinyi;
	}

	public void setPinyi(String pinyi) {
		this.pinyi = pinyi;
	}

	public String getPinyin_s() {
		return pinyin_s;
	}

	public void setPinyin_s(String pinyin_s) {
		this.pinyin_s = pinyin_s;
	}
}
