/*
 * Gives code without its own Context the application object, and inflates layouts against it with
 * no parent view.
 */
package com.example.linecourse.util;

import android.content.Context;
import android.view.View;

import com.example.linecourse.application.BaseApplication;

/**
 * 界面工具类
 */
public class UIUtils {

	/** 应用的Context */
	public static Context getContext() {
		return BaseApplication.getInstance();
	}

	/** 加载布局 */
	public static View inflate(int resId) {
		return View.inflate(getContext(), resId, null);
	}
}
