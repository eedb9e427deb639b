/*
 * Shows an online course page inside a WebView, given one of two web addresses passed in the
 * launching intent. Both addresses are filtered to http or https first. When a network is present,
 * the transit address sxStudyURl is loaded as is; otherwise studyURL is loaded after a login
 * cookie, rebuilt from values kept in SharedPreferences, is planted in the cookie store.
 * CustomerWebViewClient switches between the loading, failure and web views as pages start, fail
 * and finish, and after each finished study page it writes that page's cookie back to the same
 * preferences. Lifecycle hooks stop the page's player when the user leaves and destroy the WebView
 * at the end.
 */
package com.example.linecourse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.linecourse.base.BaseMainActivity;
import com.example.linecourse.util.NetworkAvailable;
import com.example.linecourse.view.MarqueeTextView;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class ShowVideoActivity extends BaseMainActivity {

	private static final String TAG = ShowVideoActivity.class.getSimpleName();
	private static final String STUDY_DOMAIN = "lessons.courses.example";
    
	
	private LinearLayout loadLayout;
	private LinearLayout failLayout;
	private TextView reconnectTextView;
	private TextView titleTextView;
	private MarqueeTextView marqueeTextView;
	private WebView mWebView;
	private SharedPreferences sp;
	int index = 0;
	private String studyCookie;

	/**
	 * Set by getIntentExtra; null when the extra is not a web address, and when non-empty it wins
	 * over studyURL.
	 */
	private String sxStudyURl;
	private String studyURL;

	/**
	 * These four are read in onCreate only when a network is available, and webviewLoadUrl joins
	 * them into the login cookie.
	 */
	private String cookiebfs;
	private String cookiedomain;
	private String cookiepath;
	private String route;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
	      setContentView(R.layout.show_video_layout);
	      // Holds the cookie parts read below and receives "cookieString" when a study page
	      // finishes.
	      sp = getSharedPreferences("beiwaionline", Context.MODE_PRIVATE);
	      // Must run before the network check, because both branches choose which address to load
	      // from the fields it sets.
	      getIntentExtra();
	      getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED); 
	      initViews();
	      
	      // With no network nothing is loaded; the reconnect button in the failure view repeats
	      // the same choice of address.
	      if (!NetworkAvailable.isNetworkAvailable(this)) {
	    	  failShow();
	      } else {
	    	  // The defaults are empty strings, so after this cookiebfs is non-null even when
	    	  // nothing was stored.
	    	  cookiebfs = sp.getString("cookiebfs", "");
	          cookiedomain = sp.getString("domain", "");
	          cookiepath = sp.getString("path", "");
	          route = sp.getString("roue", "");
	    	  // If both addresses are empty or null, no page is loaded.
	    	  if (!TextUtils.isEmpty(sxStudyURl)) {
	        	  //说明是中转课程，直接加载中转的URL即可
	        	  webviewLoadUrl(sxStudyURl, true);
	          } else if (!TextUtils.isEmpty(studyURL)) {
	        	  autoLogin();
	          }
	      }
	}
	
	private void autoRequestStudyUrlByCookies(String cookie) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("BFSUTC=").append(cookiebfs).append(";").append(cookie)
						.append(";domain=").append(STUDY_DOMAIN)
						.append(";path=").append("/");
		webviewRequestStudyUrl(studyURL, false, stringBuffer.toString());
	}
    
	private void autoLogin() {
		webviewLoadUrl(studyURL, false);
	}

	public void synCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		String oldCookie = cookieManager.getCookie(url);
		if (oldCookie != null) {
			Log.d("Nat: webView.syncCookieOutter.oldCookie", "cookie present");
		}
		CookieSyncManager.getInstance().sync();
	}
	
	private void getIntentExtra() {
		Intent intent =getIntent();
		sxStudyURl = webUrlOrNull(intent.getStringExtra("sxStudyURl"));
		studyURL = webUrlOrNull(intent.getStringExtra("studyURL"));
	}
	
	private static String webUrlOrNull(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		String scheme = Uri.parse(url).getScheme();
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			return url;
		}
		Log.w(TAG, "unsupported url scheme: " + scheme);
		return null;
	}
	
	private void initViews() {
		titleTextView = (TextView) findViewById(R.id.title_bar_id);
		titleTextView.setVisibility(View.GONE);
		marqueeTextView = (MarqueeTextView) findViewById(R.id.marquee_tv_id);
		marqueeTextView.setVisibility(View.VISIBLE);
		
		loadLayout = (LinearLayout) findViewById(R.id.view_loading);
		failLayout = (LinearLayout) findViewById(R.id.view_load_fail);
		reconnectTextView = (TextView) failLayout.findViewById(R.id.reconnect_tv);
		// The three views found here are toggled as a set by loadingShow, failShow and
		// webViewShow.
		mWebView = (WebView)findViewById(R.id.show_video_webview_id);
		
		titleTextView.setVisibility(View.VISIBLE);
		settingWebView();
		mWebView.setWebChromeClient(new WebChromeClient() {

		});
	}
	
	/**
	 * JavaScript must stay enabled for the javascript: calls made in onPageFinished and
	 * onUserLeaveHint.
	 */
	private void settingWebView() {
		mWebView.setBackgroundColor(0);
		mWebView.setBackgroundResource(R.color.detail_bgColor);
		mWebView.getSettings().setLoadsImagesAutomatically(true); // 设置支持自动加载图片
		mWebView.getSettings().setJavaScriptEnabled(true); // 支持js
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 设置网页缓存模式
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setBlockNetworkImage(false);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setSaveFormData(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	}
	
	/**
	 * For the studyURL flow, when cookiebfs = "abc", route = "r1", domain = ".d" and path = "/",
	 * the value set is "BFSUTC=abc;route=r1;domain=.d;path=/", stored under the cookiedomain key
	 * before the page loads; the transit flow skips the cookie step.
	 */
	private void webviewLoadUrl(String url, boolean isSx) {
		if (!isSx) {
		      CookieSyncManager.createInstance(this);
		      CookieManager cookieManager = CookieManager.getInstance();
		      cookieManager.setAcceptCookie(true);
		      
		      if (cookiebfs != null) {
			      // Session cookies are cleared first, so the stored login cookie is set into a
			      // store without session cookies left from earlier loads.
			      cookieManager.removeSessionCookie();
			      
			      String cookieValueApply = String.format("BFSUTC=%s", cookiebfs);
			      cookieValueApply += String.format(";route=%s", route);
			      cookieValueApply += String.format(";domain=%s", cookiedomain);
			      cookieValueApply += String.format(";path=%s", cookiepath);
			      
			      cookieManager.setCookie(cookiedomain,cookieValueApply);
			      CookieSyncManager.getInstance().sync();
		      }
		}
		
		mWebView.loadUrl(url);
        // A fresh client is attached on every load; it keeps no state of its own, and all its
        // display changes go through the three show helpers.
        mWebView.setWebViewClient(new CustomerWebViewClient());
	}
	
	private void webviewRequestStudyUrl(String url, boolean isSx, String cookies) {
		if (!isSx) {
		      CookieSyncManager.createInstance(this);
		      CookieManager cookieManager = CookieManager.getInstance();
		      cookieManager.setAcceptCookie(true);
		      
		      if (!TextUtils.isEmpty(cookies)) {
			      cookieManager.setCookie(STUDY_DOMAIN, cookies);
			      CookieSyncManager.getInstance().sync();
		      }
		}
		
		mWebView.loadUrl(url);
        mWebView.setWebViewClient(new CustomerWebViewClient());
	}
	
	/**
	 * Takes a View so it fits a click handler, and it finishes the activity even if onBackPressed
	 * did not.
	 */
	public void goBack(View v) {
		onBackPressed();
		super.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's history; only when no page is left does it fall through
		// to onBackPressed and the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			} 
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Each of the three show helpers sets all three views, so exactly one of them is visible
	 * afterwards.
	 */
	private void loadingShow() {
		loadLayout.setVisibility(View.VISIBLE);
		failLayout.setVisibility(View.GONE);
		mWebView.setVisibility(View.GONE);
	}

	private void failShow() {
		loadLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.GONE);
		
		// The listener is set again on each failure; a click repeats onCreate's choice of address
		// without checking the network, and the client then shows the outcome.
		reconnectTextView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(sxStudyURl)) {
		      	  //说明是中转课程，直接加载中转的URL即可
		      	  webviewLoadUrl(sxStudyURl, true);
		        } else if (!TextUtils.isEmpty(studyURL)) {
		      	  autoLogin();
		        }
			}
		});
	}
	
	private void webViewShow() {
		loadLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.GONE);
		mWebView.setVisibility(View.VISIBLE);
	}
	
	private class CustomerWebViewClient extends WebViewClient {
		
		/**
		 * Keeps every link navigation inside this WebView rather than handing it to another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Every page start, redirects included, swaps back to the loading view until the page
			// finishes or fails.
			loadingShow();
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Only the studyURL flow saves cookies; a transit load with studyURL empty skips this
			// step.
			if (!TextUtils.isEmpty(studyURL)) { //说明是自动登录
				CookieManager cookieManager = CookieManager.getInstance();
				String cookieStr = cookieManager.getCookie(url); //在学习界面请求的每个URL的cookie都不同
				// The cookie is saved only if it is neither null nor the literal text "null", and
				// only for addresses containing "study".
				if (cookieStr != null && !cookieStr.equals("null") && url.contains("study")) { 
					//如果获得的cookie有效且当前请求的是study域地址才存储cookie进SharedPreferences，供app使用
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("cookieString", cookieStr);
					// commit writes synchronously, so the value is on disk before the page is
					// shown.
					editor.commit();
				}
			}
			
			String title = view.getTitle();
			if (!TextUtils.isEmpty(title)) {
				// For "Course-Lesson 3-Site" the marquee shows "Lesson 3"; a title without "-"
				// leaves the marquee unchanged.
				String[] titleStrings = title.split("-");
				if (titleStrings != null && titleStrings.length > 1) {
					marqueeTextView.setText(titleStrings[1]);
				}
			}
			
			// Calls the page's isAndroid function after each finished load.
			view.loadUrl("javascript:isAndroid()");
			// onReceivedError 已显示的失败页留着，可以重连
			if (failLayout.getVisibility() != View.VISIBLE && NetworkAvailable.isNetworkAvailable(ShowVideoActivity.this)) {
				webViewShow();
			} else {
				failShow();
			}
	    }
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			failShow();
		}
  }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			// Destroys the WebView once the activity is torn down, releasing its resources.
			mWebView.destroy();
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    public void finish() {
    	// Clears the window's view tree, WebView included, before the activity finishes.
    	ViewGroup view = (ViewGroup) getWindow().getDecorView();  
    	view.removeAllViews();
    	super.finish();
    }
    
    @Override
    protected void onUserLeaveHint() {
    	 Log.d("aeon","onUserLeaveHint");
    	 // 离开页面时停止播放
    	 if (mWebView != null) {
         	// Calls the page's Player.stop() so playback ends when the user leaves, for example
         	// via the Home key.
         	mWebView.loadUrl("javascript:Player.stop()");
    	 }
    	super.onUserLeaveHint();
    }
}
