/*
 * Lists one teacher's courses. Each row shows the cover image, course name, the teacher name given
 * to the constructor, a price or free label, and the click count. Rows are recycled through a
 * tag-stored ViewHolder and rebound per position. Tapping a row opens LiveClassDetailActivity with
 * the product's id, link, image URL, sxStudyURl and name as string extras.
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
import com.example.linecourse.entity.ProductList;
import com.example.linecourse.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LecturerDetailAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<ProductList> data;
	/**
	 * Written into every row's teacher field, so all rows show the same name.
	 */
	private final String tname;

	public LecturerDetailAdapter(Context context, List<ProductList> data, String tname) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.data = data;
		this.tname = tname;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.sort_course_list_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.img_big);
			holder.txt = (TextView) convertView.findViewById(R.id.txt_first);
			holder.txt_teacher = (TextView) convertView.findViewById(R.id.txt_teacher_name);
			holder.txt_money = (TextView) convertView.findViewById(R.id.txt_sort_money);
			holder.txt_peplenum = (TextView) convertView.findViewById(R.id.txt_peaple_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image.setTag(position);
		final ProductList product = this.data.get(position);
		// A null product skips binding, leaving the recycled row's earlier content and listener in
		// place.
		if (product != null) {

			ImageLoader.getInstance().displayImage(product.getProductImg(), holder.image, BitmapUtil.getPersonLoading());

			holder.txt.setText(product.getProductName());
			holder.txt_teacher.setText(this.tname);
			// The price string is parsed as a float, and a value equal to 0, such as "0" or
			// "0.00", shows the free label. Any other value gets the money string resource
			// prefixed to the raw price text, so "99.5" gives that prefix followed by 99.5.
			holder.txt_money.setText(Float.parseFloat(product.getPriceShow()) == 0 ? this.mContext.getResources().getString(
					R.string.domestic_exam_item_teacher_free_label) : this.mContext.getResources().getString(R.string.txt_money) + product.getPriceShow());
			// Converted with String.valueOf because setText given a bare int would treat it as a
			// string resource id.
			holder.txt_peplenum.setText(String.valueOf(product.getClickCount()));

			// The listener is re-created on each bind so it captures the product now at this
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(LecturerDetailAdapter.this.mContext, LiveClassDetailActivity.class);
					Bundle bl = new Bundle();
					bl.putString("productid", String.valueOf(product.getProductId()));
					bl.putString("mUrl", product.getAHref());
					bl.putString("imageUrl", product.getProductImg());
					bl.putString("sxStudyURl", product.getSxStudyURl());
					bl.putString("productName", product.getProductName());

					intent.putExtras(bl);
					LecturerDetailAdapter.this.mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView image;
		public TextView txt;
		public TextView txt_teacher;
		public TextView txt_money;
		public TextView txt_peplenum;
	}
}
