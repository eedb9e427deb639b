/*
 * Receives payment results from the WeChat SDK, which calls onResp after handleIntent is given the
 * launching intent. For a pay response it shows a dialog whose message depends on errCode.
 * Pressing OK after a success reads the saved out_trade_no, builds an order-query body and runs
 * GetPrepayIdTask to post it and parse the XML reply. The result is then passed to a volleyPay on
 * CommitOrderActivity, MyAllOrderFragment or MyNoPayOrderFragment, chosen by
 * CommonMethod.getCode(). The dialog listener and the task share the entity and resultunifiedorder
 * fields.
 */
package com.example.linecourse.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.example.linecourse.CommitOrderActivity;
import com.example.linecourse.R;
import com.example.linecourse.common.CommonMethod;
import com.example.linecourse.fragment.MyAllOrderFragment;
import com.example.linecourse.fragment.MyNoPayOrderFragment;
import com.example.linecourse.util.PayCommonUtil;
import com.example.linecourse.wetchatpay.WxConstants;
import com.example.linecourse.wetchatpay.WxUtil;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private SharedPreferences mySharedPreferences;
	private String outTradeNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		api = WXAPIFactory.createWXAPI(this, WxConstants.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent returns this one, then lets the SDK
		// dispatch it to onResp as well.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	
	@Override
	public void onReq(BaseReq req) {
	}
         /**
          * The query body is written by the dialog's OK handler and read by doInBackground, so it
          * must be set before the task is executed.
          */
         private String entity;
         private Map<String, String> resultunifiedorder;
	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String errostr = "";
			// Declared final so the anonymous click listener can read it. A code other than 0, -1
			// or -2 leaves errostr empty, but the dialog is still shown.
			final int erro = resp.errCode;

			if (erro == 0) {
				errostr = "支付成功！";
			} else if (erro == -1) {
				errostr = "微信登录异常！";
			} else if (erro == -2) {
				errostr = "用户已取消！";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage(getString(R.string.pay_result_callback_msg,errostr));
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					if(erro==0) {
						mySharedPreferences = getSharedPreferences("beiwaionline",MODE_PRIVATE);
						outTradeNo = mySharedPreferences.getString("out_trade_no", "");
						entity = PayCommonUtil.buildOrderQueryArgs(outTradeNo);
						// If the query body is empty, no request is made and volleyPay(5,"") is
						// called on the target chosen by code 0, 2 or 1; any other code calls
						// nothing.
						if(!TextUtils.isEmpty(entity)) {
						GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
						getPrepayId.execute();
						} else {
							if(CommonMethod.getCode() == 0) {
			   					CommitOrderActivity.instance_pay.volleyPay(5,"");
			   				} else if(2 == CommonMethod.getCode()) {
			   					MyAllOrderFragment.instance.volleyPay(5,"");
			   				} else if(1 == CommonMethod.getCode()) {
			   					MyNoPayOrderFragment.instance.volleyPay(5,"");
			   				}
						}
					} else {
						// For a failed or cancelled payment, gostudy is called only when the code
						// is 0.
						if(CommonMethod.getCode() == 0) {
		   					CommitOrderActivity.instance_pay.gostudy();
		   				}
					}
						// finish follows every branch, including the one that has just started the
						// task, so the task's result arrives after the finish request.
						finish();
				}
			});
			builder.show();
		}
	}
	private class GetPrepayIdTask extends
	  AsyncTask<Void, Void, Map<String, String>> {
	 @Override
	 protected void onPreExecute() {
	 }
	
	 @Override
	 protected void onPostExecute(Map<String, String> result) {
	  resultunifiedorder = result;
	  Log.e("onshow", "生成预支付订单：" + String.valueOf(resultunifiedorder));
	  // Only a reply where both return_code and result_code equal "SUCCESS" reaches the branch
	  // that passes out_trade_no and total_fee, and even there code 0 still gets volleyPay(5,"").
	  // Every other outcome, whether a null map, a missing return_code or a non-success code,
	  // calls volleyPay(5,"") on the chosen target and finishes.
	  if (resultunifiedorder != null) {
		  String return_code = resultunifiedorder.get("return_code");
		  if (resultunifiedorder.get("return_code") != null) {
			  if(resultunifiedorder.get("return_code").equals("SUCCESS")) {
				     String result_code = resultunifiedorder.get("result_code");
				     if (!TextUtils.isEmpty(result_code) && result_code.equals("SUCCESS")) {
				    		 String out_trade_no = resultunifiedorder.get("out_trade_no");
				    		 String total_fee = resultunifiedorder.get("total_fee");
				    		 // Both values must be non-empty; if either is empty, no target is
				    		 // called and finish is not called here.
				    		 if(!TextUtils.isEmpty(out_trade_no)&!TextUtils.isEmpty(total_fee)) {
				   				if(CommonMethod.getCode() == 0) {
				   					CommitOrderActivity.instance_pay.volleyPay(5,"");
				   				} else if(2 == CommonMethod.getCode()) {
				   					MyAllOrderFragment.instance.volleyPay(out_trade_no,total_fee);
				   				} else if(1 == CommonMethod.getCode()) {
				   					MyNoPayOrderFragment.instance.volleyPay(out_trade_no,total_fee);
				   				}
				   				finish();
				    		 }
				     } else {
				    		 if(CommonMethod.getCode() == 0) {
			   					CommitOrderActivity.instance_pay.volleyPay(5,"");
			   				} else if(2 == CommonMethod.getCode()) {
			   					MyAllOrderFragment.instance.volleyPay(5,"");
			   				} else if(1 == CommonMethod.getCode()) {
			   					MyNoPayOrderFragment.instance.volleyPay(5,"");
			   				}
				    		 finish();
				     }
				 	} else {
				 			 		if(CommonMethod.getCode() == 0) {
				 						CommitOrderActivity.instance_pay.volleyPay(5,"");
				 					} else if(2 == CommonMethod.getCode()) {
				 						MyAllOrderFragment.instance.volleyPay(5,"");
				 					}else if(1 == CommonMethod.getCode()) {
				 						MyNoPayOrderFragment.instance.volleyPay(5,"");
				 					}
				 	   		finish();
				 	}
		  		} else {
		  			if(CommonMethod.getCode() == 0) {
						CommitOrderActivity.instance_pay.volleyPay(5,"");
					} else if(2 == CommonMethod.getCode()) {
						MyAllOrderFragment.instance.volleyPay(5,"");
					} else if(1 == CommonMethod.getCode()) {
						MyNoPayOrderFragment.instance.volleyPay(5,"");
					}
		    		finish();
		  		}
	  	} else {
	  		if(CommonMethod.getCode() == 0) {
				CommitOrderActivity.instance_pay.volleyPay(5,"");
			} else if(2 == CommonMethod.getCode()) {
				MyAllOrderFragment.instance.volleyPay(5,"");
			} else if(1 == CommonMethod.getCode()) {
				MyNoPayOrderFragment.instance.volleyPay(5,"");
			}
	  		finish();
	  	}
	 }
	 

	 @Override
	 protected void onCancelled() {
	  super.onCancelled();
	 }
	
	 @Override
	 protected Map<String, String> doInBackground(Void... params) {
	  // 向微信查询订单，解析返回的xml内容
	  String entityRes = entity;
	  // httpPost blocks, so it runs here on the task's background thread. The bytes are then
	  // turned into text with the platform default charset.
	  byte[] buf = WxUtil.httpPost(WxConstants.WEIXIN_ORDER_QUERY_URL, entityRes);
	  String content = new String(buf);
	  Log.e("onshow", "--====接收数据=----" + content);
	  // The parsed map is read in onPostExecute by the keys return_code, result_code, out_trade_no
	  // and total_fee.
	  Map<String, String> xml = PayCommonUtil.decodeXml(content);
	  return xml;
	 }
	 }
}
