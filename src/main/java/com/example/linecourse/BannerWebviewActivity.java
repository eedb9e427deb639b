/*
 * Shows, inside an in-app WebView, the page whose address comes from the launching intent's "url"
 * extra. initui reads the extra, creates the WebView and Chrome clients and wires the back arrow,
 * then calls showdata. showdata configures the settings, attaches those clients and loads the
 * page, so it depends on initui having filled webSettings, the clients and url first. Both the
 * back key and the system back action step back through the WebView history before closing the
 * activity.
 */
package com.example.linecourse;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.linecourse.base.BaseMainActivity;
import com.example.linecourse.view.JSObject;
import com.example.linecourse.view.MyWebChromeClient;
import com.example.linecourse.view.MyWebViewClient;
import com.umeng.analytics.MobclickAgent;

/**
 * 广告栏图片链接
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class BannerWebviewActivity extends BaseMainActivity {

	private TextView top_bar_title;
	private ImageView top_bar_left_back;
	private WebView mWebView;
	private MyWebViewClient WVClient;
	private JSObject jsobject;
	private WebSettings webSettings;
	private MyWebChromeClient chromeClient;
	int ii = 0;

	Bundle bl;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banner_webview_layout);
		initui();
	}

	@SuppressLint({ "JavascriptInterface", "NewApi" })
	private void showdata() {

		webSettings.setAllowFileAccess(true);
		// JavaScript and DOM storage are switched on so that script-driven pages, including those
		// using localStorage, can run.
		webSettings.setJavaScriptEnabled(true);
		webSettings
				.setUserAgentString("Mozilla/5.0 (iPad; U; CPU OS 3_2 like Mac OS X;en-us) AppleWebKit/531.21.10 (KHTML, like Gecko) Version/4.0.4 Mobile/7B334bSafari/531.21.10");
		// LOAD_NO_CACHE makes every load go to the network instead of using cached copies.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// 设置可以访问数据库
		webSettings.setDatabaseEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSavePassword(false);

		mWebView.setWebViewClient(WVClient);
		mWebView.setWebChromeClient(chromeClient);
		// Software layer rendering is set for this view only.
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// This call replaces the iPad user agent set above, so pages receive "mac os" as the user
		// agent.
		webSettings.setUserAgentString("mac os");
		webSettings.setDefaultTextEncodingName("utf-8");

		// Loading happens last, after both clients are attached, so the first navigation already
		// goes through them.
		mWebView.loadUrl(url);

	}

	private void initui() {
		mWebView = (WebView) findViewById(R.id.wv_js2java);
		// The launching intent is expected to carry its extras with a "url" string.
		bl = getIntent().getExtras();
		url = bl.getString("url");
		webSettings = mWebView.getSettings();
		WVClient = new MyWebViewClient();
		chromeClient = new MyWebChromeClient();

		top_bar_left_back = (ImageView) findViewById(R.id.top_bar)
				.findViewById(R.id.top_bar_left_back);
		top_bar_title = (TextView) findViewById(R.id.top_bar).findViewById(
				R.id.top_bar_title);
		top_bar_title.setText(getResources().getString(R.string.app_name));
		top_bar_left_back.setOnClickListener(goback);
		showdata();

	}

	private View.OnClickListener goback = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else
			finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the activity is not closed while the WebView still
		// has pages to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {// 是否触发按键为back键
			mWebView.goBack();// 返回前一个页面
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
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

	@Override
	protected void onStop() {
		super.onStop();
	}
}
