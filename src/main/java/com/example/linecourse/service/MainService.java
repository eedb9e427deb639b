/*
 * Static helpers that pass an activity to the shared AppManagers instance, registering it with
 * addActivity or ending it through finishActivity.
 */
package com.example.linecourse.service;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.example.linecourse.appmanagers.AppManagers;

/**
 * 功能描述::::管理Activity功能
 *
 */
@SuppressLint("HandlerLeak")
public class MainService {

	
	/**
	 * 添加Activity
	 */
	public static void addActivity(Activity activity) {
		AppManagers.getAppManagers().addActivity(activity);
	}
	/**
	 * 结束Activity
	 */
	public static void removeActivity(Activity activity) {
		AppManagers.getAppManagers().finishActivity(activity);
	}
	
	

}
