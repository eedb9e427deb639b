/*
 * Shows the courses of one category as a paged pull-to-refresh list and lets the user narrow it
 * through a two-level category popup. The intent extras give the parent category id, the free flag
 * and the title. Each load posts a findProductByType request built from the shared fields
 * checkedcurrentid, childid, isfree and currentindex. binddata then applies the result by a mode:
 * 0 is the first load, 1 is a pull down or up, and 2 is a filter change. In the popup, the main
 * list shows the parent followed by its subcategories and the child list shows the children of one
 * of them; only picking a child there reloads the course list.
 */
package com.example.linecourse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.example.linecourse.adapter.SortCourseChildAdapter;
import com.example.linecourse.adapter.SortCourseListAdapter;
import com.example.linecourse.adapter.SortMainAdapter;
import com.example.linecourse.base.BaseMainActivity;
import com.example.linecourse.constants.Constants;
import com.example.linecourse.entity.AppProductDTOs;
import com.example.linecourse.entity.ChildAppProductTypeDTOs;
import com.example.linecourse.entity.ChildProductTypeList;
import com.example.linecourse.entity.SortCourseResult;
import com.example.linecourse.http.VolleyErrorHelper;
import com.example.linecourse.http.VolleyInterface;
import com.example.linecourse.http.VolleyRequest;
import com.example.linecourse.util.UIUtils;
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

/*课程列表*/
public class SortCourseActivity extends BaseMainActivity implements View.OnClickListener{
	private TextView top_bar_title_register;//标题
	private TextView check_sort_name;//分类选择
	private ImageView top_bar_left_back;//返回
	private PullToRefreshListView mPullRefreshListView;
	private TextView text_nodata;
	Bundle bl ;
	private String pid;
	/**
	 * Empty means no child category is chosen; it is sent as childProductTypeId.
	 */
	private String childid = "";
	/**
	 * Category id sent as productTypeId. It starts as the intent's sortid and changes when the
	 * user picks in the popup; a value of "0" makes onCreate show a notice and close.
	 */
	private String checkedcurrentid = "";
	/**
	 * Sent as isFree. It is overwritten from the intent, and a null from there is sent as "1".
	 */
	private String isfree = "1";
	/**
	 * 1-based page number sent with each request. Pull-down resets it to 1, pull-up adds one, and
	 * failed() steps it back.
	 */
	private int currentindex = 1;
	private int pagesize = 10;
	private View bottomLine;
	private CustomProgressDialog progressdialog ;
	String TAG = SortCourseActivity.class.getSimpleName();
	SortMainAdapter mainAdapter;
	private SortCourseChildAdapter moreAdapter;
	private Drawable selctdrawable;
	private PopupWindow popuwindow;
	private SortCourseListAdapter mteacheradapter;
	/**
	 * Rows currently shown: modes 0 and 2 replace them and mode 1 extends them.
	 */
	private List<AppProductDTOs> lvdata = new ArrayList<AppProductDTOs>();
	private List<AppProductDTOs> newlvdata = new ArrayList<AppProductDTOs>();
	/**
	 * Subcategories of the parent, taken only from the first load (mode 0); the popup's main list
	 * shows them after a leading row for the parent itself.
	 */
	private List<ChildAppProductTypeDTOs> profather = new ArrayList<ChildAppProductTypeDTOs>();
	private SortCourseResult tlist = null;
	private AdapterView<ListAdapter> mSearch_more_mainlist;
	private ListView mSearch_more_morelist;
	/**
	 * Index in profather of the current selection, and index of the selected child within it; both
	 * are set by bindSortData.
	 */
	private int firstNumber = 0;
	private int secondNumber = 0;
	/**
	 * True while the parent itself is selected, meaning no child is set and the id equals pid;
	 * that is the main list's first row.
	 */
	private boolean mytag = true;
	@Override
	protected  void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sort_course_activity);
		init();
		// Category id "0" sends no request; the dialog's button closes the screen.
		if("0".equals(checkedcurrentid))
		{
		  AlertDialog.Builder diolog=new AlertDialog.Builder(this);
		  diolog.setTitle("提示");
		  diolog.setMessage("我们正在努力为您提供相关课程，敬请期待...");
		  diolog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SortCourseActivity.this.finish();
			}
		});
		  diolog.show();
		}
		else
		{
		  // For the first load the dialog is created but not shown; the response handlers dismiss
		  // it.
		  progressdialog = new CustomProgressDialog(SortCourseActivity.this, "");
		  showdata(0);
		}
		
	}
	private void init() {
		text_nodata=(TextView)findViewById(R.id.txt_nodata);
		selctdrawable=getResources().getDrawable(R.drawable.selecttag);
		selctdrawable.setBounds(0, 0, selctdrawable.getMinimumWidth(), selctdrawable.getMinimumHeight());
		top_bar_left_back=(ImageView) findViewById(R.id.top_bar_left_back);
		top_bar_left_back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				SortCourseActivity.this.finish();				
			}
		});
		check_sort_name = (TextView) findViewById(R.id.check_sort_name);
		check_sort_name.setOnClickListener(this);
		// 取出intent传过来的bundle
		bl = this.getIntent().getExtras();
		pid = bl.getString("sortid");//父ID
		isfree=bl.getString("isfree");	
		checkedcurrentid = pid;//当前选择的分类ID
		top_bar_title_register = (TextView) findViewById(R.id.top_bar_title_register);
		top_bar_title_register.setText(bl.getString("name"));
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables pull-down and pull-up, and both call showdata in mode 1, which appends to
		// lvdata.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing lvdata first makes the mode-1 append rebuild the list from page 1
				// instead of adding page 1 a second time.
				currentindex = 1;
				if (lvdata != null) {
					lvdata.clear();
				}
				if (mteacheradapter != null) {
					mteacheradapter.notifyDataSetChanged();
				}
				showdata(1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Example: after pages 1 and 2 this asks for page 3; if that fails, failed() sets
				// currentindex back to 2.
				currentindex++;
				showdata(1);
			}
		});
	
	
	}
	
	/**
	 * Posts the current filter and page, then hands the parsed result to binddata with typeid. A
	 * non-JSON body, a code other than "1" or a network error goes to failed() instead.
	 */
	private void showdata(final int typeid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "findProductByType");
		params.put("productTypeId", checkedcurrentid);
		params.put("childProductTypeId", childid);
		params.put("isFree", isfree==null?"1":isfree);
		params.put("page", String.valueOf(currentindex));
		params.put("pageSize", String.valueOf(pagesize));
		VolleyRequest.RequestPost(SortCourseActivity.this, Constants.INDEXMETHOD, TAG, params, new VolleyInterface(SortCourseActivity.this) {
			
			@Override
			public void onMySuccess(String result) {
				JSONObject job = null;
				try {
					// A body that is not JSON still has to close the progress dialog and end the
					// pull before returning.
					job = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
					if (progressdialog != null) {
						progressdialog.dismiss();
					}
					failed();
					return;
				}
				try {
					job.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (progressdialog != null) {
					progressdialog.dismiss();
				}

				try {
					// Only code "1" counts as success. The page's data sits as a JSON string under
					// result, and fastjson maps it onto SortCourseResult.
					if ("1".equals(job.getString("code"))) {
						try {
							tlist = JSON
									.parseObject(job.getString("result"),
											SortCourseResult.class);
						} catch (JSONException e) {
							e.printStackTrace();
						}			
						binddata(tlist, typeid);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}		
				failed();
			}
			
			@Override
			public void onMyError(VolleyError error) {
				if (progressdialog != null) {
					progressdialog.dismiss();
				}
				// Shows a readable message built from the Volley error before ending the pull.
				toast(VolleyErrorHelper.getMessage(error.getMessage(),
						mContext), Toast.LENGTH_LONG);
				failed();
			
			}
		});
	}

	/**
	 * A request that brought no page: the pull ends, and a pull-up gives back the page it asked for.
	 */
	private void failed() {
		mPullRefreshListView.onRefreshComplete();
		// Example: a pull-up that asked for page 3 and failed leaves currentindex at 2, so the
		// next pull-up asks for page 3 again.
		if (currentindex > 1) {
			currentindex--;
		}
	}

	/**
	 * Mode 0 also keeps the category tree for the popup. Modes 0 and 2 replace the list with a new
	 * adapter, or show the no-data label when the page is empty. Mode 1 appends and keeps the
	 * adapter.
	 */
	protected void binddata(SortCourseResult sortResult, int typeid) {
		if (typeid == 0) {
			profather=sortResult.getChildAppProductTypeDTOs();
			lvdata = sortResult.getAppProductDTOs();
			if (lvdata != null && lvdata.size() > 0) {
				text_nodata.setVisibility(View.GONE);
				mteacheradapter = new SortCourseListAdapter(
						SortCourseActivity.this, lvdata);
				mPullRefreshListView.setAdapter(mteacheradapter);
				mPullRefreshListView.onRefreshComplete();
			} else {
				// Removing the adapter clears the old rows so that only the no-data label shows.
				mPullRefreshListView.setAdapter(null);
				text_nodata.setVisibility(View.VISIBLE);
			}
		} else if (typeid == 1) {
			newlvdata = sortResult.getAppProductDTOs();
			if (newlvdata != null && newlvdata.size() > 0) {
				lvdata.addAll(newlvdata);
				if(mteacheradapter != null){
					mteacheradapter.notifyDataSetChanged();
				}
				else
				{
					mteacheradapter = new SortCourseListAdapter(
							SortCourseActivity.this, lvdata);
					mPullRefreshListView.setAdapter(mteacheradapter);
				}
			} else {
				// An empty page means the end of the list: a short toast says so, and lvdata keeps
				// its rows.
				toast("没有更多数据啦", Toast.LENGTH_SHORT);
			}

			// The pull is ended on both branches, so the refresh indicator stops.
			mPullRefreshListView.onRefreshComplete();
		}
		else if (typeid == 2) {
			// Mode 2 follows a filter pick, with currentindex already reset to 1; profather stays
			// as mode 0 loaded it.
			lvdata = sortResult.getAppProductDTOs();
			if (lvdata != null && lvdata.size() > 0) {
				text_nodata.setVisibility(View.GONE);
				mteacheradapter = new SortCourseListAdapter(
						SortCourseActivity.this, lvdata);
				mPullRefreshListView.setAdapter(mteacheradapter);
				mPullRefreshListView.onRefreshComplete();
			} else {
				mPullRefreshListView.setAdapter(null);
				text_nodata.setVisibility(View.VISIBLE);
			}
		}
	}
    @Override
	public void onClick(View v) {
		 switch (v.getId()){
		 case R.id.check_sort_name:
				// Marks the label as active while the popup is open; resetText undoes this.
				check_sort_name.setCompoundDrawables(null, null, selctdrawable, null);
				check_sort_name.setTextColor(UIUtils.getContext().getResources().getColor(R.color.light_yellow));
				 initPopLeft();
			 break;
		 }
			
	}
	private void initPopLeft() {
		// A new view and popup are built on every tap, so the selection state is rebuilt from the
		// fields each time.
		View left_view = View.inflate(UIUtils.getContext(),R.layout.popnearby, null);         
		left_view.setBackgroundResource(R.color.bg_color_found);
		left_view.setFocusable(true);  
		left_view.setFocusableInTouchMode(true);
		//绑定数据
		bindSortData(left_view);
		addInToPupoWindow(left_view);
    
	}
	//绑定数据
	private void bindSortData(View view) {
		mSearch_more_mainlist = (AdapterView<ListAdapter>) view.findViewById(R.id.Search_more_mainlist);
		mSearch_more_morelist =   (ListView) view.findViewById(R.id.Search_more_morelist);
		
		// The parent itself counts as selected when no child is set and the id is still pid; its
		// row is the main list's first.
		if("".equals(childid) && pid.equals(checkedcurrentid))
		{
		 mytag = true;	
		 firstNumber = 0;
		 secondNumber = 0;
		}
		else
		{
		 mytag = false;
		 if(profather != null)
		{
		 // Looks for the selected id among the parents when no child is set, otherwise among each
		 // parent's children. If nothing matches, firstNumber and secondNumber keep their earlier
		 // values.
		 for(int i = 0; i < profather.size(); i++){
			 //根据pid,找到对应的pid
			 if(checkedcurrentid.equals(String.valueOf(profather.get(i).getProductTypeId())) && "".equals(childid)){
				 firstNumber = i;
				 secondNumber = 0;
				 break;
			 }
			 else
			 {
			   if(profather.get(i).getChildProductTypeList() != null)
			   {
				for(int m = 0 ; m < profather.get(i).getChildProductTypeList().size(); m++){
					///根据childid，找到对应的pid
					if(childid.equals(String.valueOf(profather.get(i).getChildProductTypeList().get(m).getProductTypeId()))){
						 firstNumber = i;
						 secondNumber = m;
						break;
					}
			     }
			  }
			}
		  }
		}
		else
		{
		  firstNumber = 0;
		  secondNumber = 0;
		}
		}
		mainAdapter = new SortMainAdapter(SortCourseActivity.this, profather);
		if(mytag)
		{
		 mainAdapter.setSelectItem(0);
		 mSearch_more_mainlist.setSelection(0);
		}
		else
		{
		  // Row 0 is the parent itself, so parent i sits at row i+1; for example, firstNumber 2
		  // selects row 3.
		  mainAdapter.setSelectItem(firstNumber + 1);
		  mSearch_more_mainlist.setSelection(firstNumber + 1);
		}
		mSearch_more_mainlist.setAdapter(mainAdapter);
		MainOnItemClick mainclick = new MainOnItemClick();
		mSearch_more_mainlist.setOnItemClickListener(mainclick);
		if(mytag)
		{
		  checkedcurrentid = pid;
		  childid = "";
		  if(profather != null && profather.size() > 0)
		  {
		   // parseInt would throw on an empty pid, so an empty pid is passed as 0.
		   initChidData(profather.get(firstNumber).getChildProductTypeList(), "".equals(pid) ? 0 : Integer.parseInt(pid),mytag);
		  }
		  else
		   initChidData(null, "".equals(pid) ? 0 : Integer.parseInt(pid), mytag);
		}
		else
		{
		  if(profather != null)
		  {
		   checkedcurrentid = String.valueOf(profather.get(firstNumber).getProductTypeId());
		   initChidData(profather.get(firstNumber).getChildProductTypeList(), profather.get(firstNumber).getProductTypeId(),mytag);
		  }
		  else
		   initChidData(null, Integer.parseInt(checkedcurrentid),mytag);
		}
	}
    //内部类
	private class MainOnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
				final int position, final long id) {
			check_sort_name.setCompoundDrawables(null, null, selctdrawable, null);
			check_sort_name.setTextColor(UIUtils.getContext().getResources().getColor(R.color.light_yellow));
			// Position 0 selects the parent itself, and any other position p maps to
			// profather[p-1]. A click here only changes checkedcurrentid and the child list; the
			// courses reload only when a child is picked.
			if(position == 0)
			{
			 checkedcurrentid = pid;
			 childid = "";
			 if(profather != null && profather.size() > 0)
			 {
			  initChidData(profather.get(firstNumber).getChildProductTypeList(), "".equals(pid) ? 0 : Integer.parseInt(pid),true);
			 }
			 else
				initChidData(null, "".equals(pid) ? 0 : Integer.parseInt(pid),true);
			}
			else
			{
			 checkedcurrentid = String.valueOf(profather.get(position-1).getProductTypeId());
			 initChidData(profather.get(position-1).getChildProductTypeList(), profather.get(position-1).getProductTypeId(),false);
			}
			mainAdapter.setSelectItem(position);
			mainAdapter.notifyDataSetChanged();
            
		}
	}
	//初始化disdata
    @SuppressWarnings("unchecked")
	private void initChidData(List<ChildProductTypeList> chid, final int parentid,Boolean type) {
		// The adapter is given the current childid and the type flag, and secondNumber selects its
		// row.
		moreAdapter = new SortCourseChildAdapter(SortCourseActivity.this, chid,parentid,childid,type);
		mSearch_more_morelist.setAdapter(moreAdapter);
		moreAdapter.setSelectItem(secondNumber);
		moreAdapter.notifyDataSetChanged();
		//中间位置回调
		moreAdapter.setonClick(new SortCourseChildAdapter.ICoallBack() {
			@Override
			public void onClickButton(int partid, String chidid,String name) {
		    checkedcurrentid = String.valueOf(partid);
			childid = chidid ;
			check_sort_name.setText(name);
			popuwindow.dismiss();
		    // A new filter starts again at page 1, and mode 2 replaces the rows rather than
		    // appending to them.
		    currentindex = 1;
			progressdialog = new CustomProgressDialog(SortCourseActivity.this, "");
			progressdialog.show();
			showdata(2);

			}
		});
		
	}
   //添加到窗体
	private void addInToPupoWindow(final View view)
	{
		 // The last argument makes the window focusable, so it takes key and touch input.
		 popuwindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		 popuwindow.setTouchable(true);
		 popuwindow.setFocusable(true);
		 popuwindow.setOutsideTouchable(true);
		 popuwindow.update();
		//设置点击监听
		 ColorDrawable dw = new ColorDrawable(0x00000000);  
		 popuwindow.setBackgroundDrawable(dw);
		 // Any touch reaching the window resets the label. Returning false lets the touch be
		 // handled as usual, including dismissal.
		 popuwindow.setTouchInterceptor(new View.OnTouchListener(){
					@Override
					public boolean onTouch(final View v, final MotionEvent event) {
						resetText();
					     return false;
					}
			});
		
		if(popuwindow.isShowing())
		{
			//空白区域点击后时都消失
			popuwindow.dismiss();
			resetText();
		}
		else
		{
			popuwindow.showAsDropDown(check_sort_name);
		}
	}
	// 重置文本信息
	private void resetText(){
		check_sort_name.setTextColor(Color.BLACK);
		Drawable drawable = getResources().getDrawable(
				R.drawable.unselecttag);
		// setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
		// minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		check_sort_name.setCompoundDrawables(null, null, drawable, null);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reports resume and pause to Umeng analytics; the two calls are kept paired.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	

}
