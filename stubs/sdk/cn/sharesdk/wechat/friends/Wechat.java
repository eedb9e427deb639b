/*
 * Stand-in for ShareSDK's WeChat platform (sign-in and share service, not served on Maven Central),
 * with only the members the app calls; see cn.sharesdk.framework.Platform. This device has no WeChat
 * client, so isClientValid is false and every action reports onError.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	/** 本机没有安装微信客户端 */
	@Override
	public boolean isClientValid() {
		return false;
	}
}
