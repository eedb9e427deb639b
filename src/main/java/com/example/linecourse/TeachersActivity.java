/*
 * Shows a paged grid of teachers loaded from the server, with a horizontal strip of categories
 * that filters the list. Every load goes through showdata, which posts the current category
 * (skillId), page (currentindex) and page size and passes the parsed TeacherAllList to binddata.
 * The type argument decides what binddata does: 0 builds the category strip and first grid, 1
 * appends a page to lvdata, and 2 replaces the grid after a category change. Failed or unusable
 * responses go to loadfail, which winds back the page counter. onStop cancels requests tagged with
 * TAG, and onRestart resends the last request when the progress dialog shows it never finished.
 */
package com.example.linecourse;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.example.linecourse.adapter.HorizontalScrollViewAdapter;
import com.example.linecourse.adapter.TeacherGriedAdapter;
import com.example.linecourse.application.BaseApplication;
import com.example.linecourse.base.BaseMainActivity;
import com.example.linecourse.entity.ProductTypeDTOs;
import com.example.linecourse.entity.TeacherAllList;
import com.example.linecourse.entity.TeacherList;
import com.example.linecourse.http.VolleyErrorHelper;
import com.example.linecourse.http.VolleyInterface;
import com.example.linecourse.http.VolleyRequest;
import com.example.linecourse.view.CustomProgressDialog;
import com.example.linecourse.view.MyHorizontalScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TeachersActivity extends BaseMainActivity{
	
	/**
	 * One-based page number sent as "page". Pull-up raises it before the request, loadfail lowers
	 * it again on failure, and pull-down or a category change resets it to 1.
	 */
	private int currentindex = 1;
	private int pagesize =10;
	private int loadtype;//最近一次请求的typeid，onStop取消请求后回到页面时按它重新请求
	
	private TextView top_bar_title,text_nodata;
	private ImageView top_bar_left_back;
	String  TAG =TeachersActivity.class.getSimpleName();
	private PullToRefreshGridView mPullRefreshGridView;
	private TeacherGriedAdapter teacheradapter =null;
	/**
	 * List bound to the grid adapter. Types 0 and 2 replace it with the server's list, and type 1
	 * appends the new page to it.
	 */
	private List<TeacherList> lvdata = new ArrayList<TeacherList>();
	private List<TeacherList> newlvdata = new ArrayList<TeacherList>();
	private List<ProductTypeDTOs> msortdata = new ArrayList<ProductTypeDTOs>();
	private HorizontalScrollViewAdapter mAdapter;
	private MyHorizontalScrollView mHorizontalScrollView;
	/**
	 * Sent as productTypeId. It is empty when the first strip item is chosen, and otherwise holds
	 * the id of the chosen category.
	 */
	private String skillId = "";
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.teachers_activity);
		init();
		// Type 0 is the only load that also fills the category strip from the response.
		showdata(0);
	}
	
	private CustomProgressDialog progressdialog;
	private void init(){
		text_nodata = (TextView) findViewById(R.id.txt_nodata);
		top_bar_left_back = (ImageView) findViewById(R.id.top_bar).findViewById(R.id.top_bar_left_back);
		top_bar_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		top_bar_title = (TextView) findViewById(R.id.top_bar).findViewById(R.id.top_bar_title);
		top_bar_title.setText(getResources().getString(R.string.beiwai_teacher));
		
		mHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.id_horizontalScrollView);
		/**
		 * 添加分类点击回调
		 */
		mHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener()
		{
			@Override
			public void onClick(View view, int position)
			{
				view.setBackgroundColor(getResources().getColor(R.color.checked_sort_color));
				TextView t = (TextView)view.findViewById(R.id.id_index_gallery_item_text);
				t.setTextColor(getResources().getColor(R.color.white));
				mAdapter.setSelectItem(position);
				// Strip position 0 clears the filter and the other positions are shifted by one
				// into msortdata. For example, position 3 reads msortdata.get(2).
				if(position ==0){
				 skillId ="";
				}else{
				 skillId = String.valueOf(msortdata.get(position-1).getProductTypeId());
				}
				// A new category starts again at page 1, and type 2 replaces the grid instead of
				// appending to it.
				currentindex = 1;
				showdata(2);
			}
		});
		mPullRefreshGridView = (PullToRefreshGridView) this.findViewById(R.id.pull_refresh_grid);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Clearing lvdata first means the type-1 append that follows leaves the grid with
				// page 1 alone.
				currentindex =1;
				if(lvdata!=null){
					lvdata.clear();	
					if(teacheradapter != null){
						teacheradapter.notifyDataSetChanged();
					}
				}
				showdata(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// If this request fails, loadfail lowers the index back to the page already shown.
				currentindex++;
				showdata(1);
			}
		});
	}
	
	
	//type:0:初始化,1：下拉刷新/上拉加载，2：切换分类
	private void showdata(final int typeid) {
		loadtype = typeid;
		// Each call creates a new dialog, and both callbacks dismiss it. While it is showing, a
		// request is still waiting for its answer, which is the check onRestart relies on.
		progressdialog = new CustomProgressDialog(TeachersActivity.this,"");
		progressdialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "teacherLectureHall");
		params.put("productTypeId", skillId);
		params.put("page", String.valueOf(currentindex));
		params.put("pageSize",  String.valueOf(pagesize));
		// The TAG tag lets onStop cancel this request through the shared queue.
		VolleyRequest.RequestPost(TeachersActivity.this, "http://www.onlineclass.example/app/teachersAction.do",TAG, params,
				new VolleyInterface(TeachersActivity.this) {
					@Override
					public void onMySuccess(String result) {
						if(progressdialog!=null){
						progressdialog.dismiss();
						}
						JSONObject job = null;
						try {
							job = new JSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						//返回的不是JSON，和请求失败一样收尾
						if(job == null){
							loadfail();
							return;
						}
						try {
							job.getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							// binddata runs only when code is "1" and result parses into a
							// TeacherAllList. Every other path falls through to loadfail below.
							if ("1".equals(job.getString("code"))) {
								TeacherAllList tlist= null;
								try {
									// Both org.json and fastjson exceptions are caught, so a bad
									// result leaves tlist null instead of crashing.
									tlist = JSON.parseObject(job.getString("result"), TeacherAllList.class);
								} catch (JSONException | com.alibaba.fastjson.JSONException e) {
									e.printStackTrace();
								}
								if(tlist != null){
									binddata(tlist,typeid);
									return;
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						//code不是1或读不出result，和请求失败一样收尾
						loadfail();
					}
					@Override
					public void onMyError(VolleyError error) {
						if(progressdialog!=null){
							progressdialog.dismiss();
							}
						// Shows the message VolleyErrorHelper builds from the error, then rolls
						// back the page like any other failure.
						toast(VolleyErrorHelper.getMessage(error
										.getMessage(), mContext), 1);
						loadfail();
					}
				});
	}
	
	//请求失败：结束刷新，退回上拉加载时加上的页码
	private void loadfail(){
		// Example: a pull-up moves page 2 to 3 and then fails, so this sets it back to 2. Page 1
		// stays at 1 because the first load, pull-down and category change all use it.
		if(currentindex > 1){
			currentindex--;
		}
		// Stops the pull-to-refresh spinner whether the load was a pull-up or a pull-down.
		mPullRefreshGridView.onRefreshComplete();
	}
	
	private void binddata(TeacherAllList tlist,int typeid){
			// First load. The category strip gets its adapter here, and the grid gets an adapter
			// only when the list is non-empty; otherwise the grid is cleared.
			if(typeid==0){
				msortdata = tlist.getProductTypeDTOs();
				mAdapter = new HorizontalScrollViewAdapter(this, msortdata);
				// 添加适配器
				mHorizontalScrollView.initDatas(mAdapter);
				if(tlist.getTeacherList()!=null){
					text_nodata.setVisibility(View.GONE);
					lvdata = tlist.getTeacherList();
					if (lvdata!= null && lvdata.size() > 0 ){
						teacheradapter = new TeacherGriedAdapter(TeachersActivity.this, lvdata);
						mPullRefreshGridView.setAdapter(teacheradapter);
					}else{
						mPullRefreshGridView.setAdapter(null);
					}
					mPullRefreshGridView.onRefreshComplete();
				}else{
					text_nodata.setVisibility(View.VISIBLE);
				}
			}else if(typeid==1){
				// An empty list adds nothing but still notifies the adapter. An adapter is created
				// here when the first load had none because its list was empty.
				if(tlist.getTeacherList()!=null){
					newlvdata =tlist.getTeacherList();
					if(newlvdata!=null && newlvdata.size()>0){
						lvdata.addAll(newlvdata);
					}
					if(teacheradapter != null){
					teacheradapter.notifyDataSetChanged();
					}else{
						teacheradapter = new TeacherGriedAdapter(TeachersActivity.this, lvdata);
						mPullRefreshGridView.setAdapter(teacheradapter);
					}
				}else{
					toast("没有更多数据啦", Toast.LENGTH_SHORT);
				}
				mPullRefreshGridView.onRefreshComplete();
			}else if(typeid==2){
				// Category change. A new adapter replaces the old one, and an empty or null list
				// clears the grid and shows the no-data text.
				lvdata = tlist.getTeacherList();
				if (lvdata!= null && lvdata.size() > 0 ){
				text_nodata.setVisibility(View.GONE);
				teacheradapter = new TeacherGriedAdapter(TeachersActivity.this, lvdata);
				mPullRefreshGridView.setAdapter(teacheradapter);
				mPullRefreshGridView.onRefreshComplete();
				}else{
				mPullRefreshGridView.setAdapter(null);
				text_nodata.setVisibility(View.VISIBLE);
				}	
			}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancelled requests deliver no callback, so the progress dialog stays open. onRestart
		// uses that to detect the cancelled request.
		BaseApplication.getHttpQueues().cancelAll(TAG);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		//进度框还开着，说明onStop取消了还没回来的请求，回到页面时重新请求
		if(progressdialog != null && progressdialog.isShowing()){
			progressdialog.dismiss();
			// Resends with the saved type. currentindex and skillId are unchanged, so the same
			// page and category are requested again.
			showdata(loadtype);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This call pairs with MobclickAgent.onPause in onPause for Umeng analytics.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
