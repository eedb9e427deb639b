/*
 * Stand-in for the old WeChat SDK's BaseReq (pay service, not served on Maven Central): a request sent
 * with IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}
