/*
 * Holds the order list parsed from the "result" of a myOrder response.
 */
package com.example.linecourse.entity;

import java.util.List;

public class MyOrderResult {

	private List<AppOrderDTOs> appOrderDTOs;

	public void setAppOrderDTOs(List<AppOrderDTOs> appOrderDTOs) {
		this.appOrderDTOs = appOrderDTOs;
	}

	public List<AppOrderDTOs> getAppOrderDTOs() {
		return this.appOrderDTOs;
	}

}
