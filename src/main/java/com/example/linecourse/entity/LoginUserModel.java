/*
 * Adds the password to the fields inherited from CommonUser.
 */
package com.example.linecourse.entity;

/**
 * 登录返回的用户：用户信息加上密码
 */
public class LoginUserModel extends CommonUser {

	private String password;

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return this.password;
	}

}
