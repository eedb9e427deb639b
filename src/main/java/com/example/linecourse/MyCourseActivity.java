/*
 * Shows the signed-in user's course list. onCreate binds the views, then posts a course query to
 * the server, and the response decides whether the list or the empty-state text is shown. The user
 * id comes from shared preferences, and the request is tagged with the class name so onStop can
 * cancel it. The success callback parses the JSON envelope and passes its result string to
 * binddata only when the code field is "1". Pull-to-refresh is disabled, so data loads once per
 * creation, and resume and pause are reported to the analytics agent.
 */
package com.example.linecourse;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.example.linecourse.adapter.MyCourseAdapter;
import com.example.linecourse.application.BaseApplication;
import com.example.linecourse.base.BaseMainActivity;
import com.example.linecourse.entity.MyCourseResult;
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
 * 我的课程
 * 
 */
public class MyCourseActivity extends BaseMainActivity {

	private ImageView top_bar_left_back;
	private TextView top_bar_title;
	private PullToRefreshListView fashion_lv;
	private MyCourseAdapter courseadapter;
	private CustomProgressDialog progressdialog;
	private String uid;
	private TextView txt_nodata;
	/**
	 * The request and the cancelAll call in onStop must use this same tag for cancellation to
	 * match.
	 */
	private String TAG = MyCourseActivity.class.getSimpleName();
	/**
	 * binddata replaces this list wholesale with the parsed array, and it reaches an adapter only
	 * there.
	 */
	private List<MyCourseResult> lvdata = new ArrayList<MyCourseResult>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycourse_activity);
		initui();
		// initui must run first because the callbacks started here use txt_nodata and fashion_lv.
		showdata();
	}

	private void showdata() {
		progressdialog = new CustomProgressDialog(this, "");
		progressdialog.show();
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"beiwaionline", Activity.MODE_PRIVATE);
		// Falls back to an empty string when no user id is stored, and the request is still sent
		// with that value.
		uid = mySharedPreferences.getString("userid", "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "myCourse");
		params.put("showType", "0");
		params.put("userId", uid);
		VolleyRequest.RequestPost(MyCourseActivity.this, "http://www.linecourse.example/app/userInfo.do", TAG,
				params, new VolleyInterface( MyCourseActivity.this ) {
					@Override
					public void onMySuccess(String result) {
						// The dialog is dismissed before parsing, so it closes even when the body
						// is not valid JSON or the code is not "1".
						if (progressdialog != null)
							progressdialog.dismiss();
						JSONObject job = null;
						try {
							job = new JSONObject(result);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (job == null)
							return;
						try {
							// Any code other than "1" leaves the list untouched and shows no
							// message.
							if ("1".equals(job.getString("code"))) {
								binddata(job.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						if (progressdialog != null)
							progressdialog.dismiss();
						// The helper turns the Volley error text into display text shown in a long
						// toast.
						toast(VolleyErrorHelper.getMessage(error.getMessage(),
								mContext), Toast.LENGTH_LONG);
					}

				});

	}

	private void binddata(String result) {
		// Three outcomes: a non-empty array fills the list and hides the empty text, while a null
		// or empty parse result and an empty string both clear the adapter and show the empty
		// text.
		if(!"".equals(result)){
		lvdata = JSON.parseArray(result, MyCourseResult.class);
		if (lvdata!=null && lvdata.size() > 0) {
			txt_nodata.setVisibility(View.GONE);
			courseadapter = new MyCourseAdapter(this, lvdata);
			fashion_lv.setAdapter(courseadapter);
		}else{
			txt_nodata.setVisibility(View.VISIBLE);
			fashion_lv.setAdapter(null);
		}
		}else{
			fashion_lv.setAdapter(null);
			txt_nodata.setVisibility(View.VISIBLE);
		}
		
	}

	private void initui() {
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

	// 停止请求
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels queued requests carrying TAG, so no response is delivered after the activity
		// stops.
		BaseApplication.getHttpQueues().cancelAll( TAG );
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
