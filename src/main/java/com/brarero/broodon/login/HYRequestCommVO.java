/*
 * Mutable bean carrying common request fields: OS type and version, device model and id, network
 * type, timestamp, signature and its method, and app version. Every field is a String that is
 * stored as given with no checks, so formats such as the timestamp's are decided by whoever fills
 * it.
 */
package com.brarero.broodon.login;

public class HYRequestCommVO {
	private String os_type;
	private String os_ver;
	private String cd_model;
	private String cd_id;
	private String net_type;
	/**
	 * Kept as text; nothing in this class fills it in automatically.
	 */
	private String timestamp;
	private String sign;
	private String sign_method;
	private String app_ver;

	public String getOs_type() {
		return os_type;
	}

	public void setOs_type(String os_type) {
		this.os_type = os_type;
	}

	public String getOs_ver() {
		return os_ver;
	}

	public void setOs_ver(String os_ver) {
		this.os_ver = os_ver;
	}

	public String getCd_model() {
		return cd_model;
	}

	public void setCd_model(String cd_model) {
		this.cd_model = cd_model;
	}

	public String getCd_id() {
		return cd_id;
	}

	public void setCd_id(String cd_id) {
		this.cd_id = cd_id;
	}

	public String getNet_type() {
		return net_type;
	}

	public void setNet_type(String net_type) {
		this.net_type = net_type;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSign_method() {
		return sign_method;
	}

	public void setSign_method(String sign_method) {
		this.sign_method = sign_method;
	}

	public String getApp_ver() {
		return app_ver;
	}

	public void setApp_ver(String app_ver) {
		this.app_ver = app_ver;
	}
}
