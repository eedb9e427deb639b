package com.example.linecourse.indicator;

import android.support.v4.view.ViewPager;

/*
 *  
 *  就是viewpager和indicator的连接，indicator就是那个小图标
 *
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener
{
    /**
     * 指定viewpager
     * 
     * @param view
     *            viewpager
     */
    void setViewPager(ViewPager view);

    /**
     * 指定viewpager及其初始位置
     * 
     * @param view
     *            viewpager
     * @param initialPosition
     *            初始位置
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * 设置当前item
     * 
     * @param item
     *            项
     */
    void setCurrentItem(int item);

    /**
     * 设置页面监听者
     * 
     * @param listener
     *            页面监听者
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 用于刷新dataset
     */
    void notifyDataSetChanged();
}
