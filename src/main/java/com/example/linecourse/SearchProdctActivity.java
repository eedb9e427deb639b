/*
 * Runs a paged product search and shows the results in a list that can be pulled from both ends.
 * showdata posts the search key, page number and page size. With typeid 0 it replaces the list and
 * adapter, and with typeid 1 it appends to the list the adapter already holds. Pull-down resets to
 * page 1 and clears the list in place, while pull-up advances currentindex. failed() ends the pull
 * and steps the page back when nothing arrived. The first search uses the text the caller passed
 * as "searchname", and onStop cancels requests tagged with TAG.
 */
package com.example.linecourse;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.example.linecourse.adapter.SearchProductAdapter;
import com.example.linecourse.application.BaseApplication;
import com.example.linecourse.base.BaseMainActivity;
import com.example.linecourse.entity.ProductResult;
import com.example.linecourse.entity.Products;
import com.example.linecourse.http.VolleyErrorHelper;
import com.example.linecourse.http.VolleyInterface;
import com.example.linecourse.http.VolleyRequest;
import com.example.linecourse.view.ClearEditText;
import com.example.linecourse.view.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchProdctActivity extends BaseMainActivity {
	private PullToRefreshListView fashion_lv;
	/**
	 * The list the adapter displays. newLvData holds only the page most recently appended.
	 */
	private ArrayList<Products> lvData;
	private ArrayList<Products> newLvData;
	/**
	 * Page number starting at 1, sent with each request. Pages hold a fixed pagesize of 10.
	 */
	private int currentindex = 1;
	private int pagesize = 10;
	SearchProductAdapter searchadapter;
	private ClearEditText edt_search_content;
	private CustomProgressDialog progressdialog;
	private String TAG = SearchProdctActivity.class.getSimpleName();
	private TextView text_nodata,top_bar_title;
	private ImageView top_bar_left_back;
	Bundle bl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_product_activity);
		initui();
		// Runs after initui, because the search box has then been filled from the intent extras.
		showdata(0);
	}
	@Override
	protected void onStop() {
		super.onStop();
		BaseApplication.getHttpQueues().cancelAll(TAG);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A request cancelled in onStop never dismisses its dialog.
		if(progressdialog != null){
			progressdialog.dismiss();
		}
	}
	private void showdata(final int typeid) {
		progressdialog = new CustomProgressDialog(this, "");
		progressdialog.show();
		Map<String,String> params = new HashMap<String, String>();
		params.put("method", "searchProductEs");
		// Empty text sends an empty key. Otherwise the text is trimmed, so a box of spaces also
		// sends an empty key.
		params.put("searchKey", TextUtils.isEmpty(edt_search_content.getText().toString())?"":edt_search_content.getText().toString().trim());
		// For example, a fresh search sends page=1, and three pull-ups after it send 2, 3 and then
		// 4.
		params.put("page", String.valueOf(currentindex));
		params.put("pageSize", String.valueOf(pagesize));
		VolleyRequest.RequestPost(this, "http://www.course-site.example/app/indexAction.do", TAG, params,
		new VolleyInterface(this) {
			@Override
			public void onMySuccess(String result) {
				if(progressdialog != null){
					progressdialog.dismiss();
				}
				JSONObject job = null;
				try {
					job = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					// Only code "1" binds results. Other codes and an answer that is not JSON leave
					// the list as it was and end the request as a failed one.
					if(job != null && "1".equals(job.getString("code"))){
						binddata(job.getString("result"),typeid);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				failed();
			}
			@Override
			public void onMyError(VolleyError error) {
				if(progressdialog != null){
					progressdialog.dismiss();
				}
				toast(VolleyErrorHelper.getMessage(error.getMessage(), mContext), Toast.LENGTH_LONG);
				failed();
			}
		});
	}
	/**
	 * A request that brought no page: the pull ends, and a pull-up gives back the page it asked for.
	 */
	private void failed() {
		fashion_lv.onRefreshComplete();
		// If a pull-up from page 2 to page 3 fails, the page goes back to 2 so the next pull-up
		// asks for 3 again. The page never drops below 1.
		if(currentindex > 1){
			currentindex--;
		}
	}
	private void binddata(String objresult, int typeid) {
		ProductResult proresult = JSON.parseObject(objresult,ProductResult.class);
		// A new search (typeid 0) builds a fresh adapter around the result list. An empty or
		// missing result removes the adapter and shows the no-data text.
		if(typeid==0){
			lvData = (ArrayList<Products>) proresult.getAppProductDTOs();
			if(lvData!=null&&lvData.size()>0){
				text_nodata.setVisibility(View.GONE);
				searchadapter = new SearchProductAdapter(this, lvData);
				fashion_lv.setAdapter(searchadapter);
				fashion_lv.onRefreshComplete();
			}else{
				fashion_lv.setAdapter(null);
				text_nodata.setVisibility(View.VISIBLE);
			}	
			
		}else{
			newLvData = (ArrayList<Products>) proresult.getAppProductDTOs();
			if(newLvData!=null&&newLvData.size()>0){
				// New rows go into the same list the adapter holds, so notifyDataSetChanged is
				// enough to show them. A first load that brought no list leaves none to add to.
				if(lvData == null){
					lvData = new ArrayList<Products>();
				}
				lvData.addAll(newLvData);
				if(searchadapter != null){
					searchadapter.notifyDataSetChanged();
				}else{
					searchadapter = new SearchProductAdapter(this, lvData);
					fashion_lv.setAdapter(searchadapter);
				}
			}else{
				// An empty page leaves the list unchanged and only shows a toast.
				toast("没有更多数据啦", Toast.LENGTH_SHORT);
			}
			fashion_lv.onRefreshComplete();	
		}
		
	}
	private void initui() {
		fashion_lv = (PullToRefreshListView) findViewById(R.id.fashion_lv);
		edt_search_content = (ClearEditText) findViewById(R.id.edt_search_content);
		fashion_lv.setMode(PullToRefreshBase.Mode.BOTH);
		text_nodata = (TextView) findViewById(R.id.txt_nodata);
		top_bar_left_back = (ImageView) findViewById(R.id.top_bar).findViewById(R.id.top_bar_left_back); 
		top_bar_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_bar_title = (TextView) findViewById(R.id.top_bar).findViewById(R.id.top_bar_title);
		top_bar_title.setText(getResources().getString(R.string.search_page));
		bl = this.getIntent().getExtras();
		// Only a non-empty "searchname" fills the box. Otherwise the first search sends an empty
		// key.
		if(!"".equals(bl.getString("searchname"))){
			edt_search_content.setText(bl.getString("searchname"));
		}
		fashion_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing lvData in place and notifying the adapter empties the view at once.
				// showdata(1) then appends page 1 to that same, now empty list.
				currentindex = 1;
				if(lvData != null){
					lvData.clear();
				}
				if(searchadapter != null){
					searchadapter.notifyDataSetChanged();
				}
				showdata(1);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request. failed() undoes this if no page comes
				// back.
				currentindex = currentindex+1;
				showdata(1);
			}
		});
		
		edt_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
			boolean handled = false;
				// The keyboard is hidden on every editor action, not only on a search.
				hidekey();
			// The search runs on the IME search action or on an Enter key event. The event can be
			// null for IME actions, hence the null check.
			if (actionId==EditorInfo.IME_ACTION_SEARCH || event!=null &&event.getKeyCode()==KeyEvent.KEYCODE_ENTER) {
					// 新的搜索从第一页开始
					currentindex = 1;
					showdata(0);
				handled = true;
			}
			return handled;
		}
		});
	}
	private void hidekey() {
	    InputMethodManager imm = (InputMethodManager) edt_search_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏键盘
	}
	
}
