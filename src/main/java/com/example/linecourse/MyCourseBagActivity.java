/*
 * Lists course bag sections that the starting activity passes in as a serialized list under the
 * extra "coursebag", without any network request. initui reads that list and binds the views, then
 * showdata fills the list or shows the empty text, so initui must run first. Analytics are
 * notified on resume and pause.
 */
package com.example.linecourse;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.linecourse.adapter.MyCourseBagAdapter;
import com.example.linecourse.base.BaseMainActivity;
import com.example.linecourse.entity.SecList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyCourseBagActivity extends BaseMainActivity {

	private ImageView top_bar_left_back;
	private TextView top_bar_title;
	private PullToRefreshListView fashion_lv;
	private MyCourseBagAdapter courseadapter;

	private TextView txt_nodata;

	private List<SecList> lvdata = new ArrayList<SecList>();
	Bundle bl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycourse_activity);
		initui();
		showdata();
	}

	private void initui() {
		bl = getIntent().getExtras();
		// The unchecked cast assumes the sender put a List of SecList. A missing extra yields
		// null, which showdata treats like an empty list.
		lvdata = (List<SecList>) getIntent().getSerializableExtra("coursebag");
		fashion_lv = (PullToRefreshListView) findViewById(R.id.fashion_lv);
		fashion_lv.setMode(PullToRefreshBase.Mode.DISABLED);
		top_bar_left_back = (ImageView) findViewById(R.id.top_bar).findViewById(
				R.id.top_bar_left_back);
		top_bar_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_bar_title = (TextView) findViewById(R.id.top_bar).findViewById(
				R.id.top_bar_title);
		top_bar_title.setText(getResources().getString(R.string.my_course));
		txt_nodata = (TextView) findViewById(R.id.txt_nodata);
	}

	private void showdata() {
		// txt_nodata is only switched to visible here. On the data branch its visibility stays as
		// the layout sets it.
		if (lvdata != null && lvdata.size() > 0) {
			courseadapter = new MyCourseBagAdapter(this, lvdata);
			fashion_lv.setAdapter(courseadapter);
		}else{
			fashion_lv.setAdapter(null);
			txt_nodata.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
