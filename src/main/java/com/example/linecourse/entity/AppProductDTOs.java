/*
 * Plain data holder for one product entry: link, click count, keywords, price text, id, image,
 * name, an sxCnt count and teacher text. Each field has a getter and setter, and none of them
 * checks its value.
 */
package com.example.linecourse.entity;

public class AppProductDTOs {

	/**
	 * Read and written through two accessor pairs, setAHref/getAHref and setaHref/getaHref. Both
	 * pairs touch this one field, so a value set through either is returned by both.
	 */
	private String aHref;

	private int clickCount;

	private String keywords;

	/**
	 * The price is kept as display text, not a number, so no arithmetic is done on it here.
	 */
	private String priceShow;

	private int productId;

	private String productImg;

	private String productName;

	private int sxCnt;

	private String teachers;

	public void setAHref(String aHref) {
		this.aHref = aHref;
	}

	public String getAHref() {
		return this.aHref;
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

	public void setSxCnt(int sxCnt) {
		this.sxCnt = sxCnt;
	}

	public int getSxCnt() {
		return this.sxCnt;
	}

	public String getaHref() {
		return aHref;
	}

	public void setaHref(String aHref) {
		this.aHref = aHref;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public int getClickCount() {
		return clickCount;
	}

	public void setPriceShow(String priceShow) {
		this.priceShow = priceShow;
	}

	public String getPriceShow() {
		return priceShow;
	}

	public void setTeachers(String teachers) {
		this.teachers = teachers;
	}

	public String getTeachers() {
		return teachers;
	}

}
