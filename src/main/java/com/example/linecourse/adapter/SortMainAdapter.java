/*
 * Lists top-level categories after a "全部" row and marks one row as selected. getView first paints
 * each row grey with black text. It then repaints only the row equal to positionindex with
 * bg_color_found and red text, so a recycled row never keeps an old highlight. setSelectItem
 * stores the row and redraws the list, and getSelectItem reads it back.
 */
package com.example.linecourse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.linecourse.R;
import com.example.linecourse.entity.ChildAppProductTypeDTOs;

import java.util.List;

public class SortMainAdapter extends BaseAdapter {

	private final LayoutInflater listContainer; // 视图容器
	private final List<ChildAppProductTypeDTOs> listItems; // 数据集合
	private final Context context;
	private ListItemView listItemView = null;// 自定义视图
	/**
	 * A row position, not a list index: 0 selects "全部" and 1 selects listItems.get(0).
	 */
	private int positionindex = 0;

	public SortMainAdapter(Context context, List<ChildAppProductTypeDTOs> data) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 初始化视图容器
		listItems = data;
	}

	@Override
	public int getCount() {
		// A null list gives only the "全部" row; 5 categories give 6 rows.
		return listItems != null ? listItems.size() + 1 : 1;
	}

	@Override
	public Object getItem(int position) {
		// Row 0 has no backing item, so it returns null.
		return position == 0 ? null : listItems.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.sort_main_list_item,
					null);
			listItemView = new ListItemView();
			// 获取布局中的控件
			listItemView.childname = (TextView) convertView
					.findViewById(R.id.txt_sort_name);
			// 获取布局中的控件
			listItemView.layout = (LinearLayout) convertView
					.findViewById(R.id.Search_more_mainitem_layout);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		if (position == 0) {
			listItemView.childname.setText("全部");
		} else {
			ChildAppProductTypeDTOs childdata = listItems.get(position - 1);
			listItemView.childname.setText(childdata.getProductTypeName());
		}

		// The reset comes before the check below because a recycled view may still carry the
		// selected colours.
		listItemView.layout.setBackgroundResource(R.color.grey);
		listItemView.childname.setTextColor(context.getResources().getColor(
				R.color.black));

		if (positionindex == position) {
			listItemView.layout.setBackgroundResource(R.color.bg_color_found);
			listItemView.childname.setTextColor(context.getResources().getColor(
							R.color.red));
		}

		return convertView;
	}

	public void setSelectItem(int i) {
		this.positionindex = i;
		// Redraws so the old and new selected rows repaint together.
		notifyDataSetChanged();
	}

	public int getSelectItem() {
		return this.positionindex;
	}

	class ListItemView { // 自定义控件集合
		public TextView childname;
		public LinearLayout layout;
	}
}
