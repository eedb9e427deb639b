/*
 * Tests the category course list screen and the Category tab that leads to it, covering the tab's
 * category tree, paging, pull refresh and the category popup. Each test opens SortCourseActivity
 * with the intent a home entry starts. It then waits until no request tagged SortCourseActivity is
 * left in the app's request queue before reading the list's course names. The popup tests pick a
 * parent row on the left and a child row on the right, then check the button text and the reloaded
 * list. The last test runs each request under the maintenance answer to see what a reply that is
 * not JSON leaves on screen.
 */
package com.example.linecourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.linecourse.adapter.SortMainAdapter;
import com.example.linecourse.application.BaseApplication;
import com.example.linecourse.entity.AppProductDTOs;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Category tab, the course list of a category: paging, pull refresh, the category popup, id "0". */
public class CourseListTest extends AppTest {

	/**
	 * The list under test, set by open and replaced directly in the sortid 0 case.
	 */
	private SortCourseActivity list;

	/** Requests of the course list still waiting for their answer. */
	private static int pending() {
		// cancelAll is used only to walk the queue. The filter adds one for each matching tag and
		// returns false, so nothing is cancelled. The one-slot array lets the lambda change the
		// count.
		int[] n = { 0 };
		BaseApplication.getHttpQueues().cancelAll(r -> {
			n[0] += "SortCourseActivity".equals(r.getTag()) ? 1 : 0;
			return false;
		});
		return n[0];
	}

	private static void answered() {
		// Zero pending requests means the last page answer has been handled.
		idleUntil("the course list", () -> pending() == 0);
	}

	private void open(Intent intent) {
		list = Robolectric.buildActivity(SortCourseActivity.class, intent).setup().get();
		answered();
	}

	/** What the home page's entry (a grid cell, or the free courses row when cell is -1) starts. */
	private static Intent fromHome(int cell) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.grid_sort);
		idleUntil("the home page", () -> grid.getAdapter() != null);
		(cell < 0 ? home.findViewById(R.id.lin_free_course) : grid.getAdapter().getView(cell, null, grid)).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	private List<String> names() {
		ListAdapter a = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView().getAdapter();
		// The pull-to-refresh list wraps its adapter for header views, so it is unwrapped to reach
		// the course items. A missing adapter gives an empty list.
		a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
		List<String> names = new ArrayList<String>();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			names.add(((AppProductDTOs) a.getItem(i)).getProductName());
		}
		return names;
	}

	/** A pull as the view reports it: the refresh listener the activity registered. */
	private void pull(boolean up) throws Exception {
		// Waiting after the pull means the page answer is in before names is read.
		pull((PullToRefreshBase<?>) list.findViewById(R.id.pull_refresh_list), up);
		answered();
	}

	private PopupWindow popup() {
		list.findViewById(R.id.check_sort_name).performClick();
		// The popup is the latest popup window the application saw, and it must be showing.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return pop;
	}

	/** Lets the popup lay out its rows, then taps the row as shown. */
	private static void tapRow(ListView lv, int position) {
		// The child rows exist only after idling and layout. The click then goes to the row's own
		// view, as a touch would, rather than through performItemClick.
		idle(100);
		idleUntil("the popup's rows", () -> lv.getChildCount() > position);
		lv.getChildAt(position).findViewById(R.id.More_list_lishi).performClick();
	}

	@Test
	public void categoryTabListsEveryCategoryAndASubCategoryOpensItsCourses() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.mydp_layout).performClick();
		idleUntil("the categories", () -> home.findViewById(R.id.lv_sort) != null
				&& ((ListView) home.findViewById(R.id.lv_sort)).getAdapter() != null);
		ListView sorts = (ListView) home.findViewById(R.id.lv_sort);
		// There are nine parent categories. Row 2 has three children, and the first of them
		// carries sortid 301.
		assertEquals(9, sorts.getAdapter().getCount());
		View row = sorts.getAdapter().getView(2, null, sorts);
		assertEquals("国际考试", ((TextView) row.findViewById(R.id.txt_sort_parent_name)).getText());
		GridView children = (GridView) row.findViewById(R.id.grid_child_sort);
		assertEquals(3, children.getAdapter().getCount());
		children.getAdapter().getView(0, null, children).findViewById(R.id.txt_grid_child_name).performClick();
		Intent sub = shadowOf(home).getNextStartedActivity();
		assertEquals("301", sub.getStringExtra("sortid"));
		assertEquals("托福", sub.getStringExtra("name"));

		open(sub);
		// The sub-category lists exactly these six courses, in this order.
		assertEquals(Arrays.asList("托福听力精讲", "托福阅读高分突破", "托福口语30天", "托福写作模板课", "托福全程班（课程包）", "托福词汇速记"), names());
	}

	@Test
	public void courseListPagesOnPullUpShowsPageOneOnPullDownAndSaysWhenNoMoreData() throws Exception {
		// Cell 2 opens sortid 3. Page one holds ten courses, and a pull up adds three more after
		// them while keeping the first ten in place.
		open(fromHome(2));
		List<String> first = names();
		assertEquals(10, first.size());
		pull(true);
		assertEquals(13, names().size());
		assertEquals(first, names().subList(0, 10));
		assertEquals("FCE考试精讲", names().get(10));
		// A third page has nothing: the toast says so and the thirteen rows stay.
		pull(true);
		assertEquals("没有更多数据啦", ShadowToast.getTextOfLatestToast());
		assertEquals(13, names().size());
		// A pull down reloads page one only, dropping the three added rows.
		pull(false);
		assertEquals(first, names());
	}

	@Test
	public void popupShowsTheTreeWithTheCurrentCategoryAndASubCategoryReloadsTheList() {
		open(fromHome(2));
		PopupWindow pop = popup();
		ListView main = (ListView) pop.getContentView().findViewById(R.id.Search_more_mainlist);
		ListView more = (ListView) pop.getContentView().findViewById(R.id.Search_more_morelist);
		// The parent list has ten rows and selection 0 on opening. Clicking parent row 3 fills the
		// child list with four rows.
		assertEquals(10, main.getAdapter().getCount());
		assertEquals(0, ((SortMainAdapter) main.getAdapter()).getSelectItem());
		main.performItemClick(null, 3, 3);
		assertEquals(4, more.getAdapter().getCount());
		tapRow(more, 2);
		// Tapping a child closes the popup, shows the child's name on the button and reloads the
		// list for that category.
		assertFalse(pop.isShowing());
		assertEquals("雅思", ((TextView) list.findViewById(R.id.check_sort_name)).getText().toString());
		answered();
		assertEquals(Arrays.asList("雅思口语7分冲刺", "雅思写作精讲", "雅思听力技巧", "雅思阅读真题解析"), names());

		pop = popup();
		main = (ListView) pop.getContentView().findViewById(R.id.Search_more_mainlist);
		more = (ListView) pop.getContentView().findViewById(R.id.Search_more_morelist);
		// Reopened, the popup keeps parent row 3 selected and shows the chosen child in red.
		assertEquals(3, ((SortMainAdapter) main.getAdapter()).getSelectItem());
		TextView chosen = (TextView) more.getAdapter().getView(2, null, more).findViewById(R.id.Search_more_moreitem_txt);
		assertEquals(list.getResources().getColor(R.color.red), chosen.getCurrentTextColor());
		// Child row 0 names the whole parent, and the list goes back to ten courses.
		tapRow(more, 0);
		assertEquals("全部", ((TextView) list.findViewById(R.id.check_sort_name)).getText().toString());
		answered();
		assertEquals(10, names().size());
		assertTrue(names().contains("托福听力精讲"));
	}

	@Test
	public void freeCoursesKeepTheirFilterEmptyResultsSayNoCoursesAndCategoryZeroSendsNothing() {
		// The free courses entry carries isfree 0 and an empty sortid, so paid courses stay out of
		// the list.
		Intent free = fromHome(-1);
		open(free);
		assertTrue(names().contains("英语口语入门"));
		assertFalse(names().contains("托福听力精讲"));
		PopupWindow pop = popup();
		((ListView) pop.getContentView().findViewById(R.id.Search_more_mainlist)).performItemClick(null, 5, 5);
		// Parent row 5, child row 1 has only paid courses. The free filter leaves nothing, and the
		// no-data view shows.
		tapRow((ListView) pop.getContentView().findViewById(R.id.Search_more_morelist), 1);
		answered();
		// 商务英语只有收费课程
		assertEquals(View.VISIBLE, list.findViewById(R.id.txt_nodata).getVisibility());
		assertEquals(0, names().size());

		// With sortid 0 the activity sends no request and shows a dialog. Its positive button
		// finishes the activity.
		free.putExtra("sortid", "0");
		list = Robolectric.buildActivity(SortCourseActivity.class, free).setup().get();
		assertEquals(0, pending());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("我们正在努力为您提供相关课程，敬请期待...", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertTrue(list.isFinishing());
	}

	@Test
	public void answersThatAreNotJsonLeaveTheTabEmptyEndThePullAndLeaveThePopupWithoutTheTree() throws Exception {
		// 分类页的回答不是JSON：分类表空着
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The tab's answer is the maintenance page. Once the loading dialog hides, the category
		// list still has no adapter.
		underMaintenance(() -> {
			home.findViewById(R.id.mydp_layout).performClick();
			idleUntil("the categories' answer", () -> home.findViewById(R.id.lv_sort) != null && !HomePageTest.loading().isShowing());
		}, "indexAction.productTypeListAll");
		assertNull(((ListView) home.findViewById(R.id.lv_sort)).getAdapter());

		// 上拉的回答不是JSON：上拉结束，列表照旧，下一次上拉取的是第二页
		open(fromHome(2));
		List<String> first = names();
		// The failed pull up must stop refreshing and keep the rows. The next pull still fetches
		// page two, whose first row is the same eleventh course.
		underMaintenance(() -> pull(true), "indexAction.findProductByType");
		assertFalse(((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).isRefreshing());
		assertEquals(first, names());
		pull(true);
		assertEquals("FCE考试精讲", names().get(10));

		// 免费课程的第一页没有回来：没有分类树，弹窗只有“全部”一行
		Intent free = fromHome(-1);
		// When the free list's first page fails, no category tree reaches the popup, which then
		// has one parent row.
		underMaintenance(() -> open(free), "indexAction.findProductByType");
		assertEquals(0, names().size());
		assertEquals(1, ((ListView) popup().getContentView().findViewById(R.id.Search_more_mainlist)).getAdapter().getCount());
	}
}
