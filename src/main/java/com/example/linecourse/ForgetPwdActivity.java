/*
 * First step of a password reset by SMS. The user enters a phone number, requests a verification
 * code, then submits the number and code so the server can check them. Both actions go through
 * getNext, which posts to the register endpoint and tells the replies apart by typeid: 1 for the
 * code request (sendMobileMsgResPsw) and 0 for the check (checkPhone). A check that returns code
 * "1" opens CommitNewPwd with the phone number in the "phone" extra. The code button's countdown
 * is kept in helper, and getNext ends it when a send returns code "0", while onStop ends it and
 * cancels requests tagged TAG.
 */
package com.example.linecourse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.example.linecourse.application.BaseApplication;
import com.example.linecourse.base.BaseMainActivity;
import com.example.linecourse.common.CommonMethod;
import com.example.linecourse.http.VolleyErrorHelper;
import com.example.linecourse.http.VolleyInterface;
import com.example.linecourse.http.VolleyRequest;
import com.example.linecourse.util.CountDownButtonHelper;
import com.example.linecourse.util.NetworkAvailable;
import com.example.linecourse.util.UIUtils;
import com.example.linecourse.view.ClearEditText;
import com.example.linecourse.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 忘记密码
 * @ClassName: ForgetPwdActivity
 */
public class ForgetPwdActivity extends BaseMainActivity implements
		View.OnClickListener {

	private ImageView top_bar_left_back;
	private TextView top_bar_title;
	private ClearEditText login_phone, edt_yzm;
	private Button btn_next, register_verification_code_button;

	// 网络请求
	private String TAG = ForgetPwdActivity.class.getSimpleName();

	// loading
	private CustomProgressDialog progressdialog;

	/**
	 * Holds the msg from the most recent reply, whichever request it came from. Both branches of
	 * getNext toast it.
	 */
	private String stryzm;

	/**
	 * Stays null until the first code request, and is replaced by a new helper on every request
	 * after that.
	 */
	CountDownButtonHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_activity);
		initui();
	}

	/**
	 * @Title: initui
	 * @Description: 初始化内容
	 */
	private void initui() {
		top_bar_left_back = (ImageView) findViewById(R.id.top_bar)
				.findViewById(R.id.top_bar_left_back);
		top_bar_left_back.setOnClickListener(this);

		top_bar_title = (TextView) findViewById(R.id.top_bar).findViewById(
				R.id.top_bar_title);
		top_bar_title.setText(getResources().getString(
				R.string.login_forget_pwd));

		register_verification_code_button = (Button) findViewById(R.id.register_verification_code_button);
		register_verification_code_button.setOnClickListener(this);
		login_phone = (ClearEditText) findViewById(R.id.login_phone);

		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		edt_yzm = (ClearEditText) findViewById(R.id.edt_yzm);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_back:
			finish();
			break;

		case R.id.register_verification_code_button:
			// The empty check comes before the format check, so an empty field gets its own
			// message instead of a format error.
			if (TextUtils.isEmpty(login_phone.getText().toString()))
				toast("手机号码不能为空", Toast.LENGTH_SHORT);
			else if (CommonMethod.checkPhoneInput(login_phone.getText()
					.toString())) {
				// Network availability is checked before the countdown starts, so no countdown
				// runs when nothing can be sent.
				if (!NetworkAvailable
						.isNetworkAvailable(UIUtils.getContext())) {
					toast("暂无网络，请连接网络重试", Toast.LENGTH_SHORT);
				} else {
					// 发送
					register_verification_code_button
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.register_shape_checked));
					// The countdown starts before the request goes out. The finish listener
					// restores the normal background and label when it runs out.
					helper = new CountDownButtonHelper(
							register_verification_code_button, "后再获取", 60, 1);
					helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {

						@Override
						public void finish() {
							register_verification_code_button
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.register_shape));
							register_verification_code_button.setText(getResources()
									.getString(R.string.register_get_code));
						}
					});
					helper.start();
					Map<String, String> params = new HashMap<String, String>();
					params.put("method", "sendMobileMsgResPsw");
					params.put("mobile", login_phone.getText().toString()
							.trim());
					// The code request runs without a progress dialog. Only the check in the
					// btn_next branch shows one.
					getNext(params, 1);
				}
			} else {
				toast("手机号码格式不正确", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.btn_next:
			// This branch checks only that both fields are non-empty. The phone format is
			// validated only when a code is requested.
			if (!TextUtils.isEmpty(login_phone.getText().toString())
					&& !TextUtils.isEmpty(edt_yzm.getText().toString())) {
				// 验证码由服务器核对（checkPhone），客户端拿不到
				Map<String, String> params = new HashMap<String, String>();
				params.put("method", "checkPhone");
				params.put("mobile", login_phone.getText().toString()
						.trim());
				params.put("mobileMsg", edt_yzm.getText().toString().trim());
				progressdialog = new CustomProgressDialog(
						ForgetPwdActivity.this, "");
				progressdialog.show();
				// typeid 0 marks this as the code check, so getNext opens the next screen on
				// success.
				getNext(params, 0);
			} else {
				toast("手机号或验证码不能为空", Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @Title: getNext
	 * @Description: 下一步操作
	 */
	private void getNext(Map<String, String> params, final int typeid) {
		// Both request kinds share this callback. typeid is final so the anonymous class can read
		// it and choose how to interpret the reply.
		VolleyRequest.RequestPost(ForgetPwdActivity.this, "https://api.course-app.example/app/register.do", TAG,
				params, new VolleyInterface(ForgetPwdActivity.this) {

					@Override
					public void onMySuccess(String result) {
						Log.i("jianshi", "下一步：" + typeid);
						JSONObject job = null;
						try {
							job = new JSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
							// A body that is not JSON goes through onMyError, which dismisses any
							// dialog and shows an error toast.
							onMyError(new ParseError(e));
							return;
						}
						try {
							// If the reply has no msg, the JSONException is only logged and stryzm
							// keeps the previous reply's message.
							stryzm = job.getString("msg");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// 隐藏progressdialog
						if (progressdialog != null) {
							progressdialog.dismiss();
						}
						try {
							// For the check, code "1" moves on to CommitNewPwd and any other code
							// toasts the server's message. The phone is passed untrimmed, while
							// the checkPhone request sent the trimmed value.
							if (typeid == 0) {
								if ("1".equals(job.getString("code"))) {
									Intent opencommitnewpwd = new Intent(
											ForgetPwdActivity.this,
											CommitNewPwd.class);
									Bundle bl = new Bundle();
									bl.putString("phone", login_phone.getText()
											.toString());
									opencommitnewpwd.putExtras(bl);
									startActivity(opencommitnewpwd);
								} else {
									toast(stryzm, Toast.LENGTH_SHORT);
								}
							} else {
								// For a code request the message is always toasted. Code "0" ends
								// the countdown and restores the button so the user can ask again
								// at once, while other codes leave the countdown running.
								toast(stryzm, Toast.LENGTH_SHORT);
								if ("0".equals(job.getString("code"))) {
									if (helper != null) {
										helper.end();
									}
									register_verification_code_button
											.setBackgroundDrawable(getResources()
													.getDrawable(
															R.drawable.register_shape));
									register_verification_code_button.setText(getResources()
											.getString(R.string.register_get_code));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						// The dialog exists only if a check was started earlier. A failed code
						// request can therefore dismiss a dialog left from that check.
						if (progressdialog != null) {
							progressdialog.dismiss();
						}
						toast(VolleyErrorHelper.getMessage(error.getMessage(),
								mContext), Toast.LENGTH_SHORT);
					}
				});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ending the countdown here stops its ticks from updating the button after the screen has
		// stopped.
		if (helper != null) {
			helper.end();
		}
		// Cancelling by TAG stops pending send and check replies from reaching this stopped
		// activity.
		BaseApplication.getHttpQueues().cancelAll(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
