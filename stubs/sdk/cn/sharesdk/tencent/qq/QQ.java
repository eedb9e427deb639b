/*
 * Stand-in for ShareSDK's QQ platform (sign-in and share service, not served on Maven Central),
 * with only the members the app calls; see cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
