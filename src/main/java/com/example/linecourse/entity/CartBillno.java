/*
 * Groups a bill number with its OrderInfo and a list of OrderProductList entries. Each part is set
 * and read independently, so any of them may be null.
 */
package com.example.linecourse.entity;

import java.util.List;

public class CartBillno {

	private String billno;

	private List<OrderProductList> list;

	private OrderInfo orderInfo;

	public void setBillno(String billno) {
		this.billno = billno;
	}

	public String getBillno() {
		return this.billno;
	}

	public void setList(List<OrderProductList> list) {
		this.list = list;
	}

	public List<OrderProductList> getList() {
		return this.list;
	}

	public void setOrderInfo(OrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}

	public OrderInfo getOrderInfo() {
		return this.orderInfo;
	}
}
