/*
 * Binds each CardList entry to a card row. Recycled rows reuse the ListItemView holder stored as
 * the view tag, and every call rewrites the dates, status label, type label and name. The card
 * type decides whether the name line shows a product name or an amount summary built from a format
 * string.
 */
package com.example.linecourse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.linecourse.R;
import com.example.linecourse.entity.CardList;

import java.util.List;

/**
 * 我的卡包适配器
 * 
 */
public class MyCardAdapter extends BaseAdapter {

	private final LayoutInflater listContainer; // 视图容器
	private final Context context;
	private final List<CardList> listItems;
	/**
	 * Holds the row bound most recently. getView reassigns it on each call, so its value only
	 * means something within a single getView call.
	 */
	private ListItemView listItemView = null;	

	/**
	 * 构造器
	 * @param context 上下文信息
	 * @param data 数据
	 */
	public MyCardAdapter(Context context, List<CardList> data) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = data;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) { 
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
         
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.card_list_item, null);
			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.name = (TextView) convertView.findViewById(R.id.txt_product_name);
			listItemView.activateData = (TextView) convertView.findViewById(R.id.txt_activate_data);
			listItemView.endate = (TextView) convertView.findViewById(R.id.txt_indate_end_date);
			listItemView.state = (TextView) convertView.findViewById(R.id.txt_status);
			listItemView.card_type = (TextView) convertView.findViewById(R.id.txt_card_type);
			// 设置控件集到 convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		final CardList card = listItems.get(position);		
		listItemView.activateData.setText(card.getChargeDate());
		listItemView.endate.setText(card.getEndDate());
		// Status "0" gives the used label and "1" the available label. Any other value, null
		// included, gives the expired label.
		listItemView.state.setText("0".equals(card.getStatus())?"已用":("1".equals(card.getStatus())?"可用":"已过期"));
		String cardType = card.getCardType();
		// Type "1" is a course card and shows the product name. Types "2" and "3" are study and
		// money cards, whose name line formats card_money_num with the card amount and the
		// remaining amount.
		switch(cardType){
		case "1":
			listItemView.card_type.setText(context.getResources().getString(R.string.my_course_card));
			listItemView.name.setText(card.getProductName());
			break;
		case "2":
			listItemView.card_type.setText(context.getResources().getString(R.string.my_study_card));
			listItemView.name.setText(context.getResources().getString(R.string.card_money_num, card.getCardAmount(), card.getRemainAmount()));
			break;
		case "3":
			listItemView.card_type.setText(context.getResources().getString(R.string.my_money_card));
			listItemView.name.setText(context.getResources().getString(R.string.card_money_num, card.getCardAmount(), card.getRemainAmount()));
			break;
		}	
		return convertView;
	}

	/**
	 * Cached child views of one card row, created once per inflated row and kept in its tag.
	 */
	class ListItemView {
		public TextView name;				// 卡的名字
		public TextView card_type; 		    // 卡类型	
		public TextView txt_money_sum;		// 金额
		public TextView activateData;       // 什么时候加的此卡
		public TextView endate;	            // 卡的有限期
		public TextView state;              // 可用或者不可用
	}
}
