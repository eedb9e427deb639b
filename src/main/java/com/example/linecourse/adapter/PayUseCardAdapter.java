/*
 * Binds a list of card records to list rows that show each card's code, amount, remaining amount
 * and a check box. The constructor fills the static isSelected map with false for every index.
 * getView reads that map to set each row's box, so code that changes the map and then redraws the
 * list decides which boxes are ticked. Rows are recycled through a tag that holds the looked-up
 * widgets.
 */
package com.example.linecourse.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.linecourse.R;
import com.example.linecourse.entity.CardlistMoney;

import java.util.HashMap;
import java.util.List;

public class PayUseCardAdapter extends BaseAdapter {
	private final LayoutInflater listContainer; // 视图容器
	private final List<CardlistMoney> listItems; // 数据集合
	private final Context context;
	/**
	 * Static, so one map is shared by every instance and is replaced each time an adapter is
	 * constructed; keys are row positions 0 to size-1.
	 */
	public static HashMap<Integer, Boolean> isSelected;
	private ListItemView listItemView = null;// 自定义视图

	public PayUseCardAdapter(Context context, List<CardlistMoney> data) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 初始化视图容器
		listItems = data;
		init();
	}

	// 初始化
	@SuppressLint("UseSparseArrays")
	private void init() {
		isSelected = new HashMap<Integer, Boolean>();
		// With 3 cards the map becomes {0=false, 1=false, 2=false}; an empty list leaves it empty.
		for (int i = 0; i < listItems.size(); i++) {
			isSelected.put(i, false);
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.user_card_list_item,
					null);
			listItemView = new ListItemView();
			// 获取布局中的控件
			listItemView.name = (TextView) convertView
					.findViewById(R.id.txt_card_num);
			listItemView.money = (TextView) convertView
					.findViewById(R.id.txt_card_money);
			listItemView.chkbx = (CheckBox) convertView
					.findViewById(R.id.checked_card);
			listItemView.txt_card_remain_money = (TextView) convertView
					.findViewById(R.id.txt_card_remain_money);
			// The tag carries the holder, so a recycled row skips the findViewById lookups above.
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 设置文字
		CardlistMoney maps = listItems.get(position);
		listItemView.name.setText(maps.getCardCode());
		listItemView.money.setText(String.valueOf(maps.getCardAmount()));

		// The Boolean from the map is unboxed here, so each position drawn needs a key, and keys
		// exist only for the list size seen at construction.
		listItemView.chkbx.setChecked(isSelected.get(position));
		listItemView.txt_card_remain_money.setText(String.valueOf(maps
				.getRemainAmount()));
		return convertView;
	}

	/**
	 * 存放控件
	 * 
	 */
	public class ListItemView { // 自定义控件集合
		public TextView name;
		public TextView money;
		public CheckBox chkbx;
		public TextView txt_card_remain_money;
	}

}
