/*
 * Serializable district record fixed at construction: zone name, owning city id, its own zone id,
 * pinyin and pinyin_s, with no getters.
 */
package com.brarero.broodon.controller.location.vo;

import java.io.Serializable;

public class Zone implements Serializable {
	private String zoneName;
	private String cityId;
	private String zoneId;
	private String pinyin;
	private String pinyin_s;

	public Zone(String zoneName, String cityId, String zoneId, String pinyin, String pinyin_s) {
		this.zoneName = zoneName;
		this.cityId = cityId;
		this.zoneId = zoneId;
		this.pinyin = pinyin;
		this.pinyin_s = pinyin_s;
	}
}
