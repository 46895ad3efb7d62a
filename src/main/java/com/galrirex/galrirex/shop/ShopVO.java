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
	private int grade;
	private String lat;
	private String lng;

	public String getSeller_id() {
		return seller_id;
	}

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

	public void setAddress(String address) {
		this.address = address;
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

	public void setSeller_note(String seller_note) {
		this.seller_note = seller_note;
	}

	public String getBigpic_url() {
		return bigpic_url;
	}

	public void setBigpic_url(String bigpic_url) {
		this.bigpic_url = bigpic_url;
	}

	public String getSmallpic_url() {
		return smallpic_url;
	}

	public void setSmallpic_url(String smallpic_url) {
		this.smallpic_url = smallpic_url;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
