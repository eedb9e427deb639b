/*
 * Shows the signed-in user's paid orders as a paged, pull-to-refresh list and reports payment
 * results back to the server. onCreateSuccessedView builds the views and an empty adapter.
 * Becoming visible, pulling down or tapping the empty-state text starts again at page 1, while
 * pulling up moves to the next page, and each of these paths ends in loadData, which posts a
 * myOrder request. Its response goes through showdata, which merges the page into appOrderDTOs and
 * hands the whole collected list to the adapter. loadingShow, failShow and webViewShow switch
 * between the loading, failure and list layouts, each leaving exactly one of the three visible.
 */
package com.example.linecourse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.example.linecourse.R;
import com.example.linecourse.ShowVideoActivity;
import com.example.linecourse.adapter.MyOrderListAdapter;
import com.example.linecourse.base.BaseFragment;
import com.example.linecourse.entity.AppOrderDTOs;
import com.example.linecourse.entity.MyOrderResult;
import com.example.linecourse.http.VolleyInterface;
import com.example.linecourse.http.VolleyRequest;
import com.example.linecourse.ui.widget.LoadingPage;
import com.example.linecourse.util.UIUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * My OrderList Fragment Page, listing paid orders. 
 * 
 */
public class MyHasPayOrderFragment extends BaseFragment{
	private View liveView;
	/**
	 * Sent as payStatus in every myOrder request; nothing here changes it, so this list always
	 * asks for orders in state 1.
	 */
	private int payStatus=1;                    // parameters of payed state.
	/**
	 * The 1-based page requested next; every refresh path resets it to 1, and each pull-up adds
	 * one before loading.
	 */
	private int currentindex=1;                 // current page number.
	private int pagesize=10;                    // every page display number.
	/**
	 * Orders collected across every page loaded since the last reset; showdata adds to it, and the
	 * refresh paths and a successful payment report clear it.
	 */
	private List<AppOrderDTOs> appOrderDTOs;    // Order List.
	private TextView noDataFoundTextView;       // Show has no data.
	private String TAG="teacherLiveListFragment"; 
	private LinearLayout loadLayout;            // Request loading page.
	private LinearLayout failLayout;            // Request loading failed page.
	private SharedPreferences mySharedPreferences;
	private TextView reconnectTextView;          
	private String ip="";
	private PullToRefreshListView pullToRefreshListView;  // Pull Refresh ListView.
	private ListView mListView;                  // ListView list.
	private AppOrderDTOs dtOs;                   // Single order.
	private List<AppOrderDTOs> toPayAppOrderDTOs = new ArrayList<AppOrderDTOs>(1); 
	/**
	 * Read from preferences in volleyPay and sent as it is when typeid is 5.
	 */
	private String out_trade_no;                 // Ali Pay Outside Trade Number.
	private String total_fee;                    // Ali Pay Total Fee.
	private static final int SDK_PAY_FLAG = 1;
	private MyOrderListAdapter adapter;        
	private Activity mActivity;
	private String userId;    
	/**
	 * My OrderList Fragment Constructors Functions. 
	 * 
	 */
	public MyHasPayOrderFragment(){
		
	}
	/**
	 * My OrderList Fragment Constructors Functions. 
	 * 
	 * @param userId User Id.
	 * @param activity Context.
	 * 
	 */
	public MyHasPayOrderFragment(String userId,Activity activity) {
		super();
		this.userId=userId;
		mActivity=activity;
	}

	/**
	 * Load Page Content. 
	 * 
	 */
	@Override
	protected LoadingPage.ResultState onLoad() {
		return LoadingPage.ResultState.STATE_SUCCESSED;
	}
	/**
	 * Create Successed View. 
	 * 
	 * Inflate liveView and init various parameters.
	 * 
	 */
	@Override
	protected View onCreateSuccessedView() {
		liveView=UIUtils.inflate(R.layout.my_order_all_fragment);
		appOrderDTOs=new ArrayList<>();
		// The same "beiwaionline" preferences hold the stored trade number and fee that volleyPay
		// reads.
		mySharedPreferences = mActivity.getSharedPreferences("beiwaionline",mActivity.MODE_PRIVATE);
		initViews();
		// Starts with no data; content arrives only through showdata after a request returns.
		adapter=new MyOrderListAdapter(null,getActivity(),userId);
		pullToRefreshListView.setAdapter(adapter);
		currentindex=1;
		return liveView;
	}

	/**
	 * Init LiveView. 
	 * 
	 */
	private void initViews() {
		noDataFoundTextView=(TextView)liveView.findViewById(R.id.show_no_data_text);
		loadLayout=(LinearLayout)liveView.findViewById(R.id.view_loading);
		loadLayout.setVisibility(View.VISIBLE);
		failLayout=(LinearLayout)liveView.findViewById(R.id.view_load_fail);
		reconnectTextView=(TextView) failLayout.findViewById(R.id.reconnect_tv);
		// Set Pull Refresh ListView.
		pullToRefreshListView=(PullToRefreshListView) liveView.findViewById(R.id.order_list_view);
		mListView=pullToRefreshListView.getRefreshableView();
		// BOTH turns on pull-down and pull-up, which the listener below maps to a full reload and
		// to the next page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				firstAndPullDownLoadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with page 1 shown, a pull-up sets currentindex to 2 and requests page 2
				// with pageSize 10.
				currentindex=currentindex+1;
				loadData();
			}
		});

		// This text becomes the list's empty view, so tapping it retries from page 1; unlike
		// pull-down, it does not clear appOrderDTOs first.
		noDataFoundTextView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				currentindex=1;
				loadData();
			}
		});	
	}
	/**
	 * Open Video Playback Page.
	 * 
	 * @param key Bundle Key.
	 * @param url Video Url.
	 * 
	 */
	private void openShowVideoActivity(String key,String url){
		Intent intent = new Intent(mActivity, ShowVideoActivity.class);
		Bundle b = new Bundle();
		b.putString(key,url);
		intent.putExtras(b);
		startActivity(intent);
	}
	/**
	 * Load Data.
	 * 
	 */
	private void loadData() {
		Map<String, String> params=new HashMap<String, String>();
		params.put("method", "myOrder");
		params.put("payStatus",payStatus+ "");
		params.put("userId",userId);
		params.put("page",currentindex+"");
		params.put("pageSize",pagesize+"");
		// Success switches to the list layout before parsing; failure writes a generic error into
		// the empty-state text and shows the failure layout.
		VolleyRequest.RequestPost(getActivity(),"http://www.courseapp.example/app/userInfo.do",TAG,params,new VolleyInterface(getActivity()) {
			@Override
			public void onMySuccess(String result) {
				Log.i("linelog22", "服务器返回的数据："+result);
				webViewShow();
				showdata(result);
			}
			@Override
			public void onMyError(VolleyError error) {
				Log.i("errorlin",error.toString());
				noDataFoundTextView.setText(getResources().getString(R.string.generic_error));
				failShow();
			}
		});
	}
	/**
	 * Show Data
	 * 
	 * @param result Server Response json.
	 * 
	 */
	private void showdata(String result) {
		JSONObject object = null;
		try {
			object = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			failShow();
			return;
		}
		System.out.print("12ooo=="+object.toString());
		// The adapter is emptied and then refilled with the whole collected list, so earlier pages
		// are not appended twice. Example: page 1 holds 10 orders and page 2 adds 4, so after page
		// 2 the adapter receives all 14.
		adapter.clear();
		try {
			// fastjson maps the "result" field to MyOrderResult; a missing "result" key throws
			// org.json's JSONException, caught below, and appOrderDTOs stays as it was.
			MyOrderResult myOrderResult = JSON.parseObject(object.getString("result"),MyOrderResult.class);
			if(myOrderResult!=null){
				if(myOrderResult.getAppOrderDTOs()!=null&&myOrderResult.getAppOrderDTOs().size()>0){
					appOrderDTOs.addAll(myOrderResult.getAppOrderDTOs());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			failShow();
		}
		// Ends the pull-to-refresh indicator whether or not the page brought any orders.
		pullToRefreshListView.onRefreshComplete();
		if (appOrderDTOs!=null&&appOrderDTOs.size()>0) {
			adapter.appendList(appOrderDTOs);
			adapter.notifyDataSetChanged();
		}else{
			// When no orders are held at all, the tappable no-data text takes the list's place.
			pullToRefreshListView.setEmptyView(noDataFoundTextView);
		} 
	}

	/**
	 * Ali Pay Callback Volley Request.
	 * 
	 * Reports the Ali Pay result to the server.
	 * 
	 */
	public void  volleyPay(int typeid,String resultInfo){
		// The loading layout is shown first; a request goes out only when a trade number was
		// stored in preferences, and its outcome decides which layout replaces the loading one.
		loadingShow();
		Map<String, String> params=new HashMap<String, String>();
		out_trade_no=mySharedPreferences.getString("out_trade_no","");
		total_fee=mySharedPreferences.getString("total_fee","");
		if(!TextUtils.isEmpty(out_trade_no)){
			if(typeid==3){
				// For typeid 3 the trade number and fee come from resultInfo, not from
				// preferences. The string is split on "&", fields 2 and 5 are taken, and from each
				// the part after "=" is kept with its double quotes removed, so a field k="N"
				// yields N. resultInfo must therefore hold at least six fields, with "=" in fields
				// 2 and 5.
				String [] str=resultInfo.split("&");
				params.put("method","alipayReturn");
				params.put("out_trade_no",str[2].split("=")[1].replace("\"","").toString());
				params.put("total_fee",str[5].split("=")[1].replace("\"","").toString());
				params.put("isEncrypt","0");
			}else if(typeid==5){
				// typeid 5 sends the trade number and fee saved in preferences.
				params.put("method","alipayReturn");
				params.put("out_trade_no",out_trade_no);
				params.put("total_fee",total_fee);
				params.put("isEncrypt","0");
			}
	
			VolleyRequest.RequestPost(mActivity,"http://www.courseapp.example/app/payAction.do",TAG,params,new VolleyInterface(mActivity) {			
				@Override
				public void onMySuccess(String result) {
					JSONObject job = null;
					webViewShow();
					try {
						job = new JSONObject(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						String stryzm = job.getString("msg");
						// On code "1" the server message is shown, and both the order list and the
						// page index are reset so that the next load starts from page 1.
						if ("1".equals(job.getString("code"))) {
							Toast.makeText(mActivity, stryzm, Toast.LENGTH_SHORT).show();
							appOrderDTOs.clear();
							currentindex=1;
						}
						adapter.notifyDataSetChanged(); 
					} catch (JSONException e) {
						e.printStackTrace();
						failShow();
					}
				}
				@Override
				public void onMyError(VolleyError error) {
					toPayAppOrderDTOs.clear();
					failShow();
					Log.i("errorlin",error.toString());
				}
			});
		}
	}

	/**
	 * Show Loading.
	 * 
	 */
	private void loadingShow() {
		loadLayout.setVisibility(View.VISIBLE);
		failLayout.setVisibility(View.GONE);
		pullToRefreshListView.setVisibility(View.GONE);
	}
	/**
	 * Failed showcase.
	 * 
	 */
	private void failShow() {
		loadLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.VISIBLE);
		pullToRefreshListView.setVisibility(View.GONE);
		// The retry button reloads whatever page currentindex holds when it is tapped, so a failed
		// pull-up retries that same page.
		reconnectTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
	}
	/**
	 * Show the order list.
	 * 
	 */
	private void webViewShow() {
		loadLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.GONE);
		pullToRefreshListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Reload when the fragment becomes visible.
	 * 
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint is read back from the base class after it is stored; only becoming visible
		// triggers a reload.
		if(getUserVisibleHint()){
			firstAndPullDownLoadData();
		} 
	}
	/**
	 * Clear the list and reload from the first page.
	 * 
	 */
	private void firstAndPullDownLoadData(){
		// Both are created in onCreateSuccessedView; the check skips clearing when the hint
		// arrives before the view exists.
		if (appOrderDTOs!=null&&adapter!=null) {
			appOrderDTOs.clear();
			adapter.clear();
		}
		currentindex=1;
		loadData();
	}
}
