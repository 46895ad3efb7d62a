package com.galrirex.galrirex.shop;

import java.io.Serializable;

public class ShopCommentVO implements Serializable {
	private String hp;
	private String nickname;
	private String name;
	private String remark_time;
	private String remark_content;
	private int grade;

	public String getHp() {
		return hp;
	}

	public void setHp(String hp) {
		this.hp = hp;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark_time() {
		return remark_time;
	}

	public void setRemark_time(String remark_time) {
		this.remark_time = remark_time;
	}

	public String getRemark_content() {
		return remark_content;
	}

	public void setRemark_content(String remark_content) {
		this.remark_content = remark_content;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}
}
