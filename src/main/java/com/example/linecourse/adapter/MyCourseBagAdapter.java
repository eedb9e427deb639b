/*
 * Lists the sections of one course bag as SecList rows, using the same row layout and view ids as
 * the purchased-course list. Rows are recycled through a ViewHolder tag, and each bind sets the
 * image, name, remaining days, progress and button. Only the go-study state gives the button a
 * click action, which opens ShowVideoActivity with that section's study URL.
 */
package com.example.linecourse.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.linecourse.R;
import com.example.linecourse.ShowVideoActivity;
import com.example.linecourse.entity.SecList;
import com.example.linecourse.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 课程包
 *
 */
public class MyCourseBagAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<SecList> data;
	public MyCourseBagAdapter(Context context,List<SecList> data) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_my_course_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.img_big);
			holder.txt_coursename = (TextView) convertView.findViewById(R.id.txt_first);
			holder.txt_last_day = (TextView) convertView.findViewById(R.id.txt_last_day);
			holder.txt_finish=(TextView) convertView.findViewById(R.id.txt_finish_rage);
			holder.btn_study=(Button) convertView.findViewById(R.id.btn_study);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SecList course = data.get(position);
		ImageLoader.getInstance().displayImage(course.getAppProductDTO().getProductImg(), holder.image,
				BitmapUtil.getPersonLoading());//课程图片
		holder.txt_coursename.setText(course.getAppProductDTO().getProductName());//课程名字
		// Unlike the course list, the remaining days are shown as the bare number with no unit
		// suffix.
		holder.txt_last_day.setText(String.valueOf(course.getRemainDay()));//剩余天
		holder.txt_finish.setText(course.getCourseProcess());//完成率
		// The comparisons put the literal first, so a null button state never throws. Every value
		// other than "0" and "1", null included, falls to the course-bag branch.
		if("0".equals(course.getBtnViewStr())){//去学习
			holder.btn_study.setText(mContext.getResources().getString(R.string.course_go_study));
			holder.btn_study.setBackgroundColor(mContext.getResources().getColor(R.color.btn_send_yzm));
			holder.btn_study.setEnabled(true);
			// The listener captures this row's final course, so a click opens the player with the
			// study URL of the section bound most recently.
			holder.btn_study.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent =new Intent(mContext,ShowVideoActivity.class);
					Bundle bl=new Bundle();
					bl.putString("studyURL", course.getStudyURL());
					intent.putExtras(bl);
					mContext.startActivity(intent);
				}
			});
		}else if("1".equals(course.getBtnViewStr())){//结束学习
			holder.btn_study.setText(mContext.getResources().getString(R.string.course_end_study));
			holder.btn_study.setBackgroundColor(mContext.getResources().getColor(R.color.btn_end_study));
			// Disabled buttons deliver no clicks, so an older listener left on a recycled button
			// cannot fire.
			holder.btn_study.setEnabled(false);
		}else{//课程包
			holder.btn_study.setText(mContext.getResources().getString(R.string.course_bag_study));
			holder.btn_study.setBackgroundColor(mContext.getResources().getColor(R.color.btn_bag_course));
			// A reused row may be disabled or still hold another section's listener.
			holder.btn_study.setEnabled(true);
			holder.btn_study.setOnClickListener(null);
		}
		return convertView;
	}
	/**
	 * Cached child views of one section row, created once per inflated row.
	 */
	class ViewHolder {
		public ImageView image;//图片
		public TextView txt_coursename;//课程名字
		public TextView txt_last_day;//剩余天数
		public TextView txt_finish; //课程完成率
		public Button btn_study; //去学习按钮
	}
}
