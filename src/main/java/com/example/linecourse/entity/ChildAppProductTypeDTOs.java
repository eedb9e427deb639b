/*
 * Describes one product type by id and name, together with its list of ChildProductTypeList
 * entries, using plain accessors.
 */
package com.example.linecourse.entity;

import java.util.List;

public class ChildAppProductTypeDTOs {

	private List<ChildProductTypeList> childProductTypeList;

	/**
	 * productTypeId is an int, so an unset id reads as 0 rather than null.
	 */
	private int productTypeId;

	private String productTypeName;

	public void setChildProductTypeList(
			List<ChildProductTypeList> childProductTypeList) {
		this.childProductTypeList = childProductTypeList;
	}

	public List<ChildProductTypeList> getChildProductTypeList() {
		return this.childProductTypeList;
	}

	public void setProductTypeId(int productTypeId) {
		this.productTypeId = productTypeId;
	}

	public int getProductTypeId() {
		return this.productTypeId;
	}

	public void setProductTypeName(String productTypeName) {
		this.productTypeName = productTypeName;
	}

	public String getProductTypeName() {
		return this.productTypeName;
	}

}
