/*
 * Exercises the My orders screen reached through the Mine tab, whose three tabs are each backed by
 * their own fragment class. userWithUnpaidOrder creates a fresh user, logs in and submits an order
 * straight to payAction, so the screen opens onto exactly one unpaid order. tab clicks an
 * indicator tab, finds the visible fragment of the wanted class and waits until that fragment's
 * list has loaded with the expected row count. The tests cover deleting that order, a payment
 * whose result dialog leaves it unpaid, and paging the paid tab of an activity recreated as after
 * a rotation, including a failing page.
 */
package com.example.linecourse;

import static com.example.linecourse.MyCourseTest.fromMine;
import static com.example.linecourse.MyCourseTest.list;
import static com.example.linecourse.MyCourseTest.login;
import static com.example.linecourse.MyCourseTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.linecourse.entity.AppOrderDTOs;
import com.example.linecourse.fragment.MyAllOrderFragment;
import com.example.linecourse.fragment.MyHasPayOrderFragment;
import com.example.linecourse.fragment.MyNoPayOrderFragment;
import com.example.linecourse.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders: the three tabs, paying and deleting an unpaid order, the paid tab's paging. */
public class MyOrderTest extends AppTest {

	/** A fresh user with one unpaid order (course 1003, no cards), logged in; returns the order number. */
	private static String userWithUnpaidOrder() {
		String mobile = freshUser();
		login(start(new Intent(), LoginActivity.class), mobile, "abc123");
		// The user id is read back from the app's shared preferences after the login, because the
		// order call needs it.
		String userId = RuntimeEnvironment.getApplication().getSharedPreferences("beiwaionline", 0).getString("userid", null);
		// The answer is JSON, and the new order's bill number sits under result.billno. Product
		// 1003 is the course the rows later show as 托福口语30天.
		return post("payAction", "method", "submitOrder", "productId", "1003", "userId", userId).getJSONObject("result").getString("billno");
	}

	/** Clicks the tab on the indicator and waits for that tab's list to answer with rows rows. */
	private static ListView tab(MyOrderActivity orders, int index, Class<? extends Fragment> type, int rows) {
		// The indicator's first child holds one view per tab, in tab order.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) orders.findViewById(R.id.above_indicator)).getChildAt(0);
		tabs.getChildAt(index).performClick();
		idle(10);
		assertTrue(tabs.getChildAt(index).isSelected());
		Fragment shown = null;
		// The fragment list can hold null entries and pages of other tabs, so a fragment is kept
		// only when it has the wanted class and is the page the user sees; the last such fragment
		// wins.
		for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getClass() == type && f.getUserVisibleHint()) {
				shown = f;
			}
		}
		View page = shown.getView();
		ListView list = list(page, R.id.order_list_view);
		// The test waits for both the loading view to go and the row count to match, so that a tab
		// expected to be empty is not accepted before its load has finished.
		idleUntil("tab " + index, () -> page.findViewById(R.id.view_loading).getVisibility() == View.GONE && rows(list).getCount() == rows);
		return list;
	}

	private static View row(ListView list, int position) {
		// Each row is bound fresh with a null convertView, as the list would bind it.
		return rows(list).getView(position, null, list);
	}

	@Test
	public void deletedUnpaidOrderIsGoneFromBothLists() {
		String billno = userWithUnpaidOrder();
		MyOrderActivity orders = fromMine(R.id.bt_order, MyOrderActivity.class);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) orders.findViewById(R.id.above_indicator)).getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		assertEquals("全部", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("已支付", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals("未支付", ((TextView) tabs.getChildAt(2)).getText().toString());

		View all = row(tab(orders, 0, MyAllOrderFragment.class, 1), 0);
		assertEquals("订单号：" + billno, ((TextView) all.findViewById(R.id.txt_order_sn)).getText().toString());
		assertEquals("未支付", ((TextView) all.findViewById(R.id.txt_order_status)).getText().toString());
		assertEquals("托福口语30天", ((TextView) all.findViewById(R.id.txt_order_products)).getText().toString());
		// The paid tab holds no rows for this new user.
		tab(orders, 1, MyHasPayOrderFragment.class, 0);

		ListView unpaid = tab(orders, 2, MyNoPayOrderFragment.class, 1);
		row(unpaid, 0).findViewById(R.id.btn_order_delete).performClick();
		// The delete removes the row asynchronously, so the test waits for the count to drop
		// before reading the toast.
		idleUntil("the delete", () -> rows(unpaid).getCount() == 0);
		assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
		// Reloading the all tab to zero rows shows that the order is gone there too, not only from
		// the unpaid list.
		tab(orders, 0, MyAllOrderFragment.class, 0);
	}

	@Test
	public void payingAnUnpaidOrderLeavesItUnpaid() throws Exception {
		String billno = userWithUnpaidOrder();
		MyOrderActivity orders = fromMine(R.id.bt_order, MyOrderActivity.class);
		ListView unpaid = tab(orders, 2, MyNoPayOrderFragment.class, 1);
		row(unpaid, 0).findViewById(R.id.btn_order_pay).performClick();
		// The pay call answers asynchronously, so the test waits until an activity has been
		// started before taking it.
		idleUntil("WeChat's answer", () -> shadowOf(orders).peekNextStartedActivity() != null);
		WXPayEntryActivity wx = start(shadowOf(orders).getNextStartedActivity(), WXPayEntryActivity.class);
		AlertDialog result = null;
		// Of all shown dialogs, the last AlertDialog whose message starts with 支付结果 is taken as
		// the payment result.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && shadowOf((AlertDialog) d).getMessage().toString().startsWith("支付结果")) {
				result = (AlertDialog) d;
			}
		}
		assertEquals("支付结果：用户已取消！", shadowOf(result).getMessage().toString());
		// Pressing the positive button closes the payment screen, which the next check confirms.
		result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertTrue(wx.isFinishing());

		// A pull-down reloads the unpaid list, which still holds the same bill number, and the
		// paid tab stays empty.
		pull(unpaid, false);
		idleUntil("the reload", () -> rows(unpaid).getCount() == 1);
		assertEquals(billno, ((AppOrderDTOs) rows(unpaid).getItem(0)).getBillno());
		tab(orders, 1, MyHasPayOrderFragment.class, 0);
	}

	@Test
	public void paidTabPagesThroughPaidOrders() throws Exception {
		login(start(new Intent(), LoginActivity.class), "13800000001", "abc123");
		// the order screen as the system rebuilds it after a rotation
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, fromMine(R.id.bt_order, MyOrderActivity.class).getIntent())
				.setup().recreate().get();
		// The first page of paid orders holds 10 rows, and a pull-up appends the next page.
		ListView paid = tab(orders, 1, MyHasPayOrderFragment.class, 10);
		pull(paid, true);
		idleUntil("page two", () -> rows(paid).getCount() > 10);
		ListAdapter a = rows(paid);
		// Each paid row shows the paid status and hides its pay button.
		for (int i = 0; i < a.getCount(); i++) {
			View v = row(paid, i);
			assertEquals("已支付", ((TextView) v.findViewById(R.id.txt_order_status)).getText().toString());
			assertEquals(View.GONE, v.findViewById(R.id.btn_order_pay).getVisibility());
		}
		// Three parents up from the inner list is the tab's page root, which holds the load-fail
		// view.
		View page = (View) paid.getParent().getParent().getParent();
		// While userInfo.myOrder is under maintenance, a pull-up must end on the fail view.
		underMaintenance(() -> { pull(paid, true); idleUntil("the fail view", () -> page.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE); },
				"userInfo.myOrder");
		// Afterwards a pull-down brings the list back to page one's 10 rows.
		pull(paid, false);
		idleUntil("page one again", () -> rows(paid).getCount() == 10);
	}
}
