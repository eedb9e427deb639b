/*
 * Checks the home page's banner pager, category grid, expandable course groups and free course
 * list, and which screen each entry starts. startHome waits for the grid adapter to exist before
 * any tap. Each tap goes through an adapter view, and the shadow's next started intent is read
 * after it. Further tests cover the loading dialog when the index answer is not JSON or never
 * comes, and banner autoplay resting while the activity is stopped.
 */
package com.example.linecourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.linecourse.application.BaseApplication;
import com.example.linecourse.view.CustomProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home page and its entries, a banner tap opens its link page. */
public class HomePageTest extends AppTest {

	/**
	 * Set by startHome or by the maintenance test, and read by started and tapCell.
	 */
	private HomeActivity home;

	private HomeActivity startHome() {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idleUntil("the home page", () -> ((GridView) home.findViewById(R.id.grid_sort)).getAdapter() != null);
		return home;
	}

	/** The activity the home page started, checked against its class. */
	private Intent started(Class<?> type) {
		Intent i = shadowOf(home).getNextStartedActivity();
		// Each call takes the next started intent, so checks must follow the order of the taps.
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	private Intent tapCell(int position) {
		GridView grid = (GridView) home.findViewById(R.id.grid_sort);
		// A null result means the tap started nothing.
		grid.getAdapter().getView(position, null, grid).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void homePageShowsItsPartsAndEachEntryOpensItsScreen() {
		startHome();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.dotLayout);
		// There are three banners with one dot each. After moving to banner 1, only its dot has
		// the focus drawable.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		pager.setCurrentItem(1);
		assertEquals(R.drawable.dot_focus, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_blur, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

		// The grid has ten cells. Cells 0 and 9 open their own screens, and cell 2 opens a
		// category list with sortid 3 and its name.
		assertEquals(10, ((GridView) home.findViewById(R.id.grid_sort)).getAdapter().getCount());
		assertEquals(TeacherLiveActivity.class.getName(), tapCell(0).getComponent().getClassName());
		assertEquals(TeachersActivity.class.getName(), tapCell(9).getComponent().getClassName());
		Intent sort = tapCell(2);
		assertEquals(SortCourseActivity.class.getName(), sort.getComponent().getClassName());
		assertEquals("3", sort.getStringExtra("sortid"));
		assertEquals("国际考试", sort.getStringExtra("name"));

		ExpandableListView groups = (ExpandableListView) home.findViewById(R.id.expand_listview);
		// All six groups start expanded. The first child of group 0 opens course 2001 with its
		// name and a page URL.
		assertEquals(6, groups.getExpandableListAdapter().getGroupCount());
		for (int g = 0; g < 6; g++) {
			assertTrue(groups.isGroupExpanded(g));
		}
		groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups).performClick();
		Intent detail = started(LiveClassDetailActivity.class);
		assertEquals("2001", detail.getStringExtra("productid"));
		assertEquals("考研英语阅读精讲", detail.getStringExtra("productName"));
		assertNotNull(detail.getStringExtra("mUrl"));

		ListView free = (ListView) home.findViewById(R.id.lv_free);
		assertEquals(5, free.getAdapter().getCount());
		// 头部里的免费课程列表排出全部五行，一行接一行
		idleUntil("the free rows laid out", () -> free.getChildCount() == 5);
		for (int i = 1; i < 5; i++) {
			// Each row's top must equal the bottom of the row above plus the divider height. For
			// example, a row ending at 100 with a 1px divider puts the next row's top at 101. The
			// last row's bottom within the list height means no row is cut off.
			assertEquals(free.getChildAt(i - 1).getBottom() + free.getDividerHeight(), free.getChildAt(i).getTop());
		}
		assertTrue(free.getChildAt(4).getBottom() <= free.getHeight());
		free.performItemClick(free.getAdapter().getView(0, null, free), 0, 0);
		assertEquals("4001", started(LiveClassDetailActivity.class).getStringExtra("productid"));
		assertEquals("06-01 19:30 直播：口语直播：日常交际", ((TextView) home.findViewById(R.id.buyersname)).getText().toString());

		home.findViewById(R.id.lin_free_course).performClick();
		// The free courses row opens the list with isfree 0 and an empty sortid.
		Intent freeList = started(SortCourseActivity.class);
		assertEquals("0", freeList.getStringExtra("isfree"));
		assertEquals("", freeList.getStringExtra("sortid"));
	}

	@Test
	public void bannerTapOpensThatBannersLinkPage() {
		startHome();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		// The last child of the pager is a banner whose tag holds its image URL, and the expected
		// link is derived from that URL.
		View banner = pager.getChildAt(pager.getChildCount() - 1);
		String image = (String) banner.getTag();
		banner.performClick();
		Intent link = started(BannerWebviewActivity.class);
		// 替身的第N张图 /img/banner/N.png 链接到 /banner/N.html
		String url = image.replace("/img/banner/", "/banner/").replace(".png", ".html");
		assertEquals(url, link.getStringExtra("url"));

		BannerWebviewActivity page = Robolectric.buildActivity(BannerWebviewActivity.class, link).setup().get();
		// The link page loads exactly the URL passed in its url extra.
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_js2java)).getLastLoadedUrl());
	}

	@Test
	public void gridCellsTakeTheServersCategoriesByNameAndOfflineTapsOpenNothing() {
		startHome();
		GridView grid = (GridView) home.findViewById(R.id.grid_sort);
		// 服务器的“名师直播”占第0格，没有对应分类的第9格保留本地的名字
		assertEquals("名师直播", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.text)).getText());
		assertEquals("北外名师", ((TextView) grid.getAdapter().getView(9, null, grid).findViewById(R.id.text)).getText());
		// Cell 8 takes sortid 9 from the server's categories.
		assertEquals("9", tapCell(8).getStringExtra("sortid"));

		// With no active network, a tap starts nothing and only shows the offline toast.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(tapCell(3));
		assertEquals("无网络，请连接网络重试", ShadowToast.getTextOfLatestToast());
	}

	/** The loading dialog (CustomProgressDialog) shown last; the search and course list tests wait on it too. */
	static Dialog loading() {
		// Returns the last CustomProgressDialog in shown order. get throws if none has been shown
		// yet.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CustomProgressDialog).reduce((a, b) -> b).get();
	}

	@Test
	public void homePageAnsweredWithoutJsonOrLeftBeforeItsAnswerLeavesNoLoadingDialog() throws Exception {
		// 维护页不是JSON：对话框关掉，首页不崩溃，也没有分类格
		underMaintenance(() -> {
			home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			// The dialog must close on the failed answer, and the grid is left without an adapter.
			idleUntil("the index answer", () -> !loading().isShowing());
		}, "indexAction.index");
		assertNull(((GridView) home.findViewById(R.id.grid_sort)).getAdapter());

		// 回答到来之前离开首页（请求队列停着，回答来不了）：销毁时对话框关掉
		BaseApplication.getHttpQueues().stop();
		try {
			ActivityController<HomeActivity> left = Robolectric.buildActivity(HomeActivity.class).setup();
			Dialog dialog = loading();
			assertTrue(dialog.isShowing());
			left.pause().stop().destroy();
			assertFalse(dialog.isShowing());
		} finally {
			BaseApplication.getHttpQueues().start();
		}
	}

	@Test
	public void bannerAutoplayRestsWhileTheHomePageIsStoppedAndGoesOnWhenItIsBack() throws Exception {
		ActivityController<HomeActivity> started = Robolectric.buildActivity(HomeActivity.class).setup();
		ViewPager pager = (ViewPager) started.get().findViewById(R.id.viewPager);
		idleUntil("the banners", () -> pager.getAdapter() != null);
		int shown = pager.getCurrentItem();
		// Waiting for one page turn proves autoplay is running before the stop.
		idleUntil("the next banner", () -> pager.getCurrentItem() != shown);
		started.pause().stop();
		int kept = pager.getCurrentItem();
		// 轮播每四秒翻一页
		Thread.sleep(5000);
		idle(50);
		assertEquals(kept, pager.getCurrentItem());
		started.start().resume();
		idleUntil("the banner after the return", () -> pager.getCurrentItem() != kept);
	}
}
