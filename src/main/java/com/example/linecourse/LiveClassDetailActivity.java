/*
 * Shows a course detail page in a WebView. A server status check then decides which of a trial,
 * buy or claim, or go-to-study button appears beside it. Each page start in the WebView calls
 * loadData, and showdata parses the reply into the isFree, buyed, studyURL, sxStudyURl and
 * isHaveSX fields that onClick later reads, so button actions depend on that reply having arrived.
 * Claiming and ordering post to a pay endpoint, an order reply opens CommitOrderActivity, and the
 * result codes 503 and 504 trigger a reload. Loading, failure and page layouts are switched by
 * loadingShow, failShow and webViewShow, and share callbacks reach the user as toasts through
 * mhHandler.
 */
package com.example.linecourse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.example.linecourse.application.BaseApplication;
import com.example.linecourse.base.BaseMainActivity;
import com.example.linecourse.common.CommonMethod;
import com.example.linecourse.entity.CommitOrderResult;
import com.example.linecourse.entity.DetailRequestResult;
import com.example.linecourse.entity.ShareModel;
import com.example.linecourse.entity.ToStudyAndReceive;
import com.example.linecourse.http.VolleyErrorHelper;
import com.example.linecourse.http.VolleyInterface;
import com.example.linecourse.http.VolleyRequest;
import com.example.linecourse.util.NetworkAvailable;
import com.example.linecourse.view.AndroidShareDialog;
import com.example.linecourse.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 综合详情介绍页
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class LiveClassDetailActivity extends BaseMainActivity implements
		View.OnClickListener, PlatformActionListener, Handler.Callback {
	// Preferences file holding the "Logged" flag checked before buying and the "userid" sent with
	// every request.
	private SharedPreferences sp;
	private WebView mWebView;
	private ImageView shareImageView;
	// Rebuilt on every share click, so each dialog gets the current share model.
	private AndroidShareDialog as = null;
	private String userId;
	private String productid;
	// Page address from the "mUrl" extra; it is also the shared link and the host that
	// shouldOverrideUrlLoading allows.
	private String mUrl;
	private TextView reconnectTextView;
	private LinearLayout loadLayout, failLayout;
	private TextView mTitleTextView;
	private Button buyBtn, freeBtn;
	// Purchase state filled by showdata from the server reply; all stay null until the first
	// loadData reply has been parsed.
	private String isFree, buyed, studyURL, sxStudyURl, isHaveSX;
	// 获取传过来的商品图片和名称
	private String imageUrl, productName;
	// 获取屏幕的宽度
	private int screen_width;

	private Button gotoStudyButton;
	private CustomProgressDialog progressdialog;
	// Appended to a storage directory path by initImagePath, so it starts with a slash.
	private static final String FILE_NAME = "/ic_launcher.png";
	/** 保存在手机里面的文件路径 */
	public static String TEST_IMAGE;

	private static final String IS_HAVE_SX = "1";


	// Tag given to every Volley request here, so onStop can cancel all of them at once.
	private String TAG = LiveClassDetailActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the extras must be read before buildWebView needs mUrl, and initViews
		// must run before mWebView is used below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_class_detail_main_layout);
		sp = getSharedPreferences("beiwaionline", MODE_PRIVATE);
		ShareSDK.initSDK(this);
		getIntentEntra();
		initData();
		initViews();
		initListener();
		try {
			// 通过反射禁止file URL中的JavaScript访问任意来源
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// The setter is looked up by name at run time; any reflection failure is only
				// printed and the screen still loads.
				Class<?> clazz = mWebView.getSettings().getClass();
				Method method = clazz.getMethod(
						"setAllowUniversalAccessFromFileURLs", boolean.class);
				if (method != null) {
					method.invoke(mWebView.getSettings(), false);
				}

			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Without a network the failure layout is shown, and its retry text calls buildWebView.
		if (!NetworkAvailable.isNetworkAvailable(this)) {
			failShow();
		} else {
			buildWebView();
		}
}

	private void buildWebView() {
		// Cache and session cookies are cleared on every build, so a retry always fetches the page
		// again.
		mWebView.clearCache(true);
		CookieManager.getInstance().removeSessionCookie();
		if (NetworkAvailable.isNetworkAvailable(this)) {
			//加载综合详情页
			mWebView.loadUrl(mUrl);
			// 设置Client
			mWebView.setWebViewClient(new CustomerWebViewClient());
			mWebView.setWebChromeClient(new WebChromeClient() {
			});
			// Registers this activity with page scripts under the name "lc".
			mWebView.addJavascriptInterface(this, "lc");
		} else {
			failShow();
		}
	}

	// 获取传过来的值
	private void getIntentEntra() {
		Intent i = getIntent();
		// A missing extra leaves its field null.
		mUrl = i.getStringExtra("mUrl");
		productid = i.getStringExtra("productid");
		imageUrl = i.getStringExtra("imageUrl");
		productName = i.getStringExtra("productName");
	}

	private void initListener() {
		shareImageView.setOnClickListener(this);
	}

	private void initData() {
		// Stores the display width in pixels in screen_width.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_width = dm.widthPixels;
	}

	private void initImagePath() {
		try {
			// Uses the external storage root when it is mounted and present; otherwise it uses the
			// app's private files directory.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + FILE_NAME;
			} else {
				TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath()
						+ FILE_NAME;
			}
			File file = new File(TEST_IMAGE);
			// The icon is written only when the file is absent, so an existing file is kept as it
			// is; any failure sets TEST_IMAGE to null.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}

	}

	private void initViews() {
		mWebView = (WebView) findViewById(R.id.class_detial_webview_id);
		shareImageView = (ImageView) findViewById(R.id.img_share);
		mTitleTextView = (TextView) findViewById(R.id.title_bar_id);
		loadLayout = (LinearLayout) findViewById(R.id.view_loading);
		failLayout = (LinearLayout) findViewById(R.id.view_load_fail);
		// The retry text is looked up inside the failure layout, not in the whole window.
		reconnectTextView = (TextView) failLayout.findViewById(R.id.reconnect_tv);
		gotoStudyButton = (Button) findViewById(R.id.goto_study_btn_id);
		buyBtn = (Button) findViewById(R.id.buy_btn_id);
		freeBtn = (Button) findViewById(R.id.free_btn_id);
//		webView加载appH5页面相关详情介绍
		mWebView.setBackgroundColor(0);
		mWebView.setBackgroundResource(R.color.detail_bgColor);//设置webview的背景颜色的变化
		mWebView.getSettings().setLoadsImagesAutomatically(true); // 加载图片
		mWebView.getSettings().setBuiltInZoomControls(true);// 设置支持缩放
		mWebView.getSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本
		// No-cache mode together with clearCache in buildWebView makes every load go to the
		// network.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setBlockNetworkImage(false); // 设置加载网络图片和地址
		mWebView.getSettings().setDefaultTextEncodingName("utf-8"); // 设置默认编码
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setAllowFileAccess(false);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		shareImageView.setVisibility(View.VISIBLE);
		mTitleTextView.setText(R.string.live_class_title_name);
		buyBtn.setOnClickListener(this);
		freeBtn.setOnClickListener(this);
		gotoStudyButton.setOnClickListener(this);
	}

	// Creates the sync manager, drops session cookies, calls setCookie with the literal "url" as
	// the address and the url argument as the cookie text, then syncs.
	public void synCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();// 移除
		cookieManager.setCookie("url", url);
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first walks the WebView history. With no history left, onBackPressed runs and
			// the key still goes on to the superclass handler.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			} else {
				LiveClassDetailActivity.this.onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
    //点击的注册事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_share:
//         点击综合详情介绍页面的分享按钮的操作
			as = new AndroidShareDialog(this);
			as.setPlatformActionListener(this);
			ShareModel model = new ShareModel();
			model.setImageUrl(imageUrl);
			model.setText(stripHtml(productName));
			model.setTitle(getResources().getString(R.string.app_name));
			model.setUrl(mUrl);
			as.initShareParams(model);
			break;
			case R.id.free_btn_id:
				openShowVideoActivity("sxStudyURl", sxStudyURl);
				break;
		case R.id.buy_btn_id:
			// Logged in with buyed empty or "1": the study video opens. With buyed "0" and isFree
			// "1": a claim request is sent. With isFree "0": an order is placed. Any other isFree
			// does nothing. Logged out: the login prompt gets 504.
			if (sp.getBoolean("Logged", false)) {
				// 判断是否购买，如果已经购买，点击之后这里直接跳转到该节课程的视屏播放
			if(  TextUtils.isEmpty(buyed) || buyed.equalsIgnoreCase("1")){
				openShowVideoActivity("studyURL", studyURL);
			}else{
				if(!TextUtils.isEmpty(isFree)){
				//免费的操作
			if("1".equalsIgnoreCase(isFree)){
					//领取的操作
					requestToServer();
			}else if("0".equalsIgnoreCase(isFree)){
					
					//缴费的操作
					VolleyPay();		
			 }
			  }
			}
		 }else{

			// 用户没有登录请跳转到登录页面
				CommonMethod.promptsUseToLogIn(LiveClassDetailActivity.this, 504);

	}
			break;
		case R.id.goto_study_btn_id:
		
			// Opens the study video with the URL from the last status reply.
			openShowVideoActivity("studyURL", studyURL);
			break;
		default:
			break;
		}
	}

// 跳转到播放视频的Activity
	private void openShowVideoActivity(String mapKey, String mapValue) {
		// The extra key tells ShowVideoActivity which URL kind it receives: "studyURL" or
		// "sxStudyURl".
		Intent intent = new Intent(LiveClassDetailActivity.this,
				ShowVideoActivity.class);
		Bundle b = new Bundle();
		b.putString(mapKey, mapValue);
		intent.putExtras(b);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Branches on the result code. 503 only reloads status; 504 first posts "1" on the default
		// EventBus, then reloads.
		switch (resultCode) {
		case 503:
			loadData();
			break;
		case 504:
			EventBus.getDefault().post("1");
			loadData();
			break;
		default:
			break;
		}

	}

	private void loadData() {
		// userid is read fresh each call, so an id saved after login is used on the next reload.
		userId = sp.getString("userid", "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "checkLoginAndBuy");
		params.put("productId", productid);
		params.put("userId", userId);
		// 发送网络请求
		loadingShow();
		VolleyRequest.RequestPost(this, "http://www.course-site.example/app/userInfo.do", TAG, params,
				new VolleyInterface(this) {
					@Override
					public void onMySuccess(String result) {
						Log.i("linelog22", "服务器返回的数据：" + result);
						// Buttons are updated first, then the page layout is shown.
						showdata(result);
						webViewShow();
					}

					@Override
					public void onMyError(VolleyError error) {
						Log.i("errorlin", error.toString());
						// If the server sent an error body, its raw bytes are logged as text
						// before the failure layout is shown.
						if (error != null && error.networkResponse != null) {
							byte[] htmlBodyBytes = error.networkResponse.data;
							Log.e("LOGIN-ERROR", new String(htmlBodyBytes), error);
						}
						failShow();
					}
				});
	}

	// 展示数据
	private void showdata(String result) {
		JSONObject object = null;
		try {
			object = new JSONObject(result);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			DetailRequestResult orderResult = JSON.parseObject(
					object.getString("result"), DetailRequestResult.class);
			sxStudyURl = orderResult.getSxStudyURl();
			isFree = orderResult.getAppProductDTO().getIsFree();
			buyed = orderResult.getBuyed();
			studyURL = orderResult.getStudyURL();
		   isHaveSX= orderResult.getIsHaveSX();
		   
		   //判断是否有试学的按钮，如果有试学，让试学显示
		   
		   if (!TextUtils.isEmpty(isHaveSX)&& "1".equalsIgnoreCase(isHaveSX)) {
				freeBtn.setVisibility(View.VISIBLE);
		    }
       
		// A non-"1" buyed with an empty isFree leaves both buttons as they were.
		if ( !TextUtils.isEmpty(buyed)&& !buyed.equalsIgnoreCase("1")) {
			// 根据是否购买，判断是否收费
			if (!TextUtils.isEmpty(isFree)) {
				// 根据是否收费，判断是用户是否可以领取
				// 可以领取(免费)
				if ("1".equalsIgnoreCase(isFree)) {
					buyBtn.setVisibility(View.VISIBLE);
					gotoStudyButton.setVisibility(View.GONE);
					buyBtn.setText(R.string.live_class_detail_lingqu_btn_txt);
					// 不可以领取(收费)
				} else if ("0".equalsIgnoreCase(isFree)) {
					buyBtn.setVisibility(View.VISIBLE);
					gotoStudyButton.setVisibility(View.GONE);
					buyBtn.setText(R.string.live_class_detail_buy_btn_txt);
				} else {
					buyBtn.setVisibility(View.VISIBLE);
					gotoStudyButton.setVisibility(View.GONE);
					buyBtn.setText(R.string.live_class_detail_buy_btn_txt);
				}
			}
		} else {
			buyBtn.setVisibility(View.GONE);
			gotoStudyButton.setVisibility(View.VISIBLE);
			gotoStudyButton.setText(R.string.live_class_detail_goto_study_btn_txt);
		}
		} catch (JSONException e) {
			e.printStackTrace();
			failShow();
		}
		
	}

	// Always returns true; this activity is exposed to page scripts as "lc".
	@SuppressLint("SetJavaScriptEnabled")
	public boolean isAndroid() {
		return true;
	}
	// The View parameter matches the signature of click handlers declared in layout XML.
	public void goBack(View v){
		onBackPressed();
	}
	@Override
	protected void onDestroy() {
		// Stops the share SDK started in onCreate and releases the WebView.
		super.onDestroy();
		ShareSDK.stopSDK(this);
		if (mWebView != null) {
			mWebView.destroy();
		}
	}

	@SuppressLint("NewApi")
	private class CustomerWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			CookieManager cookieManager = CookieManager.getInstance();
			// 带 lc 接口的WebView只打开课程站点自己的页面
			if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
			CookieManager cookieManager = CookieManager.getInstance();
			String Cookie = cookieManager.getCookie(url);
			// Every page start, including in-page navigation, shows loading and sends a new status
			// request.
			loadingShow();
			loadData();
		}
		

		@SuppressWarnings("unused")
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Before API 21 cookies are synced through CookieSyncManager; from API 21
			// CookieManager.flush writes them.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				CookieSyncManager.getInstance().sync();
			} else {
				CookieManager.getInstance().flush();
			}
			CookieManager cookieManager = CookieManager.getInstance();
			String CookieStr = cookieManager.getCookie(url);
			System.out.println("cookie=  " + CookieStr);
			// The network check decides whether the loaded page or the failure layout is shown.
			if (NetworkAvailable.isNetworkAvailable(LiveClassDetailActivity.this)) {
				webViewShow();
			} else {
				failShow();
			}

		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error switches to the failure layout, whose retry rebuilds the WebView.
			failShow();
		}

	}

	/**
	 * 请求服务器，点击领取的按钮
	 */
	private void requestToServer() {
		// Claims a free course. A parse failure shows the failure layout. A code of "1" with
		// result "0" reloads status and swaps buy for go-to-study. Any code "1" reply shows its
		// msg as a toast.
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "buyProduct");
		params.put("productId", productid);
		params.put("userId", sp.getString("userid", ""));
		VolleyRequest.RequestPost(this, "https://www.course-site.example/app/payAction.do",
				TAG, params, new VolleyInterface(this) {

					@Override
					public void onMySuccess(String result) {
						System.out.println("66= " + result);
						JSONObject job = null;
						try {
							job = new JSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
							failShow();
							return;
						}
						try {
							System.out.println("77= " + job.toString());
							if ("1".equals(job.getString("code"))) {
								ToStudyAndReceive toAndReceive = JSON
										.parseObject(result,
												ToStudyAndReceive.class);
								if ("0".equalsIgnoreCase(toAndReceive
										.getResult())) {
										loadData();
									buyBtn.setVisibility(View.GONE);
									gotoStudyButton.setVisibility(View.VISIBLE);
									gotoStudyButton
											.setText(R.string.live_class_detail_goto_study_btn_txt);
								}
								// 返回0的表示领取成功
								toast(toAndReceive.getMsg(), Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						failShow();
						toast(VolleyErrorHelper.getMessage(error.getMessage(),
								mContext), Toast.LENGTH_LONG);
					}
				});
	}

	/**
	 * 领取成功上传到服务器
	 */
	private void revicerSuccessToServer() {
		// Posts checkLoginAndBuy to the pay endpoint. It first shows the page layout, then handles
		// the reply like requestToServer but without reloading.
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "checkLoginAndBuy");
		params.put("productId", productid);
		params.put("userId", sp.getString("userid", ""));
		VolleyRequest.RequestPost(this, "http://www.course-site.example/app/payAction.do",
				TAG, params, new VolleyInterface(this) {

					@Override
					public void onMySuccess(String result) {
						loadLayout.setVisibility(View.GONE);
						failLayout.setVisibility(View.GONE);
						mWebView.setVisibility(View.VISIBLE);
						System.out.println("66= " + result);
						JSONObject job = null;
						try {
							job = new JSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							System.out.println("77= " + job.toString());
							if ("1".equals(job.getString("code"))) {
								ToStudyAndReceive toAndReceive = JSON
										.parseObject(result,
												ToStudyAndReceive.class);
								if ("0".equalsIgnoreCase(toAndReceive
										.getResult())) {
									buyBtn.setVisibility(View.GONE);
									gotoStudyButton.setVisibility(View.VISIBLE);
									gotoStudyButton
											.setText(R.string.live_class_detail_goto_study_btn_txt);
								}
								// 返回0的表示领取成功
								toast(toAndReceive.getMsg(), Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onMyError(VolleyError error) {
						// Dismisses the progress dialog if it is showing, then shows the error
						// text.
						if (progressdialog != null
								&& progressdialog.isShowing()) {
							progressdialog.dismiss();
						}
						toast(VolleyErrorHelper.getMessage(error.getMessage(),
								mContext), Toast.LENGTH_LONG);
					}
				});
	}

	private void loadingShow() {
		// Each of the three view helpers leaves exactly one of loading, failure and page visible.
		loadLayout.setVisibility(View.VISIBLE);
		failLayout.setVisibility(View.GONE);
		mWebView.setVisibility(View.GONE);
	}

	private void failShow() {
		loadLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.GONE);
		// The retry listener is set again on every failure; each time it replaces the previous
		// one.
		reconnectTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buildWebView();
			}
		});
	}

	private void webViewShow() {
		loadLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.GONE);
		mWebView.setVisibility(View.VISIBLE);
	}

	// Places an order. A reply code of "1" parses "result" into CommitOrderResult and opens the
	// order screen. Any other code toasts the reply's msg.
	private void VolleyPay() {
		loadingShow();
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "buyProduct");
		params.put("productId", productid);
		params.put("userId", sp.getString("userid", ""));
		Log.i("onshow", "===productId===" + productid + "=====uid==="
				+ sp.getString("userid", ""));
		VolleyRequest.RequestPost(this, "https://www.course-site.example/app/payAction.do",
				TAG, params, new VolleyInterface(this) {
					@Override
					public void onMySuccess(String result) {
						// The loading layout is replaced by the page before the reply is
						// inspected.
						webViewShow();
						Log.i("iii", result + "======提交订单后的值");
						JSONObject job = null;
						try {
							job = new JSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
							failShow();
							return;
						}
						try {
							//根据返回值判断是否提交订单成功，成功后跳转到提交订单页面
							if ("1".equals(job.getString("code"))) {
								try {
								
									CommitOrderResult paymodel = JSON
											.parseObject(job.getString("result"),
													CommitOrderResult.class);
									gointent(paymodel);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								toast(job.getString("msg"), Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onMyError(VolleyError error) {
						failShow();
						toast(VolleyErrorHelper.getMessage(error.getMessage(),
								mContext), Toast.LENGTH_LONG);
					}
				});
	}
	/**
	 * 跳转购买提交按钮页面
	 * */
	private void gointent(CommitOrderResult paymodel) {
		
		// Passes the order model as the serializable "paymodel" extra. Request code 503 ties the
		// return to onActivityResult's reload branch.
		Intent intent =new Intent(LiveClassDetailActivity.this, CommitOrderActivity.class);
		Bundle bl =new Bundle();
		bl.putSerializable("paymodel",paymodel);
		intent.putExtras(bl);
		startActivityForResult(intent, 503);
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Shows the share-failed toast for what 1 and returns false.
		if (msg.what == 1) {
			toast(getResources().getString(R.string.toast_share_failed),
					Toast.LENGTH_SHORT);
		}
		return false;
	}

// 分享结果的回调函数
	@Override
	public void onCancel(Platform platform, int action) {
		// Share results go through mhHandler as what 0 for cancel, 1 for success and 2 for error.
		Message msg = new Message();
		msg.what = 0;
		mhHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> data) {
		Message ms = new Message();
		ms.what = 1;
		mhHandler.sendMessage(ms);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Message ms = new Message();
		ms.what = 2;
		mhHandler.sendMessage(ms);
	}

	// Created with no Looper argument, so it handles messages on the thread that builds the
	// activity.
	private Handler mhHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				toast(getResources().getString(R.string.toast_share_canceled),
						Toast.LENGTH_LONG);
			} else if (msg.what == 1) {
				toast(getResources().getString(R.string.toast_share_success), Toast.LENGTH_LONG);
			} else if(msg.what==2){
				toast(getResources().getString(R.string.toast_share_failed), Toast.LENGTH_LONG);
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels all pending requests tagged TAG, so replies arriving after the screen stops are
		// dropped.
		BaseApplication.getHttpQueues().cancelAll(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports resume and pause to the analytics agent so it can time this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		// 移除DecorView中的所有视图
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		// All views are removed from the decor view before finishing.
		view.removeAllViews();
		super.finish();
	}

	/**
	 * 过滤掉html页面标签
	 */
	private static String stripHtml(String content) {
		// <p>段落替换为换行
		content = content.replaceAll("<p .*?>", "\r\n");
		// <br><br/>替换为换行
		content = content.replaceAll("<br\\s*/?>", "\r\n");
		// 去掉其它的<>之间的东西
		content = content.replaceAll("\\<.*?>", "");
		// Example: "<p class=\"a\">Intro<br/>Text</p>" becomes "\r\nIntro\r\nText". A bare "<p>"
		// has no space after p, so it is not turned into a line break but is removed by the last
		// replace.
		return content;
	}


}
