/*
 * Serializable holder for a coupon: id, name, amount, count and end date, all strings, exposed
 * through getters only.
 */
package com.galrirex.galrirex.faxian;

import java.io.Serializable;

public class TicketVO implements Serializable {
	private String ticket_id;
	private String ticket_name;
	private String amount;
	private String counts;
	private String to_date;

	public String getTicket_id() {
		return ticket_id;
	}

	public String getTicket_name() {
		return ticket_name;
	}

	public String getAmount() {
		return amount;
	}

	public String getCounts() {
		return counts;
	}

	public String getTo_date() {
		return to_date;
	}
}
