/*
 * Cycles the text through each item's getShowStr every three seconds, using a Runnable that
 * reschedules itself.
 */
package com.example.linecourse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.linecourse.entity.LiveGenseeDTOs;

import java.util.List;

/**
 * 首页直播公告：依次轮流显示每条公告
 */
public class AutoTextView extends TextView {

	private static final long INTERVAL = 3000;// 每条显示的时间

	private List<LiveGenseeDTOs> tipList;
	private int index = 0;

	// 控件不在窗口上时post的任务会等到重新显示再执行，轮换随之暂停
	private final Runnable nextTip = new Runnable() {
		@Override
		public void run() {
			// Wraps to the start: with three tips the index runs 0, 1, 2, 0.
			index = (index + 1) % tipList.size();
			setText(tipList.get(index).getShowStr());
			postDelayed(this, INTERVAL);
		}
	};

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTipList(List<LiveGenseeDTOs> tipList) {
		// Drops any pending step first, so a new list never has two rotations running at once.
		removeCallbacks(nextTip);
		this.tipList = tipList;
		index = 0;
		if (tipList == null || tipList.isEmpty()) {
			setText("");
			return;
		}
		setText(tipList.get(0).getShowStr());
		// 只有一条时不用轮换
		if (tipList.size() > 1) {
			postDelayed(nextTip, INTERVAL);
		}
	}
}
