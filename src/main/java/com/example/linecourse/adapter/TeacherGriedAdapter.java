/*
 * Binds teacher records to grid cells that show photo, name and position, and opens the lecturer
 * detail screen on tap. Cells are recycled through a ViewHolder tag. Photos load asynchronously
 * through the shared ImageLoader with options from BitmapUtil.getPersonLoadingservice. A null
 * entry is skipped, and a tap passes only the teacher id, as the "teacherid" string extra.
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

import com.example.linecourse.LecturerDetailsActivity;
import com.example.linecourse.R;
import com.example.linecourse.entity.TeacherList;
import com.example.linecourse.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TeacherGriedAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<TeacherList> data;

	public TeacherGriedAdapter(Context context, List<TeacherList> data) {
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
			convertView = mInflater.inflate(R.layout.grid_refresh_item, null);
			holder = new ViewHolder();

			holder.image = (ImageView) convertView
					.findViewById(R.id.img_tearcher);
			holder.txt = (TextView) convertView
					.findViewById(R.id.txt_teacher_name);
			holder.txt_job = (TextView) convertView
					.findViewById(R.id.txt_teacher_job);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Tags the image view with the cell position on every bind.
		holder.image.setTag(position);
		final TeacherList teacher = data.get(position);
		// For a null entry nothing below runs, so a recycled cell keeps its earlier photo, text
		// and listener.
		if (teacher != null) {
			ImageLoader.getInstance().displayImage(teacher.getPhoto(),
					holder.image, BitmapUtil.getPersonLoadingservice());
			holder.txt.setText(teacher.getName());
			holder.txt_job.setText(teacher.getPosition());

			// Set again on each bind so the listener captures this cell's teacher.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent openlecturer = new Intent(mContext,
							LecturerDetailsActivity.class);
					Bundle bl = new Bundle();
					// The id is sent as a string, so the detail screen must read it with
					// getString.
					bl.putString("teacherid", String.valueOf(teacher.getTeacherId()));
					openlecturer.putExtras(bl);
					mContext.startActivity(openlecturer);
				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		public TextView txt;
		public TextView txt_job;
		public ImageView image;

	}

}
