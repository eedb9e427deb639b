/*
 * Runs the sign-in screen, either with name and password or through QQ, Sina Weibo or WeChat
 * authorization via ShareSDK. Both paths end in requestStringGet on a worker thread, whose
 * response text is posted to mHhandler on the main thread. When the server answers with code "1",
 * SaveUserInfo stores the user and cookies in the "beiwaionline" preferences and closes the
 * screen. ShareSDK callbacks only post message ids through UIHandler to handleMessage, which shows
 * toasts. The cookies field is written by the worker before it posts its message and is read
 * afterwards by SaveUserInfo.
 */
package com.example.linecourse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.example.linecourse.application.BaseApplication;
import com.example.linecourse.base.BaseMainActivity;
import com.example.linecourse.constants.Constants;
import com.example.linecourse.entity.LoginUserModel;
import com.example.linecourse.util.NetworkAvailable;
import com.example.linecourse.util.UIUtils;
import com.example.linecourse.view.ClearEditText;
import com.example.linecourse.view.CustomProgressDialog;
import com.mob.tools.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseMainActivity implements
		View.OnClickListener, PlatformActionListener, Handler.Callback {
	private ClearEditText edt_login_name;// 登录名
	private ClearEditText edt_login_pwd;
	private ImageView top_bar_left_back;// 返回按钮
	private TextView bnt_go_register;// 注册按钮
	private Button btn_login;// 登录按钮
	private TextView txt_forget_pwd;// 忘记密码按钮
	/**
	 * Filled from the client cookie store only after a 200 response with a body; SaveUserInfo
	 * reads it when saving the login.
	 */
	List<Cookie> cookies;
	private LinearLayout lin_qq_login, lin_sina_login, lin_wixi_login;
	/**
	 * Ids for handleMessage, reached through UIHandler; they are separate from the what value 0
	 * that mHhandler handles.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private String TAG = LoginActivity.class.getSimpleName();
	private CustomProgressDialog progressdialog;
	/**
	 * Passed to setResult when login succeeds; it falls back to Constants.PERSON_LOGIN_CODE when
	 * the caller gave no "resultCode" extra.
	 */
	private int code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK must be initialised before any Platform is created in onClick; onDestroy stops
		// it again.
		ShareSDK.initSDK(this);
		setContentView(R.layout.layout_login);
		iniui();
	}

	/**
	 * 页面销毁的方法
	 */
	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	private void iniui() {
		code = getIntent().getIntExtra("resultCode", Constants.PERSON_LOGIN_CODE);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		edt_login_name = (ClearEditText) findViewById(R.id.edt_login_name);
		edt_login_pwd = (ClearEditText) findViewById(R.id.edt_login_pwd);
		bnt_go_register = (TextView) findViewById(R.id.txt_top_register);
		bnt_go_register.setOnClickListener(this);
		top_bar_left_back = (ImageView) findViewById(R.id.top_bar_left_back);
		top_bar_left_back.setOnClickListener(this);
		txt_forget_pwd = (TextView) findViewById(R.id.txt_forget_pwd);
		txt_forget_pwd.setOnClickListener(this);
		lin_qq_login = (LinearLayout) findViewById(R.id.lin_qq_login);
		lin_sina_login = (LinearLayout) findViewById(R.id.lin_sina_login);
		lin_wixi_login = (LinearLayout) findViewById(R.id.lin_wixi_login);
		lin_qq_login.setOnClickListener(this);
		lin_sina_login.setOnClickListener(this);
		lin_wixi_login.setOnClickListener(this);
	}

	/**
	 * 接收服务器返回的数据
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHhandler = new Handler() {
		// Runs on the main thread, so it can touch views. The dialog is dismissed first so that it
		// closes whatever the outcome. The error texts from requestStringGet, and the empty string
		// left after a timeout, are not JSON, so parsing fails and the method returns with no
		// toast.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (progressdialog != null)
				progressdialog.dismiss();

			// 处理服务器返回的数据
			if (msg.what == 0) {
				JSONObject job = null;

				try {
					job = new JSONObject(msg.obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (job == null)
					return;
				String stryzm = null;
				try {
					stryzm = job.getString("msg");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The server's "msg" is shown for success and for failure alike; only code "1"
				// goes on to save the user.
				toast(stryzm, Toast.LENGTH_SHORT);
				try {
					if ("1".equals(job.getString("code"))) {
						LoginUserModel commonuser = null;
						try {
							// fastjson maps the "result" object onto LoginUserModel, and
							// SaveUserInfo then reads its login name, password and user id.
							commonuser = JSON.parseObject(
									job.getString("result"),
									LoginUserModel.class);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (commonuser != null)
							SaveUserInfo(commonuser);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	};

	/**
	 * 以 POST 方式请求登录接口，返回响应内容
	 */
	private String requestStringGet(int typeid, Map<String, String> params) {
		// Stays "" when an exception is caught, which makes the handler's JSON parse fail and
		// stop.
		String content = "";
		HttpPost request = new HttpPost("https://www.course.example/app/" + "loginAction" + ".do");
		HttpParams httpParameters = new BasicHttpParams();
		// Connect and read timeouts of 10 seconds each; a read that runs past its limit arrives as
		// SocketTimeoutException below.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		// With typeid 0 the credentials are read straight from the two edit texts; any other
		// typeid takes openId, from and userName from params.
		if (typeid == 0) {
			requestParams.add(new BasicNameValuePair("method", "login"));
			requestParams.add(new BasicNameValuePair("userName",edt_login_name.getText().toString().trim()));
			requestParams.add(new BasicNameValuePair("password",edt_login_pwd.getText().toString().trim()));
		}else{
			requestParams.add(new BasicNameValuePair("method", "loginThirdParty"));
			requestParams.add(new BasicNameValuePair("openId", params.get("openId")));
			requestParams.add(new BasicNameValuePair("from",params.get("from")));
			requestParams.add(new BasicNameValuePair("userName",params.get("userName")));
		}
	
		try {
			// The fields are sent as an application/x-www-form-urlencoded body in UTF-8.
			HttpEntity encodedFormEntity = new UrlEncodedFormEntity(
					requestParams, "utf-8");
			request.setEntity(encodedFormEntity);
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
			// 登录走 https：证书和主机名由 SSLSocketFactory 校验
			defaultHttpClient.getConnectionManager().getSchemeRegistry().register(
					new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			HttpResponse httpResponse = defaultHttpClient.execute(request);
			// Only a 200 with a body yields server JSON; other outcomes put fixed non-JSON text in
			// content.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = httpResponse.getEntity();
				if (entity != null) {
					content = EntityUtils.toString(entity, "utf-8");
					// The cookies are taken after the response has been read, so they include any
					// the server set on this login.
					cookies = defaultHttpClient.getCookieStore().getCookies();
				} else {
					content = "服务器没有给出响应内容";
				}
			} else {
				content = "获取响应失败!";
			}
			defaultHttpClient.getConnectionManager().shutdown();
		} catch (SocketTimeoutException e) {
			toast("请求超时!", Toast.LENGTH_SHORT);
		} catch (IOException e) {
			e.printStackTrace();
			toast("网络连接出错!", Toast.LENGTH_SHORT);
		}
		return content;
	}

	/**
	 * 在子线程中执行登录请求
	 */
	private void VolleyLogin(int typeid,final Map<String, String> params) {
		// Each call starts a new thread; nothing keeps or cancels it.
		new Thread(new myThread(typeid, params)).start();
	}
	
	private class myThread implements Runnable{
		
		private int typeid;
		private Map<String, String> params;
		
		public myThread(int typeid,Map<String, String> params) {
			super();
			this.typeid=typeid;
			this.params = params;
		}
		@Override
		public void run() {
			// what 0 selects the only branch mHhandler handles. The message is sent even when
			// content is empty.
			Message msg = Message.obtain();
			try {
				String data = requestStringGet(typeid,params);
				msg.what = 0;
				msg.obj = data;
				mHhandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * 登录操作
	 */
	private void Loginin() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "login");
		params.put("userName", edt_login_name.getText().toString().trim());
		params.put("password", edt_login_pwd.getText().toString().trim());
		// The dialog is shown before the thread starts; mHhandler dismisses it once the response
		// message arrives.
		progressdialog = new CustomProgressDialog(LoginActivity.this, "");
		progressdialog.show();
		VolleyLogin(0,params);
	}

	/**
	 * 保存用户信息
	 * 
	 * @param commonuser
	 */
	protected void SaveUserInfo(LoginUserModel commonuser) {
		// The same preferences file is read by other screens; MyCardActivity takes "userid" from
		// it.
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"beiwaionline", MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("UserName", commonuser.getLoginName());
		editor.putString("PassWord", commonuser.getPassword());
		editor.putBoolean("Logged", true);
		editor.putString("userid", commonuser.getUserId());
		// Cookie names are matched ignoring case: "route" is stored under the key "roue" and
		// "bfsutc" under "cookiebfs". A cookie whose domain contains "sso" sets "domain"; when
		// several cookies match, the last one wins.
		for (int i = 0; i < cookies.size(); i++) {
			String cookieName = cookies.get(i).getName();
			if (cookieName.equalsIgnoreCase("route")) {
				editor.putString("roue", cookies.get(i).getValue());
			} else if (cookieName.equalsIgnoreCase("bfsutc")) {
				editor.putString("cookiebfs", cookies.get(i).getValue());
			}
			if (cookies.get(i).getDomain().contains("sso")) {
				editor.putString("domain", cookies.get(i).getDomain());
			}
		}
		// commit writes synchronously, so the values are on disk before the next screen starts.
		editor.commit();
		// A "type" extra sends the user to HomeActivity with tab 2; otherwise the caller gets code
		// as the result. finish runs in both cases.
		if (this.getIntent().getExtras() != null) {
			if (this.getIntent().getExtras().getString("type") != null) {
				Intent intent = new Intent(this, HomeActivity.class);
				intent.putExtra("tab", 2);
				startActivity(intent);
			}else{
				setResult(code);
			}
		}else{
			setResult(code);
		}
		finish();

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_back:// 返回按钮点击事件
			finish();
			break;
		case R.id.txt_top_register:
			Intent openregister = new Intent(LoginActivity.this,RegisterActivity.class);
			startActivity(openregister);
			break;
		case R.id.txt_forget_pwd:
			Intent openforgetpwd = new Intent(LoginActivity.this, ForgetPwdActivity.class);
			startActivity(openforgetpwd);
			break;
		// Each social login checks the network first; the break inside the if leaves the switch
		// without authorizing.
		case R.id.lin_qq_login:
			if (!NetworkAvailable.isNetworkAvailable(UIUtils.getContext())) {
				toast("暂无网络，请连接网络重试", Toast.LENGTH_SHORT);
				break;
			}
			authorize(new QQ(this));
			break;
		case R.id.lin_sina_login:
			if (!NetworkAvailable.isNetworkAvailable(UIUtils.getContext())) {
				toast("暂无网络，请连接网络重试", Toast.LENGTH_SHORT);
				break;
			}
			authorize(new SinaWeibo(this));
			break;
		case R.id.lin_wixi_login:
			if (!NetworkAvailable.isNetworkAvailable(UIUtils.getContext())) {
				toast("暂无网络，请连接网络重试", Toast.LENGTH_SHORT);
				break;
			}
			// WeChat login needs the client app installed, which isClientValid checks.
			Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
			if (wechat.isClientValid())
				authorize(new Wechat(this));
			else
				toast("抱歉，您未安装微信客户端，无法进行微信登录", Toast.LENGTH_SHORT);
			break;
		case R.id.btn_login:
			if (!NetworkAvailable.isNetworkAvailable(UIUtils.getContext())) {
				toast("暂无网络，请连接网络重试", Toast.LENGTH_SHORT);
				break;
			}
			// Emptiness is checked on the raw text, while Loginin and requestStringGet use the
			// trimmed values.
			if (!TextUtils.isEmpty(edt_login_name.getText().toString())&& !TextUtils.isEmpty(edt_login_pwd.getText().toString()))
				Loginin();
			else
				toast("都不能为空", Toast.LENGTH_SHORT);
			break;
		}
	}


	/**
	 * If the platform is still valid and its db holds a user id, this only posts toasts and
	 * returns without showUser. The server login through ThirdLogin runs only from onComplete.
	 * Otherwise this activity becomes the listener and showUser(null) fetches the user, answering
	 * through onComplete, onError or onCancel.
	 */
	private void authorize(Platform plat) {
		if (plat.isValid()) {
			plat.removeAccount(true);
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), userId, null);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	/**
	 * Only posts MSG_LOGIN with the platform name so that handleMessage can show it; userInfo is
	 * just logged.
	 */
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
		Log.i("iii", String.valueOf(userInfo));
	}

	/**
	 * Called through UIHandler for the MSG_ ids; each case only shows a toast, and false is
	 * returned for all.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			toast(getResources().getString(R.string.userid_found), Toast.LENGTH_SHORT);
		}
			break;
		case MSG_LOGIN: {
			// The platform name in msg.obj fills the format argument of R.string.logining.
			String text = getString(R.string.logining, msg.obj);
			toast(text, Toast.LENGTH_SHORT);
		}
			break;
		case MSG_AUTH_CANCEL: {
			toast(getResources().getString(R.string.auth_cancel), Toast.LENGTH_SHORT);
		}
			break;
		case MSG_AUTH_ERROR: {
			toast(getResources().getString(R.string.auth_error), Toast.LENGTH_SHORT);
		}
			break;
		case MSG_AUTH_COMPLETE: {
			toast(getResources().getString(R.string.auth_complete), Toast.LENGTH_SHORT);
		}
			break;
		}
		return false;
	}

	protected void onStop() {
		super.onStop();
		// Cancels queued Volley requests tagged TAG; the HttpClient login on its own thread is not
		// part of that queue.
		BaseApplication.getHttpQueues().cancelAll(TAG);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// The toast and login() run only for ACTION_USER_INFOR. ThirdLogin runs for every
		// completed action, sending the db user id as openId and the platform name as "from".
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(platform.getName(), platform.getDb().getUserId(), res);
		}
		ThirdLogin(platform.getDb().getUserId(), platform.getDb().getUserName(),platform.getName());
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	/**
	 * typeid 1 makes requestStringGet send the loginThirdParty form fields from this map.
	 */
	private void ThirdLogin(String openid, String username, String fromstr) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "loginThirdParty");
		params.put("openId", openid);
		params.put("from", fromstr);
		params.put("userName", username);
		VolleyLogin(1,params);
	}

	public void onResume() {
		super.onResume();
		// 友盟页面统计部分
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
