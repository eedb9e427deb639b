/*
 * Static helpers: a phone-number check, a login prompt that opens LoginActivity for a result, and
 * a process-wide code that records which page started a WeChat payment.
 */
package com.example.linecourse.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.example.linecourse.LoginActivity;

/**
 * 公共方法
 */
public class CommonMethod {
	/**
	 * 发起微信支付的页面：0 提交订单页面，1 未支付订单（Constants.NO_PAY_ORDER_METHOD），
	 * 2 全部订单（Constants.MY_ALL_ORDER_METHOD）
	 */
	private static int code;

	/** 手机号码：以1开头的11位数字 */
	public static boolean checkPhoneInput(String phone) {
		// Example: "12345678901" passes; "1234567890" (10 digits) and "22345678901" fail. Null
		// returns false.
		return phone != null && phone.matches("1\\d{10}");
	}

	/**
	 * 提示用户登录，确定后打开登录页面；登录成功后登录页面以 resultCode 返回
	 *
	 * @param activity 发起登录的页面
	 * @param resultCode 请求码，也是登录成功后的返回码
	 */
	public static void promptsUseToLogIn(final Activity activity, final int resultCode) {
		new AlertDialog.Builder(activity)
		.setTitle("提示")
		.setMessage("您还没有登录，请先登录")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(activity, LoginActivity.class);
				// The same number goes in the extra and is used as the request code, so
				// onActivityResult can match on it.
				intent.putExtra("resultCode", resultCode);
				activity.startActivityForResult(intent, resultCode);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			// Cancel only closes the dialog.
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	public static int getCode() {
		return code;
	}

	/** 发起微信支付前记录发起的页面 */
	public static void setCode(int code) {
		CommonMethod.code = code;
	}
}
