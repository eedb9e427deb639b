/*
 * Groups a list of AppProductDTOs, a list of ChildAppProductTypeDTOs, one ProductType and a count,
 * with plain accessors that keep the references passed in.
 */
package com.example.linecourse.entity;

import java.util.List;

public class SortCourseResult {
 
 private List<AppProductDTOs> appProductDTOs;
 private List<ChildAppProductTypeDTOs> childAppProductTypeDTOs;
 private ProductType productType;
 /**
  * product_totalcount is stored independently and is not computed from the size of appProductDTOs,
  * so the two can differ.
  */
 private int product_totalcount;
 
 public void setProduct_totalcount(int product_totalcount) {
  this.product_totalcount = product_totalcount;
 }
 public int getProduct_totalcount() {
  return product_totalcount;
 }

 public void setChildAppProductTypeDTOs(List<ChildAppProductTypeDTOs> childAppProductTypeDTOs){
  this.childAppProductTypeDTOs=childAppProductTypeDTOs;
 }
 public List<ChildAppProductTypeDTOs> getChildAppProductTypeDTOs(){
  return childAppProductTypeDTOs;
 }
 
 public void setAppProductDTOs(List<AppProductDTOs> appProductDTOs){
  this.appProductDTOs=appProductDTOs;
 }
 public List<AppProductDTOs> getAppProductDTOs(){
  return appProductDTOs;
 }
 
 public void setProductType(ProductType productType){
  this.productType=productType;
 }
 public ProductType getProductType(){
  return productType;
 }
}
