/*
 * Shows the user's study cards as a paged list that can be pulled both ways. showdata posts the
 * stored user id with page and pageSize to userInfo.do; a code "1" reply is parsed into CardResult
 * and handed to binddata, and any other outcome goes to loadFailed. typeid 0 replaces the list
 * with a new adapter, while typeid 1 appends to lvData. Pulling down resets to page 1 after
 * clearing the list, pulling up moves to the next page, and returning RESULT_OK from the
 * activation screen reloads from page 1.
 */
package com.example.linecourse;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.example.linecourse.adapter.MyCardAdapter;
import com.example.linecourse.application.BaseApplication;
import com.example.linecourse.base.BaseMainActivity;
import com.example.linecourse.entity.CardList;
import com.example.linecourse.entity.CardResult;
import com.example.linecourse.http.VolleyErrorHelper;
import com.example.linecourse.http.VolleyInterface;
import com.example.linecourse.http.VolleyRequest;
import com.example.linecourse.view.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 我的学习卡
 *
 */
public class MyCardActivity extends BaseMainActivity implements View.OnClickListener {

	private ImageView top_bar_left_back;//返回按钮
	private PullToRefreshListView fashion_lv;//PullToRefreshListView
	/**
	 * The page number starts at 1. A pull-up increments it before the request, and loadFailed
	 * steps it back when that request fails.
	 */
	private int currentindex = 1;
	private int pagesize = 10;
	private TextView top_bar_title;//标题
	private String TAG = MyCardActivity.class.getSimpleName();
	/**
	 * Backing list of the adapter; later pages are appended to it in place so that
	 * notifyDataSetChanged can show them.
	 */
	private List<CardList> lvData = new ArrayList<CardList>();//页面显示数据
	private List<CardList> newLvData = new ArrayList<CardList>();//新加载的一页数据
	private MyCardAdapter cardadapter;//卡的数据适配器
	private Button btn_my_activate_card;
	
	private CustomProgressDialog progressdialog;//进度条

	/**
	 * 重写onCreate()方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_card_activity);
		initui();//初始化页面
		showdata(0);//显示数据
	}

	/**
	 * 重写onStop()方法
	 */
	protected void onStop() {
		super.onStop();
		// Drops pending Volley requests tagged TAG, so their callbacks no longer reach this screen
		// after it stops.
		BaseApplication.getHttpQueues().cancelAll(TAG);
	}

	/**
	 * 显示卡的数据
	 */
	private void showdata(final int typeid) {
		progressdialog = new CustomProgressDialog(MyCardActivity.this, "");
		progressdialog.show();
		SharedPreferences mySharedPreferences = getSharedPreferences("beiwaionline", MODE_PRIVATE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "myStudyCard");
		// Sends "" as the user id when no login has stored one.
		params.put("userId", mySharedPreferences.getString("userid", ""));
		params.put("page", String.valueOf(currentindex));
		params.put("pageSize", String.valueOf(pagesize));
		VolleyRequest.RequestPost(MyCardActivity.this, "https://www.course.example/app/userInfo.do", TAG, params, new VolleyInterface(MyCardActivity.this) {
			@Override
			public void onMySuccess(String result) {
				if (progressdialog != null)
					progressdialog.dismiss();
				JSONObject job = null;
				try {
					job = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					// Both code "1" and a non-empty "result" are required; anything else rolls the
					// page back through loadFailed.
					if (job != null && "1".equals(job.getString("code")) && !"".equals(job.getString("result"))) {
						CardResult cr = JSON.parseObject(job.getString("result"),CardResult.class);
						binddata(cr,typeid);
					} else {
						loadFailed();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onMyError(VolleyError error) {
				if (progressdialog != null)
					progressdialog.dismiss();
				// VolleyErrorHelper turns the error message into text for the user before the page
				// rollback.
				toast(VolleyErrorHelper.getMessage(error.getMessage(), mContext),Toast.LENGTH_LONG);
				loadFailed();
			}
		});
	}

	/**
	 * 没有拿到卡的数据：结束刷新，上拉加载的页码退回
	 */
	private void loadFailed() {
		// Example: a pull-up for page 3 that fails sets currentindex back to 2, so the next
		// pull-up asks for page 3 again. Page 1 is never decremented.
		fashion_lv.onRefreshComplete();
		if (currentindex > 1)
			currentindex--;
	}

	/**
	 * 绑定数据
	 * @param result
	 * @param typeid
	 */
	private void binddata(CardResult result,int typeid) {
		if (result != null) {
			// typeid 0 takes the server list as lvData and binds a new adapter; an empty or null
			// list leaves a fresh empty lvData and no adapter.
			if (typeid == 0) {
				lvData = result.getCardList();
				if (lvData != null && lvData.size() > 0) {
					cardadapter = new MyCardAdapter(MyCardActivity.this,lvData);
					fashion_lv.setAdapter(cardadapter);
				} else {
					lvData = new ArrayList<CardList>();
					fashion_lv.setAdapter(null);
				}
				fashion_lv.onRefreshComplete();
			} else {
				// Pull-down also uses typeid 1. It has already cleared lvData, so appending page 1
				// here rebuilds the list through the same adapter.
				newLvData = result.getCardList();
				if (newLvData != null && newLvData.size() > 0) {
					lvData.addAll(newLvData);
					if (cardadapter != null) {
						cardadapter.notifyDataSetChanged();
					} else {
						cardadapter = new MyCardAdapter(MyCardActivity.this,lvData);
						fashion_lv.setAdapter(cardadapter);
					}
				} else {
					Toast.makeText(this, "没有更多数据啦", Toast.LENGTH_SHORT).show();
				}
				fashion_lv.onRefreshComplete();
			}
		}
	}

	/**
	 * 初始化页面
	 */
	private void initui() {
		fashion_lv=(PullToRefreshListView) findViewById(R.id.fashion_lv);
		// BOTH turns on pull-down refresh and pull-up loading, which reach the two callbacks
		// below.
		fashion_lv.setMode(PullToRefreshBase.Mode.BOTH);
		top_bar_left_back = (ImageView) findViewById(R.id.top_bar).findViewById(R.id.top_bar_left_back);
		top_bar_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_bar_title = (TextView) findViewById(R.id.top_bar).findViewById(R.id.top_bar_title);
		top_bar_title.setText(getResources().getString(R.string.my_card));
		fashion_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is reset and lvData cleared before the request, so page 1 replaces the
				// list instead of being appended after old rows.
				currentindex = 1;
				if (lvData != null)
					lvData.clear();
				 showdata(1);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentindex = currentindex+1;
				showdata(1);
			}
		});
		btn_my_activate_card=(Button) findViewById(R.id.btn_my_activate_card);
		btn_my_activate_card.setOnClickListener(this);;
	}

	/**
	 * 
	 * 页面点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_my_activate_card:
			Intent intent=new Intent(MyCardActivity.this,ActivateCardActivity.class);
			// The request code is not checked later; onActivityResult reacts only to RESULT_OK.
			startActivityForResult(intent, 0);
			break;
		}
	}
	
	/**
	 * 返回结果的方法
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			// After a card has been activated, the list reloads from page 1 with typeid 0, so a
			// fresh adapter is bound.
			currentindex=1;
			if (lvData != null)
				lvData.clear();
			showdata(0);
			break;
		}
	}
	
	public void onResume() {
		super.onResume();
		
		//友盟页面统计部分
	    MobclickAgent.onResume(this);
	}
    public void onPause() {
        super.onPause();
        
        //友盟页面统计部分
        MobclickAgent.onPause(this);
    }
}
