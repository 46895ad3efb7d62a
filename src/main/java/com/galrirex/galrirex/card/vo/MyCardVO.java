/*
 * Holds one card record in five fields, each read and written through a plain getter and setter
 * pair, with no validation and Java's defaults (null strings, zero remain) until set. It
 * implements Serializable, so an instance can be passed through Java serialization, for example as
 * a Bundle extra.
 */
package com.galrirex.galrirex.card.vo;

import java.io.Serializable;

public class MyCardVO implements Serializable {
	private String to_time;
	private int remain;
	private String vipcard_name;
	private String order_id;
	private String vipcard_id;

	public String getTo_time() {
		return to_time;
	}

	public void setTo_time(String to_time) {
		this.to_time = to_time;
	}

	public int getRemain() {
		return remain;
	}

	public void setRemain(int remain) {
		this.remain = remain;
	}

	public String getVipcard_name() {
		return vipcard_name;
	}

	public void setVipcard_name(String vipcard_name) {
		this.vipcard_name = vipcard_name;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getVipcard_id() {
		return vipcard_id;
	}

	public void setVipcard_id(String vipcard_id) {
		this.vipcard_id = vipcard_id;
	}

}
