/*
 * Holds one ticket record as plain String fields with getters and setters. MyTicketAdapter reads
 * the name, amount and to_date for display. Implementing Serializable lets an instance be placed
 * in a Bundle or Intent extra.
 */
package com.galrirex.galrirex.mine.vo;

import java.io.Serializable;

public class MyTicketVO implements Serializable{
	private String ticket_name;
	private String ticket_id;
	private String ticket_code;
	/**
	 * Kept as a String, so any numeric formatting is left to the display code.
	 */
	private String amount;
	/**
	 * May carry a time part after T, which MyTicketAdapter strips before display.
	 */
	private String to_date;
	private String ticket_receiveid;
	private String get_date;
	
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getGet_date() {
		return get_date;
	}
	public void setGet_date(String get_date) {
		this.get_date = get_date;
	}
	public String getTicket_name() {
		return ticket_name;
	}
	public void setTicket_name(String ticket_name) {
		this.ticket_name = ticket_name;
	}
	public String getTo_date() {
		return to_date;
	}
	public void setTo_date(String to_date) {
		this.to_date = to_date;
	}
	public String getTicket_code() {
		return ticket_code;
	}
	public void setTicket_code(String ticket_code) {
		this.ticket_code = ticket_code;
	}
	public String getTicket_id() {
		return ticket_id;
	}
	public void setTicket_id(String ticket_id) {
		this.ticket_id = ticket_id;
	}
	public String getTicket_receiveid() {
		return ticket_receiveid;
	}
	public void setTicket_receiveid(String ticket_receiveid) {
		this.ticket_receiveid = ticket_receiveid;
	}
}
