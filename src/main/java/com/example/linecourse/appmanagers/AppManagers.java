/*
 * A lazily created singleton keeps a stack of open Activities. finishActivity removes the given
 * Activity from it and finishes it; a null argument is ignored.
 */
package com.example.linecourse.appmanagers;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity管理：记录打开的页面，结束时移除并关闭
 */
public class AppManagers {
	private static AppManagers instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManagers() {
	}

	/**
	 * synchronized so concurrent first calls still create only one instance.
	 */
	public static synchronized AppManagers getAppManagers() {
		if (instance == null) {
			instance = new AppManagers();
		}
		return instance;
	}

	/** 添加Activity */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束指定的Activity */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}
}
