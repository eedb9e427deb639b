/*
 * Shows a fixed list of course search suggestions above a search box. On the keyboard's search
 * action it hides the keyboard and opens SearchProdctActivity with the typed text under
 * "searchname". It then clears the box. onCreate fills the list before building the adapter, so
 * the list is already populated when first drawn.
 */
package com.example.linecourse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.linecourse.adapter.SearchListAdapter;
import com.example.linecourse.base.BaseMainActivity;
import com.example.linecourse.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseMainActivity implements View.OnClickListener {
	/**
	 * Filled once by getdata and handed as-is to the adapter.
	 */
	private List<String> datas = new ArrayList<String>();
	private ListView lv_search;
	private ImageView top_bar_left_back;
	private TextView top_bar_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		// init must run before showdata, because showdata uses lv_search, which init looks up.
		init();
		getdata();
		showdata();
	}
	private void showdata() {
		SearchListAdapter searchadapter = new SearchListAdapter(this,datas);
		lv_search.setAdapter(searchadapter);
	}
	private void getdata() {
		datas.add("英语口语");
		datas.add("英语语音");
		datas.add("零基础英语");
		datas.add("日语入门");
		datas.add("考研英语");
		datas.add("大学四级");
		datas.add("大学六级");
		datas.add("托福");
		datas.add("雅思");
		datas.add("BEC");
		datas.add("剑桥少儿");
		datas.add("FCE");
	}
	private void init() {
		lv_search = (ListView) this.findViewById(R.id.lv_search);
		
		top_bar_left_back = (ImageView) findViewById(R.id.top_bar).findViewById(R.id.top_bar_left_back);
		top_bar_title = (TextView) findViewById(R.id.top_bar).findViewById(R.id.top_bar_title);
		top_bar_title.setText(getResources().getString(R.string.search_page));
		top_bar_left_back.setOnClickListener(this);
		edt_search = (ClearEditText) this.findViewById(R.id.edt_search);
		edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				boolean handled = false;
				// Only the search action is handled. Returning false for other actions leaves them
				// to the default editor handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) edt_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			    	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			    	Intent intent = new Intent(SearchActivity.this,SearchProdctActivity.class);
					Bundle bl  = new Bundle();
					// The text is copied into the Bundle before setText("") clears the box. Empty
					// text is still sent.
					bl.putString("searchname", edt_search.getText().toString());
					intent.putExtras(bl);
					SearchActivity.this.startActivity(intent);
					edt_search.setText("");
					handled = true;
				}
				return handled;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Assigned in init and read inside the editor listener.
	 */
	private ClearEditText edt_search;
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
