package com.brarero.broodon.controller.location.vo;

import java.io.Serializable;

public class Province implements Serializable {
	private String proName;
	private String proSort;
	private String proRemark;

	public Province() {
	}

	public Province(String proName, String proSort, String proRemark) {
		this.proName = proName;
		this.proSort = proSort;
		this.proRemark = proRemark;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getProSort() {
		return proSort;
	}

	public void setProSort(String proSort) {
		this.proSort = proSort;
	}

	public String getProRemark() {
		return proRemark;
	}

	public void setProRemark(String proRemark) {
		this.proRemark = proRemark;
	}
}
