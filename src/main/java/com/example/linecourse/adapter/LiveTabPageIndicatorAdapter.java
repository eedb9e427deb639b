/*
 * Feeds a ViewPager with two live-class tabs. Each tab is a new TeacherLiveShowFragment whose
 * "arg" argument holds its tab position, and its title comes from the TITLE_INDEX string
 * resources.
 */
package com.example.linecourse.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.example.linecourse.R;
import com.example.linecourse.fragment.TeacherLiveShowFragment;

/**
 * 直播tab下的页面
 * */
public class LiveTabPageIndicatorAdapter extends FragmentPagerAdapter {
	
	/**
	 * Order matters here: index 0 titles tab 0 and index 1 titles tab 1. The array's length is
	 * also the page count.
	 */
	private static final int[] TITLE_INDEX = new int[] {R.string.teacher_live_begin,R.string.teacher_live_to_review};  
	
	private Activity mActivity;
	

	public LiveTabPageIndicatorAdapter(FragmentManager fm,Activity activity) {
		super(fm);
		 this.mActivity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = new TeacherLiveShowFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("arg", position);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public int getCount() {
		return TITLE_INDEX.length;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index in range, e.g. position 2 maps back to title 0.
		return mActivity.getResources().getString(TITLE_INDEX[position % TITLE_INDEX.length]);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager treat every page as changed whenever
		// notifyDataSetChanged is called, so it removes and re-adds the pages.
		return POSITION_NONE;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);

	}

}
