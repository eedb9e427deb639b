/*
 * Stand-in for ShareSDK's entry class (sign-in and share service, not served on Maven Central), with
 * only the members the app calls. There is no connection to open or close; getPlatform makes the
 * platform named.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		if (QQ.NAME.equals(name)) {
			return new QQ(context);
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		}
		return null;
	}
}
