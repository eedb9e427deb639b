/*
 * Lets a user register with a phone number through two server calls that share one endpoint and
 * one callback. The code button checks the phone field and starts a countdown before asking the
 * server to send a code. The register button checks the network, then CommitRegist validates the
 * form before AddPerson posts phone, code, nickname and password. volleyServer tells the replies
 * apart by typeid: 0 is registration and 1 is the code request. Requests carry TAG so that onStop
 * can cancel them together with the countdown.
 */
package com.example.linecourse;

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
import com.example.linecourse.application.BaseApplication;
import com.example.linecourse.base.BaseMainActivity;
import com.example.linecourse.common.CommonMethod;
import com.example.linecourse.http.VolleyErrorHelper;
import com.example.linecourse.http.VolleyInterface;
import com.example.linecourse.http.VolleyRequest;
import com.example.linecourse.util.CountDownButtonHelper;
import com.example.linecourse.util.NetworkAvailable;
import com.example.linecourse.util.UIUtils;
import com.example.linecourse.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseMainActivity implements View.OnClickListener {
	private Button register_verification_code_button,btn_register;
	private EditText login_phone,edt_yzm,edt_login_name,edt_login_pwd;
	/**
	 * Countdown on the code button. A new one is created for each code request, and it is ended by
	 * onStop or by a code "0" reply to that request.
	 */
	CountDownButtonHelper helper;
	private ImageView top_bar_left_back;
	private TextView top_bar_title;
	private String TAG = RegisterActivity.class.getSimpleName();
	private String stryzm;
	/**
	 * Only AddPerson creates this dialog, so code requests show none. Both callbacks check it for
	 * null before dismissing it.
	 */
	private CustomProgressDialog progressdialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);
		initView();
	}

	private void initView() {
		register_verification_code_button = (Button)this.findViewById(R.id.register_verification_code_button);
		register_verification_code_button.setOnClickListener(this);
		login_phone = (EditText) this.findViewById(R.id.login_phone);
		btn_register = (Button) this.findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		edt_yzm = (EditText) this.findViewById(R.id.edt_yzm);
		edt_login_name = (EditText) this.findViewById(R.id.edt_login_name);
		edt_login_pwd = (EditText) this.findViewById(R.id.edt_login_pwd);
		top_bar_left_back = (ImageView) findViewById(R.id.top_bar).findViewById(R.id.top_bar_left_back);
		top_bar_left_back.setOnClickListener(this);
		top_bar_title = (TextView) findViewById(R.id.top_bar).findViewById(R.id.top_bar_title);
		top_bar_title.setText(getResources().getString(R.string.app_register));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_back:
			this.finish();
			break;
		case R.id.register_verification_code_button:
			// An empty phone and a badly formatted phone each get their own toast before the
			// network is checked. Only a well-formed number reaches the countdown and the request.
			if(login_phone.getText().toString()!=null&&!login_phone.getText().toString().equals("")){
				if(CommonMethod.checkPhoneInput(login_phone.getText().toString())){
					if(!NetworkAvailable.isNetworkAvailable(UIUtils.getContext())){
						toast("暂无网络，请连接网络重试", Toast.LENGTH_SHORT);
						return;
					}
					// The countdown starts before the request goes out. Only its finish listener
					// or a code "0" reply puts back the plain drawable and label.
					register_verification_code_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_shape_checked));
					helper = new CountDownButtonHelper(register_verification_code_button, "后再获取", 60, 1);  
			        helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {  
			            @Override  
			            public void finish() {
			            	register_verification_code_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_shape));
			            	register_verification_code_button.setText("获取验证码");  
			            }  
			        });  
			        helper.start();
			        Map<String,String> params = new HashMap<String, String>();
					params.put("method", "sendMobileMsg");
					params.put("mobile", login_phone.getText().toString().trim());
					volleyServer(params, 1);
				}else{
					toast("手机号码格式不正确", Toast.LENGTH_SHORT);
				}
			}else{
				toast("手机号码不能为空", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.btn_register:
			// Registration checks the network first. Field validation happens only once a network
			// is found.
			if(!NetworkAvailable.isNetworkAvailable(UIUtils.getContext())){
				toast("暂无网络，请连接网络重试", Toast.LENGTH_SHORT);
				return;
			}
			CommitRegist();
			break;
		default:
			break;
		}
	}
	
	/*
	 * 提交注册  
	 */
	private void CommitRegist() {
		// All four fields must be non-empty as typed, so a field of spaces passes this test. The
		// password is then trimmed and must be 6 to 16 characters long: "abc12" (5) is rejected,
		// "abcdef" (6) is accepted, and a 17-character one is rejected.
		if(!TextUtils.isEmpty(login_phone.getText())&&!TextUtils.isEmpty(edt_yzm.getText())&&!TextUtils.isEmpty(edt_login_name.getText())&&!TextUtils.isEmpty(edt_login_pwd.getText())){
			if(edt_login_pwd.getText().toString().trim().length()>5&&edt_login_pwd.getText().toString().trim().length()<17){
				AddPerson();
			}else{
				toast("请输入6-16位的密码", Toast.LENGTH_SHORT);
			}
			
		}else{
			toast("都不能为空", Toast.LENGTH_SHORT);
		}
	}
	/*
	 * volley AddPerson
	 */
	private void AddPerson() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "regPhone");
		params.put("mobile", login_phone.getText().toString().trim());
		params.put("mobileMsg", edt_yzm.getText().toString().trim());
		params.put("nickname", edt_login_name.getText().toString().trim());
		params.put("pwd", edt_login_pwd.getText().toString().trim());
		// The dialog opens before the post is queued. Either callback dismisses it.
		progressdialog = new CustomProgressDialog(this, "");
		progressdialog.show();
		volleyServer(params,0);
	}

 
	/**
	 * typeid is final so the anonymous callback can read it after this method returns. Its values
	 * are 0 for registration and 1 for a code request.
	 */
	private void volleyServer(Map<String, String> params,final int typeid) {
		VolleyRequest.RequestPost(this, "https://www.course-site.example/app/register.do", TAG, params,
				new VolleyInterface(this) {

					@Override
					public void onMySuccess(String result) {
						JSONObject job = null;
						try {
							// An answer that is not JSON is sent to onMyError as a ParseError. It
							// dismisses the dialog and shows the error message instead of the
							// server's msg.
							job = new JSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
							onMyError(new ParseError(e));
							return;
						}
						String resultmsg = null;
						try {
							resultmsg = job.getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						toast(resultmsg, Toast.LENGTH_SHORT);
						if(progressdialog != null){
							progressdialog.dismiss();
						}
						// After registration, only code "1" closes the activity. Any other code
						// leaves the form open with the server's msg shown.
						if(typeid == 0){
							try {
								if("1".equals(job.getString("code"))){
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							try {
								// After a code request, code "0" ends the countdown early and
								// restores the button so a new code can be asked for at once.
								// Other codes let the countdown run out.
								if("0".equals(job.getString("code"))){
									if(helper != null){
										helper.end();
									}
									register_verification_code_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_shape));
									register_verification_code_button.setText(getResources().getString(R.string.register_get_code));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						if(progressdialog != null){
							progressdialog.dismiss();
						}
						// The text shown is built from the Volley error's message by
						// VolleyErrorHelper.
						toast(VolleyErrorHelper.getMessage(error.getMessage(), mContext), Toast.LENGTH_SHORT);
					}
				});
	}
	/**
	 * 当activity实例优先退出时调用
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Stopping ends the countdown and cancels every queued request tagged with TAG. Volley
		// then delivers no callback for those requests.
		if(helper!=null)
		{
			helper.end();
		}
		BaseApplication.getHttpQueues().cancelAll(TAG);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The analytics agent is told of each resume here and each pause in onPause, so the two
		// calls stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
