/*
 * Serializable user record of six String fields that has getters only, so the class itself never
 * assigns them.
 */
package com.brarero.broodon.login;

import java.io.Serializable;

public class UserVO implements Serializable {
	private String userId;
	private String userNicename;
	private String userName;
	private String userTel;
	private String friendName;
	private String salutation;

	public String getUserId() {
		return userId;
	}

	public String getUserNicename() {
		return userNicename;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserTel() {
		return userTel;
	}

	public String getFriendName() {
		return friendName;
	}

	public String getSalutation() {
		return salutation;
	}
}
