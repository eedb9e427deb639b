/*
 * Stand-in for the old WeChat SDK's IWXAPI (pay service, not served on Maven Central), with the members
 * a pay flow calls; WXAPIFactory makes the one that answers unpaid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
