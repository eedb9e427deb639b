/*
 * Pairs a ProductTypeDTO with a list of ProductDTOs.
 */
package com.example.linecourse.entity;

import java.util.List;

public class LiveClassResult {

	private ProductTypeDTO productTypeDTO;

    private List<ProductDTOs> productDTOs;

    public ProductTypeDTO getProductTypeDTO() {
		return productTypeDTO;
	}

	public void setProductTypeDTO(ProductTypeDTO productTypeDTO) {
		this.productTypeDTO = productTypeDTO;
	}

	public List<ProductDTOs> getProductDTOs() {
	    return productDTOs;
	}

	public void setProductDTOs(List<ProductDTOs> productDTOs) {
	    this.productDTOs = productDTOs;
	}
	
	/**
	 * Joins the type name and the list size with no separator. A name of Math with 3 items gives
	 * Math3, a null DTO with a null list gives 0, and a DTO whose name is null gives null3.
	 */
	@Override
	public String toString() {
		return (productTypeDTO == null ? "" : productTypeDTO.getProductTypeName()) + (productDTOs == null ? 0 : productDTOs.size());
	}
}
