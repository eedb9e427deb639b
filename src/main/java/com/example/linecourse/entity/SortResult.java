/*
 * Pairs a type id and name with a list of ChildProductTypeList entries; its accessors store and
 * return the values unchanged.
 */
package com.example.linecourse.entity;

import java.util.List;

public class SortResult {
 
 private List<ChildProductTypeList> childProductTypeList;
 /**
  * productTypeId is an int and reads 0 until set.
  */
 private int productTypeId;
 private String productTypeName;
 
 public void setChildProductTypeList(List<ChildProductTypeList> childProductTypeList){
  this.childProductTypeList=childProductTypeList;
 }
 public List<ChildProductTypeList> getChildProductTypeList(){
  return childProductTypeList;
 }
 
 public void setProductTypeId(int productTypeId){
  this.productTypeId=productTypeId;
 }
 public int getProductTypeId(){
  return productTypeId;
 }
 
 public void setProductTypeName(String productTypeName){
  this.productTypeName=productTypeName;
 }
 public String getProductTypeName(){
  return productTypeName;
 }
}
