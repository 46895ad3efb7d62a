package com.brarero.broodon.controller.location.vo;

import java.io.Serializable;

public class Zone implements Serializable {
	private String zoneName;
	private String cityId;
	private String zoneId;
	private String pinyin;
	private String pinyin_s;

	public Zone() {
	}

	public Zone(String zoneName, String cityId, String zoneId, String pinyin, String pinyin_s) {
		this.zoneName = zoneName;
		this.cityId = cityId;
		this.zoneId = zoneId;
		this.pinyin = pinyin;
		this.pinyin_s = pinyin_s;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getPinyin_s() {
		return pinyin_s;
	}

	public void setPinyin_s(String pinyin_s) {
		this.pinyin_s = pinyin_s;
	}
}
