/*
 * Lets this FrameLayout decide, gesture by gesture, whether ancestor views may take touches from
 * the ViewPager it contains, which is found by the id R.id.vPager. On a press it records the start
 * point and stops ancestors from intercepting. On a move, and only while the pager shows page 0, a
 * clear rightward drag hands the gesture outward, while a clearly vertical drag sets a latch that
 * keeps it with the children. Every other event passes through the normal FrameLayout dispatch.
 */
package com.example.linecourse.wedget.gesture;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.example.linecourse.R;

/**
 * 此类适用于嵌套了ViewPager的布局，使其可以滑动，放开本类对TouchEvent事件的拦截，使ViewPager等子View可以获取到触摸事件。
 * 
 */
public class EnableChildSlideFrameLayout extends FrameLayout {
	/**
	 * lastX and lastY are set only on ACTION_DOWN, so each move's delta is measured from the
	 * original press point and not from the previous move.
	 */
	private float lastX, lastY;
	private ViewPager vp;
	/**
	 * Latched true by the first clearly vertical move and cleared on press and release, so once a
	 * drag reads as vertical, later sideways motion cannot hand it outward.
	 */
	private boolean isScrolling = false;

	public EnableChildSlideFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 监听父控件的触摸事件，先监听到，后传递到子控件，可以在此进行拦截和事件分发的处理。
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (vp == null)
			// 根据id找到所嵌套的ViewPager
			vp = (ViewPager) findViewById(R.id.vPager);
		// Without a pager found there is nothing to steer, so events are dispatched normally.
		if (vp == null)
			return super.dispatchTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 获取触摸事件第一次按下时触摸点的x、y坐标
			lastX = ev.getX();
			lastY = ev.getY();
			// 尚未开始竖直方向的滚动
			isScrolling = false;
			// 事件拦截：存在子控件的情况下，是否不允许父控件拦截事件，true:不允许拦截，事件由子控件消化掉
			requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float curX = ev.getX();
			float curY = ev.getY();
			// 获取触摸事件的滑动"距离"
			float dX = curX - lastX;
			float dY = curY - lastY;
			if (vp.getCurrentItem() == 0) // 第一页处理向右滑动
			{
				if (isScrolling) {
					// 已在竖直滚动，不处理
				} else {
					// For example, dX=25 and dY=-8 passes (25>10 and 25>8), so ancestors may
					// intercept and this move is not dispatched to the children; dX=5 and dY=20
					// instead sets the latch.
					if (dX > 10 && dX > Math.abs(dY)) {
						// 允许父控件拦截事件，交给外层处理
						requestDisallowInterceptTouchEvent(false);
						return false;
					} else if (Math.abs(dY) > Math.abs(dX) && Math.abs(dY) > 10) {
						isScrolling = true;
						// 不允许父控件拦截事件，事件交给子控件
						requestDisallowInterceptTouchEvent(true);
					} else if (dX < -10 && Math.abs(dX) > Math.abs(dY)) {
						// 不允许父控件拦截事件，事件交给子控件
						requestDisallowInterceptTouchEvent(true);
					} else {
						requestDisallowInterceptTouchEvent(true);
					}
				}
			} else {
				requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			isScrolling = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

}
