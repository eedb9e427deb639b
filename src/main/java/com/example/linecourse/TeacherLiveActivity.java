/*
 * Shows the teacher live screen as a ViewPager whose pages come from LiveTabPageIndicatorAdapter,
 * with a TabPageIndicator bound to it. onCreate finds the views and sets the title. It then runs
 * initAdapter before initIndicator, so the pager already has its adapter when it is bound to the
 * indicator. Resume and pause are reported to Umeng analytics.
 */
package com.example.linecourse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.linecourse.adapter.LiveTabPageIndicatorAdapter;
import com.example.linecourse.adapter.MyOnClickListener;
import com.example.linecourse.adapter.TeacherLiveFragmentPagerAdapter;
import com.example.linecourse.base.BaseActivity;
import com.example.linecourse.fragment.TeacherLiveFinishFragment;
import com.example.linecourse.fragment.TeacherLiveShowFragment;
import com.example.linecourse.indicator.TabPageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/*导师直播界面视图*/
public class TeacherLiveActivity extends BaseActivity{
	protected TextView mTitle;
	protected RadioButton beginRbtn;
	protected RadioButton toReviewRbtn;
	protected ViewPager mViewPager;
	/**
	 * Size of the fragment list and the pager's off-screen limit in initPager.
	 */
	private final static int FRAGMENT_SIZE=2;	
	private ArrayList<Fragment> fragments;
	private LiveTabPageIndicatorAdapter adapter;
	private TabPageIndicator indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_main_layout);
		initViews();
		mTitle.setText(getResources().getString(R.string.teacher_live_title_name));//修改标题
		initAdapter();
		initIndicator();
	}

	private void initAdapter()
	{
		adapter=new LiveTabPageIndicatorAdapter(getSupportFragmentManager(),this);
		// ViewPager raises any limit below 1 to 1, so one neighbouring page still stays loaded.
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setAdapter(adapter);
	}
	
	private void initIndicator()
	{
		// Binds the indicator to the pager, starting at page 0; the listener set here has empty
		// callbacks.
		indicator.setViewPager(mViewPager, 0);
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
	/**
	 * The list order fixes the pages: index 0 is TeacherLiveShowFragment and index 1 is
	 * TeacherLiveFinishFragment, matching the indices given to MyOnClickListener.
	 */
	private void initFragments() {
		fragments=new ArrayList<Fragment>(FRAGMENT_SIZE);
		fragments.add(new TeacherLiveShowFragment());
		fragments.add(new TeacherLiveFinishFragment());
	}

	private void initViews() 
	{
		mTitle=(TextView)findViewById(R.id.title_bar_id);
		mViewPager =(ViewPager)findViewById(R.id.live_indicator_vPager);
		beginRbtn=(RadioButton)findViewById(R.id.begin);
		toReviewRbtn=(RadioButton)findViewById(R.id.to_review);
		indicator=(TabPageIndicator)findViewById(R.id.live_above_indicator);
	}
	
	/**
	 * initFragments must run first, because the pager adapter is built from the fragments list.
	 */
	private void initPager()
	{	
		mViewPager.setOffscreenPageLimit(FRAGMENT_SIZE);
		TeacherLiveFragmentPagerAdapter mAdapetr=new TeacherLiveFragmentPagerAdapter(getSupportFragmentManager(),fragments);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		beginRbtn.setOnClickListener(new MyOnClickListener(0, mViewPager));
		toReviewRbtn.setOnClickListener(new MyOnClickListener(1, mViewPager));
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position);
			switch (position) {
			case 0:
				setRadioButtonCheck(true,false);//第一页选中
				break;
			case 1:
				setRadioButtonCheck(false, true);//第二页选中
				break;
			default:
				break;
			}
		}
		
		//单选按钮选中方法
		private void setRadioButtonCheck(boolean beginChecked,boolean reviewChecked)
		{
			beginRbtn.setChecked(beginChecked);
			toReviewRbtn.setChecked(reviewChecked);
		}
	}
	/**
	 * umeng统计
	 */
	@Override
	public void onResume() {
		// Reports resume and pause to Umeng analytics; the two calls are kept paired.
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

}
