package com.example.linecourse.wetchatpay;

/**
 * 微信支付相关的常量
 * 
 */
public class WxConstants {
	// 商户号 接微信支付的唯一标示
	public static final String MCH_ID = "YOUR_MCH_ID";
	// APP_ID 应用的唯一标识
	public static final String APP_ID = "YOUR_WX_APP_ID";
	// 应用的密钥
	public static final String API_APPSECRET = "YOUR_API_APPSECRET";
	// 微信api的密钥
	public static final String PARTNER_KEY = "YOUR_PARTNER_KEY";
	// 微信的统一下单请求途径
	public static final String PREPAY_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";
	// 微信订单查询请求的途径
	public static final String WEIXIN_ORDER_QUERY_URL = "https://api.mch.weixin.qq.com/pay/orderquery";
}
