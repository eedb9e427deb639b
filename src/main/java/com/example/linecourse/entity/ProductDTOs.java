/*
 * Carries one product entry as a plain mutable bean of ten fields, mostly strings, each with a
 * getter and setter that store and return the value unchanged.
 */
package com.example.linecourse.entity;

public class ProductDTOs {
	private String aHref;
	private String keywords;
	private String liveTime;
	private String priceShow;
	/**
	 * productId is a String here, unlike the int productId in ProductList and Products, so values
	 * moved between these classes need explicit conversion.
	 */
	private String productId;
	private String productImg;
	private String productName;
	/**
	 * isFree is a String rather than a boolean, so callers compare its text instead of testing a
	 * flag.
	 */
	private String isFree;
	/**
	 * sxCnt is the only int field, so it defaults to 0 while every other field defaults to null.
	 */
	private int sxCnt;
	private String sxStudyURl;

	public String getaHref() {
		return aHref;
	}

	public void setaHref(String aHref) {
		this.aHref = aHref;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getLiveTime() {
		return liveTime;
	}

	public void setLiveTime(String liveTime) {
		this.liveTime = liveTime;
	}

	public String getPriceShow() {
		return priceShow;
	}

	public void setPriceShow(String priceShow) {
		this.priceShow = priceShow;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductImg() {
		return productImg;
	}

	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getSxCnt() {
		return sxCnt;
	}

	public void setSxCnt(int sxCnt) {
		this.sxCnt = sxCnt;
	}

	public String getSxStudyURl() {
		return sxStudyURl;
	}

	public void setSxStudyURl(String sxStudyURl) {
		this.sxStudyURl = sxStudyURl;
	}

	public String getIsFree() {
		return isFree;
	}

	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}
}
