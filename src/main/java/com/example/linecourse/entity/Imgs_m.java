/*
 * Holds one image record: an id plus string fields for the attached image address, a description
 * and a link address, with plain accessors.
 */
package com.example.linecourse.entity;

public class Imgs_m {

	private String imgAttachURL;

	private String imgDesc;

	/**
	 * imgId is an int and reads as 0 when never set.
	 */
	private int imgId;

	private String imgLinkURL;

	public void setImgAttachURL(String imgAttachURL) {
		this.imgAttachURL = imgAttachURL;
	}

	public String getImgAttachURL() {
		return this.imgAttachURL;
	}

	public void setImgDesc(String imgDesc) {
		this.imgDesc = imgDesc;
	}

	public String getImgDesc() {
		return this.imgDesc;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public int getImgId() {
		return this.imgId;
	}

	public void setImgLinkURL(String imgLinkURL) {
		this.imgLinkURL = imgLinkURL;
	}

	public String getImgLinkURL() {
		return this.imgLinkURL;
	}

}
