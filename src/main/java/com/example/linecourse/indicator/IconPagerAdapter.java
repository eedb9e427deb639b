package com.example.linecourse.indicator;

/*
 *  图标的adapter接口
 */
public interface IconPagerAdapter
{
    /**
     * 获取某个位置的图标
     * 
     * @param index
     *            索引
     * @return 图标资源id
     */
    int getIconResId(int index);

    // From PagerAdapter
    /**
     * 获取一共几页
     * 
     * @return 页数
     */
    int getCount();
}
