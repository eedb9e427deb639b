/*
 * Hosts the user's orders as swipeable tabs: a ViewPager filled by a tab adapter, with a tab
 * indicator bound to it. onCreate reads the user id from preferences, finds the views, builds the
 * adapter, and then links the indicator. That order is needed because the indicator must be given
 * a pager that already has its adapter. The adapter receives the fragment manager, this activity
 * and a WeChat API handle.
 */
package com.example.linecourse;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.example.linecourse.adapter.TabPageIndicatorAdapter;
import com.example.linecourse.base.BaseActivity;
import com.example.linecourse.indicator.TabPageIndicator;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class MyOrderActivity extends BaseActivity {

	private TextView mTitleTextView;
	private ViewPager viewPager;
	private TabPageIndicator indicator;
	private TabPageIndicatorAdapter adapter;
	/**
	 * Created during field initialization, before onCreate runs, with this activity as context.
	 * The same handle is passed into the tab adapter.
	 */
	private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this,
			"YOUR_WECHAT_APP_ID");
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 各订单页由适配器带着用户和页面新建，不让系统用空构造函数重建
		super.onCreate(null);
		setContentView(R.layout.my_order_layout);
		initSharedPreferences();
		initViews();
		initAdapter();
		initIndicator();
	}
	
	private void initSharedPreferences() {
		SharedPreferences mySharedPreferences = getSharedPreferences("beiwaionline", Activity.MODE_PRIVATE);
		userId = mySharedPreferences.getString("userid", "");
	}

	private void initViews() {
		mTitleTextView = (TextView) findViewById(R.id.title_bar_id);
		viewPager = (ViewPager) findViewById(R.id.indicator_vPager);
		indicator = (TabPageIndicator) findViewById(R.id.above_indicator);

		mTitleTextView.setText(getResources().getString(R.string.my_order));
	}

	private void initAdapter() {
		adapter = new TabPageIndicatorAdapter(getSupportFragmentManager(),
				MyOrderActivity.this, msgApi);
		viewPager.setAdapter(adapter);
	}

	private void initIndicator() {
		indicator.setViewPager(viewPager);
		// All three callbacks are empty, so page changes trigger no extra work in this activity.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
