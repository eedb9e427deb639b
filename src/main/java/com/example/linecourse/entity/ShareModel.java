/*
 * Bean for shared content: title, text, image URL and link URL, each a String set through plain
 * setters.
 */
package com.example.linecourse.entity;

/**
 * 分享的内容
 */
public class ShareModel {

	private String imageUrl;

	private String text;

	private String title;

	private String url;

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return this.url;
	}
}
