/*
 * Holds one record of ids, counts, prices and time and status strings as a plain mutable bean:
 * fourteen private fields, each read and written only through its own getter and setter, with no
 * validation, derived values or links between fields.
 */
package com.example.linecourse.entity;

public class OrderProductList {
 
 /**
  * Int fields start at 0 and String fields at null until their setters run, so a 0 id here cannot
  * be told apart from one that was never set.
  */
 private int amount;
 private String coop;
 /**
  * createTime and studyTime are kept as raw strings; nothing here parses them or checks a format,
  * so any text, including null, is accepted.
  */
 private String createTime;
 private String lb;
 private int opId;
 private int orderId;
 /**
  * parOpId is an int like opId, but the class never compares or links the two values.
  */
 private int parOpId;
 private String payStatus;
 private int productId;
 private String productName;
 private int productNumber;
 /**
  * shopPrice and amount are both ints; the class never computes one from the other or from
  * productNumber.
  */
 private int shopPrice;
 private String studyTime;
 private int userId;
 public void setAmount(int amount) {
  this.amount = amount;
 }
 public int getAmount() {
  return amount;
 }

 public void setCoop(String coop) {
  this.coop = coop;
 }
 public String getCoop() {
  return coop;
 }

 public void setCreateTime(String createTime) {
  this.createTime = createTime;
 }
 public String getCreateTime() {
  return createTime;
 }

 public void setLb(String lb) {
  this.lb = lb;
 }
 public String getLb() {
  return lb;
 }

 public void setOpId(int opId) {
  this.opId = opId;
 }
 public int getOpId() {
  return opId;
 }

 public void setOrderId(int orderId) {
  this.orderId = orderId;
 }
 public int getOrderId() {
  return orderId;
 }

 public void setParOpId(int parOpId) {
  this.parOpId = parOpId;
 }
 public int getParOpId() {
  return parOpId;
 }

 public void setPayStatus(String payStatus) {
  this.payStatus = payStatus;
 }
 public String getPayStatus() {
  return payStatus;
 }

 public void setProductId(int productId) {
  this.productId = productId;
 }
 public int getProductId() {
  return productId;
 }

 public void setProductName(String productName) {
  this.productName = productName;
 }
 public String getProductName() {
  return productName;
 }

 public void setProductNumber(int productNumber) {
  this.productNumber = productNumber;
 }
 public int getProductNumber() {
  return productNumber;
 }

 public void setShopPrice(int shopPrice) {
  this.shopPrice = shopPrice;
 }
 public int getShopPrice() {
  return shopPrice;
 }

 public void setStudyTime(String studyTime) {
  this.studyTime = studyTime;
 }
 public String getStudyTime() {
  return studyTime;
 }

 public void setUserId(int userId) {
  this.userId = userId;
 }
 public int getUserId() {
  return userId;
 }

}
