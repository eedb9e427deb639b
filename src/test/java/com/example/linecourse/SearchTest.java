/*
 * Follows search from Home's search icon. SearchActivity shows a fixed list of suggested keywords
 * above a box, and submitting a query starts SearchProdctActivity with the query as the searchname
 * extra, then clears the box. results builds that screen and waits for a given row count, where
 * count treats a list without an adapter as zero rows. The tests cover 14 hits paged as 10 plus 4,
 * the end-of-data toast, a new search from the results screen, empty and matchless queries, and
 * answers that are not JSON while indexAction.searchProductEs is under maintenance.
 */
package com.example.linecourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.linecourse.entity.Products;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Search: suggested keywords, a typed query, results with paging, a new search. */
public class SearchTest extends AppTest {

	private static int count(SearchProdctActivity results) {
		ListAdapter a = rows(((PullToRefreshListView) results.findViewById(R.id.fashion_lv)).getRefreshableView());
		// A missing adapter counts as 0, so waiting for 0 rows is satisfied before any answer
		// arrives.
		return a == null ? 0 : a.getCount();
	}

	/** Types the query and presses the keyboard's search key. */
	private static void searchFor(android.app.Activity screen, int box, String query) {
		EditText edit = screen.findViewById(box);
		// the box has the focus, as after a tap (Robolectric keeps the activity's focus in its shadow)
		shadowOf(screen).setCurrentFocus(edit);
		edit.setText(query);
		// Calling onEditorAction with IME_ACTION_SEARCH runs the box's editor-action listener, as
		// the keyboard's search key would.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static SearchActivity openSearch() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.img_serch).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SearchActivity.class, next).setup().get();
	}

	private static SearchProdctActivity results(SearchActivity search, String query, int rows) {
		searchFor(search, R.id.edt_search, query);
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(query, next.getStringExtra("searchname"));
		// The search screen clears its box once the query has been sent.
		assertEquals("", ((EditText) search.findViewById(R.id.edt_search)).getText().toString());
		final SearchProdctActivity results = Robolectric.buildActivity(SearchProdctActivity.class, next).setup().get();
		idleUntil("the results", () -> count(results) == rows);
		return results;
	}

	private static void assertAllMatch(SearchProdctActivity results, String key) {
		ListAdapter a = rows(((PullToRefreshListView) results.findViewById(R.id.fashion_lv)).getRefreshableView());
		for (int i = 0; i < a.getCount(); i++) {
			Products p = (Products) a.getItem(i);
			// A product matches when the key occurs in its name or its keywords, and a failing
			// assertion reports the product name.
			assertTrue(p.getProductName(), (p.getProductName() + p.getKeywords()).contains(key));
		}
	}

	@Test
	public void searchIconShowsKeywordsAndATypedQueryPagesItsResults() throws Exception {
		SearchActivity search = openSearch();
		ListView keys = search.findViewById(R.id.lv_search);
		// There are 12 suggested keywords. Tapping the one at position 8 starts a search with that
		// keyword directly, with no typing.
		assertEquals(12, keys.getAdapter().getCount());
		assertEquals("英语口语", keys.getAdapter().getItem(0));
		assertEquals("FCE", keys.getAdapter().getItem(11));
		keys.getAdapter().getView(8, null, keys).performClick();
		assertEquals("雅思", shadowOf(search).getNextStartedActivity().getStringExtra("searchname"));

		// 14 courses match "英语": page one has 10, a pull up appends the other 4, a pull down shows page one again
		final SearchProdctActivity results = results(search, "英语", 10);
		assertAllMatch(results, "英语");
		PullToRefreshListView list = results.findViewById(R.id.fashion_lv);
		// Of 14 hits, the first pull-up appends 4 to page one's 10.
		pull(list, true);
		idleUntil("page two", () -> count(results) == 14);
		pull(list, true);
		idleUntil("the end", () -> "没有更多数据啦".equals(ShadowToast.getTextOfLatestToast()));
		// The second pull-up only shows the end toast and leaves the count at 14.
		assertEquals(14, count(results));
		pull(list, false);
		idleUntil("page one again", () -> count(results) == 10);

		// a new search in the results screen replaces the list
		searchFor(results, R.id.edt_search_content, "雅思");
		// A search typed on the results screen replaces the 14 rows with that query's 5 hits.
		idleUntil("the new search", () -> count(results) == 5);
		assertAllMatch(results, "雅思");
	}

	@Test
	public void emptyQuerySendsAnEmptyKeyAndNoHitShowsNoData() throws Exception {
		SearchActivity search = openSearch();
		// an empty key matches every course: a full first page
		SearchProdctActivity all = results(search, "", 10);
		assertEquals(View.GONE, all.findViewById(R.id.txt_nodata).getVisibility());

		final SearchProdctActivity none = results(search, "无此课程", 0);
		// results returns at once for 0 rows because a missing adapter also counts as 0, so the
		// no-data text is waited for separately.
		idleUntil("the no data text", () -> none.findViewById(R.id.txt_nodata).getVisibility() == View.VISIBLE);
	}

	@Test
	public void anAnswerThatIsNotJsonLeavesTheListAsItWasAndThePullsAfterItGetTheirPages() throws Exception {
		SearchActivity search = openSearch();
		// 结果页的第一页没有回来，列表是空的；下拉再取第一页
		final SearchProdctActivity[] results = new SearchProdctActivity[1];
		// The screen is held in an array because the lambda can only capture an effectively final
		// variable. The loading dialog that HomePageTest.loading returns is waited on, because a
		// count of 0 is already true before the answer.
		underMaintenance(() -> {
			results[0] = results(search, "英语", 0);
			idleUntil("the answer", () -> !HomePageTest.loading().isShowing());
		}, "indexAction.searchProductEs");
		PullToRefreshListView list = results[0].findViewById(R.id.fashion_lv);
		// Once maintenance ends, a pull-down fetches page one.
		pull(list, false);
		idleUntil("page one", () -> count(results[0]) == 10);

		// 上拉没有回来：上拉结束，列表照旧，下一次上拉取的是第二页
		underMaintenance(() -> {
			pull(list, true);
			idleUntil("the pull's end", () -> !list.isRefreshing());
		}, "indexAction.searchProductEs");
		assertEquals(10, count(results[0]));
		pull(list, true);
		// Reaching 14, which is 10 plus 4, shows the failed pull-up did not move past page two.
		idleUntil("page two", () -> count(results[0]) == 14);
	}
}
