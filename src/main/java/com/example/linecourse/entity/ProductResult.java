/*
 * Groups a total count and a search key with a list of Products; the setter keeps the list
 * reference it is given, so later changes to that list show through the getter.
 */
package com.example.linecourse.entity;

import java.util.List;

public class ProductResult {
 /**
  * totalcount is set separately and is not derived from the list size.
  */
 private int totalcount;
 private String searchKey;
 private List<Products> appProductDTOs;
 
 public void setTotalcount(int totalcount){
  this.totalcount=totalcount;
 }
 public int getTotalcount(){
  return totalcount;
 }
 
 public void setSearchKey(String searchKey){
  this.searchKey=searchKey;
 }
 public String getSearchKey(){
  return searchKey;
 }
 
 public void setAppProductDTOs(List<Products> appProductDTOs){
  this.appProductDTOs=appProductDTOs;
 }
 public List<Products> getAppProductDTOs(){
  return appProductDTOs;
 }
}
