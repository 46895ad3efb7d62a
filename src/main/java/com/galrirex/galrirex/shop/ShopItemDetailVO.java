/*
 * Serializable holder for one service item: id, name, list price and discount price.
 * YmdServicesItemAdapter shows the discount price in child rows.
 */
package com.galrirex.galrirex.shop;

import java.io.Serializable;

public class ShopItemDetailVO implements Serializable {
	private String item_id;
	private String item_name;
	private String price;
	private String discount_price;

	public String getItem_id() {
		return item_id;
	}

	public String getItem_name() {
		return item_name;
	}

	public String getPrice() {
		return price;
	}

	public String getDiscount_price() {
		return discount_price;
	}
}
