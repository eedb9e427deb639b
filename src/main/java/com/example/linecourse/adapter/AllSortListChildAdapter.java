/*
 * Renders child category names as cells of the grid embedded in each category row. Tapping a name
 * opens SortCourseActivity for that category, passing the entry's name and its id (converted to a
 * string) as the extras "name" and "sortid".
 */
package com.example.linecourse.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.linecourse.R;
import com.example.linecourse.SortCourseActivity;
import com.example.linecourse.entity.ChildProductTypeList;

import java.util.List;

public class AllSortListChildAdapter extends BaseAdapter {
	private final Context context;
	private final LayoutInflater listContainer;
	private final List<ChildProductTypeList> listItems;
	/**
	 * Points at the holder of the cell most recently bound; each getView call overwrites it.
	 */
	private ListItemView listItemView = null;

	public AllSortListChildAdapter(Context context, List<ChildProductTypeList> data) {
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
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A null convertView means no recycled cell is available, so the layout is inflated once
		// and its TextView is looked up and cached in the tag.
		if (convertView == null) {
			convertView = this.listContainer.inflate(R.layout.list_grid_sort_item, null);
			this.listItemView = new ListItemView();
			this.listItemView.childname = (TextView) convertView.findViewById(R.id.txt_grid_child_name);

			convertView.setTag(this.listItemView);
		} else {
			this.listItemView = (ListItemView) convertView.getTag();
		}
		final ChildProductTypeList childdata = this.listItems.get(position);
		this.listItemView.childname.setText(childdata.getProductTypeName());
		// The listener is replaced on every bind, so a recycled cell always opens the entry it
		// currently shows; childdata is final so the listener can capture it.
		this.listItemView.childname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent opensort = new Intent(AllSortListChildAdapter.this.context, SortCourseActivity.class);
				Bundle bl = new Bundle();
				bl.putString("name", childdata.getProductTypeName());
				bl.putString("sortid", String.valueOf(childdata.getProductTypeId()));

				opensort.putExtras(bl);
				AllSortListChildAdapter.this.context.startActivity(opensort);
			}
		});
		return convertView;
	}

	class ListItemView {
		public TextView childname;
	}

}
