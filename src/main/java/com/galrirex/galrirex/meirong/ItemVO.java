/*
 * Serializable holder for a service item's numeric id and name; YouMengItemAdapter shows the name
 * as row text.
 */
package com.galrirex.galrirex.meirong;

import java.io.Serializable;

public class ItemVO implements Serializable {
	private int item_id;
	private String item_name;

	public int getItem_id() {
		return item_id;
	}

	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}
}
