/*
 * Serializable province record holding a name, a sort value and a remark, fixed at construction
 * and with no getters.
 */
package com.brarero.broodon.controller.location.vo;

import java.io.Serializable;

public class Province implements Serializable {
	private String proName;
	private String proSort;
	private String proRemark;

	public Province(String proName, String proSort, String proRemark) {
		this.proName = proName;
		this.proSort = proSort;
		this.proRemark = proRemark;
	}
}
