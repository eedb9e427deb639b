/*
 * Sends a string as a UTF-8 XML POST body and returns the whole response as bytes. It returns null
 * on any status other than 200 or on any exception, so every caller must check for null.
 */
package com.example.linecourse.wetchatpay;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微信支付的网络工具
 */
public class WxUtil {

	private static final String TAG = "WxUtil";

	/**
	 * 以 POST 方式把请求体（XML）发给微信支付服务器
	 * 
	 * @param url 请求地址
	 * @param body 请求体
	 * @return 响应内容；请求失败时返回 null
	 */
	public static byte[] httpPost(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read each time out after ten seconds. A timeout lands in the catch and
			// yields null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			// A null body is sent as an empty one.
			out.write((body == null ? "" : body).getBytes("utf-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "httpPost fail, status = " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				data.write(buf, 0, len);
			}
			in.close();
			return data.toByteArray();
		} catch (Exception e) {
			Log.e(TAG, "httpPost exception, e = " + e.getMessage());
			return null;
		} finally {
			// This runs on every path, including both early returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
