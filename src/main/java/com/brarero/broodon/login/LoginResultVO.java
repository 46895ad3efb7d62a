/*
 * Serializable login result holding the session id, user type, user name and user id as plain
 * strings; because it is Serializable, it can be put into an Intent extra or a Bundle whole.
 */
package com.brarero.broodon.login;

import java.io.Serializable;

public class LoginResultVO implements Serializable {
	private String session_id;
	private String user_type;
	private String uname;
	private String user_id;

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
