/*
 * Bundles a Teacher with a list of ProductList entries and a separate product_totalCount. The
 * count is set on its own and is not derived from the list, so the two may differ.
 */
package com.example.linecourse.entity;

import java.util.List;

public class LecturerResult {

	private List<ProductList> productList;

	private int product_totalCount;

	private Teacher teacher;

	public void setProductList(List<ProductList> productList) {
		this.productList = productList;
	}

	public List<ProductList> getProductList() {
		return this.productList;
	}

	public void setProduct_totalCount(int product_totalCount) {
		this.product_totalCount = product_totalCount;
	}

	public int getProduct_totalCount() {
		return this.product_totalCount;
	}

	public void setTeacher(Teacher teacher) {
		this.teacher = teacher;
	}

	public Teacher getTeacher() {
		return this.teacher;
	}

}
