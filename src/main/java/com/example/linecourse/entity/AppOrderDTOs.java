package com.example.linecourse.entity;

/**
 * 我的订单中的一个订单（订单号、订单信息、订单中的课程）
 */
public class AppOrderDTOs extends CartBillno {

}
