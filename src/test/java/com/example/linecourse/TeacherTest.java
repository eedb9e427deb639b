/*
 * Covers the teachers hall, a lecturer's page and the teacher live screen, all reached from cells
 * of Home's category grid: cell 9 opens the hall and cell 0 the live screen. homeCell waits for
 * Home's ten-cell grid and returns the intent a tapped cell starts. hall builds TeachersActivity
 * from that intent and waits for ten teachers, and lecturer taps one of them and builds
 * LecturerDetailsActivity. The tests check the category strip, paging and end-of-data toasts, the
 * collapsible description, pulls that fail under maintenance without advancing the page, pages
 * stopped while a request is out, and the live screen's two tabs of grouped expandable lists.
 */
package com.example.linecourse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.example.linecourse.application.BaseApplication;
import com.example.linecourse.fragment.TeacherLiveShowFragment;
import com.example.linecourse.view.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Teachers hall, lecturer page, teacher live. */
public class TeacherTest extends AppTest {

	/** Starts Home, waits for its grid and taps the cell; returns what the cell started. */
	private static Intent homeCell(int cell) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final GridView grid = home.findViewById(R.id.grid_sort);
		// The grid fills asynchronously, so the test waits for an adapter with all 10 cells before
		// binding one.
		idleUntil("the home grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
		// The cell is bound fresh, and its click listener is what starts the next activity.
		grid.getAdapter().getView(cell, null, grid).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	private static int count(PullToRefreshGridView grid) {
		ListAdapter a = grid.getRefreshableView().getAdapter();
		// A grid without an adapter counts as 0 teachers.
		return a == null ? 0 : a.getCount();
	}

	private static TeachersActivity hall() {
		Intent start = homeCell(9);
		assertEquals(TeachersActivity.class.getName(), start.getComponent().getClassName());
		TeachersActivity hall = Robolectric.buildActivity(TeachersActivity.class, start).setup().get();
		final PullToRefreshGridView grid = hall.findViewById(R.id.pull_refresh_grid);
		// 10 teachers make the hall's first page.
		idleUntil("the teachers", () -> count(grid) == 10);
		return hall;
	}

	/** Taps a teacher cell of the hall and opens the lecturer page it starts. */
	private static LecturerDetailsActivity lecturer(int cell) {
		TeachersActivity hall = hall();
		GridView grid = ((PullToRefreshGridView) hall.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		// Cell 0 opens a teacher with a long description and cell 1 one with a short description,
		// as the tests below rely on.
		grid.getAdapter().getView(cell, null, grid).performClick();
		Intent next = shadowOf(hall).getNextStartedActivity();
		assertEquals(LecturerDetailsActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(LecturerDetailsActivity.class, next).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void teachersHallFiltersByCategoryAndPages() throws Exception {
		TeachersActivity hall = hall();
		final PullToRefreshGridView grid = hall.findViewById(R.id.pull_refresh_grid);
		// The scroll view's first child holds one item per category, with 全部 first.
		ViewGroup strip = (ViewGroup) ((ViewGroup) hall.findViewById(R.id.id_horizontalScrollView)).getChildAt(0);
		// "all" and the eight categories that have teachers
		assertEquals(9, strip.getChildCount());
		assertEquals("全部", text(strip.getChildAt(0), R.id.id_index_gallery_item_text));
		assertEquals("国际考试", text(strip.getChildAt(3), R.id.id_index_gallery_item_text));

		strip.getChildAt(3).performClick();
		// The 国际考试 category narrows the grid to 2 teachers, and the second of them is read back by
		// name.
		idleUntil("the teachers of 国际考试", () -> count(grid) == 2);
		assertEquals("陈静", text(grid.getRefreshableView().getAdapter().getView(1, null, grid.getRefreshableView()), R.id.txt_teacher_name));
		strip.getChildAt(0).performClick();
		// Choosing 全部 again reloads the first page of 10.
		idleUntil("all teachers again", () -> count(grid) == 10);
		// 维护中的上拉：刷新结束，页码退回，下一次上拉仍是第二页
		underMaintenance(() -> {
			pull(grid, true);
			idleUntil("the failed pull's end", () -> !grid.isRefreshing());
		}, "teachersAction.teacherLectureHall");
		// After the failed pull-up, this pull-up still reaches 12, which is 10 plus 2, so it
		// fetched page two.
		pull(grid, true);
		idleUntil("page two", () -> count(grid) == 12);
		pull(grid, true);
		// A third pull-up finds no more data: it only shows the end toast and the count stays 12.
		idleUntil("the end", () -> "没有更多数据啦".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, count(grid));
		// A pull-down resets the list to page one's 10 rows.
		pull(grid, false);
		idleUntil("page one again", () -> count(grid) == 10);
	}

	@Test
	public void lecturerPageShowsTheTeacherAndPagesTheCourses() throws Exception {
		final LecturerDetailsActivity page = lecturer(0);
		final PullToRefreshListView list = page.findViewById(R.id.pull_refresh_list);
		// The test waits for both an adapter and 10 rows, because the course list loads
		// asynchronously.
		idleUntil("the courses", () -> rows(list.getRefreshableView()) != null && rows(list.getRefreshableView()).getCount() == 10);
		// The teacher fields are read from the window's decor view, since text takes a View.
		assertEquals("王立新", text(page.getWindow().getDecorView(), R.id.txt_tearname));
		assertEquals("托福首席讲师", text(page.getWindow().getDecorView(), R.id.txt_teacher_job));
		assertEquals("托福听力、托福口语、剑桥考试", text(page.getWindow().getDecorView(), R.id.txt_teacher_course));
		assertEquals("方法对了，分数自然会来。", text(page.getWindow().getDecorView(), R.id.teacher_say));
		// the description is longer than three lines: the arrow shows, a tap opens it in full and a second tap closes it
		final TextView desc = page.findViewById(R.id.teacher_introduce);
		final View arrow = page.findViewById(R.id.expand_view);
		// The arrow is only decided after the description has been laid out, so its visibility is
		// waited on.
		idleUntil("the expand arrow", () -> arrow.getVisibility() == View.VISIBLE);
		// 收起时正好三整行，展开时每一行都完整
		assertEquals(desc.getLayout().getLineTop(3), desc.getHeight());
		page.findViewById(R.id.description_layout).performClick();
		// Expanded, the height must equal line height times line count; for example, 5 lines of 40
		// pixels give 200.
		idleUntil("the full text", () -> desc.getHeight() == desc.getLineHeight() * desc.getLineCount());
		assertEquals(desc.getLayout().getLineTop(desc.getLineCount()), desc.getHeight());
		page.findViewById(R.id.description_layout).performClick();
		// A second tap on the same layout collapses the description back to three lines.
		idleUntil("three lines again", () -> desc.getHeight() == desc.getLineHeight() * 3);

		pull(list, true);
		// The course list pages like the hall: 12 rows after one pull-up, the end toast after
		// another, and 10 again after a pull-down.
		idleUntil("page two", () -> rows(list.getRefreshableView()).getCount() == 12);
		pull(list, true);
		idleUntil("the end", () -> "没有更多数据啦".equals(ShadowToast.getTextOfLatestToast()));
		pull(list, false);
		idleUntil("page one again", () -> rows(list.getRefreshableView()).getCount() == 10);
		// Tapping the first course opens the live class page with that course's product id.
		rows(list.getRefreshableView()).getView(0, null, list.getRefreshableView()).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(LiveClassDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", next.getStringExtra("productid"));
		// 维护中的上拉：刷新结束，页码退回
		underMaintenance(() -> {
			pull(list, true);
			idleUntil("the failed pull's end", () -> !list.isRefreshing());
		}, "teachersAction.teacherInfo");
		pull(list, true);
		// Reaching 12 again shows that the failed pull-up left the page number on page two.
		idleUntil("page two again", () -> rows(list.getRefreshableView()).getCount() == 12);
	}

	/** Leaving a page while it loads: it loads when it comes back, and the hall stopping does not stop the lecturer page it opened. */
	@Test
	public void pagesLeftWhileLoadingLoadOnReturn() throws Exception {
		// the queue stopped holds the answers back, so each page stops while its request is out
		RequestQueue queue = BaseApplication.getHttpQueues();
		// Home's grid is loaded before the queue stops, since homeCell needs those answers itself.
		Intent start = homeCell(9);
		queue.stop();
		// The hall is set up, paused and stopped while its first request is held back; after the
		// queue restarts, restart and resume must still bring in the 10 teachers.
		ActivityController<TeachersActivity> hall = Robolectric.buildActivity(TeachersActivity.class, start).setup().pause().stop();
		queue.start();
		hall.restart().resume();
		final PullToRefreshGridView grid = hall.get().findViewById(R.id.pull_refresh_grid);
		idleUntil("the teachers", () -> count(grid) == 10);
		grid.getRefreshableView().getAdapter().getView(0, null, grid.getRefreshableView()).performClick();
		// The queue is stopped before the lecturer page is set up, so that page's first request is
		// still pending when the hall is paused and stopped.
		queue.stop();
		ActivityController<LecturerDetailsActivity> page = Robolectric.buildActivity(LecturerDetailsActivity.class,
				shadowOf(hall.get()).getNextStartedActivity()).setup();
		hall.pause().stop();
		queue.start();
		final PullToRefreshListView list = page.get().findViewById(R.id.pull_refresh_list);
		idleUntil("the courses", () -> rows(list.getRefreshableView()) != null && rows(list.getRefreshableView()).getCount() == 10);
		queue.stop();
		// The pull-up is issued while the queue is stopped, and the page stops and restarts before
		// the answer arrives; the wait then needs both 12 rows and an ended refresh.
		pull(list, true);
		page.pause().stop();
		queue.start();
		page.restart().resume();
		idleUntil("page two", () -> rows(list.getRefreshableView()).getCount() == 12 && !list.isRefreshing());

		start = homeCell(0);
		queue.stop();
		// The live screen goes through the same stop-and-restart around its first load.
		ActivityController<TeacherLiveActivity> live = Robolectric.buildActivity(TeacherLiveActivity.class, start).setup().pause().stop();
		queue.start();
		live.restart().resume();
		checkTab(liveList(live.get(), 0), 2, 1, "四六级考前直播");
		// no loading dialog is left open
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// No CustomProgressDialog may still be showing after these reloads.
			assertEquals(false, d instanceof CustomProgressDialog && d.isShowing());
		}
	}

	@Test
	public void shortDescriptionHasNoArrow() {
		final LecturerDetailsActivity page = lecturer(1);
		idleUntil("the teacher", () -> "陈静".equals(text(page.getWindow().getDecorView(), R.id.txt_tearname)));
		// Extra idling after the name appears lets a late layout pass run, so an arrow shown late
		// would be caught.
		idle(100);
		assertEquals(View.GONE, page.findViewById(R.id.expand_view).getVisibility());
	}

	private static ExpandableListView liveList(TeacherLiveActivity live, int tab) {
		for (Fragment f : live.getSupportFragmentManager().getFragments()) {
			// The pager's pages are told apart by the arg value in their arguments, which equals
			// the tab index.
			if (f instanceof TeacherLiveShowFragment && f.getArguments().getInt("arg") == tab) {
				final ExpandableListView list = ((PullToRefreshExpandableListView) f.getView().findViewById(R.id.teacher_live_refresh))
						.getRefreshableView();
				// Each page's list gets its adapter asynchronously, so the test waits for it.
				idleUntil("the live list " + tab, () -> list.getExpandableListAdapter() != null);
				return list;
			}
		}
		// Fails with the tab index when no page for it is found.
		throw new AssertionError("no page for tab " + tab);
	}

	/** A pull on a tab's list: the list is loaded anew from the backend and the pull ends. */
	private static void pullLive(ExpandableListView list, boolean up) throws Exception {
		// Two parents up from the inner list is its pull-to-refresh wrapper.
		PullToRefreshExpandableListView view = (PullToRefreshExpandableListView) list.getParent().getParent();
		ExpandableListAdapter before = list.getExpandableListAdapter();
		pull(view, up);
		// A reload is recognised by a new adapter object, not by changed content, together with
		// the refresh having ended.
		idleUntil("the reloaded list", () -> list.getExpandableListAdapter() != before && !view.isRefreshing());
	}

	/** Checks the groups and one row of a tab; returns that row. */
	private static View checkTab(ExpandableListView list, int rowsOf102, int group, String course) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		// Both tabs use the same two groups, and both must be expanded. rowsOf102 is compared with
		// the child count of the group at index 1, and the first child of the given group is
		// checked by its title.
		assertEquals(2, a.getGroupCount());
		assertEquals("口语直播", text(a.getGroupView(0, true, null, list), R.id.item_type));
		assertEquals("考试直播", text(a.getGroupView(1, true, null, list), R.id.item_type));
		assertEquals(true, list.isGroupExpanded(0) && list.isGroupExpanded(1));
		assertEquals(rowsOf102, a.getChildrenCount(1));
		View row = a.getChildView(group, 0, false, null, list);
		assertEquals(course, text(row, R.id.item_title));
		return row;
	}

	@Test
	public void teacherLiveHasTabsForLiveAndFinishedCourses() throws Exception {
		Intent start = homeCell(0);
		assertEquals(TeacherLiveActivity.class.getName(), start.getComponent().getClassName());
		TeacherLiveActivity live = Robolectric.buildActivity(TeacherLiveActivity.class, start).setup().get();
		// The indicator's first child holds the two tab views.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) live.findViewById(R.id.live_above_indicator)).getChildAt(0);
		assertEquals("直播中", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("已结束", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals(true, tabs.getChildAt(0).isSelected());

		// On this screen a pull-down reloads the whole list of the first tab.
		pullLive(liveList(live, 0), false);
		// 维护中：显示加载失败，点击重新加载
		final PullToRefreshExpandableListView view = (PullToRefreshExpandableListView) liveList(live, 0).getParent().getParent();
		// The fail view is a sibling of the wrapper, so it is found through the wrapper's parent.
		final View fail = ((View) view.getParent()).findViewById(R.id.view_load_fail);
		underMaintenance(() -> {
			pull(view, false);
			idleUntil("the fail view", () -> fail.getVisibility() == View.VISIBLE && !view.isRefreshing());
		}, "liveClassAction.index");
		// Tapping reconnect inside the fail view reloads, and the list becomes visible again.
		fail.findViewById(R.id.reconnect_tv).performClick();
		idleUntil("the list again", () -> view.getVisibility() == View.VISIBLE);
		View row = checkTab(liveList(live, 0), 2, 1, "四六级考前直播");
		// A live course row shows its date and the enroll label 报名.
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_date).getVisibility());
		assertEquals("2035-06-08 20:00", text(row, R.id.item_date));
		assertEquals("报名", text(row, R.id.item_enroll_btn));

		tabs.getChildAt(1).performClick();
		// The pager moves to page 1 as soon as the tab is clicked, so no idling is needed before
		// the check.
		assertEquals(1, ((android.support.v4.view.ViewPager) live.findViewById(R.id.live_indicator_vPager)).getCurrentItem());
		assertEquals(true, tabs.getChildAt(1).isSelected());
		// A pull-up on the finished tab also replaces the adapter rather than appending.
		pullLive(liveList(live, 1), true);
		row = checkTab(liveList(live, 1), 1, 0, "口语直播：旅游英语");
		// A finished course hides its date and labels its button 回看, and tapping the row starts a
		// screen with product id 1104.
		assertEquals(View.GONE, row.findViewById(R.id.item_date).getVisibility());
		assertEquals("回看", text(row, R.id.item_enroll_btn));
		row.performClick();
		assertEquals("1104", shadowOf(live).getNextStartedActivity().getStringExtra("productid"));
	}
}
