/*
 * Holds one product listing entry as a mutable bean of nine fields with plain getters and setters
 * and no logic of its own.
 */
package com.example.linecourse.entity;

public class ProductList {
 
 /**
  * aHref has two accessor pairs, setAHref/getAHref and setaHref/getaHref, which read and write
  * this same field, so a value set through either is returned by both.
  */
 private String aHref;
 /**
  * clickCount is stored as given; nothing here increments it or checks that it is non-negative.
  */
 private int clickCount;
 private String keywords;
 private String priceShow;
 private int productId;
 private String productImg;
 private String productName;
 private int sxCnt;
 private String sxStudyURl;
 
 public void setAHref(String aHref){
  this.aHref=aHref;
 }
 public String getAHref(){
  return aHref;
 }
 
 public void setClickCount(int clickCount){
  this.clickCount=clickCount;
 }
 public int getClickCount(){
  return clickCount;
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
 
 public void setSxCnt(int sxCnt){
  this.sxCnt=sxCnt;
 }
 public int getSxCnt(){
  return sxCnt;
 }
 public String getaHref() {
  return aHref;
 }
 public void setaHref(String aHref) {
  this.aHref = aHref;
 }
 public String getSxStudyURl() {
  return sxStudyURl;
 }
 public void setSxStudyURl(String sxStudyURl) {
  this.sxStudyURl = sxStudyURl;
 }
}
