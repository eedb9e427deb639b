/*
 * Groups a list of AppProductDTOs under one product type id and name. The setter stores the given
 * list reference, and the getter returns that same reference.
 */
package com.example.linecourse.entity;

import java.util.List;

public class IndexRecommendTypes  {

	/**
	 * The list stays null until setAppProductDTOs is called, so code that iterates it must handle
	 * null.
	 */
	private List<AppProductDTOs> appProductDTOs;

    private int productTypeId;

    private String productTypeName;

    public void setAppProductDTOs(List<AppProductDTOs> appProductDTOs) {
        this.appProductDTOs = appProductDTOs;
    }

    public List<AppProductDTOs> getAppProductDTOs() {
		return appProductDTOs;
	}

  

	public void setProductTypeId(int productTypeId) {
        this.productTypeId = productTypeId;
    }

    public int getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

}
