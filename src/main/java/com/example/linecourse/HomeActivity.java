/*
 * Runs the app's main screen: a bottom bar of three tabs that swap three fragments in one
 * container, plus two background jobs started from onCreate. setTabSelection resets every tab's
 * icon and text colour, hides any fragment already created, then adds or shows the chosen one
 * under a fixed tag, which onCreate uses to find restored fragments. One worker thread reads a
 * version file and, when CheckUpdateUtil says to update and a download URL is present, posts that
 * URL to mHandler, which shows the update dialog. Another, started only when the stored Logged
 * flag is true, posts an auto-login response that mHandler parses and saves through SaveUserInfo,
 * which reads the cookies that requestStringGet stored.
 */
package com.example.linecourse;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.linecourse.base.BaseActivity;
import com.example.linecourse.entity.LoginUserModel;
import com.example.linecourse.fragment.HomeFragment;
import com.example.linecourse.fragment.PersonalFragment;
import com.example.linecourse.fragment.SortFragment;
import com.example.linecourse.util.CheckUpdateUtil;
import com.example.linecourse.util.UpdateManager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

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

public class HomeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Cookies from the auto-login response, set by requestStringGet on a worker thread and read by
	 * SaveUserInfo on the main thread; null until a 200 response with a body arrives.
	 */
	private List<Cookie> cookies;
	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	private long firstTime;
	private final static int MSG_SUCCESS = 0;// 获取目标版本信息
	private final static int MSG_FAILURE = 1;// 获取目标版本信息出错
	/**
	 * Prefs file holding the user name, password, Logged flag, user id and the cookie values
	 * written by SaveUserInfo.
	 */
	private SharedPreferences mySharedPreferences;

	private UpdateManager updateManager;

	// UI
	// 三个主Fragment
	private PersonalFragment personalfragment;
	private HomeFragment indexfragment;
	private SortFragment sortfragment;

	// 底部栏的三个按钮的view
	private View indexlayout;
	private View personlayout;
	private View sortlayout;

	// 底部栏图片
	private ImageView indexImage;
	private ImageView personImage;
	private ImageView sortImage;

	// 底部文字
	private TextView indexText;
	private TextView persontext;
	private TextView sorttext;

	/**
	 * Held so onDestroy can interrupt the update check if it is still running.
	 */
	private Thread checkUpdateThread;
	/**
	 * Kept apart from MSG_SUCCESS and MSG_FAILURE (0 and 1) because all three arrive at the same
	 * mHandler.
	 */
	private static final int AUTO_LOGIN_SUCCESS = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mySharedPreferences = getSharedPreferences("beiwaionline",
				MODE_PRIVATE);
		// 初始化控件
		initviews();
		// 重建时取回系统恢复的Fragment，不再重复添加
		FragmentManager fm = getSupportFragmentManager();
		// On a first launch all three lookups give null, and setTabSelection creates each fragment
		// the first time its tab is chosen.
		indexfragment = (HomeFragment) fm.findFragmentByTag("index");
		sortfragment = (SortFragment) fm.findFragmentByTag("sort");
		personalfragment = (PersonalFragment) fm.findFragmentByTag("personal");
		// Extras without a "tab" key give getInt's default 0, the home tab; 1 is sort and 2 is
		// personal, while any other value leaves every tab unselected and every fragment hidden.
		if (getIntent().getExtras() != null) {
			int tab = getIntent().getExtras().getInt("tab");
			checkLoginForEntry(tab);
		} else {
			checkLoginForEntry(0);
		}
		checkUpdateThread = new Thread(runnable);
		checkUpdateThread.start();
		if (mySharedPreferences.getBoolean("Logged", false)) {
			new Thread(new autoLoginThread()).start();
		}
	}

	/**
	 * requestStringGet catches its own network errors and still returns a string, so a message is
	 * always sent; an error text or the initial empty string then fails mHandler's JSON parse.
	 */
	private class autoLoginThread implements Runnable {
		public void run() {
			try {
				String data = requestStringGet();
				Message msg = Message.obtain();
				msg.what = AUTO_LOGIN_SUCCESS;
				msg.obj = data;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Posts method=autoLogin with the stored user name and password as a UTF-8 form; returns the
	 * body on status 200, a fixed error text on another status or an empty body, and the initial
	 * empty string after a timeout or other IOException.
	 */
	private String requestStringGet() {
		String strReturn = "";
		String url = "https://www.courseapp.example/app/loginAction.do";
		HttpPost reg_request = new HttpPost(url);

		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);// 设置请求超时10秒钟
		HttpConnectionParams.setSoTimeout(params, 10000); // 设置等待数据超时10秒钟
		List<NameValuePair> liPost = new ArrayList<NameValuePair>();

		String pwd = mySharedPreferences.getString("PassWord", "");
		liPost.add(new BasicNameValuePair("method", "autoLogin"));
		liPost.add(new BasicNameValuePair("password", pwd));
		liPost.add(new BasicNameValuePair("userName", mySharedPreferences
				.getString("UserName", "")));

		try {
			HttpEntity ent = new UrlEncodedFormEntity(liPost, "utf-8");
			reg_request.setEntity(ent);

			DefaultHttpClient client = new DefaultHttpClient(params);
			// 登录走 https：证书和主机名由 SSLSocketFactory 校验
			client.getConnectionManager().getSchemeRegistry().register(
					new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			// execute与服务器进行连接。
			HttpResponse response = client.execute(reg_request);
			// getStatusLine得到服务器状态。获取状态码，200为连接成功。
			int code = response.getStatusLine().getStatusCode();
			if (code == 200) {
				// getEntity()得到服务器发回的数据。
				HttpEntity entity = response.getEntity();

				if (entity != null) {
					strReturn = EntityUtils.toString(entity, "utf-8");
					// Cookies are kept only on this path, so SaveUserInfo sees them only after a
					// 200 response with a body.
					cookies = client.getCookieStore().getCookies();
					// 响应里含有用户密码，只记录长度
					Log.d("TAG", "content length: " + strReturn.length());
				} else
					strReturn = "服务器没有给出响应内容";
			} else {
				strReturn = "获取响应失败!";
			}
			client.getConnectionManager().shutdown();
		} catch (SocketTimeoutException e) {
			// This catch must stay ahead of the IOException one: SocketTimeoutException is its
			// subclass, and the later catch would not compile.
			toastOnUiThread("请求超时!");
		} catch (IOException e) {
			e.printStackTrace();
			toastOnUiThread("网络连接出错!");
		}
		return strReturn;
	}

	/** 自动登录在子线程里，提示要回到主线程显示 */
	private void toastOnUiThread(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(HomeActivity.this, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Stores the credentials and Logged=true, then saves the "route" cookie under "roue" and
	 * "bfsutc" under "cookiebfs", matching names case-insensitively; when several cookies have a
	 * domain containing "sso", the last one's domain wins. It reads cookies, so it must follow a
	 * requestStringGet that set them.
	 */
	protected void SaveUserInfo(LoginUserModel commonuser) {
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("UserName", commonuser.getLoginName());
		editor.putString("PassWord", commonuser.getPassword());
		editor.putBoolean("Logged", true);
		editor.putString("userid", commonuser.getUserId());
		for (int i = 0; i < cookies.size(); i++) {
			String name = cookies.get(i).getName();
			if (name.equalsIgnoreCase("route")) {
				editor.putString("roue", cookies.get(i).getValue());
			} else if (name.equalsIgnoreCase("bfsutc")) {
				editor.putString("cookiebfs", cookies.get(i).getValue());
			}

			if (cookies.get(i).getDomain().contains("sso"))
				editor.putString("domain", cookies.get(i).getDomain());
		}
		// commit writes the file synchronously, here on the main thread, so all the edits above
		// land together.
		editor.commit();

	}

	/**
	 * 实例化控件
	 */
	private void initviews() {
		indexlayout = findViewById(R.id.index_layout);
		personlayout = findViewById(R.id.my_layout);
		sortlayout = findViewById(R.id.mydp_layout);

		indexImage = (ImageView) findViewById(R.id.img_index);
		personImage = (ImageView) findViewById(R.id.img_my);
		sortImage = (ImageView) findViewById(R.id.img_mydp);

		indexText = (TextView) findViewById(R.id.txt_home);
		persontext = (TextView) findViewById(R.id.txt_mine);
		sorttext = (TextView) findViewById(R.id.txt_shop);

		// All three bars share this activity as listener; onClick maps their view ids to tab
		// indexes.
		indexlayout.setOnClickListener(HomeActivity.this);
		personlayout.setOnClickListener(HomeActivity.this);
		sortlayout.setOnClickListener(HomeActivity.this);
	}

	/**
	 * 切换到指定的tab
	 * 
	 * @param i
	 *            tab序号
	 */
	public void checkLoginForEntry(int i) {
		// Every tab switch goes through here, and no login check is made, only the tab selection.
		setTabSelection(i);
	}

	/**
	 * 当选中其中一个tab时，就将该tab下对应的内容显示出来,相应的图片变亮，其他的不显示
	 * 
	 * @param index
	 */
	@SuppressLint("NewApi")
	public void setTabSelection(int index) {
		// Clearing and hiding first leaves only the chosen tab highlighted and visible.
		clearSelection();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transation = fm.beginTransaction();
		hideFragments(transation);
		switch (index) {
		case 0:
			// 更换图片和文字颜色
			indexImage.setImageResource(R.drawable.menu_home_checked);
			indexText.setTextColor(getResources().getColor(
					R.color.teacher_bg_blue));
			if (indexfragment == null) {

				indexfragment = new HomeFragment();
				// This tag is what onCreate looks up after re-creation.
				transation.add(R.id.content, indexfragment, "index");
			} else {
				transation.show(indexfragment);
			}
			break;
		case 1:
			// 更换图片和文字颜色
			sortImage.setImageResource(R.drawable.menu_shop_checked);
			sorttext.setTextColor(getResources().getColor(
					R.color.teacher_bg_blue));
			if (sortfragment == null) {
				sortfragment = new SortFragment();
				transation.add(R.id.content, sortfragment, "sort");
			} else {
				transation.show(sortfragment);
			}
			break;
		case 2:
			// 更换图片和文字颜色
			personImage.setImageResource(R.drawable.menu_mine_checked);
			persontext.setTextColor(getResources().getColor(
					R.color.teacher_bg_blue));
			if (personalfragment == null) {
				personalfragment = new PersonalFragment();
				transation.add(R.id.content, personalfragment, "personal");
			} else {
				transation.show(personalfragment);
			}
			break;

		default:
			break;
		}
		// commit only schedules the transaction; it runs later on the main thread.
		transation.commit();
	}

	/**
	 * 将所有的Fragment都设置为隐藏
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		if (indexfragment != null) {
			transaction.hide(indexfragment);
		}

		if (personalfragment != null) {
			transaction.hide(personalfragment);
		}
		if (sortfragment != null) {
			transaction.hide(sortfragment);
		}

	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		// 未选中的图片替换
		indexImage.setImageResource(R.drawable.menu_home);
		indexText.setTextColor(Color.parseColor("#82858b"));
		personImage.setImageResource(R.drawable.menu_mine);
		persontext.setTextColor(Color.parseColor("#82858b"));
		sortImage.setImageResource(R.drawable.menu_shop);
		sorttext.setTextColor(Color.parseColor("#82858b"));

	}

	@Override
	public void onBackPressed() {
		// Example: a press at 10,000 ms sets firstTime and shows the hint; a second press at
		// 12,500 ms is 2,500 ms later, under 3000, so the activity finishes; at 13,500 ms it would
		// instead show the hint again and restart the window.
		if (System.currentTimeMillis() - firstTime < 3000) {
			finish();
		} else {
			firstTime = System.currentTimeMillis();
			Toast.makeText(getApplicationContext(), "再按一次退出应用", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * 按钮监听
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.index_layout:
			checkLoginForEntry(0);
			break;
		case R.id.mydp_layout:
			checkLoginForEntry(1);
			break;
		case R.id.my_layout:
			checkLoginForEntry(2);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// interrupt only sets a flag that the runnable never checks, so a check already running
		// can still post its result afterwards.
		if (checkUpdateThread != null && checkUpdateThread.isAlive()) {
			checkUpdateThread.interrupt();
			checkUpdateThread = null;
		}
	}

	/**
	 * Built during activity construction on the main thread, so it is bound to the main looper;
	 * both worker threads post here to get results onto the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				// A late update result does not open a dialog over an activity that is closing.
				if (isFinishing())
					break;
				String new_url = (String) msg.obj;
				updateManager = new UpdateManager(HomeActivity.this, new_url);
				showUpdateDialog();

				break;
			// Only a response whose "code" is "1" is saved, after its "result" is parsed into
			// LoginUserModel; a non-JSON body or another code leaves the stored prefs unchanged.
			case AUTO_LOGIN_SUCCESS:
				JSONObject job = null;
				try {
					job = new JSONObject(msg.obj.toString());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (job == null) {
					break;
				}
				try {
					if ("1".equals(job.getString("code"))) {
						LoginUserModel usermodel = null;
						try {
							usermodel = JSON.parseObject(job
									.getString("result"), LoginUserModel.class);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (usermodel != null)
							SaveUserInfo(usermodel);
					} else
						return;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Reads the update file as Java properties and asks CheckUpdateUtil.shouldUpdateToNewVersion
	 * about its version; MSG_SUCCESS with the APK URL is posted only when that returns true and
	 * the URL is non-empty, and any exception posts MSG_FAILURE.
	 */
	Runnable runnable = new Runnable() {
		public String desc;

		public void run() {
			try {
				URL updateURL = new URL(SERVER_URL);
				HttpURLConnection conn = (HttpURLConnection) updateURL.openConnection();
				Properties prop = new Properties();
				try {
					// disconnect in finally releases the connection even when load throws; the
					// exception then reaches the outer catch.
					prop.load(conn.getInputStream());
				} finally {
					conn.disconnect();
				}
				// A file without this key gives null, which counts as no update.
				String new_version = prop.getProperty(KEY_VERSION);
				if (new_version != null
						&& CheckUpdateUtil.shouldUpdateToNewVersion(new_version)) {
					String apk_url = prop.getProperty(KEY_URL);
					desc = prop.getProperty("desc");
					if (!TextUtils.isEmpty(apk_url)) {
						mHandler.obtainMessage(MSG_SUCCESS, apk_url)
								.sendToTarget();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
			}
		}

		private static final String SERVER_URL = "https://www.courseapp.example/app/latest";
		public static final String KEY_VERSION = "<pre>version";
		public static final String KEY_URL = "url";
	};

	/**
	 * 提示更新的对话框
	 */
	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
		builder.setTitle(getResources().getString(R.string.update_dialog_title));
		builder.setMessage(getResources().getString(
				R.string.update_dialog_message));
		// Back presses and outside taps cannot close the dialog; only its two buttons do.
		builder.setCancelable(false);
		builder.setPositiveButton(
				getResources().getString(R.string.update_installer),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogo, int i) {
						dialogo.dismiss();
						// Uses the UpdateManager that mHandler built with the URL just before
						// showing this dialog.
						updateManager.checkUpdateInfo();
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.update_dialog_wait),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();

	}

	public void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
	}

	/**
	 * Mirrors the onResume call so each resume of this screen has a matching pause for the
	 * analytics agent.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
