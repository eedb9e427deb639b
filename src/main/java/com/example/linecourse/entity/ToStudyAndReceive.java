/*
 * Result of claiming a free course, with a server msg and a result string.
 */
package com.example.linecourse.entity;

/**
 * 领取免费课程的返回：result 为 "0" 表示领取成功
 */
public class ToStudyAndReceive {

	private String msg;

	private String result;

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return this.msg;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResult() {
		return this.result;
	}

}
