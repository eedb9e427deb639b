/*
 * Plain bean for user data, filled by fastjson through the setters and getters. Every field is a
 * String, the total learn time included.
 */
package com.example.linecourse.entity;

/**
 * 用户信息（个人信息 personInfo、自动登录的返回结果）
 */
public class CommonUser {

	private String loginName;

	private String userId;

	private String nickname;

	/**
	 * Kept as a String, so any arithmetic needs parsing first.
	 */
	private String totalLearnTime;

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginName() {
		return this.loginName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return this.nickname;
	}

	public void setTotalLearnTime(String totalLearnTime) {
		this.totalLearnTime = totalLearnTime;
	}

	public String getTotalLearnTime() {
		return this.totalLearnTime;
	}

}
