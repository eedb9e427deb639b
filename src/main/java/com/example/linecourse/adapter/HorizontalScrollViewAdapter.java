/*
 * Backs the horizontal category strip. Position 0 is a fixed "全部" entry and every later position n
 * shows category n-1. One selected index drives the colors: setSelectItem stores it and redraws
 * all rows.
 */
package com.example.linecourse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.linecourse.R;
import com.example.linecourse.entity.ProductTypeDTOs;

import java.util.List;

/**
 * 名师堂顶部的分类条。第0项是"全部"，第n项是分类列表的第n-1个
 */
public class HorizontalScrollViewAdapter extends BaseAdapter {

	private final Context mContext;
	private final LayoutInflater mInflater;
	private final List<ProductTypeDTOs> mDatas;
	/**
	 * Uses the same indexing as the adapter, so 0 means "全部", not the first category.
	 */
	private int selectIndex = 0;// 默认选中"全部"

	public HorizontalScrollViewAdapter(Context context, List<ProductTypeDTOs> datas) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		// Example: 3 categories give 4 items. A null list still gives 1, so "全部" is always shown.
		return mDatas != null ? mDatas.size() + 1 : 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 has no category object and returns null; callers must handle that case.
		return position == 0 ? null : mDatas.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with parent but false uses the parent's layout params without attaching
			// the row twice.
			convertView = mInflater.inflate(R.layout.index_gallery_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.id_index_gallery_item_text);
		text.setText(position == 0 ? "全部" : mDatas.get(position - 1).getProductTypeName());
		// 选中项和其他项的颜色区分开
		if (position == selectIndex) {
			// Both branches set background and text color because a recycled row still carries the
			// colors of its last position.
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.checked_sort_color));
			text.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			text.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	/**
	 * Uses the same position indexing as the adapter. notifyDataSetChanged redraws every row so
	 * the old highlight is cleared.
	 */
	public void setSelectItem(int position) {
		this.selectIndex = position;
		notifyDataSetChanged();
	}
}
