/*
 * Serializable holder for a nearby seller. YmdAllActivity lists these and passes the tapped one to
 * the detail screen under the "ymdVO" extra.
 */
package com.galrirex.galrirex.home;

import java.io.Serializable;

public class YmdVO implements Serializable {
	private String seller_id;
	private String seller_name;
	private String address;
	/**
	 * Distance arrives as a string and is not converted here.
	 */
	private String distance;
	private String smallpic_url;
	private String pic_url;
	/**
	 * grade is the only numeric field; every other field is a string.
	 */
	private int grade;
	private String lat;
	private String lng;
	private String note;

	public String getSeller_id() {
		return seller_id;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public String getAddress() {
		return address;
	}

	public String getDistance() {
		return distance;
	}

	public String getSmallpic_url() {
		return smallpic_url;
	}

	public String getPic_url() {
		return pic_url;
	}

	public int getGrade() {
		return grade;
	}

	public String getLat() {
		return lat;
	}

	/**
	 * Latitude and longitude can be replaced after loading; note can only be set here, not read.
	 */
	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
