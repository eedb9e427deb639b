/*
 * Final step of a password reset. The user types the new password twice, and commitpwd checks that
 * both fields are non-empty, identical and 6 to 16 characters long after trimming. It then posts
 * the password with the phone number from the launching intent's "phone" extra to the register
 * endpoint, using method resetPassword. The server's msg is toasted, and a code of "1" opens the
 * login screen with type "0". A reply that is not JSON is sent into onMyError as a ParseError, so
 * it dismisses the dialog and shows an error toast exactly as a network failure does.
 */
package com.example.linecourse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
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

/** 提交新密码
 * @ClassName: CommitNewPwd
 */
public class CommitNewPwd extends BaseMainActivity implements View.OnClickListener {

	private ImageView top_bar_left_back;
	private TextView top_bar_title;
	private EditText edt_new_pwd, edt_new_pwd_agin;
	private Button btn_commit;

	// loading
	private CustomProgressDialog progressdialog;

	// 网络请求
	private String TAG = CommitNewPwd.class.getSimpleName();

	// intent 携带
	private Bundle bl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commit_new_pwd_activity);
		initui();
	}

	/**
	 * @Title: initui
	 * @Description: 初始化控件
	 */
	private void initui() {
		top_bar_left_back = (ImageView) findViewById(R.id.top_bar)
				.findViewById(R.id.top_bar_left_back);
		top_bar_left_back.setOnClickListener(this);

		top_bar_title = (TextView) findViewById(R.id.top_bar).findViewById(
				R.id.top_bar_title);
		top_bar_title.setText(getResources()
				.getString(R.string.register_set_pwd));

		edt_new_pwd = (EditText) findViewById(R.id.edt_new_pwd);
		edt_new_pwd_agin = (EditText) findViewById(R.id.edt_new_pwd_agin);

		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
		// ForgetPwdActivity puts the verified number into these extras under "phone".
		bl = getIntent().getExtras();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_back:
			finish();
			break;
		case R.id.btn_commit:
			commitpwd();
			break;
		default:
			break;
		}
	}

	/**
	 * @Title: commitpwd
	 * @Description: 提交密码
	 */
	private void commitpwd() {
		// The checks run in a fixed order: both fields filled, then the texts identical, then the
		// length. Only the first failing check produces its toast.
		if (!TextUtils.isEmpty(edt_new_pwd.getText())
				&& !TextUtils.isEmpty(edt_new_pwd_agin.getText())) {
			// The comparison uses the untrimmed text, so "abc123 " and "abc123" count as different
			// even though the length check below trims them.
			if (edt_new_pwd.getText().toString()
					.equals(edt_new_pwd_agin.getText().toString())) {
				// A length greater than 5 and less than 17 means 6 to 16 characters. For example,
				// "12345" (5) is rejected, a 16-character password is accepted, and a 17-character
				// one is rejected.
				if (edt_new_pwd.getText().toString().trim().length() > 5
						&& edt_new_pwd.getText().toString().trim().length() < 17
						&& edt_new_pwd_agin.toString().trim().length() > 5
						&& edt_new_pwd_agin.getText().toString().trim()
								.length() < 17) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("method", "resetPassword");
					// The phone is read from the intent's extras, not typed on this screen.
					params.put("mobile", bl.getString("phone"));
					params.put("pwd", edt_new_pwd.getText().toString().trim());
					progressdialog = new CustomProgressDialog(
							CommitNewPwd.this, "");
					progressdialog.show();
					VolleyRequest.RequestPost(CommitNewPwd.this, "https://api.course-app.example/app/register.do", TAG,
							params, new VolleyInterface(CommitNewPwd.this) {

								@Override
								public void onMySuccess(String result) {
									JSONObject job = null;
									try {
										job = new JSONObject(result);
									} catch (JSONException e2) {
										e2.printStackTrace();
										// Re-using onMyError means a malformed body gets the same
										// dialog dismissal and error toast as a failed request.
										onMyError(new ParseError(e2));
										return;
									}
									String resultmsg = null;
									try {
										// If msg is absent, resultmsg stays null and is passed to
										// toast as null.
										resultmsg = job.getString("msg");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									toast(resultmsg, Toast.LENGTH_SHORT);
									// On this path the dialog is dismissed after the toast, but
									// before the code check.
									if (progressdialog != null) {
										progressdialog.dismiss();
									}
									try {
										// On success the login screen is started, but this
										// activity is not finished, so it stays on the back stack.
										// Any code other than "1" leaves the user here with only
										// the msg toast.
										if ("1".equals(job.getString("code"))) {
											Intent intent = new Intent(
													CommitNewPwd.this,
													LoginActivity.class);
											intent.putExtra("type", "0");
											startActivity(intent);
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
									toast(
											VolleyErrorHelper.getMessage(
													error.getMessage(),
													mContext), Toast.LENGTH_LONG);
								}
							});
				} else {
					toast("请输入6-16位的密码", Toast.LENGTH_SHORT);
				}
			} else {
				toast("请输入一致的密码！", Toast.LENGTH_SHORT);
			}
		} else {
			toast("密码都不能为空", Toast.LENGTH_SHORT);
		}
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
