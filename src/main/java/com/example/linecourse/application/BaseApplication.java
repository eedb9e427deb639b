/*
 * Runs once per process before any Activity. It stores itself and one Volley RequestQueue in
 * static fields for getInstance and getHttpQueues, and sets up the shared ImageLoader and the
 * update check.
 */
package com.example.linecourse.application;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.linecourse.util.CheckUpdateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：创建全局的Volley请求队列，初始化图片加载器和版本信息
 */
public class BaseApplication extends Application {
	private static BaseApplication instance;
	private static RequestQueue queues;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The single queue that all pages use; pages tag their requests and cancel them by tag.
		queues = Volley.newRequestQueue(getApplicationContext());
		// displayImage 之前必须初始化
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 读取当前版本号，检测更新时使用
		CheckUpdateUtil.init();
	}

	public static BaseApplication getInstance() {
		// Returns null until onCreate has run.
		return instance;
	}

	public static RequestQueue getHttpQueues() {
		return queues;
	}
}
