/*
 * Shows search terms as single-line rows and opens the product search screen for a tapped term.
 * getView reuses rows through a tag holder and sets the term text. It then attaches a click
 * listener that puts the term in the "searchname" extra of an intent started from the adapter's
 * context.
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
import com.example.linecourse.SearchProdctActivity;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {
	private final LayoutInflater listContainer; // 视图容器
	private final List<String> listItems; // 数据集合
	private final Context context;

	private ListItemView listItemView = null;// 自定义视图

	public SearchListAdapter(Context context, List<String> data) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 初始化视图容器
		listItems = data;
	}

	@Override
	public int getCount() {
		return listItems.size();// 返回数组的长度
	}

	@Override
	public Object getItem(final int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.search_list_item, null);
			listItemView = new ListItemView();
			// 获取布局中的控件
			listItemView.name = (TextView) convertView
					.findViewById(R.id.txt_search_item_name);
			// The tag carries the holder, so a recycled row reuses its TextView without another
			// lookup.
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 设置文字
		final String searchName = listItems.get(position);
		listItemView.name.setText(searchName);

		// The listener is replaced on every bind, so a recycled row opens the term it now shows,
		// not the one it first held.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						SearchProdctActivity.class);
				Bundle bl = new Bundle();
				bl.putString("searchname", searchName);
				intent.putExtras(bl);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ListItemView { // 自定义控件集合
		public TextView name;
	}
}
