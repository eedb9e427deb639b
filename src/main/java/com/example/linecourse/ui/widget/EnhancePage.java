/*
 * Shows one state view of the page based on CURRENT_STATE and hides the others, creating the
 * success view only when it is first needed; subclasses supply that view and a refresh action.
 */
package com.example.linecourse.ui.widget;

import android.content.Context;
import android.view.View;

/*
 *  在DisplayPage的基础上按当前状态切换各个视图的显示
 *
 */
public abstract class EnhancePage extends DisplayPage
{
    public EnhancePage(Context context, OnClickListener l)
    {
        super(context, l);
    }

    @Override
    public void showPage()
    {
        if (null != loadingView)
        {
            // The loading view covers both the not-yet-loaded and in-progress states, so a page
            // shows it even before its first load starts.
            loadingView.setVisibility(((CURRENT_STATE == STATE_UNLOAD) || (CURRENT_STATE == STATE_LOADING) ? View.VISIBLE : View.GONE));
        }

        if (null != loadErrorView)
        {
            loadErrorView.setVisibility(((CURRENT_STATE == STATE_LOAD_ERROR) ? View.VISIBLE : View.GONE));
        }

        if (null != loadEmptyView)
        {
            loadEmptyView.setVisibility(((CURRENT_STATE == STATE_LOAD_EMPTY) ? View.VISIBLE : View.GONE));
        }

        // The success view is built only on the first successful state and then reused; if
        // onCreateSuccessedView returns null, the next showPage call tries again.
        if ((null == loadSuccessedView) && (CURRENT_STATE == STATE_LOAD_SUCCESSED))
        {
            loadSuccessedView = onCreateSuccessedView();
            if (null != loadSuccessedView)
            {
                addView(loadSuccessedView, layoutParams);
            }
        }

        if (null != loadSuccessedView)
        {
            loadSuccessedView.setVisibility(((CURRENT_STATE == STATE_LOAD_SUCCESSED) ? View.VISIBLE : View.GONE));
        }
    }

    /**
     * 刷新动作
     */
    public abstract void refreshUI();
}
