/*
 * Serializable system record set field by field, with the version the only one that can be read
 * back.
 */
package com.brarero.broodon.welcome;

import java.io.Serializable;

public class SystemVO implements Serializable {
	private String id;
	private String version;
	private String build;
	private String createDate;
	private String updateDate;

	public void setId(String id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setBuild(String build) {
		this.build = build;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
}
