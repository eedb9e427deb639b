/*
 * Drives a two-level expandable list. Each group is a recommended course type showing its name,
 * and its children are that type's products, each with name, click count, teacher and cover image.
 * Both levels index straight into the groups list, with children read from getAppProductDTOs().
 * Tapping a child opens LiveClassDetailActivity with the product's id, link, image URL and name as
 * string extras. Group and child rows are recycled separately, each through its own holder class.
 */
package com.example.linecourse.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.linecourse.LiveClassDetailActivity;
import com.example.linecourse.R;
import com.example.linecourse.entity.AppProductDTOs;
import com.example.linecourse.entity.IndexRecommendTypes;
import com.example.linecourse.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HemeExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Source data for both levels. A null list counts as zero groups, but child lookups index into
	 * it directly.
	 */
	List<IndexRecommendTypes> groups;
	private final LayoutInflater listContainer;

	// 定义一个变量，来表示xml文件转换过来的view
	private ListItemView listItemView = null;
	/**
	 * Like listItemView, this is a scratch reference reassigned on each child bind, not per-row
	 * state.
	 */
	private ChildListItemView childItemView = null;
	private Context context;

	public HemeExpandableListAdapter(Context context, List<IndexRecommendTypes> groups) {
		this.groups = groups;
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		// Null groups yield 0, so the list renders empty instead of throwing.
		return this.groups == null ? 0 : this.groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.groups.get(groupPosition).getAppProductDTOs().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.groups.get(groupPosition).getAppProductDTOs().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups: the first child of every group has id 0. hasStableIds
		// returns false, so the list does not rely on them staying fixed.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.listContainer.inflate(R.layout.lv_expand_group_layout, null);
			// 初始化组件
			this.listItemView = new ListItemView();
			this.listItemView.groupname = (TextView) convertView.findViewById(R.id.txt_group_name);

			// 设置控件集到convertView
			convertView.setTag(this.listItemView);
		} else {
			this.listItemView = (ListItemView) convertView.getTag();
		}
		final IndexRecommendTypes group = this.groups.get(groupPosition);
		this.listItemView.groupname.setText(group.getProductTypeName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows use the same layout and view ids as FreeCourseListAdapter rows.
		if (convertView == null) {
			convertView = this.listContainer.inflate(R.layout.lv_expand_child_layout, null);
			// 初始化组件
			this.childItemView = new ChildListItemView();
			this.childItemView.childname = (TextView) convertView.findViewById(R.id.txt_first);
			this.childItemView.courseimg = (ImageView) convertView.findViewById(R.id.img_big);
			this.childItemView.peoplenum = (TextView) convertView.findViewById(R.id.txt_peaple_num);
			this.childItemView.teachername = (TextView) convertView.findViewById(R.id.txt_teacher_name);
			this.childItemView.teacherLabel = (TextView) convertView.findViewById(R.id.txt_money);
			// 设置控件集到convertView
			convertView.setTag(this.childItemView);
		} else {
			this.childItemView = (ChildListItemView) convertView.getTag();
		}
		final AppProductDTOs childdata = this.groups.get(groupPosition).getAppProductDTOs().get(childPosition);
		this.childItemView.childname.setText(childdata.getProductName());

		this.childItemView.peoplenum.setText(String.format("%s", childdata.getClickCount()));
		// 获得老师名称
		String teacherName = childdata.getTeachers();
		// Reset to visible first because a recycled child may have been hidden. An empty or null
		// teacher name then hides the label and blanks the old name.
		this.childItemView.teacherLabel.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(teacherName)) {
			this.childItemView.teachername.setText(teacherName);
		} else {
			this.childItemView.teacherLabel.setVisibility(View.INVISIBLE);
			this.childItemView.teachername.setText("");
		}
		ImageLoader.getInstance().displayImage(childdata.getProductImg(), this.childItemView.courseimg, BitmapUtil.getPersonLoading());

		// Set on every bind so a recycled row opens the product it now shows, with childdata
		// captured as final. Unlike LecturerDetailAdapter, no sxStudyURl extra is passed.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HemeExpandableListAdapter.this.context, LiveClassDetailActivity.class);
				Bundle bl = new Bundle();
				bl.putString("productid", String.valueOf(childdata.getProductId()));
				bl.putString("mUrl", childdata.getAHref());
				bl.putString("imageUrl", childdata.getProductImg());
				bl.putString("productName", childdata.getProductName());
				intent.putExtras(bl);
				HemeExpandableListAdapter.this.context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report as selectable, while taps are handled by each row's own click listener.
		return true;
	}

	class ChildListItemView {
		public TextView childname;
		public ImageView courseimg;
		public TextView peoplenum;
		public TextView teachername;
		public TextView teacherLabel;
	}

	class ListItemView {
		public TextView groupname;
	}

}
