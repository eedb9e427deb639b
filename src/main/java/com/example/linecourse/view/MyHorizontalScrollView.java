/*
 * Lays out one child per adapter item in a single horizontal LinearLayout inside the scroll view,
 * and reports clicks with the item's position. initDatas swaps the observed adapter, clears the
 * old children and binds afresh. After that, each notifyDataSetChanged on the adapter reruns
 * bindItems through the observer, which trims extra children and offers the existing ones to
 * getView for reuse.
 */
package com.example.linecourse.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滑动的分类条：把adapter的每一项排成一行，点击时回调该项的位置
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	/**
	 * 分类项点击回调
	 */
	public interface OnItemClickListener {
		void onClick(View view, int position);
	}

	private LinearLayout mContainer;
	private BaseAdapter mAdapter;
	private OnItemClickListener mOnClickListener;

	// adapter刷新时（比如改了选中项）重新绑定每一项
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindItems();
		}
	};

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnClickListener = listener;
	}

	/**
	 * 设置adapter并显示全部分类
	 */
	public void initDatas(BaseAdapter adapter) {
		if (mAdapter != null) {
			// Without this step the old adapter would keep rebuilding the strip with its own
			// items.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		// Cleared so that the new adapter is never given the old adapter's views as convertView.
		mContainer.removeAllViews();
		bindItems();
		scrollTo(0, 0);
	}

	private void bindItems() {
		int count = mAdapter.getCount();
		// 多出来的项去掉，已有的项交给adapter复用
		while (mContainer.getChildCount() > count) {
			// For example, 5 children and a count of 3 remove the last two children here.
			mContainer.removeViewAt(mContainer.getChildCount() - 1);
		}
		for (int i = 0; i < count; i++) {
			View old = i < mContainer.getChildCount() ? mContainer.getChildAt(i) : null;
			View item = mAdapter.getView(i, old, mContainer);
			// getView may return the view passed in or a new one. A new view replaces the old
			// child at the same index.
			if (item != old) {
				if (old != null) {
					mContainer.removeViewAt(i);
				}
				mContainer.addView(item, i);
			}
			final int position = i;
			// The listener is reattached on every bind so each click reports the current index.
			// The listener field is read at click time, so a listener set after binding still gets
			// calls.
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnClickListener != null) {
						mOnClickListener.onClick(v, position);
					}
				}
			});
		}
	}
}
