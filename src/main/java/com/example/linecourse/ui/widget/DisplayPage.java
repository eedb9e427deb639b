/*
 * Stacks the state views in one FrameLayout: a centred progress spinner, a tappable error text and
 * an empty-data text. CURRENT_STATE holds one of the STATE_ constants, and the subclass's showPage
 * decides which views are visible.
 */
package com.example.linecourse.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/*
 *  按状态显示的页面：加载中、加载失败、无数据、加载成功四种视图叠放在一起
 *
 */
public abstract class DisplayPage extends FrameLayout
{
    public static final int STATE_UNLOAD = 0;

    public static final int STATE_LOADING = 1;

    public static final int STATE_LOAD_ERROR = 2;

    public static final int STATE_LOAD_EMPTY = 3;

    public static final int STATE_LOAD_SUCCESSED = 4;

    /** 当前状态 */
    protected int CURRENT_STATE = STATE_UNLOAD;

    protected View loadingView;

    protected View loadErrorView;

    protected View loadEmptyView;

    /**
     * Not set in this constructor; it stays null until a subclass assigns it.
     */
    protected View loadSuccessedView;

    /**
     * One instance is shared by the error and empty views, so both fill the whole page.
     */
    protected LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    /**
     * @param l 点击加载失败视图时的动作（重新加载）
     */
    public DisplayPage(Context context, OnClickListener l)
    {
        super(context);
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        loadErrorView = stateText(context, "加载失败，点击重试");
        loadErrorView.setOnClickListener(l);
        addView(loadErrorView, layoutParams);

        loadEmptyView = stateText(context, "暂无数据");
        addView(loadEmptyView, layoutParams);

        // This runs the subclass override before the subclass constructor body and field
        // initialisers, so showPage must cope with its own fields still being unset.
        showPage();
    }

    private static TextView stateText(Context context, String text)
    {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        return tv;
    }

    /** 按 CURRENT_STATE 切换各视图的显示 */
    public abstract void showPage();

    /** 创建加载成功时显示的视图 */
    protected abstract View onCreateSuccessedView();
}
