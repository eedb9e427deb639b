/*
 * Binds a list of free courses into reusable rows showing name, cover image, click count and
 * teacher. Each row's views are looked up once on inflation and cached in the view tag, then
 * refilled on every bind. The image is loaded asynchronously by Universal Image Loader using the
 * display options from BitmapUtil.getPersonLoading(). Rows get no click handling in this adapter.
 */
package com.example.linecourse.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.linecourse.R;
import com.example.linecourse.entity.FreeProductList;
import com.example.linecourse.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FreeCourseListAdapter extends BaseAdapter {
	private final Context context;
	private final LayoutInflater listContainer;
	private final List<FreeProductList> listItems;
	/**
	 * Shared holder reference that getView reassigns for every row; it keeps no state between
	 * calls.
	 */
	private ListItemView listItemView = null;

	public FreeCourseListAdapter(Context context, List<FreeProductList> data) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.listContainer.inflate(R.layout.lv_expand_child_layout, null);
			this.listItemView = new ListItemView();
			this.listItemView.childname = (TextView) convertView.findViewById(R.id.txt_first);
			this.listItemView.courseimg = (ImageView) convertView.findViewById(R.id.img_big);
			this.listItemView.peoplenum = (TextView) convertView.findViewById(R.id.txt_peaple_num);
			this.listItemView.teachername = (TextView) convertView.findViewById(R.id.txt_teacher_name);
			// The txt_money view serves as the teacher label, and its visibility follows whether a
			// teacher name exists.
			this.listItemView.teacherLabel = (TextView) convertView.findViewById(R.id.txt_money);
			convertView.setTag(this.listItemView);
		} else {
			this.listItemView = (ListItemView) convertView.getTag();
		}
		final FreeProductList childdata = this.listItems.get(position);
		this.listItemView.childname.setText(childdata.getProductName());
		// 设置图片
		ImageLoader.getInstance().displayImage(childdata.getProductImg(), this.listItemView.courseimg, BitmapUtil.getPersonLoading());
		this.listItemView.teacherLabel.setVisibility(View.VISIBLE);
		// Formatting with %s converts the click count to its string form, so 42 is shown as "42".
		this.listItemView.peoplenum.setText(String.format("%s", childdata.getClickCount()));
		// 获得老师名称
		String teacherName = childdata.getTeachers();
		this.listItemView.teacherLabel.setVisibility(View.VISIBLE);
		// The label was reset to visible above because a recycled row may have hidden it. An empty
		// or null name hides it with INVISIBLE, which keeps its space in the layout, and clears
		// the stale name.
		if (!TextUtils.isEmpty(teacherName)) {
			this.listItemView.teachername.setText(teacherName);
		} else {
			this.listItemView.teacherLabel.setVisibility(View.INVISIBLE);
			this.listItemView.teachername.setText("");
		}

		return convertView;
	}

	class ListItemView {
		public TextView childname;
		public ImageView courseimg;
		public TextView peoplenum;
		public TextView teachername;
		public TextView teacherLabel;
	}

}
