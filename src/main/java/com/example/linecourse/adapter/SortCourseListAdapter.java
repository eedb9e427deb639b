/*
 * Binds course product records to rows that show cover image, name, teacher, price and click
 * count, and opens the course detail screen on tap. getView recycles rows through a ViewHolder tag
 * and binds nothing for a null entry. A zero price shows the domestic_exam_item_teacher_free_label
 * string; any other price shows the txt_money string followed by the price. The click listener
 * passes the product's id, link, image URL and name as string extras.
 */
package com.example.linecourse.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.linecourse.LiveClassDetailActivity;
import com.example.linecourse.R;
import com.example.linecourse.entity.AppProductDTOs;
import com.example.linecourse.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SortCourseListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<AppProductDTOs> data;

	public SortCourseListAdapter(Context context, List<AppProductDTOs> data) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.sort_course_list_item, null);
			holder = new ViewHolder();

			holder.image = (ImageView) convertView.findViewById(R.id.img_big);
			holder.txt = (TextView) convertView.findViewById(R.id.txt_first);
			holder.txt_teacher = (TextView) convertView
					.findViewById(R.id.txt_teacher_name);
			holder.txt_money = (TextView) convertView
					.findViewById(R.id.txt_sort_money);
			holder.txt_peplenum = (TextView) convertView
					.findViewById(R.id.txt_peaple_num);
			// The field txt_teacher_str holds the view with id txt_money; getView shows or hides
			// it together with the teacher name.
			holder.txt_teacher_str = (TextView) convertView
					.findViewById(R.id.txt_money);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Tags the image view with the row position on every bind, recycled or new.
		holder.image.setTag(position);
		final AppProductDTOs product = data.get(position);
		// For a null entry nothing below runs, so a recycled row keeps the text, image and click
		// listener it had before.
		if (product != null) {
			ImageLoader.getInstance().displayImage(product.getProductImg(),
					holder.image, BitmapUtil.getPersonLoading());
			holder.txt.setText(product.getProductName());

			// A null or empty teacher hides the label with INVISIBLE, which keeps its space so the
			// row layout does not shift.
			if (product.getTeachers() != null && !"".equals(product.getTeachers())) {
				holder.txt_teacher_str.setVisibility(View.VISIBLE);
				holder.txt_teacher.setText(product.getTeachers());
			} else {
				holder.txt_teacher_str.setVisibility(View.INVISIBLE);
				holder.txt_teacher.setText("");
			}
			// For example, priceShow "0" gives the free-label string and "128" gives the txt_money
			// string followed by "128"; null or non-numeric text throws.
			holder.txt_money
					.setText(Float.parseFloat(product.getPriceShow()) == 0 ? mContext
							.getResources()
							.getString(
									R.string.domestic_exam_item_teacher_free_label)
							: mContext.getResources()
									.getString(R.string.txt_money)
									+ product.getPriceShow());
			// String.valueOf is needed because setText with an int would treat the number as a
			// resource id.
			holder.txt_peplenum.setText(String.valueOf(product.getClickCount()));

			// Replaced on every bind so the listener captures this row's product.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							LiveClassDetailActivity.class);
					Bundle bl = new Bundle();
					bl.putString("productid", String.valueOf(product.getProductId()));
					bl.putString("mUrl", product.getAHref());
					bl.putString("imageUrl", product.getProductImg());
					bl.putString("productName", product.getProductName());
					intent.putExtras(bl);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		public TextView txt;
		public ImageView image;
		public TextView txt_teacher;
		public TextView txt_money;
		public TextView txt_peplenum;
		public TextView txt_teacher_str;

	}

}
