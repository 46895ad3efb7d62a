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

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHp() {
		return hp;
	}

	public void setHp(String hp) {
		this.hp = hp;
	}

	public String getIntroduce_code() {
		return introduce_code;
	}

	public void setIntroduce_code(String introduce_code) {
		this.introduce_code = introduce_code;
	}

	public String getMp() {
		return mp;
	}

	public void setMp(String mp) {
		this.mp = mp;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
