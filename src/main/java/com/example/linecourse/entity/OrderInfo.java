/*
 * Plain holder for one order's details. Ids and the total price are ints, and everything else,
 * including the actual amount paid, times, and status and type codes, is kept as strings.
 */
package com.example.linecourse.entity;

public class OrderInfo {

	/**
	 * actualPay is a String while sumPrice is an int, so comparing or subtracting them needs
	 * actualPay parsed first.
	 */
	private String actualPay;

	/**
	 * createTime is kept as unparsed text, and nothing here checks its format.
	 */
	private String createTime;

	private String invoiceFlag;

	private String ip;

	private int orderId;

	private String orderNote;

	private String orderSn;

	/**
	 * orderStatus and payStatus are strings, the same type as the order status codes in Constants
	 * such as ORDER_HAS_PAY_STATUS.
	 */
	private String orderStatus;

	private String orderType;

	private String payStatus;

	private String payType;

	/**
	 * sumPrice is an int, so it holds whole units only and reads as 0 when never set.
	 */
	private int sumPrice;

	private int userId;

	public void setActualPay(String actualPay) {
		this.actualPay = actualPay;
	}

	public String getActualPay() {
		return this.actualPay;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTime() {
		return this.createTime;
	}

	public void setInvoiceFlag(String invoiceFlag) {
		this.invoiceFlag = invoiceFlag;
	}

	public String getInvoiceFlag() {
		return this.invoiceFlag;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getIp() {
		return this.ip;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getOrderId() {
		return this.orderId;
	}

	public void setOrderNote(String orderNote) {
		this.orderNote = orderNote;
	}

	public String getOrderNote() {
		return this.orderNote;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getOrderSn() {
		return this.orderSn;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderStatus() {
		return this.orderStatus;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getOrderType() {
		return this.orderType;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public String getPayStatus() {
		return this.payStatus;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayType() {
		return this.payType;
	}

	public void setSumPrice(int sumPrice) {
		this.sumPrice = sumPrice;
	}

	public int getSumPrice() {
		return this.sumPrice;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getUserId() {
		return this.userId;
	}

}
