/*
 * Serializable category name plus its service items; YmdServicesItemAdapter shows each one as an
 * expandable group.
 */
package com.galrirex.galrirex.shop;

import java.io.Serializable;
import java.util.List;

public class ShopItemVO implements Serializable {
	private String item_name;
	private List<ShopItemDetailVO> data;

	public String getItem_name() {
		return item_name;
	}

	public List<ShopItemDetailVO> getData() {
		return data;
	}
}
