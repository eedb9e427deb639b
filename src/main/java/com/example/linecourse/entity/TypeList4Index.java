/*
 * Index grid category whose imgurl holds an int, not a URL string.
 */
package com.example.linecourse.entity;

/**
 * 首页分类格子：分类加上本地图标
 */
public class TypeList4Index extends ProductTypeDTO {

	private int imgurl;

	public void setImgurl(int imgurl) {
		this.imgurl = imgurl;
	}

	public int getImgurl() {
		return this.imgurl;
	}

}
