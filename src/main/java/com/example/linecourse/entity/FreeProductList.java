/*
 * Plain data holder for one product listing entry, with the same fields as AppProductDTOs except
 * sxCnt. It has no checks and no derived values.
 */
package com.example.linecourse.entity;

public class FreeProductList {

	/**
	 * Reached through both setAHref/getAHref and setaHref/getaHref, and all four methods work on
	 * this single field.
	 */
	private String aHref;

	/**
	 * clickCount and productId are ints and read as 0 when never set, while the String fields read
	 * as null.
	 */
	private int clickCount;

	private String keywords;

	private int productId;

	private String productImg;

	private String productName;

	private String priceShow;

	private String teachers;

	public void setAHref(String aHref) {
		this.aHref = aHref;
	}

	public String getAHref() {
		return this.aHref;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public int getClickCount() {
		return this.clickCount;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getKeywords() {
		return this.keywords;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getProductId() {
		return this.productId;
	}

	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}

	public String getProductImg() {
		return this.productImg;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductName() {
		return this.productName;
	}

	public String getaHref() {
		return aHref;
	}

	public void setaHref(String aHref) {
		this.aHref = aHref;
	}

	public String getPriceShow() {
		return priceShow;
	}

	public void setPriceShow(String priceShow) {
		this.priceShow = priceShow;
	}

	public String getTeachers() {
		return teachers;
	}

	public void setTeachers(String teachers) {
		this.teachers = teachers;
	}

}
