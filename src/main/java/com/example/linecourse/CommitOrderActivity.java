/*
 * Shows the course carried in the "paymodel" extra with its price, then works out the card
 * deduction and the amount still due. Cards are picked in PayUseCardActivity, which returns the
 * deducted amount and the card numbers. commitOrder sends the product, user and cards to the
 * server. A paid order finishes the page at once; otherwise PayCommonUtil.wxPay starts WeChat Pay
 * for the actual amount. After WeChat Pay returns, volleyPay reports the saved trade number so the
 * server can confirm payment. onStop cancels every request tagged with this page's TAG.
 */
package com.example.linecourse;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.example.linecourse.application.BaseApplication;
import com.example.linecourse.base.BaseMainActivity;
import com.example.linecourse.constants.Constants;
import com.example.linecourse.entity.CartBillno;
import com.example.linecourse.entity.CommitOrderResult;
import com.example.linecourse.http.VolleyErrorHelper;
import com.example.linecourse.http.VolleyInterface;
import com.example.linecourse.http.VolleyRequest;
import com.example.linecourse.util.BitmapUtil;
import com.example.linecourse.util.PayCommonUtil;
import com.example.linecourse.view.CustomProgressDialog;
import com.example.linecourse.wetchatpay.WxConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单：显示课程和价格，可用学习卡/充值卡抵扣，卡不够支付时用微信支付
 *
 */
public class CommitOrderActivity extends BaseMainActivity implements View.OnClickListener {

	/**
	 * Static and set in onCreate, so it always points at the most recently created page of this
	 * type.
	 */
	public static CommitOrderActivity instance_pay;//微信支付返回时由 WXPayEntryActivity 调用

	private ImageView top_bar_left_back;//返回按钮
	private TextView top_bar_title;//标题
	private ImageView img_course;//课程图片
	private TextView txt_course_name;//课程名字
	private TextView txt_course_price;//课程价格
	private View layout_use_card;//使用卡
	private TextView txt_card_dikou;//卡抵扣的金额
	private TextView txt_pay_money;//还需支付的金额
	private Button btn_commit_order;//提交订单
	private CommitOrderResult paymodel;//购买课程返回的订单信息
	private float price;//课程价格
	private float dikoumoney = 0f;//所选卡抵扣的金额
	private String cards = "";//所选卡的卡号，以逗号分隔
	/**
	 * Created in onCreate with WxConstants.APP_ID and passed on to PayCommonUtil.wxPay.
	 */
	private IWXAPI msgApi;
	/**
	 * The "beiwaionline" preferences supply userid for the order and out_trade_no and total_fee
	 * for the pay report.
	 */
	private SharedPreferences mySharedPreferences;
	private CustomProgressDialog progressdialog;//进度条
	private String TAG = CommitOrderActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commit_order_layout);
		// Must happen before any payment starts so the pay-return screen can reach this page.
		instance_pay = this;
		msgApi = WXAPIFactory.createWXAPI(this, WxConstants.APP_ID);
		mySharedPreferences = getSharedPreferences("beiwaionline", MODE_PRIVATE);
		initui();
		showdata();
	}

	private void initui() {
		// The caller must put a CommitOrderResult under "paymodel". Without any extras getExtras()
		// returns null and this line throws.
		paymodel = (CommitOrderResult) getIntent().getExtras().getSerializable("paymodel");
		top_bar_left_back = (ImageView) findViewById(R.id.top_bar).findViewById(R.id.top_bar_left_back);
		top_bar_left_back.setOnClickListener(this);
		top_bar_title = (TextView) findViewById(R.id.top_bar).findViewById(R.id.top_bar_title);
		top_bar_title.setText(getResources().getString(R.string.commit_order));
		img_course = (ImageView) findViewById(R.id.img_course);
		txt_course_name = (TextView) findViewById(R.id.txt_course_name);
		txt_course_price = (TextView) findViewById(R.id.txt_course_price);
		layout_use_card = findViewById(R.id.layout_use_card);
		layout_use_card.setOnClickListener(this);
		txt_card_dikou = (TextView) findViewById(R.id.txt_card_dikou);
		txt_pay_money = (TextView) findViewById(R.id.txt_pay_money);
		btn_commit_order = (Button) findViewById(R.id.btn_commit_order);
		btn_commit_order.setOnClickListener(this);
	}

	/**
	 * 显示课程和价格
	 */
	private void showdata() {
		ImageLoader.getInstance().displayImage(paymodel.getProduct().getProductImg(), img_course, BitmapUtil.getPersonLoading());
		txt_course_name.setText(paymodel.getProduct().getProductName());
		// The amount is parsed from a string; a non-numeric value throws NumberFormatException,
		// which is not caught here.
		price = Float.parseFloat(paymodel.getPayMoneyAmount());
		txt_course_price.setText(getString(R.string.txt_money) + String.format("%.2f", price));
		// 可以用卡支付时才显示选卡
		layout_use_card.setVisibility("1".equals(paymodel.getCanPayByCard()) ? View.VISIBLE : View.GONE);
		// Runs once here with dikoumoney 0, so at first the full price shows as due.
		showPayMoney();
	}

	/**
	 * 显示卡抵扣的金额和还需支付的金额
	 */
	private void showPayMoney() {
		// 卡最多抵扣订单的价格
		float used = Math.min(price, dikoumoney);
		// Example: price 99 with cards worth 120 shows 99.00 deducted and 0.00 to pay; cards worth
		// 30 show 30.00 and 69.00.
		txt_card_dikou.setText(getString(R.string.txt_money) + String.format("%.2f", used));
		txt_pay_money.setText(getString(R.string.txt_money) + String.format("%.2f", price - used));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_back:
			finish();
			break;
		case R.id.layout_use_card:
			Intent intent = new Intent(this, PayUseCardActivity.class);
			Bundle bl = new Bundle();
			bl.putString("productid", String.valueOf(paymodel.getProduct().getProductId()));
			// The cast needs the list from getCardlistMoney to be Serializable itself, or it fails
			// at runtime.
			bl.putSerializable("cardlist", (Serializable) paymodel.getCardlistMoney());
			intent.putExtras(bl);
			// The request code 0 is not checked later; onActivityResult reacts only to result code
			// 500.
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_commit_order:
			commitOrder();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选卡页面返回所选卡抵扣的金额和卡号
		if (resultCode == 500 && data != null) {
			// Each result replaces the earlier choice instead of adding to it.
			dikoumoney = data.getExtras().getFloat("dikoumoney");
			cards = data.getExtras().getString("cards");
			showPayMoney();
		}
	}

	/**
	 * 提交订单：所选卡够支付时服务器直接用卡支付，否则用微信支付剩下的金额
	 */
	private void commitOrder() {
		// A new dialog is made on every submit; both callbacks dismiss it.
		progressdialog = new CustomProgressDialog(this, "");
		progressdialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "submitOrder");
		params.put("productId", String.valueOf(paymodel.getProduct().getProductId()));
		// Falls back to an empty user id when none is stored.
		params.put("userId", mySharedPreferences.getString("userid", ""));
		// Stays "" when no card was chosen, so the order is sent without cards.
		params.put("cards", cards);
		VolleyRequest.RequestPost(this, Constants.BUY_ADDRESS, TAG, params, new VolleyInterface(this) {
			@Override
			public void onMySuccess(String result) {
				if (progressdialog != null)
					progressdialog.dismiss();
				try {
					JSONObject job = new JSONObject(result);
					// Only code "1" counts as success; any other code just shows the server's msg.
					if ("1".equals(job.getString("code"))) {
						// fastjson maps the nested "result" string onto CartBillno.
						CartBillno bill = JSON.parseObject(job.getString("result"), CartBillno.class);
						// A paid status straight after submitting means the chosen cards covered
						// the whole price.
						if (Constants.ORDER_HAS_PAY_STATUS.equals(bill.getOrderInfo().getPayStatus())) {
							// 已用卡支付
							toast(job.getString("msg"), Toast.LENGTH_SHORT);
							gostudy();
						} else {
							// Pays bill.getActualPay() under the server's bill number; origin code
							// 0 and no callback Runnable are passed.
							PayCommonUtil.wxPay(CommitOrderActivity.this, msgApi, 0, paymodel.getProduct().getProductName(),
									bill.getBillno(), bill.getOrderInfo().getActualPay(), null);
						}
					} else {
						toast(job.getString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged, and the dialog is already gone, so the page
					// just stays as it is.
					e.printStackTrace();
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				if (progressdialog != null)
					progressdialog.dismiss();
				toast(VolleyErrorHelper.getMessage(error.getMessage(), mContext), Toast.LENGTH_LONG);
			}
		});
	}

	/**
	 * 微信支付返回后把订单报给服务器，服务器向微信支付服务器查询到已支付才算支付成功
	 *
	 * @param typeid 5：微信支付返回
	 * @param resultInfo 未用
	 */
	public void volleyPay(int typeid, String resultInfo) {
		// Empty when no trade number was saved; the report is then skipped.
		String out_trade_no = mySharedPreferences.getString("out_trade_no", "");
		// Any typeid other than 5 is ignored, and so is a missing trade number.
		if (typeid != 5 || TextUtils.isEmpty(out_trade_no)) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "alipayReturn");
		params.put("out_trade_no", out_trade_no);
		// The fee is sent as the stored string, or "" if none was saved.
		params.put("total_fee", mySharedPreferences.getString("total_fee", ""));
		params.put("isEncrypt", "0");
		VolleyRequest.RequestPost(this, Constants.BUY_ADDRESS, TAG, params, new VolleyInterface(this) {
			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject job = new JSONObject(result);
					// The server's msg is shown whatever the code; only code "1" leaves the page.
					toast(job.getString("msg"), Toast.LENGTH_SHORT);
					if ("1".equals(job.getString("code"))) {
						gostudy();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				toast(VolleyErrorHelper.getMessage(error.getMessage(), mContext), Toast.LENGTH_LONG);
			}
		});
	}

	/**
	 * 回到课程详情页面，详情页面重新查询购买状态
	 */
	public void gostudy() {
		// 503 is the result the calling page receives before this page closes.
		setResult(503);
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs whenever the page stops, which also drops any request still pending when the user
		// leaves.
		BaseApplication.getHttpQueues().cancelAll(TAG);
	}

	public void onResume() {
		super.onResume();
		// Umeng page statistics need onResume and onPause in pairs.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
