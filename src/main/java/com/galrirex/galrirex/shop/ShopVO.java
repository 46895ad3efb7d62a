/*
 * Serializable holder for a shop's details: id, name, address, phone, note, picture URLs,
 * distance, grade and coordinates. MeiRongTakeOrderPayActivity reads it from the "shopVO" extra to
 * show the seller name.
 */
package com.galrirex.galrirex.shop;

import java.io.Serializable;

public class ShopVO implements Serializable {
	private String seller_id;
	private String seller_name;
	private String address;
	private String telephone;
	private String seller_note;
	private String bigpic_url;
	private String smallpic_url;
	private String distance;
	/**
	 * grade is an int, while every other field is a string, lat and lng included.
	 */
	private int grade;
	private String lat;
	private String lng;

	public String getSeller_id() {
		return seller_id;
	}

	/**
	 * Only id, name and telephone have setters; the other fields are read-only here.
	 */
	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}

	public String getAddress() {
		return address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getSeller_note() {
		return seller_note;
	}

	public String getBigpic_url() {
		return bigpic_url;
	}

	public String getSmallpic_url() {
		return smallpic_url;
	}

	public String getDistance() {
		return distance;
	}

	public int getGrade() {
		return grade;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
