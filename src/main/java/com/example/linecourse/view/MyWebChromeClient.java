package com.example.linecourse.view;

import android.webkit.WebChromeClient;

/**
 * 广告链接页的WebChromeClient：设置后网页的alert、confirm等js对话框才会显示
 */
public class MyWebChromeClient extends WebChromeClient {
}
