/*
 * Tests the my cards list and card activation, using MyCourseTest's helpers to log in, open a Mine
 * entry and find its list. Paging is checked by pulling up past a failed answer until the end
 * toast, then pulling down back to page one. Activation runs through an empty form, a failed
 * request, a wrong password, success, and a second try with the same card.
 */
package com.example.linecourse;

import static com.example.linecourse.MyCourseTest.fromMine;
import static com.example.linecourse.MyCourseTest.list;
import static com.example.linecourse.MyCourseTest.login;
import static com.example.linecourse.MyCourseTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** My cards with paging; activating a card. */
public class MyCardTest extends AppTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void cardsArePagedTenAPage() throws Exception {
		// This user has more than one page of cards, and page one holds ten.
		login(start(new Intent(), LoginActivity.class), "13800000001", "abc123");
		MyCardActivity cards = fromMine(R.id.lin_my_card, MyCardActivity.class);
		ListView list = list(cards, R.id.fashion_lv);
		idleUntil("page one", () -> rows(list) != null && rows(list).getCount() == 10);
		// an answer that is not JSON ends the pull and gives the page back
		PullToRefreshListView view = (PullToRefreshListView) cards.findViewById(R.id.fashion_lv);
		// Under the maintenance answer the pull must still stop refreshing. The next pull then
		// gets page two.
		underMaintenance(() -> { pull(list, true); idleUntil("the pull's end", () -> !view.isRefreshing()); }, "userInfo.myStudyCard");
		pull(list, true);
		idleUntil("page two", () -> rows(list).getCount() > 10);
		int all = rows(list).getCount();
		// Resetting toasts first lets the wait see only the end toast from this pull.
		ShadowToast.reset();
		pull(list, true);
		idleUntil("the end", () -> "没有更多数据啦".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(all, rows(list).getCount());
		pull(list, false);
		idleUntil("page one again", () -> rows(list).getCount() == 10);
	}

	@Test
	public void activatedCardJoinsTheListAndIsRefusedTheSecondTime() throws Exception {
		// A fresh user has no cards, so after activation the list holds just the new one.
		login(start(new Intent(), LoginActivity.class), freshUser(), "abc123");
		MyCardActivity cards = fromMine(R.id.lin_my_card, MyCardActivity.class);
		cards.findViewById(R.id.btn_my_activate_card).performClick();
		Intent ask = shadowOf(cards).getNextStartedActivity();
		ActivateCardActivity activate = start(ask, ActivateCardActivity.class);
		activate.findViewById(R.id.btn_activate).performClick();
		assertEquals("卡号或密码不能为空！", ShadowToast.getTextOfLatestToast());
		// The failed request and the wrong password both leave the screen open. The right password
		// then activates the card and finishes the screen.
		underMaintenance(() -> assertEquals("请求失败，请稍后重试", activateWith(activate, "860001")), "userInfo.activateCard");
		assertEquals("卡号或密码错误", activateWith(activate, "860002"));
		assertFalse(activate.isFinishing());
		assertEquals("激活成功", activateWith(activate, "860001"));
		assertTrue(activate.isFinishing());

		// Handing back the activation's result code and intent makes the list reload.
		shadowOf(cards).receiveResult(ask, shadowOf(activate).getResultCode(), shadowOf(activate).getResultIntent());
		ListView list = list(cards, R.id.fashion_lv);
		idleUntil("the reload", () -> rows(list) != null && rows(list).getCount() == 1);
		View row = rows(list).getView(0, null, list);
		assertEquals("学习卡", text(row, R.id.txt_card_type));
		assertEquals("面值200元，余额200.0元", text(row, R.id.txt_product_name));
		assertEquals("可用", text(row, R.id.txt_status));

		// A new screen for the same card must refuse it and stay open.
		ActivateCardActivity again = start(new Intent(cards, ActivateCardActivity.class), ActivateCardActivity.class);
		assertEquals("该卡已被激活", activateWith(again, "860001"));
		assertFalse(again.isFinishing());
	}

	/** Card S2001 with this password: the toast that answers. */
	private static String activateWith(Activity activate, String pwd) {
		((TextView) activate.findViewById(R.id.edt_card_num)).setText("S2001");
		((TextView) activate.findViewById(R.id.edt_card_pwd)).setText(pwd);
		// Resetting first makes the wait return the toast from this click, not an older one.
		ShadowToast.reset();
		activate.findViewById(R.id.btn_activate).performClick();
		idleUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
