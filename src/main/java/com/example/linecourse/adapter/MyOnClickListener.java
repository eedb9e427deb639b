/*
 * Switches the given ViewPager to the page index fixed at construction; one listener is made per
 * tab button.
 */
package com.example.linecourse.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 点击按钮切换到ViewPager的指定页
 */
public class MyOnClickListener implements View.OnClickListener {

	private final int index;
	private final ViewPager viewPager;

	public MyOnClickListener(int index, ViewPager viewPager) {
		this.index = index;
		this.viewPager = viewPager;
	}

	@Override
	public void onClick(View v) {
		viewPager.setCurrentItem(index);
	}
}
