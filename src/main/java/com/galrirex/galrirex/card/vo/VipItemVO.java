/*
 * Serializable holder for a VIP card item: card id, name, picture URL, counts, expiry and amount,
 * all kept as strings.
 */
package com.galrirex.galrirex.card.vo;

import java.io.Serializable;

public class VipItemVO implements Serializable {
	private String vipcard_id;
	private String vipcard_name;
	private String pic_url;
	private String counts;
	private String expires;
	/**
	 * BuyVipCardPayActivity shows this value as it is with 元 appended, without parsing it.
	 */
	private String amount;

	public String getVipcard_id() {
		return vipcard_id;
	}

	public String getVipcard_name() {
		return vipcard_name;
	}

	public void setVipcard_name(String vipcard_name) {
		this.vipcard_name = vipcard_name;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getCounts() {
		return counts;
	}

	public String getExpires() {
		return expires;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
