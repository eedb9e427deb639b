/*
 * Lists the child categories of one parent, with a "全部" row at position 0 that shifts each child
 * to list index position-1. The row whose type id equals cid is red only when it also sits at
 * positionindex+1, as set by setSelectItem. The "全部" row is red when cid is empty. Taps go to the
 * ICoallBack registered with setonClick, which receives the parent id and the child's id and name,
 * or an empty id and "全部" for the first row.
 */
package com.example.linecourse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.linecourse.R;
import com.example.linecourse.entity.ChildProductTypeList;

import java.util.List;

public class SortCourseChildAdapter extends BaseAdapter {

	private final LayoutInflater listContainer; // 视图容器
	/**
	 * Public, so callers can replace the list; getCount and getView read it on every call.
	 */
	public List<ChildProductTypeList> listItems; // 数据集合
	private final Context context;
	private ListItemView listItemView = null;// 自定义视图
	/**
	 * A list index, not a row position: the highlighted row is positionindex + 1.
	 */
	private int positionindex = 0;
	private int parentid;
	/**
	 * Id of the chosen child type as a string; an empty string means "全部" is chosen.
	 */
	private String cid = "";
	private Boolean onlyAll = false;

	public SortCourseChildAdapter(Context context,
			List<ChildProductTypeList> data, int parentid, String cid,
			Boolean onlyAll) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 初始化视图容器
		listItems = data;
		this.parentid = parentid;
		this.cid = cid;
		this.onlyAll = onlyAll;
	}

	@Override
	public int getCount() {
		// With onlyAll true or a null list, only the "全部" row appears. Otherwise 3 children give 4
		// rows.
		return onlyAll ? 1 : listItems != null ? listItems.size() + 1 : 1;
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
			convertView = listContainer.inflate(R.layout.sort_more_list_item,
					null);
			listItemView = new ListItemView();
			// 获取布局中的控件
			listItemView.childname = (TextView) convertView
					.findViewById(R.id.Search_more_moreitem_txt);
			listItemView.layout = (RelativeLayout) convertView
					.findViewById(R.id.More_list_lishi);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		if (position == 0) {
			listItemView.childname.setText("全部");
			if ("".equals(cid)) {
				listItemView.childname.setTextColor(context.getResources()
						.getColor(R.color.red));
			} else {
				listItemView.childname.setTextColor(context.getResources()
						.getColor(R.color.black));
			}
		} else {
			listItemView.childname.setText(listItems.get(position - 1)
					.getProductTypeName());
			// Ids are compared as strings, so cid "12" matches a getProductTypeId of 12.
			if (cid.equals(String.valueOf(listItems.get(position - 1)
					.getProductTypeId()))) {
				// Both tests must pass: with cid "12" at list index 2 and positionindex 2, row 3
				// turns red; if positionindex is still 0, that row stays black.
				if (position == (positionindex + 1)) {
					listItemView.childname.setTextColor(context.getResources()
							.getColor(R.color.red));
				} else {
					listItemView.childname.setTextColor(context.getResources()
							.getColor(R.color.black));
				}
			} else {
				listItemView.childname.setTextColor(context.getResources()
						.getColor(R.color.black));
			}
		}

		// The position is kept on the tapped layout itself, so after recycling the listener reads
		// the row the view now shows.
		listItemView.layout.setTag(position);
		listItemView.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds an Integer; for a tag of 2 the child used is listItems.get(1).
				int i = Integer.parseInt(String.valueOf(v.getTag()));
				if (i == 0) {
					// icallBack is called without a null check, so setonClick has to run before
					// any row can be tapped.
					icallBack.onClickButton(parentid, "", "全部");
				} else {
					icallBack.onClickButton(parentid,
							String.valueOf(listItems.get(i - 1)
									.getProductTypeId()), listItems.get(i - 1)
									.getProductTypeName());
				}
			}
		});

		return convertView;
	}

	/**
	 * Only stores the index, with no notifyDataSetChanged, so the new highlight appears on the
	 * next redraw of the list.
	 */
	public void setSelectItem(int i) {
		this.positionindex = i;
	}

	class ListItemView { // 自定义控件集合
		public TextView childname;
		RelativeLayout layout;
	}

	ICoallBack icallBack = null;

	public void setonClick(ICoallBack iBack) {
		this.icallBack = iBack;
	}

	/**
	 * Receives the parentid given at construction, the child id string ("" for 全部) and the display
	 * name.
	 */
	public interface ICoallBack {
		public void onClickButton(int parentid, String cid, String name);

	}

}
