package com.example.linecourse.fragment;

import android.app.Activity;

import com.example.linecourse.constants.Constants;
import com.tencent.mm.sdk.openapi.IWXAPI;

/** 
 * My OrderList Fragment Page, listing unpaid orders, each paid with WeChat Pay. 
 * 
 */
public class MyNoPayOrderFragment extends MyAllOrderFragment{
	public static MyNoPayOrderFragment instance;  // The page WXPayEntryActivity reports to.

	public MyNoPayOrderFragment(){
		
	}

	/**
	 * @param userId User Id.
	 * @param activity Context.
	 * @param msgApi WeChat Pay Api.
	 */
	public MyNoPayOrderFragment(String userId,Activity activity,IWXAPI msgApi) {
		super(userId,activity,msgApi,Constants.ORDER_NO_PAY_STATUS,Constants.NO_PAY_ORDER_METHOD);
		instance=this;
	}
}
