/*
 * Holds one product type record as a mutable bean of twenty-three fields, twenty of them Strings,
 * each with a plain getter and setter. Nothing here enforces a relation between fields: parentId,
 * productTypeId and typeLevel are stored independently, and typeCodeLower is not computed from
 * typeCode, so related values stay consistent only if callers set them together.
 */
package com.example.linecourse.entity;

public class ProductType {
 private String aliasName;
 /**
  * The URL fields are plain strings; no parsing or format check is done, so malformed or null
  * values pass through unchanged.
  */
 private String bbsPostUrl;
 private String bbsStuVoiceUrl;
 private String erweimaAd;
 private String erweimaUrl;
 /**
  * frontStatus, isIndexRecommend, isNavigationRecommend, navigationStatus and status are Strings,
  * not booleans or enums, so tests against them must use equals with the exact text the data
  * carries.
  */
 private String frontStatus;
 private String isIndexRecommend;
 private String isNavigationRecommend;
 private String keywords;
 private String kind;
 private String languageCode;
 private String linkUrl;
 private String navigationStatus;
 /**
  * orderSn is a String, so any ordering by it is lexical unless the caller converts it first: for
  * example "10" sorts before "9".
  */
 private String orderSn;
 /**
  * parentId, productTypeId and typeLevel are the only int fields and read 0 until set, so an unset
  * parentId looks the same as a stored 0.
  */
 private int parentId;
 private int productTypeId;
 private String status;
 private String template;
 private String typeCode;
 /**
  * typeCodeLower is stored apart from typeCode; setTypeCode does not update it, so changing one
  * leaves the other as it was.
  */
 private String typeCodeLower;
 private String typeDesc;
 private int typeLevel;
 private String typeName;
 
 public void setAliasName(String aliasName){
  this.aliasName=aliasName;
 }
 public String getAliasName(){
  return aliasName;
 }
 
 public void setBbsPostUrl(String bbsPostUrl){
  this.bbsPostUrl=bbsPostUrl;
 }
 public String getBbsPostUrl(){
  return bbsPostUrl;
 }
 
 public void setBbsStuVoiceUrl(String bbsStuVoiceUrl){
  this.bbsStuVoiceUrl=bbsStuVoiceUrl;
 }
 public String getBbsStuVoiceUrl(){
  return bbsStuVoiceUrl;
 }
 
 public void setErweimaAd(String erweimaAd){
  this.erweimaAd=erweimaAd;
 }
 public String getErweimaAd(){
  return erweimaAd;
 }
 
 public void setErweimaUrl(String erweimaUrl){
  this.erweimaUrl=erweimaUrl;
 }
 public String getErweimaUrl(){
  return erweimaUrl;
 }
 
 public void setFrontStatus(String frontStatus){
  this.frontStatus=frontStatus;
 }
 public String getFrontStatus(){
  return frontStatus;
 }
 
 public void setIsIndexRecommend(String isIndexRecommend){
  this.isIndexRecommend=isIndexRecommend;
 }
 public String getIsIndexRecommend(){
  return isIndexRecommend;
 }
 
 public void setIsNavigationRecommend(String isNavigationRecommend){
  this.isNavigationRecommend=isNavigationRecommend;
 }
 public String getIsNavigationRecommend(){
  return isNavigationRecommend;
 }
 
 public void setKeywords(String keywords){
  this.keywords=keywords;
 }
 public String getKeywords(){
  return keywords;
 }
 
 public void setKind(String kind){
  this.kind=kind;
 }
 public String getKind(){
  return kind;
 }
 
 public void setLanguageCode(String languageCode){
  this.languageCode=languageCode;
 }
 public String getLanguageCode(){
  return languageCode;
 }
 
 public void setLinkUrl(String linkUrl){
  this.linkUrl=linkUrl;
 }
 public String getLinkUrl(){
  return linkUrl;
 }
 
 public void setNavigationStatus(String navigationStatus){
  this.navigationStatus=navigationStatus;
 }
 public String getNavigationStatus(){
  return navigationStatus;
 }
 
 public void setOrderSn(String orderSn){
  this.orderSn=orderSn;
 }
 public String getOrderSn(){
  return orderSn;
 }
 
 public void setParentId(int parentId){
  this.parentId=parentId;
 }
 public int getParentId(){
  return parentId;
 }
 
 public void setProductTypeId(int productTypeId){
  this.productTypeId=productTypeId;
 }
 public int getProductTypeId(){
  return productTypeId;
 }
 
 public void setStatus(String status){
  this.status=status;
 }
 public String getStatus(){
  return status;
 }
 
 public void setTemplate(String template){
  this.template=template;
 }
 public String getTemplate(){
  return template;
 }
 
 public void setTypeCode(String typeCode){
  this.typeCode=typeCode;
 }
 public String getTypeCode(){
  return typeCode;
 }
 
 public void setTypeCodeLower(String typeCodeLower){
  this.typeCodeLower=typeCodeLower;
 }
 public String getTypeCodeLower(){
  return typeCodeLower;
 }
 
 public void setTypeDesc(String typeDesc){
  this.typeDesc=typeDesc;
 }
 public String getTypeDesc(){
  return typeDesc;
 }
 
 public void setTypeLevel(int typeLevel){
  this.typeLevel=typeLevel;
 }
 public int getTypeLevel(){
  return typeLevel;
 }
 
 public void setTypeName(String typeName){
  this.typeName=typeName;
 }
 public String getTypeName(){
  return typeName;
 }
}
