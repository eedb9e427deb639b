/*
 * Wraps every fragment page in a LoadingPage that calls back into the subclass's onLoad and
 * onCreateSuccessedView. The LoadingPage is built once per fragment instance and returned again by
 * later onCreateView calls.
 */
package com.example.linecourse.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.linecourse.ui.widget.LoadingPage;

/**
 * Fragment基类：页面由LoadingPage按加载结果显示，成功后显示 onCreateSuccessedView 的视图
 */
public abstract class BaseFragment extends Fragment {
	private LoadingPage loadingPage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Created only on the first call, so subclass views survive when the fragment's view is
		// destroyed and rebuilt.
		if (loadingPage == null) {
			loadingPage = new LoadingPage(getActivity()) {
				@Override
				protected ResultState onLoad() {
					return BaseFragment.this.onLoad();
				}

				@Override
				protected View onCreateSuccessedView() {
					return BaseFragment.this.onCreateSuccessedView();
				}
			};
		} else if (loadingPage.getParent() != null) {
			// 重建视图时复用已有的页面
			((ViewGroup) loadingPage.getParent()).removeView(loadingPage);
		}
		// Called on every onCreateView, including when the page is reused.
		loadingPage.show();
		return loadingPage;
	}

	/** 加载数据，返回加载结果 */
	protected abstract LoadingPage.ResultState onLoad();

	/** 加载成功后显示的视图 */
	protected abstract View onCreateSuccessedView();
}
