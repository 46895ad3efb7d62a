/*
 * Serializable pair of a UserVO and a UserExtendsVO; only the user can be read.
 */
package com.brarero.broodon.login;

import java.io.Serializable;

public class UserAndExtendsVO implements Serializable {
	private UserVO users;
	private UserExtendsVO userExtends;

	public UserVO getUsers() {
		return users;
	}
}
