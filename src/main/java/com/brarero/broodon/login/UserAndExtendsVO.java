package com.brarero.broodon.login;

import java.io.Serializable;

public class UserAndExtendsVO implements Serializable {
	private UserVO users;
	private UserExtendsVO userExtends;

	public UserVO getUsers() {
		return users;
	}

	public void setUsers(UserVO users) {
		this.users = users;
	}

	public UserExtendsVO getUserExtends() {
		return userExtends;
	}

	public void setUserExtends(UserExtendsVO userExtends) {
		this.userExtends = userExtends;
	}
}
