/*
 * Stand-in for the old WeChat SDK's BaseResp (pay service, not served on Maven Central): the answer
 * that IWXAPI.handleIntent hands to IWXAPIEventHandler.onResp. errCode 0 paid, -1 error, -2 cancelled.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();
}
