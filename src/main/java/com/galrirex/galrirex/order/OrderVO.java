/*
 * An order's ids, names, seller, item, creation time, two prices, status and biz_type, all as
 * strings, so callers parse numbers and dates themselves. With no setters or constructor, fields
 * stay null unless filled by reflection or deserialization; being Serializable, it can be passed
 * whole in an Intent extra.
 */
package com.galrirex.galrirex.order;

import java.io.Serializable;

public class OrderVO implements Serializable {
	private String order_id;
	private String order_name;
	private String order_code;
	private String seller_id;
	private String seller_name;
	private String item_name;
	private String create_time;
	private String price;
	private String real_price;
	private String status;
	private String biz_type;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_name() {
		return order_name;
	}

	public String getOrder_code() {
		return order_code;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public String getItem_name() {
		return item_name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getPrice() {
		return price;
	}

	public String getReal_price() {
		return real_price;
	}

	public String getStatus() {
		return status;
	}

	public String getBiz_type() {
		return biz_type;
	}
}
