/*
 * Lists the user's purchased courses. Each MyCourseResult row shows its product image, name,
 * remaining days and progress, and its button depends on getBtnViewStr. Rows are recycled through
 * a ViewHolder tag, and the button's text, color, enabled state and listener are set on each bind.
 * The button can open ShowVideoActivity with the course's study URL, or open MyCourseBagActivity
 * with the course's section list.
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

import com.example.linecourse.MyCourseBagActivity;
import com.example.linecourse.R;
import com.example.linecourse.ShowVideoActivity;
import com.example.linecourse.entity.MyCourseResult;
import com.example.linecourse.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class MyCourseAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<MyCourseResult> data = null;

	public MyCourseAdapter(Context context,List<MyCourseResult> data) {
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
        final MyCourseResult course = data.get(position);
		// The image loads asynchronously through the shared ImageLoader, with
		// BitmapUtil.getPersonLoading supplying the display options. A reused row's ImageView is
		// handed the new URL on each bind.
		ImageLoader.getInstance().displayImage(course.getAppProductDTO().getProductImg(), holder.image, BitmapUtil.getPersonLoading());//课程图片
		holder.txt_coursename.setText(course.getAppProductDTO().getProductName());//课程名字
		// The remaining day count is shown with the day suffix appended, e.g. 12 becomes "12天".
		holder.txt_last_day.setText(String.valueOf(course.getRemainDay())+"天");//剩余天
		holder.txt_finish.setText(course.getCourseProcess());//完成率
		String coursetype=course.getBtnViewStr();//不同的课程的按钮显示
		// "0" gives an enabled study button, "1" a disabled end-study button and "2" a course-bag
		// button, each with its own text and background color.
		switch(coursetype){
		// In the go-study state, the listener captures this row's final course, so a click opens
		// the player with that course's study URL.
		case "0"://去学习
			holder.btn_study.setText(mContext.getResources().getString(R.string.course_go_study));
			holder.btn_study.setBackgroundColor(mContext.getResources().getColor(R.color.btn_send_yzm));
			holder.btn_study.setEnabled(true);
			holder.btn_study.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent =new Intent(mContext,ShowVideoActivity.class);
					Bundle bl=new Bundle();
					bl.putString("studyURL", course.getStudyURL());
					intent.putExtras(bl);
					mContext.startActivity(intent);
				}
			});
			break;
		case "1"://结束学习
			holder.btn_study.setText(mContext.getResources().getString(R.string.course_end_study));
			holder.btn_study.setBackgroundColor(mContext.getResources().getColor(R.color.btn_end_study));
			// The button is disabled, so the view delivers no clicks even if a listener from an
			// earlier bind is still attached.
			holder.btn_study.setEnabled(false);
			break;
		case "2"://课程包
			holder.btn_study.setEnabled(true);
			holder.btn_study.setText(mContext.getResources().getString(R.string.course_bag_study));
			holder.btn_study.setBackgroundColor(mContext.getResources().getColor(R.color.btn_bag_course));
			holder.btn_study.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent =new Intent(mContext,MyCourseBagActivity.class);
					// The section list is passed as a Serializable extra. The list object must
					// therefore be Serializable at runtime, or the cast throws ClassCastException.
					intent.putExtra("coursebag",(Serializable)course.getSecList());
					mContext.startActivity(intent);
				}
			});
			break;
		}
		return convertView;
	}

	/**
	 * Cached child views of one course row, filled once per inflated row.
	 */
	class ViewHolder {
		public ImageView image; // 图片
		public TextView txt_coursename; // 课程名字
		public TextView txt_last_day; // 剩余天数
		public TextView txt_finish; // 课程完成率
		public Button btn_study; // 去学习按钮
	}

}
