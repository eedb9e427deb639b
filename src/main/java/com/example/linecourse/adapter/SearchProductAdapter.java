/*
 * Binds product search results to rows that show name, price and image, and opens a course detail
 * screen on tap. Product names go through Html.fromHtml, so markup in them is rendered as
 * formatted text. The price line shows one string resource when the shown price parses to zero and
 * otherwise prefixes another to the price. Images load asynchronously through the shared
 * ImageLoader. The click listener sends the product's id, link, image URL and name as string
 * extras.
 */
package com.example.linecourse.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.linecourse.LiveClassDetailActivity;
import com.example.linecourse.R;
import com.example.linecourse.entity.Products;
import com.example.linecourse.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SearchProductAdapter extends BaseAdapter {
	private final LayoutInflater listContainer; // 视图容器
	private final ArrayList<Products> listItems; // 数据集合
	private final Context context;
	private ListItemView listItemView = null;// 自定义视图

	public SearchProductAdapter(Context context, ArrayList<Products> data) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(
					R.layout.search_product_list_item, null);
			listItemView = new ListItemView();
			// 获取布局中的控件
			listItemView.name = (TextView) convertView
					.findViewById(R.id.txt_product_name);
			listItemView.img = (ImageView) convertView
					.findViewById(R.id.img_product);
			listItemView.money = (TextView) convertView
					.findViewById(R.id.txt_product_money);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 设置文字和图片
		final Products product = listItems.get(position);
		listItemView.name.setText(Html.fromHtml(product.getProductName()));
		// priceShow must parse as a float: "0" or "0.00" shows
		// domestic_exam_item_teacher_free_label, while "99.5" shows the txt_money string followed
		// by "99.5"; a null or non-numeric value throws.
		listItemView.money
				.setText(Float.parseFloat(product.getPriceShow()) == 0 ? context
						.getResources().getString(
								R.string.domestic_exam_item_teacher_free_label)
						: context.getResources().getString(R.string.txt_money)
								+ product.getPriceShow());

		// Called on every bind so a recycled ImageView is pointed at this row's URL;
		// BitmapUtil.getPersonLoading supplies the display options.
		ImageLoader.getInstance().displayImage(product.getProductImg(),
				listItemView.img, BitmapUtil.getPersonLoading());

		// The listener is set again on each bind so it captures this row's product rather than one
		// from an earlier use of the view.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent opendetail = new Intent(context,
						LiveClassDetailActivity.class);
				Bundle bl = new Bundle();
				// The id is sent as a string, so the receiving screen must read it with getString.
				bl.putString("productid", String.valueOf(product.getProductId()));
				bl.putString("mUrl", product.getAHref());
				bl.putString("imageUrl", product.getProductImg());
				bl.putString("productName", product.getProductName());
				opendetail.putExtras(bl);
				context.startActivity(opendetail);
			}
		});
		return convertView;
	}

	class ListItemView { // 自定义控件集合
		public TextView name;
		public ImageView img;
		public TextView money;
	}

}
