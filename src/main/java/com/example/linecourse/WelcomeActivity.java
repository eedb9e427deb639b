/*
 * Splash screen that opens HomeActivity and then finishes itself. On first run, a flag in the
 * Constants.WELCOME preferences file sends it through an alpha animation and a 500 ms pause before
 * a slide transition. On later runs it opens HomeActivity at once with a zoom transition. A frame
 * animation in the background starts when the window gets focus. VolleyLogin posts stored
 * credentials for auto-login and writes the server's user data back to the "beiwaionline"
 * preferences.
 */
package com.example.linecourse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.example.linecourse.application.BaseApplication;
import com.example.linecourse.base.BaseMainActivity;
import com.example.linecourse.constants.Constants;
import com.example.linecourse.entity.CommonUser;
import com.example.linecourse.http.VolleyInterface;
import com.example.linecourse.http.VolleyRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseMainActivity{
	private ImageView imageView,framImageView;
	/**
	 * Carries the delayed redirect after the animation; onDestroy removes it so no redirect runs
	 * after the activity is gone.
	 */
	private Handler mHandler = new Handler();
	private SharedPreferences preference;
	private RelativeLayout welcomeRelativeLayout;
	private AnimationDrawable animDrawable;
	private String TAG =WelcomeActivity.class.getSimpleName();	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		preference = getSharedPreferences(Constants.WELCOME, Context.MODE_PRIVATE);
		initViews();
		checkWelcome();	
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		BaseApplication.getHttpQueues().cancelAll(TAG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 引导动画未完时按返回键离开，不再进入首页
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Does nothing unless the "Logged" flag is true. Otherwise it posts an autoLogin request with
	 * the stored user name and password.
	 */
	private void VolleyLogin() {
		final SharedPreferences mySharedPreferences =getSharedPreferences("beiwaionline", Activity.MODE_PRIVATE);
		if(mySharedPreferences.getBoolean("Logged", false)){
			final String pwd = mySharedPreferences.getString("PassWord", "33952");
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "autoLogin");
		params.put("password",pwd);
		params.put("userName", mySharedPreferences.getString("UserName","33952"));
		// The request is tagged with TAG so onStop can cancel it.
		VolleyRequest.RequestPost(WelcomeActivity.this, "https://www.onlineclass.example/app/loginAction.do",TAG, params,
				new VolleyInterface(WelcomeActivity.this) {
					@Override
					public void onMySuccess(String result) {
						JSONObject job = null;
						try {
							job = new JSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						try {
							// On code "1", the result is parsed into a CommonUser; any other code
							// leaves the stored login untouched.
							if ("1".equals(job.getString("code"))) {
								CommonUser commonuser = null;
								try {
									commonuser = JSON.parseObject(job.getString("result"), CommonUser.class);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// 存在登录状态中
								if (commonuser != null) {
									// Saves the login name and user id returned by the server,
									// together with the password that was sent.
									SharedPreferences.Editor editor = mySharedPreferences.edit();
									editor.putString("UserName", commonuser.getLoginName());
									editor.putString("PassWord",pwd);
									editor.putBoolean("Logged", true);
									editor.putString("userid", commonuser.getUserId());
									editor.commit();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
					}
				});
		}
	}

	// 初始化引导页面
	private void checkWelcome() {
		// The flag is cleared before the animation ends, so a user who leaves mid-animation still
		// skips it on the next launch.
		if (firstsInstall()) {
			initAnim();
			SharedPreferences.Editor editor = preference.edit();
			editor.putBoolean(Constants.WELCOME_KEY, false);
			editor.commit();
			welcomeRelativeLayout.setVisibility(View.VISIBLE);
		} else {
			welcomeRelativeLayout.setVisibility(View.GONE);
			// The redirect runs at once, with no animation wait.
			redirectTo(false);
		}
	}

	private void initAnim() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		imageView.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Waits 500 ms after the alpha animation ends before leaving the screen.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						redirectTo(true);
					}
				}, 500);
			}
		});

	}

	/**
	 * flag true picks the slide transition after the animation, and false picks the zoom
	 * transition. finish removes the splash from the back stack.
	 */
	private void redirectTo(boolean flag) {
		Intent intent = new Intent();
		intent.setClass(this, HomeActivity.class);
		startActivity(intent);
		// 选择切换动画
		if (flag) {
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
		}
		finish();
	}

	private void initViews() {
		imageView = (ImageView) findViewById(R.id.img_start);
		framImageView = (ImageView) findViewById(R.id.frameview);
		animDrawable = (AnimationDrawable) framImageView.getBackground();
		welcomeRelativeLayout = (RelativeLayout) findViewById(R.id.welcome_layout);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The frame animation starts here rather than in onCreate, because its drawable needs the
		// window to be attached first.
		animDrawable.start();
	}

	private boolean firstsInstall() {
		// A missing key counts as a first run.
		return preference.getBoolean(Constants.WELCOME_KEY, true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This call pairs with MobclickAgent.onPause in onPause for Umeng analytics.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
