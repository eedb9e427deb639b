/*
 * Gives the ViewPager its pages from a fixed fragment list. Position n is fragments.get(n), and
 * the count is the list size. The list must not be null.
 */
package com.example.linecourse.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 导师直播的页面：按列表顺序给出每一页的fragment
 */
public class TeacherLiveFragmentPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments;

	public TeacherLiveFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
