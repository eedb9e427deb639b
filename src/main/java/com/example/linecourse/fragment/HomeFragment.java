/*
 * Builds the home screen. onCreateSuccessedView inflates the layout and wires the header views,
 * then shows a progress dialog and posts an index request. Its success handler parses the JSON
 * into Result and fills the recommendation list, banner pager, category grid, ticker text and free
 * course list. The banner autoplays through a single-thread scheduled executor: SlideShowTask
 * advances currentItem under the viewPager lock and posts to a Handler that switches the page.
 * Manual drags stop autoplay and the following settle and idle restart it, using the static
 * isAutoPlay and isPlaying flags that every instance shares. onStop cancels the tagged requests
 * and shuts the executor down, and onStart builds a new executor.
 */
package com.example.linecourse.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.example.linecourse.LiveClassDetailActivity;
import com.example.linecourse.R;
import com.example.linecourse.SearchActivity;
import com.example.linecourse.SortCourseActivity;
import com.example.linecourse.adapter.FreeCourseListAdapter;
import com.example.linecourse.adapter.GriedViewSortAdapter;
import com.example.linecourse.adapter.HemeExpandableListAdapter;
import com.example.linecourse.adapter.ViewPagerAdapter;
import com.example.linecourse.application.BaseApplication;
import com.example.linecourse.base.BaseFragment;
import com.example.linecourse.entity.AppProductDTOs;
import com.example.linecourse.entity.FreeProductList;
import com.example.linecourse.entity.Imgs_m;
import com.example.linecourse.entity.IndexRecommendTypes;
import com.example.linecourse.entity.LiveGenseeDTOs;
import com.example.linecourse.entity.Result;
import com.example.linecourse.entity.TypeList4Index;
import com.example.linecourse.http.VolleyInterface;
import com.example.linecourse.http.VolleyRequest;
import com.example.linecourse.ui.widget.LoadingPage;
import com.example.linecourse.util.UIUtils;
import com.example.linecourse.view.AutoTextView;
import com.example.linecourse.view.CustomProgressDialog;
import com.example.linecourse.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment
{

	/**
	 * Volley tag for the index request; onStop cancels every queued request carrying this tag.
	 */
	private String TAG = "homefragment";

	private ExpandableListView expand_listview;// 间隔需要购买的展开项目

	private List<IndexRecommendTypes> expand_course_list;// 间隔需要购买的大标题列表

	private List<AppProductDTOs> expand_second_list;// 间隔需要购买的间隔标题列表

	private View hmview, hmviewhead;

	/**
	 * Receives the live-course list through setTipList in showdata.
	 */
	AutoTextView autotxt;// 获取购买商品信息的广播

	private MyGridView grid_sort;

	private List<TypeList4Index> grid_sort_list;// 分类列表

	private ListView lv_free;// 免费课程列表
	
	private LinearLayout lin_free_course;

	private ArrayList<LiveGenseeDTOs> notice;

	// 数据的请求
	private CustomProgressDialog progressdialog;

	private String resultData;

	// 图片轮播器

	// 轮播图片地址
	private List<Imgs_m> imageUrls;

	private ImageView img_serch;// 搜索

	private ViewPager viewPager;

	// 轮播图片列表
	private List<ImageView> imageViewsList = new ArrayList<ImageView>();

	// 标点的列表
	private List<View> dotViewsList = new ArrayList<View>();

	// 滑动的那一页Index
	private int currentItem = 0;

	/**
	 * Static, so these flags are shared by every HomeFragment instance; a drag sets both to false,
	 * and settle and idle set them back to true.
	 */
	private static boolean isAutoPlay = true;

	private static boolean isPlaying = true;

	/**
	 * A shut-down executor cannot be restarted, so startPlay creates a new one on each call and
	 * stores it here.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	private Thread theadui;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	private Boolean bl = true;

	/**
	 * 
	 * @描述：切换到当前的banner页
	 */
	private Handler handlers = new Handler() {
		// Runs on the thread that created the Handler, so the executor thread changes the page
		// only through this message, and currentItem is read when the message is handled.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem(currentItem);
		};
	};

	/**
	 * No background loading happens here; the network request is made in onCreateSuccessedView
	 * instead.
	 */
	@Override
	protected LoadingPage.ResultState onLoad() {
		return LoadingPage.ResultState.STATE_SUCCESSED;
	}

	/** 请求成功显示的View */
	@Override
	protected View onCreateSuccessedView() {
		// Order matters: intinisimg must set imageLoader and options, and init must find the
		// views, before the success callback can reach showdata.
		hmview = UIUtils.inflate(R.layout.fragment_home_page);
		intinisimg();
		init();
		progressdialog = new CustomProgressDialog(getActivity(), "");
		progressdialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "index");
		// Posts method=index. On success the raw response goes to showdata; on error only the
		// dialog is dismissed, and the views stay without data.
		VolleyRequest.RequestPost(getActivity(), "http://www.onlinecourse.example/app/indexAction.do", TAG, params, new VolleyInterface(
				getActivity()) {
			@Override
			public void onMySuccess(String result) {
				if (progressdialog != null)
					progressdialog.dismiss();
				showdata(result);
			}

			@Override
			public void onMyError(VolleyError error) {
				if (progressdialog != null)
					progressdialog.dismiss();
			}
		});
		return hmview;
	}

	/**
	 * Banner display options show the same drawable while loading, for an empty URI and on
	 * failure, and cache images in memory and on disk.
	 */
	private void intinisimg() {
		// 轮播图片显示
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.top_banner_android)
				.showImageForEmptyUri(R.drawable.top_banner_android).showImageOnFail(R.drawable.top_banner_android)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	/**
	 * Needs a top-level JSON object with a "result" string, which fastjson maps to Result. An
	 * org.json failure in either step prints the trace and returns with nothing filled.
	 */
	private void showdata(String result) {
		JSONObject object = null;
		try {
			object = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		Result alldata = null;
		try {
			alldata = JSON.parseObject(object.getString("result"), Result.class);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// The adapter is set before expandGroup, and every group is opened so each recommendation
		// section shows its products without a tap.
		expand_course_list = alldata.getIndexRecommendTypes();
		HemeExpandableListAdapter adapter = new HemeExpandableListAdapter(getActivity(), expand_course_list);
		expand_listview.setAdapter(adapter);

		if (expand_course_list != null) {
			int groupCount = expand_course_list.size();
			for (int i = 0; i < groupCount; i++) {
				expand_listview.expandGroup(i);
			}
		}
		imageUrls = alldata.getImgs_m();
		getimageurl();
		grid_sort_list = alldata.getTypeList4Index();
		getsorts();
		notice = (ArrayList<LiveGenseeDTOs>) alldata.getLiveGenseeDTOs();
		autotxt.setTipList(notice);
		// Final so the click listener can read the clicked item; a null or empty list leaves
		// lv_free without an adapter or listener.
		final List<FreeProductList> freelist = alldata.getFreeProductList();
		if (freelist != null && freelist.size() > 0) {
			FreeCourseListAdapter freeadapter = new FreeCourseListAdapter(getActivity(), freelist);
			lv_free.setAdapter(freeadapter);
			lv_free.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent opendetail = new Intent(getActivity(), LiveClassDetailActivity.class);
					Bundle bl = new Bundle();
					// Hands the clicked course's id, link and name to the detail screen.
					bl.putString("productid", String.valueOf(freelist.get(position).getProductId()));
					bl.putString("mUrl", freelist.get(position).getAHref());
					bl.putString("productName", freelist.get(position).getProductName());
					opendetail.putExtras(bl);
					startActivity(opendetail);
				}
			});
		}

	}

	/**
	 * Builds exactly ten grid cells with fixed names and icons, then replaces each slot whose
	 * server type name matches. A server item keeps its own data but gets the slot's icon,
	 * unmatched server items are dropped, and unmatched slots keep the local default.
	 */
	private void getsorts() {
		List<TypeList4Index> newlist = new ArrayList<TypeList4Index>(10);
		final TypeList4Index gidtype = new TypeList4Index();
		gidtype.setProductTypeName("直播课");
		gidtype.setImgurl(R.drawable.grid_1);
		newlist.add(0, gidtype);
		final TypeList4Index gidtype1 = new TypeList4Index();
		gidtype1.setProductTypeName("国内考试");
		gidtype1.setImgurl(R.drawable.grid_2);
		newlist.add(1, gidtype1);
		final TypeList4Index gidtype2 = new TypeList4Index();
		gidtype2.setProductTypeName("国际考试");
		gidtype2.setImgurl(R.drawable.grid_3);
		newlist.add(2, gidtype2);
		final TypeList4Index gidtype3 = new TypeList4Index();
		gidtype3.setProductTypeName("英语能力");
		gidtype3.setImgurl(R.drawable.grid_4);
		newlist.add(3, gidtype3);
		final TypeList4Index gidtype4 = new TypeList4Index();
		gidtype4.setProductTypeName("职场英语");
		gidtype4.setImgurl(R.drawable.grid_5);
		newlist.add(4, gidtype4);
		final TypeList4Index gidtype5 = new TypeList4Index();
		gidtype5.setProductTypeName("青少英语");
		gidtype5.setImgurl(R.drawable.grid_6);
		newlist.add(5, gidtype5);
		final TypeList4Index gidtype6 = new TypeList4Index();
		gidtype6.setProductTypeName("多语种");
		gidtype6.setImgurl(R.drawable.grid_7);
		newlist.add(6, gidtype6);
		final TypeList4Index gidtype7 = new TypeList4Index();
		gidtype7.setProductTypeName("公开课");
		gidtype7.setImgurl(R.drawable.grid_8);
		newlist.add(7, gidtype7);
		final TypeList4Index gidtype8 = new TypeList4Index();
		gidtype8.setProductTypeName("名师大讲堂");
		gidtype8.setImgurl(R.drawable.grid_9);
		newlist.add(8, gidtype8);
		final TypeList4Index gidtype9 = new TypeList4Index();
		gidtype9.setProductTypeName("北外名师");
		gidtype9.setImgurl(R.drawable.grid_10);
		newlist.add(9, gidtype9);

		// grid_sort_list and each item's type name must be non-null here, since switching on a
		// null String throws. If two items share a name, the later one wins its slot.
		for (TypeList4Index griditem : grid_sort_list) {
			switch (griditem.getProductTypeName()) {
			// Slot 0 is filled by the server name 名师直播, while its local default is labelled 直播课.
			case "名师直播":
				griditem.setImgurl(R.drawable.grid_1);
				newlist.set(0, griditem);
				break;
			case "国内考试":
				griditem.setImgurl(R.drawable.grid_2);
				newlist.set(1, griditem);
				break;
			case "国际考试":
				griditem.setImgurl(R.drawable.grid_3);
				newlist.set(2, griditem);
				break;
			case "英语能力":
				griditem.setImgurl(R.drawable.grid_4);
				newlist.set(3, griditem);
				break;
			case "职场英语":
				griditem.setImgurl(R.drawable.grid_5);
				newlist.set(4, griditem);
				break;
			case "青少英语":
				griditem.setImgurl(R.drawable.grid_6);
				newlist.set(5, griditem);
				break;
			case "多语种":
				griditem.setImgurl(R.drawable.grid_7);
				newlist.set(6, griditem);
				break;
			case "公开课":
				griditem.setImgurl(R.drawable.grid_8);
				newlist.set(7, griditem);
				break;
			case "名师大讲堂":
				griditem.setImgurl(R.drawable.grid_9);
				newlist.set(8, griditem);
				break;
			case "北外名师":
				griditem.setImgurl(R.drawable.grid_10);
				newlist.set(9, griditem);
				break;
			}
		}
		GriedViewSortAdapter gsadapter = new GriedViewSortAdapter(getActivity(), newlist);
		grid_sort.setAdapter(gsadapter);
	}

	/**
	 * 
	 * @描述：根据轮播图片的地址生成轮播图和标点
	 */
	private void getimageurl() {
		// With no URLs the pager gets no adapter and autoplay never starts.
		if (imageUrls == null || imageUrls.size() == 0)
			return;
		// Each URL gets one page ImageView, tagged with its URL, and one dot, so imageViewsList
		// and dotViewsList stay index-aligned with imageUrls for the adapter and onPageSelected.
		View lin = hmviewhead.findViewById(R.id.slideshowView);
		LinearLayout dotLayout = (LinearLayout) lin.findViewById(R.id.dotLayout);
		dotLayout.removeAllViews();
		for (Imgs_m p : imageUrls) {
			ImageView view = new ImageView(getActivity());
			view.setTag(p.getImgAttachURL());
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViewsList.add(view);

			ImageView dotView = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, not dp.
			params.leftMargin = 4;
			params.rightMargin = 4;
			dotLayout.addView(dotView, params);
			dotViewsList.add(dotView);
		}
		viewPager = (ViewPager) lin.findViewById(R.id.viewPager);
		viewPager.setFocusable(true);
		ViewPagerAdapter imgadapter = new ViewPagerAdapter(getActivity(), imageViewsList, imageUrls, imageLoader,
				options);
		viewPager.setAdapter(imgadapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		// A single image never autoplays; with two or more, the slideshow starts only while
		// isAutoPlay is true.
		if (imageViewsList.size() > 1 && isAutoPlay) {
			startPlay();
		}
	}

	/**
	 * The first tick comes after 1 second, then one every 4 seconds; each tick runs SlideShowTask
	 * on the executor's own thread.
	 */
	private void startPlay() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4, TimeUnit.SECONDS);
	}

	private void stopPlay() {
		// Uses the same guard as getimageurl: with one image or none, startPlay never ran.
		if (imageViewsList.size() > 1) {
			scheduledExecutorService.shutdown();
		}
	}

	/**
	 * 
	 * @描述：控件的初始化
	 */
	@SuppressLint("InflateParams")
	private void init() {
		// The header is inflated without a parent and added to the list, so the banner, grid,
		// ticker and free list scroll with the recommendations. Header widgets are looked up in
		// hmviewhead, and the search button in hmview.
		expand_listview = (ExpandableListView) hmview.findViewById(R.id.expand_listview);
		expand_course_list = new ArrayList<IndexRecommendTypes>();
		expand_second_list = new ArrayList<AppProductDTOs>();
		hmviewhead = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_head_view, null);
		expand_listview.addHeaderView(hmviewhead);
		grid_sort = (MyGridView) hmviewhead.findViewById(R.id.grid_sort);
		autotxt = (AutoTextView) hmviewhead.findViewById(R.id.buyersname);
		lv_free = (ListView) hmviewhead.findViewById(R.id.lv_free);
		img_serch=(ImageView) hmview.findViewById(R.id.img_serch);
		img_serch.setOnClickListener(gosearch);
		lin_free_course=(LinearLayout) hmviewhead.findViewById(R.id.lin_free_course);
		lin_free_course.setOnClickListener(tosortcourse);
	}
	
	/**
	 * 
	 * @描述：点击打开搜索
	 */
	private android.view.View.OnClickListener gosearch=new View.OnClickListener() {
					
		@Override
		public void onClick(View v) {
			Intent opensearch = new Intent(getActivity(), SearchActivity.class);
			startActivity(opensearch);
			}
	};
	
	/**
	 * 
	 * @描述：打开免费课程的分类列表
	 */
	private android.view.View.OnClickListener tosortcourse=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent opensort = new Intent(getActivity(), SortCourseActivity.class);
			Bundle bl = new Bundle();
			// Opens the sort screen with a fixed title, an empty sortid and isfree "0".
			bl.putString("name", "免费课程");
			bl.putString("sortid", "");
			bl.putString("isfree", "0");
			opensort.putExtras(bl);
			getActivity().startActivity(opensort);
		}
	};
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		// 页面滚动状态改变时
		@Override
		public void onPageScrollStateChanged(int arg0) {
			switch (arg0) {
			// Idle state (0). After a drag it restarts autoplay once, using isPlaying to avoid
			// starting it twice.
			case ViewPager.SCROLL_STATE_IDLE:
				if (isAutoPlay && !isPlaying) {
					isPlaying = true;
					startPlay();
				}

				if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {// 在最后一张时，跳回第一张图片
					viewPager.setCurrentItem(0);
				} else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {// 在第一张时，跳到最后一张图片
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:// 正在手动滑动时停止轮播
				// Both flags are cleared before stopPlay, so a later settle and idle can restart
				// playback even if stopPlay throws.
				try {
					isAutoPlay = false;
					isPlaying = false;
					stopPlay();
				} catch (Exception e) {
				}
				break;
			// Settling follows the release of a drag, so isAutoPlay is true again by the next idle
			// and the idle branch restarts playback (drag: false/false, settle: isAutoPlay true,
			// idle: startPlay).
			case ViewPager.SCROLL_STATE_SETTLING:// 页面自动滑动到位时，轮播设为可用
				isAutoPlay = true;
				break;
			}
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// 页面选中时，切换标点
		@Override
		public void onPageSelected(int pos) {
			// The same lock as SlideShowTask, which advances currentItem on its own thread.
			synchronized (viewPager) {
				currentItem = pos;
			}
			// Only the dot at pos gets the focus background; pos stays below dotViewsList.size
			// because pages and dots are built one per URL.
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos) {
					dotViewsList.get(pos).setBackgroundResource(R.drawable.dot_focus);
				} else {
					dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
				}
			}
		}
	}

	// 执行轮播图切换任务
	private class SlideShowTask implements Runnable {

		@Override
		public void run() {
			synchronized (viewPager) {
				// Wraps to 0 after the last page; with 3 images currentItem runs 0, 1, 2, 0. The
				// empty message makes the Handler apply the new value.
				currentItem = (currentItem + 1) % imageViewsList.size();
				handlers.obtainMessage().sendToTarget();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// 回到首页时重新开始onStop停掉的轮播
		if (scheduledExecutorService != null && isAutoPlay) {
			// scheduledExecutorService is non-null only after startPlay has run at least once, so
			// a fragment that never autoplayed is not started here.
			startPlay();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels the index request if it is still pending, so neither callback runs after the
		// stop.
		BaseApplication.getHttpQueues().cancelAll(TAG);
		// Shuts the executor down on every stop; onStart builds a new one through startPlay.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A request cancelled in onStop never dismisses its dialog.
		if (progressdialog != null)
			progressdialog.dismiss();
	}
}
