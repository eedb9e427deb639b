/*
 * Adds a load cycle to the state page: show() switches to the loading state, runs onLoad and then
 * shows the view that matches the returned ResultState.
 */
package com.example.linecourse.ui.widget;

import android.content.Context;
import android.view.View;

/*
 *  先执行 onLoad 加载，再按加载结果显示对应的视图；加载失败时点击重新加载
 *
 */
public abstract class LoadingPage extends EnhancePage
{
    /** 加载结果 */
    public enum ResultState
    {
        /**
         * Each result carries the matching page state constant, which show() copies into
         * CURRENT_STATE.
         */
        STATE_ERROR(STATE_LOAD_ERROR), STATE_EMPTY(STATE_LOAD_EMPTY), STATE_SUCCESSED(STATE_LOAD_SUCCESSED);

        private final int state;

        ResultState(int state)
        {
            this.state = state;
        }
    }

    public LoadingPage(Context context)
    {
        super(context, null);
        // Replaces the null listener passed up the constructor chain, so tapping the error view
        // runs another load.
        loadErrorView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                show();
            }
        });
    }

    /** 加载并显示结果对应的视图 */
    public void show()
    {
        CURRENT_STATE = STATE_LOADING;
        showPage();
        CURRENT_STATE = onLoad().state;
        showPage();
    }

    @Override
    public void refreshUI()
    {
        show();
    }

    /** 加载数据，返回加载结果 */
    protected abstract ResultState onLoad();
}
