/*
 * Stand-in for the old WeChat SDK's ConstantsAPI (pay service, not served on Maven Central), with only
 * the constant the app reads: the type of a WeChat pay request and its response.
 */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {

	int COMMAND_PAY_BY_WX = 5;
}
