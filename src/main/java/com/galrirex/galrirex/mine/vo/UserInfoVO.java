/*
 * A user's nickname, hp, introduce_code, mp and gender as strings; with no setters or constructor,
 * they stay null unless filled by reflection or deserialization.
 */
package com.galrirex.galrirex.mine.vo;

import java.io.Serializable;

public class UserInfoVO implements Serializable {
	private String nickname;
	private String hp;
	private String introduce_code;
	private String mp;
	private String gender;

	public String getNickname() {
		return nickname;
	}

	public String getHp() {
		return hp;
	}

	public String getIntroduce_code() {
		return introduce_code;
	}

	public String getMp() {
		return mp;
	}

	public String getGender() {
		return gender;
	}
}
