/*
 * Builds one row per top-level category. Each row shows the category name and embeds a GridView
 * whose AllSortListChildAdapter renders that category's child types. Rows are recycled through a
 * holder stored in the view tag, and a fresh child adapter is attached on every bind.
 */
package com.example.linecourse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.linecourse.R;
import com.example.linecourse.entity.SortResult;

import java.util.List;

public class ALLSortListAdapter extends BaseAdapter {
	private final Context context;
	private final LayoutInflater listContainer;
	private final List<SortResult> listItems;
	/**
	 * Holder of the row currently being bound. Every getView call reassigns it, so it only refers
	 * to the last row bound.
	 */
	private ListItemView listItemView = null;

	public ALLSortListAdapter(Context context, List<SortResult> data) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = data;
	}

	@Override
	public int getCount() {
		return this.listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = this.listContainer.inflate(R.layout.list_sort_item, null);
			this.listItemView = new ListItemView();
			this.listItemView.childname = (TextView) convertView.findViewById(R.id.txt_sort_parent_name);
			this.listItemView.gridView = (GridView) convertView.findViewById(R.id.grid_child_sort);

			convertView.setTag(this.listItemView);
		} else {
			this.listItemView = (ListItemView) convertView.getTag();
		}
		final SortResult childdata = this.listItems.get(position);
		this.listItemView.childname.setText(childdata.getProductTypeName());

		// A recycled row may still carry the previous category's grid adapter, so the null branch
		// clears it rather than leaving stale children visible.
		if (childdata.getChildProductTypeList() != null) {
			AllSortListChildAdapter childadapter = new AllSortListChildAdapter(this.context, childdata.getChildProductTypeList());
			this.listItemView.gridView.setAdapter(childadapter);
		} else {
			this.listItemView.gridView.setAdapter(null);
		}
		return convertView;
	}

	class ListItemView {
		public TextView childname;
		public GridView gridView;
	}

}
