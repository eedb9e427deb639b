/*
 * Holds a product id, a link string and a showStr text value, each set and read through plain
 * accessors with no checks. productId reads as 0 until set.
 */
package com.example.linecourse.entity;

public class LiveGenseeDTOs {

	private String aHref;

	private int productId;

	private String showStr;

	public void setAHref(String aHref) {
		this.aHref = aHref;
	}

	public String getAHref() {
		return this.aHref;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getProductId() {
		return this.productId;
	}

	public void setShowStr(String showStr) {
		this.showStr = showStr;
	}

	public String getShowStr() {
		return this.showStr;
	}

}
