/*
 * Lets a logged-in user activate a membership card. The button handler requires a non-empty card
 * number and password, then activateCard shows a progress dialog and posts both values, with the
 * stored user ID, to the userInfo endpoint. The server's msg is shown as a toast, and a code of
 * "1" returns RESULT_OK to the caller and closes the screen. Requests carry TAG, so onStop can
 * cancel any that are still queued in the shared Volley queue.
 */
package com.example.linecourse;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.linecourse.application.BaseApplication;
import com.example.linecourse.base.BaseMainActivity;
import com.example.linecourse.http.VolleyErrorHelper;
import com.example.linecourse.http.VolleyInterface;
import com.example.linecourse.http.VolleyRequest;
import com.example.linecourse.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 开通会员
 * @ClassName: ActivateCardActivity
 */
public class ActivateCardActivity extends BaseMainActivity implements
		View.OnClickListener {
	private EditText edt_card_num, edt_card_pwd;
	private ImageView top_bar_left_back;
	private TextView top_bar_title;
	private Button btn_activate;

	// 网络请求
	private String TAG = ActivateCardActivity.class.getSimpleName();

	// loading
	private CustomProgressDialog progressdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activate_card_layout);
		initui();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling by TAG drops this screen's pending activation requests, so their callbacks
		// are not delivered once the activity has stopped.
		BaseApplication.getHttpQueues().cancelAll(TAG);
	}

	/**
	 * @Title: initui
	 * @Description: 初始化控件
	 */
	private void initui() {
		edt_card_num = (EditText) findViewById(R.id.edt_card_num);
		edt_card_pwd = (EditText) findViewById(R.id.edt_card_pwd);

		top_bar_left_back = (ImageView) findViewById(R.id.top_bar)
				.findViewById(R.id.top_bar_left_back);
		top_bar_left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		top_bar_title = (TextView) findViewById(R.id.top_bar).findViewById(
				R.id.top_bar_title);
		top_bar_title.setText(getResources().getString(
				R.string.my_activate_card));

		btn_activate = (Button) findViewById(R.id.btn_activate);
		btn_activate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_activate:
			// TextUtils.isEmpty only rejects null or zero-length text. A field holding only spaces
			// passes this check and is sent as an empty string after the trim in activateCard.
			if (!TextUtils.isEmpty(edt_card_num.getText())
					&& !TextUtils.isEmpty(edt_card_pwd.getText())) {
				activateCard();
			} else {
				toast("卡号或密码不能为空！", Toast.LENGTH_SHORT);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * @Title: activateCard
	 * @Description: 开通会员
	 */
	private void activateCard() {
		// A new dialog is created for each request. Both callbacks dismiss it before doing
		// anything else, so it closes even when the reply cannot be parsed.
		progressdialog = new CustomProgressDialog(ActivateCardActivity.this,
				"");
		progressdialog.show();
		// If no "userid" has been stored in the "beiwaionline" preferences, the default "" is sent
		// as userId.
		SharedPreferences mySharedPreferences = this.getSharedPreferences(
				"beiwaionline", MODE_PRIVATE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "activateCard");
		params.put("cardCode", edt_card_num.getText().toString().trim());
		params.put("cardPwd", edt_card_pwd.getText().toString().trim());
		// 用户ID
		params.put("userId",
				mySharedPreferences.getString("userid", ""));
		VolleyRequest.RequestPost(ActivateCardActivity.this, "https://api.course-app.example/app/userInfo.do",
				TAG, params, new VolleyInterface(ActivateCardActivity.this) {

					@Override
					public void onMySuccess(String result) {
						if (progressdialog != null) {
							progressdialog.dismiss();
						}
						JSONObject job = null;
						try {
							// An unparseable body shows the generic error toast and returns
							// without checking any code.
							job = new JSONObject(result);
						} catch (JSONException e1) {
							e1.printStackTrace();
							toast(getString(R.string.generic_error), Toast.LENGTH_SHORT);
							return;
						}

						try {
							// The msg is toasted whatever the code is. If msg is missing,
							// getString throws before the code is read, so the screen stays open
							// even when the code is "1".
							toast(job.getString("msg"), Toast.LENGTH_SHORT);
							if ("1".equals(job.getString("code"))) {
								// RESULT_OK tells a caller that used startActivityForResult that
								// the activation succeeded.
								setResult(RESULT_OK);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						if (progressdialog != null) {
							progressdialog.dismiss();
						}
						// Network and server failures are turned into user text by
						// VolleyErrorHelper, and the dialog has already been dismissed.
						toast(VolleyErrorHelper.getMessage(error.getMessage(),
								mContext), Toast.LENGTH_SHORT);
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng's session timing needs onResume and onPause to be called in pairs for each
		// activity.
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
