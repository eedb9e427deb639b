/*
 * Holds three string values for a product detail: a limit, an id and an isFree flag.
 */
package com.example.linecourse.entity;

public class DetailProductDTO {
    private String productLimit;
    /**
     * productId is a String here, unlike the int productId in AppProductDTOs and FreeProductList,
     * so comparing across these classes needs a conversion.
     */
    private String productId;
    private String isFree;

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductLimit() {
        return productLimit;
    }

    public void setProductLimit(String productLimit) {
        this.productLimit = productLimit;
    }
}
