/*
 * Builds and signs the WeChat Pay requests and reads the server's XML replies. wxPay converts the
 * amount to fen, stores the order and builds a signed unifiedorder body. It posts that body off
 * the main thread and decodes the reply. When both return_code and result_code are SUCCESS, it
 * signs a PayReq with the returned prepay_id and sends it through the WeChat API. Every request is
 * built in a TreeMap so parameters stay sorted by name, and createSign and toXml both rely on that
 * order.
 */
package com.example.linecourse.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.example.linecourse.common.CommonMethod;
import com.example.linecourse.constants.Constants;
import com.example.linecourse.wetchatpay.WxConstants;
import com.example.linecourse.wetchatpay.WxUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 微信支付的请求参数和应答解析
 */
public class PayCommonUtil {

	private static final String TAG = "PayCommonUtil";

	/**
	 * 微信支付：记下订单号和金额（分），在微信支付服务器统一下单，再用返回的预支付id调起微信支付
	 * 
	 * @param code 发起支付的页面（CommonMethod.setCode），微信支付返回后报给它
	 * @param body 商品描述
	 * @param outTradeNo 订单号
	 * @param actualPay 金额（元）
	 * @param answered 统一下单有了结果时在主线程先运行；可为 null
	 */
	public static void wxPay(final Context context, final IWXAPI msgApi, int code, String body, String outTradeNo,
			String actualPay, final Runnable answered) {
		// Yuan to fen, rounded: "12.34" becomes 1234.0, or a float just below it, and Math.round
		// gives 1234.
		String totalFee = String.valueOf(Math.round(Float.parseFloat(actualPay) * 100));
		// commit() writes synchronously, so the order number and amount are saved before the
		// payment starts.
		context.getSharedPreferences("beiwaionline", Context.MODE_PRIVATE).edit()
				.putString("out_trade_no", outTradeNo).putString("total_fee", totalFee).commit();
		CommonMethod.setCode(code);
		new AsyncTask<String, Void, Map<String, String>>() {
			@Override
			protected Map<String, String> doInBackground(String... params) {
				// Runs on a background thread; a null reply body and unparsable XML both end up as
				// a null map.
				byte[] buf = WxUtil.httpPost(WxConstants.PREPAY_URL, params[0]);
				return buf == null ? null : decodeXml(new String(buf));
			}

			@Override
			protected void onPostExecute(Map<String, String> result) {
				// onPostExecute runs on the main thread; the caller's callback runs before the
				// outcome is checked, whether the order succeeded or failed.
				if (answered != null) {
					answered.run();
				}
				if (result != null && "SUCCESS".equals(result.get("return_code")) && "SUCCESS".equals(result.get("result_code"))) {
					msgApi.registerApp(WxConstants.APP_ID);
					msgApi.sendReq(buildPayReq(result.get("prepay_id")));
				} else {
					Toast.makeText(context, "生成预支付订单失败", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute(buildUnifiedOrderArgs(body, outTradeNo, totalFee));
	}

	/**
	 * 生成微信查询订单（orderquery）的请求 XML
	 * 
	 * @param outTradeNo 商户订单号
	 * @return 请求 XML；没有订单号或生成失败时返回 null
	 */
	public static String buildOrderQueryArgs(String outTradeNo) {
		if (outTradeNo == null || outTradeNo.length() == 0) {
			return null;
		}
		try {
			// The signature covers the four fields put before it and is then stored under sign,
			// which comes last in this sorted map.
			SortedMap<String, String> params = new TreeMap<String, String>();
			params.put("appid", WxConstants.APP_ID);
			params.put("mch_id", WxConstants.MCH_ID);
			params.put("nonce_str", getNonceStr());
			params.put("out_trade_no", outTradeNo);
			params.put("sign", createSign(params));
			return toXml(params);
		} catch (Exception e) {
			Log.e(TAG, "buildOrderQueryArgs fail, e = " + e.getMessage());
			return null;
		}
	}

	/**
	 * 生成微信统一下单（unifiedorder）的请求 XML
	 * 
	 * @param body 商品描述
	 * @param outTradeNo 商户订单号
	 * @param totalFee 金额（分）
	 * @return 请求 XML；生成失败时返回 null
	 */
	public static String buildUnifiedOrderArgs(String body, String outTradeNo, String totalFee) {
		try {
			SortedMap<String, String> params = new TreeMap<String, String>();
			params.put("appid", WxConstants.APP_ID);
			params.put("body", body);
			params.put("mch_id", WxConstants.MCH_ID);
			params.put("nonce_str", getNonceStr());
			params.put("notify_url", Constants.BUY_ADDRESS);
			params.put("out_trade_no", outTradeNo);
			params.put("spbill_create_ip", "127.0.0.1");
			params.put("total_fee", totalFee);
			params.put("trade_type", "APP");
			// Nine fields are signed. The sign entry then sorts between out_trade_no and
			// spbill_create_ip, so it sits in the middle of the XML.
			params.put("sign", createSign(params));
			return toXml(params);
		} catch (Exception e) {
			Log.e(TAG, "buildUnifiedOrderArgs fail, e = " + e.getMessage());
			return null;
		}
	}

	/**
	 * 用统一下单返回的预支付id生成调起微信支付的请求
	 * 
	 * @param prepayId 预支付id
	 * @return 签好名的支付请求
	 */
	public static PayReq buildPayReq(String prepayId) {
		PayReq req = new PayReq();
		req.appId = WxConstants.APP_ID;
		req.partnerId = WxConstants.MCH_ID;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = getNonceStr();
		// Seconds since the epoch, not milliseconds.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// The pay request is signed under its own lower-case field names, not the PayReq member
		// names, sorted like the other requests.
		SortedMap<String, String> params = new TreeMap<String, String>();
		params.put("appid", req.appId);
		params.put("noncestr", req.nonceStr);
		params.put("package", req.packageValue);
		params.put("partnerid", req.partnerId);
		params.put("prepayid", req.prepayId);
		params.put("timestamp", req.timeStamp);
		// If signing fails, the request is still returned with sign left unset.
		try {
			req.sign = createSign(params);
		} catch (Exception e) {
			Log.e(TAG, "buildPayReq fail, e = " + e.getMessage());
		}
		return req;
	}

	/**
	 * 解析微信支付服务器返回的 XML
	 * 
	 * @param content 返回的 XML
	 * @return 各节点名和内容；解析失败时返回 null
	 */
	public static Map<String, String> decodeXml(String content) {
		try {
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// The root xml element is skipped. Every other start tag becomes one entry, keyed
				// by the tag name with its text as the value; a repeated name keeps the last
				// value.
				if (event == XmlPullParser.START_TAG && !"xml".equals(parser.getName())) {
					String name = parser.getName();
					xml.put(name, parser.nextText());
				}
				event = parser.next();
			}
			return xml;
		} catch (Exception e) {
			Log.e(TAG, "decodeXml fail, e = " + e.getMessage());
			return null;
		}
	}

	/**
	 * 签名：参数按名字排序拼成 key=value&...&key=API密钥，取 MD5 并转成大写
	 */
	private static String createSign(SortedMap<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String value = entry.getValue();
			// Null or empty values and the sign entry itself are left out, so signing a map that
			// already holds sign gives the same result.
			if (value != null && value.length() > 0 && !"sign".equals(entry.getKey())) {
				sb.append(entry.getKey()).append('=').append(value).append('&');
			}
		}
		// Example: {appid=a, body=b} is hashed as appid=a&body=b&key= followed by the partner key.
		sb.append("key=").append(WxConstants.PARTNER_KEY);
		byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("utf-8"));
		StringBuilder hex = new StringBuilder();
		// Each digest byte becomes two hex digits, so the sign is 32 characters long, then
		// upper-cased.
		for (byte b : digest) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString().toUpperCase();
	}

	private static String getNonceStr() {
		String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		// 32 characters drawn from the 36 lower-case letters and digits.
		for (int i = 0; i < 32; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	private static String toXml(SortedMap<String, String> params) {
		StringBuilder sb = new StringBuilder("<xml>");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append('<').append(entry.getKey()).append('>').append(entry.getValue())
					.append("</").append(entry.getKey()).append('>');
		}
		sb.append("</xml>");
		return sb.toString();
	}
}
