/*
 * Presents a type name followed by its product entries as one flat list: position 0 yields the
 * name and each later position yields the product one index lower.
 */
package com.example.linecourse.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品分类
 */
public class ProductTypeDTO {
 private int productTypeId;
 private String productTypeName;
 private List<ProductDTOs> productDTOs;
 
 /**
  * The list starts empty, so a fresh instance has an item count of 1, the name row alone.
  */
 public ProductTypeDTO(){
	 productDTOs=new ArrayList<ProductDTOs>();
 }
 
 public int getProductTypeId() {
  return productTypeId;
 }
 public void setProductTypeId(int productTypeId) {
  this.productTypeId = productTypeId;
 }
 public String getProductTypeName() {
  return productTypeName;
 }
 public void setProductTypeName(String productTypeName) {
  this.productTypeName = productTypeName;
 }
 public List<ProductDTOs> getProductDTOs() {
  return productDTOs;
 }
 public void setProductDTOs(List<ProductDTOs> productDTOs) {
  this.productDTOs = productDTOs;
 }
 
 /**
  * Example: with three products, position 2 returns productDTOs.get(1); a negative position, or
  * one at or past getItemCount(), makes the list throw IndexOutOfBoundsException.
  */
 public Object getItem(int pPosition) {
     if (pPosition == 0) {//0用来显示父布局的数据
         return this.productTypeName;
     } else {
         return this.productDTOs.get(pPosition - 1);//-1 开始显示子数据的第一项，子数据比父布局的实际数量要少一项
     }
 }
 /**
  * The +1 counts the name row at position 0; a null list set through setProductDTOs makes this and
  * toString throw NullPointerException.
  */
 public int getItemCount() {
     return this.productDTOs.size() + 1;
 }
 
 @Override
 public String toString() {
     return this.productTypeName+this.productDTOs.size();
 }
}
