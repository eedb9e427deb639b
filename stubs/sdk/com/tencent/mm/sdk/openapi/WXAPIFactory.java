/*
 * Stand-in for the old WeChat SDK's WXAPIFactory (a billing service, not served on Maven Central). The
 * IWXAPI it makes answers unpaid: a pay request sent with sendReq comes back the way WeChat calls back,
 * to the app's <package>.wxapi.WXPayEntryActivity, started with an Intent that carries the response:
 * a payment the user cancelled (errCode -2, type COMMAND_PAY_BY_WX). handleIntent hands that response
 * to the handler's onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		// The context is used only when a request is sent: an Activity's field initializer calls this
		// before the Activity has its base context.
		return new UnpaidApi(context, appId);
	}

	private static class UnpaidApi implements IWXAPI {

		private static final String EXTRA_TYPE = "_wxapi_command_type";
		private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
		private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
		private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
		private static final String EXTRA_EXT_DATA = "_wxapi_payresp_extdata";
		/** 用户取消支付 */
		private static final int ERR_USER_CANCEL = -2;

		private final Context context;
		private String appId;

		UnpaidApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			PayReq pay = (PayReq) req;
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
			intent.putExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
			intent.putExtra(EXTRA_TRANSACTION, pay.transaction);
			intent.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
			intent.putExtra(EXTRA_EXT_DATA, pay.extData);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null
					|| intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
			handler.onResp(resp);
			return true;
		}
	}
}
