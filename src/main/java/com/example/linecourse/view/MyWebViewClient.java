package com.example.linecourse.view;

import android.webkit.WebViewClient;

/**
 * 广告链接页的WebViewClient：设置后页面里的链接都在本WebView内打开，不跳到浏览器
 */
public class MyWebViewClient extends WebViewClient {
}
