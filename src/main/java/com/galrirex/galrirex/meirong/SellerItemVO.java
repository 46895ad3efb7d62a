/*
 * Holds one seller's price for one item, keeping the list price and the discounted price as
 * strings. Being Serializable, it can be passed whole in an Intent extra.
 */
package com.galrirex.galrirex.meirong;

import java.io.Serializable;

public class SellerItemVO implements Serializable {
	private String item_id;
	private String seller_id;
	/**
	 * Prices stay strings, so any arithmetic must parse them and handle null or non-numeric
	 * values.
	 */
	private String price;
	private String discount_price;

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDiscount_price() {
		return discount_price;
	}

	public void setDiscount_price(String discount_price) {
		this.discount_price = discount_price;
	}
}
