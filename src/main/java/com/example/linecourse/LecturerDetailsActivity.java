/*
 * Shows one teacher's details above a paged list of that teacher's products. initui reads
 * teacherid from the intent and builds the list header. showdata posts a page request, and
 * binddata either replaces the list (typeid 0) or appends to it (typeid 1), then fills the header,
 * sizes the photo and wires the collapsible description. Pulling down resets the page to 1 and
 * pulling up moves to the next page; loadfail steps the page back when a request fails. Requests
 * carry TAG, so onStop can cancel them and onRestart can resend the cancelled one.
 */
package com.example.linecourse;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.example.linecourse.adapter.LecturerDetailAdapter;
import com.example.linecourse.application.BaseApplication;
import com.example.linecourse.base.BaseMainActivity;
import com.example.linecourse.entity.LecturerResult;
import com.example.linecourse.entity.ProductList;
import com.example.linecourse.entity.Teacher;
import com.example.linecourse.http.VolleyErrorHelper;
import com.example.linecourse.http.VolleyInterface;
import com.example.linecourse.http.VolleyRequest;
import com.example.linecourse.util.BitmapUtil;
import com.example.linecourse.view.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*讲师列表中点击某一个讲师以后，进入的讲师详情页面*/
public class LecturerDetailsActivity extends BaseMainActivity {
	/*跟listview有关的数据和控件*/
	private LecturerResult lectresult;//返回的json对象
	/**
	 * Created on the first non-empty page; after later pages grow lvData, only
	 * notifyDataSetChanged is called on it.
	 */
	private LecturerDetailAdapter lecadapter;//主界面的讲台列表详情数据的adapter
	private Teacher teachermodel;//老师信息的模型
	/*跟listview有关的数据和控件结束*/
	
	private CustomProgressDialog progressdialog;
	/**
	 * Read in initui from the "teacherid" extra and sent as "teacherId" with every request.
	 */
	private String teacherid;
	Bundle bl;
	
	private ImageView top_bar_left_back;//标题栏左边的返回图标按钮
    private TextView top_bar_title;	//标题栏上面的文字
	
	/**
	 * Tag attached to every request so cancelAll in onStop drops exactly this page's requests.
	 */
	String TAG = LecturerDetailsActivity.class.getSimpleName();
	
	/**
	 * Header row inflated in initui; it holds the teacher fields and the description_layout that
	 * toggles expansion.
	 */
	private View listheadview;
	
	private PullToRefreshListView mPullRefreshListView;//listview控件
	/**
	 * One-based page number sent as "page". For example, pulling up on page 3 requests page 4, and
	 * a failure brings it back to 3.
	 */
	private int currentindex = 1;//列表当前页
	private int pagesize = 10;//列表每页条数
	private int loadtype;//最近一次请求的typeid，onStop取消请求后回到页面时按它重新请求
	
	private TextView txt_name,txt_job,txt_teacher_course;
	private TextView teacher_say,teacher_introduce;
	private ImageView img_teacher;
	
	/**
	 * Replaced by the response's product list on typeid 0, so it may become null, and grown in
	 * place on typeid 1.
	 */
	private List<ProductList> lvData = new ArrayList<ProductList>();//listview的数据集合	
	
	private List<ProductList> newlvdata = new ArrayList<ProductList>();//listview分页以后追加的新数据
	
	/*收起展开按钮相关属性*/
	View expandView;
	/**
	 * Number of description lines shown while collapsed; the expand arrow appears only when the
	 * text has more lines than this.
	 */
	int maxDescripLine = 3;
	/*收起展开按钮相关属性结束*/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lecturerdetails_activity);
		
		// Must run before showdata, which reads teacherid and, through loadfail or binddata,
		// mPullRefreshListView.
		initui();
		
		// typeid 0 is the first load, which replaces the list instead of appending to it.
		showdata(0);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Drops pending requests tagged TAG, so no response arrives to update views after the page
		// stops; onRestart sends a dropped request again.
		BaseApplication.getHttpQueues().cancelAll(TAG);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The dialog still showing means onStop dropped the request before its answer.
		if (progressdialog != null && progressdialog.isShowing()) {
			progressdialog.dismiss();
			// Resends with the stored loadtype; currentindex was not changed, so the same page is
			// requested again.
			showdata(loadtype);
		}
	}

	/**
	 * Each call records typeid in loadtype for onRestart and replaces progressdialog with a new
	 * dialog; the page sent is whatever currentindex holds at call time.
	 */
	private void showdata(final int typeid) {
		loadtype = typeid;
		progressdialog = new CustomProgressDialog(LecturerDetailsActivity.this,"");
    	progressdialog.show();
		// map装载请求参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "teacherInfo");
		params.put("teacherId", teacherid);
		params.put("page", String.valueOf(currentindex));
		params.put("pageSize", String.valueOf(pagesize));
		
		// Posted with TAG; exactly one of onMySuccess or onMyError runs, and both end by
		// dismissing the dialog.
		VolleyRequest.RequestPost(LecturerDetailsActivity.this, "http://app.linecourse.example/app/teachersAction.do", TAG, params, new VolleyInterface(LecturerDetailsActivity.this) {	
			
			@Override
			public void onMySuccess(String result) {
				if (progressdialog != null) progressdialog.dismiss();				
				JSONObject job = null;
				try {
					job = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An unparseable body ends like a failed request, with nothing shown.
				if (job == null) {
					loadfail();
					return;
				}
				
				try {
					// Only code "1" with a readable result binds data; anything else ends like a
					// failed request and leaves the screen unchanged.
					if ("1".equals(job.getString("code"))) {
						
						try {
							// The "result" field is mapped to LecturerResult; a parse error of
							// either library's type leaves lectresult null, which falls through to
							// loadfail.
							lectresult = JSON.parseObject(job.getString("result"), LecturerResult.class);
						} catch (JSONException | com.alibaba.fastjson.JSONException e) {
							e.printStackTrace();
							lectresult = null;
						}
						if (lectresult != null) {
							binddata(lectresult,typeid);
							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
				loadfail();
			}
			
			@Override
			public void onMyError(VolleyError error) {
				if (progressdialog != null) progressdialog.dismiss();
				// The error is turned into a readable message before the long toast.
				toast(VolleyErrorHelper.getMessage(error.getMessage(), mContext),Toast.LENGTH_LONG);				
				loadfail();
			}
		});
	}

	/*请求失败：结束刷新，退回上拉时加上的页码*/
	private void loadfail() {
		// Page 1 is never stepped below, so a failed first load or refresh still requests page 1
		// next time.
		if (currentindex > 1) {
			currentindex--;
		}
		// Ends the pull animation so the user can pull again.
		mPullRefreshListView.onRefreshComplete();
	}

	private void binddata(final LecturerResult lectresult, int typeid) {	
		
		teachermodel = lectresult.getTeacher();
	
		// An empty or null first page clears the adapter, so only the header row remains.
		if(typeid == 0){//typeid为0，创建新的adapter
			lvData = lectresult.getProductList();

			if (lvData != null && lvData.size() > 0) {
				// The adapter also receives the teacher's name alongside the product list.
				lecadapter = new LecturerDetailAdapter(LecturerDetailsActivity.this,lvData,teachermodel.getName());
				mPullRefreshListView.setAdapter(lecadapter);
				mPullRefreshListView.onRefreshComplete();
			} else {
				mPullRefreshListView.setAdapter(null);
			}
		}else if(typeid == 1){//typeid为1，追加数据到listview数据中
			// Holds only the page just received; it is merged into lvData below.
			newlvdata = lectresult.getProductList();
			if(newlvdata != null && newlvdata.size() > 0){		
				// lvData can be null here when a typeid 0 response stored a null product list.
				if(lvData == null){
					lvData = new ArrayList<ProductList>();
				}
				lvData.addAll(newlvdata);//将新获取的数据追加到原有的数据集合中
				
				if(lecadapter != null){
					lecadapter.notifyDataSetChanged();
				}else{
					lecadapter = new LecturerDetailAdapter(LecturerDetailsActivity.this,lvData,teachermodel.getName());
					mPullRefreshListView.setAdapter(lecadapter);
				}
			}else{
				// An empty page leaves currentindex on the page that returned nothing.
				toast("没有更多数据啦", Toast.LENGTH_SHORT);
			}
			
			mPullRefreshListView.onRefreshComplete();
		}
		
		/*将讲师头像撑开*/						
		ImageLoader.getInstance().displayImage(teachermodel.getPhoto(), img_teacher, BitmapUtil.getPersonLoadingmenical(), new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {				
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {				
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap bitmap) {
				// Scales the photo view's height to keep the bitmap's aspect ratio at full screen
				// width.
				int bwidth = bitmap.getWidth();	
				int bHeight = bitmap.getHeight();
				
				WindowManager wmanager = (WindowManager)LecturerDetailsActivity.this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
				
				int width = wmanager.getDefaultDisplay().getWidth();
				// Multiplying before dividing keeps integer precision: an 800x600 bitmap on a
				// 1080-wide screen gives 600*1080/800 = 810.
				int height = bHeight*width/bwidth;
				LayoutParams para = view.getLayoutParams();
				para.height = height;
				view.setLayoutParams(para);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {				
			}
		});
		
		txt_name.setText(teachermodel.getName());
		txt_job.setText(teachermodel.getPosition());
		txt_teacher_course.setText(teachermodel.getMainCourse());
		teacher_say.setText(teachermodel.getRecommendSentence());
		teacher_introduce.setText(teachermodel.getTeacherDesc());
		
		//默认收起状态的高度，控制收起时的行数
        teacher_introduce.setHeight(teacher_introduce.getLineHeight()*maxDescripLine);
        
        // Posted so that getLineCount runs after the new text and height have been laid out;
        // before layout the line count is not yet known.
        teacher_introduce.post(new Runnable() { 
            @Override 
            public void run() { 
                LecturerDetailsActivity.this.expandView.setVisibility(teacher_introduce
                        .getLineCount() > maxDescripLine ? View.VISIBLE : View.GONE);
            } 
        }); 
        
        /*设置收起展开按钮监听事件*/
        listheadview.findViewById(R.id.description_layout).setOnClickListener(new OnClickListener() {           
            // Starts false on each new listener; every successful load calls binddata, which
            // replaces the listener and so resets the toggle to collapsed.
            boolean isExpand;
            
            @Override
            public void onClick(View v) {
                isExpand = !isExpand;
                teacher_introduce.clearAnimation();
                // Reading the current height after clearAnimation lets a click during a running
                // animation continue from where it stopped.
                final int startValue = teacher_introduce.getHeight();
                final int delta;
                final int durationMillis = 350;
                
                if (isExpand) {
                    // Target is the full text height. For example, a line height of 40 with 7
                    // lines and a start of 120 gives a delta of 280 - 120 = 160.
                    delta = teacher_introduce.getLineHeight()*teacher_introduce.getLineCount()-startValue;
                    // Turns the arrow 180 degrees about its centre; setFillAfter keeps it turned
                    // once the animation ends.
                    RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(durationMillis);
                    animation.setFillAfter(true);
                    expandView.startAnimation(animation);
                } else {
                    delta = teacher_introduce.getLineHeight()*maxDescripLine-startValue;
                    RotateAnimation animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(durationMillis);
                    animation.setFillAfter(true);
                    expandView.startAnimation(animation);
                }
                
                // Sets the height once per frame, moving linearly in interpolated time from
                // startValue to startValue+delta; with the numbers above, halfway gives 120 + 80 =
                // 200.
                Animation animation = new Animation() {                   
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        teacher_introduce.setHeight((int) (startValue + delta * interpolatedTime));
                    }
                };
                
                animation.setDuration(durationMillis);
                teacher_introduce.startAnimation(animation);              
            }
        });
	}

	private void initui(){	
		// The intent must carry extras; getString on a null bundle would throw before any view is
		// set up.
		bl = this.getIntent().getExtras();
		teacherid = bl.getString("teacherid");
		
		top_bar_left_back = (ImageView) this.findViewById(R.id.top_bar).findViewById(R.id.top_bar_left_back);
		top_bar_left_back.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				LecturerDetailsActivity.this.finish();
			}
		});				
		
		top_bar_title = (TextView) this.findViewById(R.id.top_bar).findViewById(R.id.top_bar_title);
		top_bar_title.setText(getResources().getString(R.string.teacher_detail));		
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables pull-down refresh and pull-up paging, which are handled by the two
		// callbacks below.
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//下拉刷新数据	
				currentindex = 1;//初始页
				if(lvData != null){
					lvData.clear();
					if(lecadapter != null){
						lecadapter.notifyDataSetChanged();
					}
				}
				
				// typeid 1 appends, but lvData was just emptied, so the first page refills the
				// list while the same adapter is kept.
				showdata(1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//上拉加载数据
				currentindex = currentindex + 1;	//刷新下一页数据
				showdata(1);
			}
		});
		
		
		/* 加载列表头部布局 */
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);	
		// Inflated without attaching to the parent, so explicit AbsListView params are set,
		// because the row lives inside a ListView.
		listheadview = getLayoutInflater().inflate(R.layout.lecture_head_view, mPullRefreshListView,false);
		listheadview.setLayoutParams(layoutParams);
		
		ListView lv = mPullRefreshListView.getRefreshableView(); 
		// Added here, before binddata sets any adapter, so the header sits above the product rows.
		lv.addHeaderView(listheadview, null, true);	
		
		txt_name = (TextView) listheadview.findViewById(R.id.txt_tearname);
		txt_job = (TextView) listheadview.findViewById(R.id.txt_teacher_job);
		txt_teacher_course = (TextView) listheadview.findViewById(R.id.txt_teacher_course);
		teacher_say = (TextView) listheadview.findViewById(R.id.teacher_say);
		teacher_introduce = (TextView) listheadview.findViewById(R.id.teacher_introduce);
		expandView = listheadview.findViewById(R.id.expand_view);
		 
		img_teacher = (ImageView) listheadview.findViewById(R.id.img_teacher);
	}
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(Context context, int dpValue){
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 15dp at density 1.5 is 22.5 +
		// 0.5, which gives 23.
		return (int) (dpValue * scale + 0.5f);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics session for this screen; onPause closes it, so the two must stay
		// paired.
		MobclickAgent.onResume(LecturerDetailsActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(LecturerDetailsActivity.this);
	}
}
