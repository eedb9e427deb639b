/*
 * Holds one product entry as a Serializable bean of six fields with plain getters and setters;
 * every field is a String or an int, so instances go through Java serialization as they are.
 */
package com.example.linecourse.entity;

import java.io.Serializable;

public class Products implements Serializable{
 
 private String aHref;
 private String keywords;
 private String priceShow;
 /**
  * productId is the only int field and defaults to 0 until set.
  */
 private int productId;
 private String productImg;
 private String productName;
 
 public void setAHref(String aHref){
  this.aHref=aHref;
 }
 public String getAHref(){
  return aHref;
 }
 
 public void setKeywords(String keywords){
  this.keywords=keywords;
 }
 public String getKeywords(){
  return keywords;
 }
 
 public void setPriceShow(String priceShow){
  this.priceShow=priceShow;
 }
 public String getPriceShow(){
  return priceShow;
 }
 
 public void setProductId(int productId){
  this.productId=productId;
 }
 public int getProductId(){
  return productId;
 }
 
 public void setProductImg(String productImg){
  this.productImg=productImg;
 }
 public String getProductImg(){
  return productImg;
 }
 
 public void setProductName(String productName){
  this.productName=productName;
 }
 public String getProductName(){
  return productName;
 }
 
}
