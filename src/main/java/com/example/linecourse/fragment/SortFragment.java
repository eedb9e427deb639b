/*
 * Shows the full list of course categories, with a search button. onCreateSuccessedView finds the
 * views, shows a progress dialog and posts a productTypeListAll request. On success the body goes
 * to showdata, which parses the "result" array into SortResult items and attaches a new
 * ALLSortListAdapter. The dialog is dismissed in both callbacks and again in onDestroy, and onStop
 * cancels the requests tagged with TAG.
 */
package com.example.linecourse.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.example.linecourse.R;
import com.example.linecourse.SearchActivity;
import com.example.linecourse.adapter.ALLSortListAdapter;
import com.example.linecourse.application.BaseApplication;
import com.example.linecourse.base.BaseFragment;
import com.example.linecourse.entity.SortResult;
import com.example.linecourse.http.VolleyErrorHelper;
import com.example.linecourse.http.VolleyInterface;
import com.example.linecourse.http.VolleyRequest;
import com.example.linecourse.ui.widget.LoadingPage;
import com.example.linecourse.util.UIUtils;
import com.example.linecourse.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sort List Fragment Page.
 * 
 */
public class SortFragment extends BaseFragment{
	private View sortview;
	private ListView lv_sort;  // Sort List.
	private ImageView img_serch;// Search Button.
	private String TAG="sortfragment";
	/**
	 * Starts empty so showdata still has a list to bind when the "result" key is missing.
	 */
	private List<SortResult> alllistdata=new ArrayList<SortResult>();
	private CustomProgressDialog progressdialog; 

	@Override
	protected LoadingPage.ResultState onLoad() {
		return LoadingPage.ResultState.STATE_SUCCESSED;
	}

	/**
	 * Create Success Page.
	 * 
	 * Init various parameters and request the sort list.
	 * 
	 */
	@Override
	protected View onCreateSuccessedView() {
		sortview=UIUtils.inflate(R.layout.fragment_sort_page);
		initui();
		progressdialog=new CustomProgressDialog(getActivity(),"");
		// Dismissed by whichever callback runs.
		progressdialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "productTypeListAll");
		VolleyRequest.RequestPost(getActivity(),"http://www.courseapp.example/app/indexAction.do",TAG,params,new VolleyInterface(getActivity()) {
			@Override
			public void onMySuccess(String result) {
				if(progressdialog!=null){
					progressdialog.dismiss();
				}
			showdata(result);
			}
			@Override
			public void onMyError(VolleyError error) {
				if(progressdialog!=null){
					progressdialog.dismiss();
				}
				// A failure shows a toast and leaves the list empty.
				Toast.makeText(mContext,VolleyErrorHelper.getMessage(error.getMessage(), mContext),Toast.LENGTH_LONG).show();
			}
		});
		return sortview;
	}
	/**
	 * Show Data
	 * 
	 * @param result Server Response json.
	 * 
	 */
	private void showdata(String result) {
		JSONObject job=null;
		try {
			job=new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			// A body that is not JSON leaves the list unbound.
			return;
		}
		try {
			// parseArray replaces the whole list; a missing "result" key throws, and the previous
			// list is kept.
			alllistdata=JSON.parseArray(job.getString("result"), SortResult.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A new adapter is attached on every successful response instead of an existing one being
		// updated.
		ALLSortListAdapter sortadapter=new ALLSortListAdapter(getActivity(), alllistdata);
		lv_sort.setAdapter(sortadapter);
	}
	/**
	 * Search button click to perform.
	 */
	private View.OnClickListener gosearch=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent opensearch = new Intent(getActivity(),SearchActivity.class);
			startActivity(opensearch);
		}
	};
	
	/**
	 * Init UI.
	 * 
	 */
	private void initui() {
		lv_sort=(ListView)sortview.findViewById(R.id.lv_sort);
		img_serch=(ImageView)sortview.findViewById(R.id.img_serch);
		// The search icon opens SearchActivity with no extras.
		img_serch.setOnClickListener(gosearch);
	}
	
	/**
	 * Cancel pending requests on stop. 
	 * 
	 */
	@Override
	public void onStop() { 
		super.onStop();
		BaseApplication.getHttpQueues().cancelAll(TAG);
	}

	/**
	 * A request cancelled on stop never dismisses its dialog.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(progressdialog!=null){
			progressdialog.dismiss();
		}
	}
}
