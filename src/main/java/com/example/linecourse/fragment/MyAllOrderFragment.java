package com.example.linecourse.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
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
import com.example.linecourse.adapter.MyOrderListAdapter;
import com.example.linecourse.base.BaseFragment;
import com.example.linecourse.constants.Constants;
import com.example.linecourse.entity.AppOrderDTOs;
import com.example.linecourse.entity.MyOrderResult;
import com.example.linecourse.http.VolleyInterface;
import com.example.linecourse.http.VolleyRequest;
import com.example.linecourse.ui.widget.LoadingPage;
import com.example.linecourse.util.PayCommonUtil;
import com.example.linecourse.util.UIUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * My OrderList Fragment Page, listing all orders; an unpaid order is paid with WeChat Pay. 
 * 
 */
public class MyAllOrderFragment extends BaseFragment{
	public static MyAllOrderFragment instance;  // The page WXPayEntryActivity reports to.
	private View liveView;
	private String payStatus=Constants.ORDER_ALL_STATUS; // parameters of all orders.
	private int payCode=Constants.MY_ALL_ORDER_METHOD;  // which page started the WeChat payment.
	private int currentindex=1;                 // current page number.
	private int pagesize=10;                    // every page display number.
	private TextView noDataFoundTextView;       // Show has no data.
	private String TAG=getClass().getSimpleName(); 
	private LinearLayout loadLayout;            // Request loading page.
	private LinearLayout failLayout;            // Request loading failed page.
	private SharedPreferences mySharedPreferences;
	private TextView reconnectTextView;          
	private PullToRefreshListView pullToRefreshListView;  // Pull Refresh ListView.
	private MyOrderListAdapter adapter;        
	private Activity mActivity;
	private String userId;    
	private IWXAPI msgApi;                       // WeChat Pay.
	/**
	 * My OrderList Fragment Constructors Functions. 
	 * 
	 */
	public MyAllOrderFragment(){
		
	}
	/**
	 * My OrderList Fragment Constructors Functions. 
	 * 
	 * @param userId User Id.
	 * @param activity Context.
	 * @param msgApi WeChat Pay Api.
	 * 
	 */
	public MyAllOrderFragment(String userId,Activity activity,IWXAPI msgApi) {
		this(userId,activity,msgApi,Constants.ORDER_ALL_STATUS,Constants.MY_ALL_ORDER_METHOD);
		instance=this;
	}

	/**
	 * A tab of one order status (MyNoPayOrderFragment).
	 * 
	 * @param payStatus order status the list asks for.
	 * @param payCode which page started the WeChat payment.
	 */
	protected MyAllOrderFragment(String userId,Activity activity,IWXAPI msgApi,String payStatus,int payCode) {
		super();
		this.userId=userId;
		mActivity=activity;
		this.msgApi=msgApi;
		this.payStatus=payStatus;
		this.payCode=payCode;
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
	 */
	@Override
	protected View onCreateSuccessedView() {
		liveView=UIUtils.inflate(R.layout.my_order_all_fragment);
		mySharedPreferences = mActivity.getSharedPreferences("beiwaionline",Activity.MODE_PRIVATE);
		initViews();
		adapter=new MyOrderListAdapter(null,mActivity,userId);
		pullToRefreshListView.setAdapter(adapter);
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
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				firstAndPullDownLoadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentindex=currentindex+1;
				loadData();
			}
		});

		noDataFoundTextView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				firstAndPullDownLoadData();
			}
		});	
	}
	/**
	 * Load Data.
	 * 
	 */
	private void loadData() {
		Map<String, String> params=new HashMap<String, String>();
		params.put("method", "myOrder");
		params.put("payStatus",payStatus);
		params.put("userId",userId);
		params.put("page",currentindex+"");
		params.put("pageSize",pagesize+"");
		VolleyRequest.RequestPost(mActivity,Constants.MY_ORDER_INDEX_METHOD,TAG,params,new VolleyInterface(mActivity) {
			@Override
			public void onMySuccess(String result) {
				webViewShow();
				showdata(result);
			}
			@Override
			public void onMyError(VolleyError error) {
				Log.i("errorlin",error.toString());
				pullToRefreshListView.onRefreshComplete();
				failShow();
			}
		});
	}
	/**
	 * Show Data: the first page replaces the list, the next pages are appended.
	 * 
	 * @param result Server Response json.
	 * 
	 */
	private void showdata(String result) {
		pullToRefreshListView.onRefreshComplete();
		List<AppOrderDTOs> orders=null;
		try {
			JSONObject object = new JSONObject(result);
			if ("1".equals(object.getString("code"))) {
				MyOrderResult myOrderResult = JSON.parseObject(object.getString("result"),MyOrderResult.class);
				if(myOrderResult!=null){
					orders=myOrderResult.getAppOrderDTOs();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			failShow();
			return;
		}
		if (currentindex==1) {
			adapter.clear();
		}
		if (orders!=null&&orders.size()>0) {
			adapter.appendList(orders);
		}else if(currentindex>1){
			currentindex=currentindex-1;
			Toast.makeText(mActivity, "没有更多数据啦", Toast.LENGTH_SHORT).show();
		}
		if (adapter.getCount()==0) {
			pullToRefreshListView.setEmptyView(noDataFoundTextView);
		}
	}

	/**
	 * Order Pay.
	 * 
	 * typeid 1: pay the unpaid order numbered resultInfo with WeChat Pay.
	 * typeid 5: WeChat Pay came back; reports the saved order to the server.
	 * 
	 */
	public void  volleyPay(int typeid,String resultInfo){
		if(typeid==1){
			for(int i=0;i<adapter.getCount();i++){
				AppOrderDTOs order=(AppOrderDTOs) adapter.getItem(i);
				if(resultInfo.equals(order.getBillno())){
					wxPay(order);
					return;
				}
			}
		}else if(typeid==5){
			String out_trade_no=mySharedPreferences.getString("out_trade_no","");
			if(!TextUtils.isEmpty(out_trade_no)){
				volleyPay(out_trade_no,mySharedPreferences.getString("total_fee",""));
			}
		}
	}

	/**
	 * WeChat Pay Callback Volley Request.
	 * 
	 * Reports the paid order to the server, which marks it paid when the pay server says so.
	 * 
	 * @param out_trade_no Outside Trade Number.
	 * @param total_fee Total Fee, in fen.
	 * 
	 */
	public void volleyPay(String out_trade_no,String total_fee){
		loadingShow();
		Map<String, String> params=new HashMap<String, String>();
		params.put("method","alipayReturn");
		params.put("out_trade_no",out_trade_no);
		params.put("total_fee",total_fee);
		params.put("isEncrypt","0");
		VolleyRequest.RequestPost(mActivity,Constants.BUY_ADDRESS,TAG,params,new VolleyInterface(mActivity) {			
			@Override
			public void onMySuccess(String result) {
				webViewShow();
				try {
					JSONObject job = new JSONObject(result);
					Toast.makeText(mActivity, job.getString("msg"), Toast.LENGTH_SHORT).show();
					if ("1".equals(job.getString("code"))) {
						firstAndPullDownLoadData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					failShow();
				}
			}
			@Override
			public void onMyError(VolleyError error) {
				failShow();
				Log.i("errorlin",error.toString());
			}
		});
	}

	/**
	 * WeChat Pay of an unpaid order: unified order at the pay server, then the pay request to WeChat.
	 * 
	 * @param order Unpaid order.
	 * 
	 */
	private void wxPay(AppOrderDTOs order) {
		String body=order.getList()!=null&&order.getList().size()>0?order.getList().get(0).getProductName():order.getBillno();
		loadingShow();
		PayCommonUtil.wxPay(mActivity,msgApi,payCode,body,order.getBillno(),order.getOrderInfo().getActualPay(),new Runnable() {
			@Override
			public void run() {
				webViewShow();
			}
		});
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
		if(getUserVisibleHint()){
			firstAndPullDownLoadData();
		} 
	}
	/**
	 * Reload from the first page.
	 * 
	 */
	private void firstAndPullDownLoadData(){
		currentindex=1;
		loadData();
	}
}
