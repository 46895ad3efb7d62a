/*
 * Serializable holder for one shop review: reviewer phone, nickname and name, review time and
 * text, and a numeric grade, all read-only.
 */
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

	public String getNickname() {
		return nickname;
	}

	public String getName() {
		return name;
	}

	public String getRemark_time() {
		return remark_time;
	}

	public String getRemark_content() {
		return remark_content;
	}

	public int getGrade() {
		return grade;
	}
}
