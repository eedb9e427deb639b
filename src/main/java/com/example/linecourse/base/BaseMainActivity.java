/*
 * Base class for plain pages; toast posts to the UI thread through runOnUiThread so callers on any
 * thread can use it.
 */
package com.example.linecourse.base;

import android.app.Activity;
import android.widget.Toast;

/**
 * 普通页面的基类
 */
public class BaseMainActivity extends Activity {

	/**
	 * 显示提示，duration 为 Toast.LENGTH_SHORT(0) 或 Toast.LENGTH_LONG(1)；
	 * 也会在子线程中调用，所以放到主线程显示
	 */
	public void toast(final String msg, final int duration) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseMainActivity.this, msg, duration).show();
			}
		});
	}
}
