/*
 * Fills the home-screen category grid with one icon and name per entry and turns a tap into
 * navigation. Icons come from drawable resource ids held in each entry. A tap first checks
 * connectivity and shows a toast when offline. Otherwise the grid position picks the target:
 * position 0 opens TeacherLiveActivity, position 9 opens TeachersActivity, and any other position
 * opens SortCourseActivity with the entry's name and id.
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
import android.widget.Toast;

import com.example.linecourse.R;
import com.example.linecourse.SortCourseActivity;
import com.example.linecourse.TeacherLiveActivity;
import com.example.linecourse.TeachersActivity;
import com.example.linecourse.entity.TypeList4Index;
import com.example.linecourse.util.NetworkAvailable;
import com.example.linecourse.util.UIUtils;

import java.util.List;

public class GriedViewSortAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<TypeList4Index> data;

	public GriedViewSortAdapter(Context context, List<TypeList4Index> data) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.data = data;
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
			convertView = this.mInflater.inflate(R.layout.grid_home_item, null);

			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.txt = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image.setTag(position);
		final TypeList4Index category = this.data.get(position);
		// Null entries are skipped, so such a cell keeps whatever content and listener it was last
		// bound with.
		if (category != null) {
			// getImgurl() is passed to getDrawable, so it must hold a drawable resource id.
			holder.image.setImageDrawable(this.mContext.getResources().getDrawable(category.getImgurl()));
			holder.txt.setText(category.getProductTypeName());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!NetworkAvailable.isNetworkAvailable(UIUtils.getContext())) {
						Toast.makeText(GriedViewSortAdapter.this.mContext, "无网络，请连接网络重试", Toast.LENGTH_SHORT).show();
					} else {
						// The switch is on grid position, not on category id, so reordering the
						// data changes which cell opens which screen. For example, whatever entry
						// sits at position 9 opens the teacher list.
						switch (position) {
						case 0:
							Intent intent = new Intent(GriedViewSortAdapter.this.mContext, TeacherLiveActivity.class);
							GriedViewSortAdapter.this.mContext.startActivity(intent);
							break;
						case 9:
							Intent openteachers = new Intent(GriedViewSortAdapter.this.mContext, TeachersActivity.class);
							GriedViewSortAdapter.this.mContext.startActivity(openteachers);

							break;
						// Every other cell passes its name, and its id as a string, under "name"
						// and "sortid", the same keys the child category grid uses.
						default:
							Intent opensort = new Intent(GriedViewSortAdapter.this.mContext, SortCourseActivity.class);
							Bundle bl = new Bundle();
							bl.putString("name", category.getProductTypeName());
							bl.putString("sortid", String.valueOf(category.getProductTypeId()));

							opensort.putExtras(bl);
							GriedViewSortAdapter.this.mContext.startActivity(opensort);
							break;
						}

					}
				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView image;
		public TextView txt;
	}
}
