/*
 * Buys paid courses as a fresh user. buyer logs in and opens a course's detail page, buy takes the
 * order-page intent that the detail starts, and each following screen is built from the intent the
 * previous one started. Card pages hand their results back through receiveResult. After payment
 * the order page's result 503 is given to the detail page, whose buttons are checked once it has
 * reloaded.
 */
package com.example.linecourse;

import static com.example.linecourse.CourseDetailTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.linecourse.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying a paid course: order page, money cards against the price, WeChat pay that answers unpaid. */
public class BuyTest extends AppTest {

	@Test
	public void moneyCardsThatCoverThePricePayTheOrderAndTheDetailShowsGoStudy() throws Exception {
		LiveClassDetailActivity detail = buyer(1003);
		// Card M2002 is activated straight through the backend before the order page opens, so the
		// card page first lists exactly one card.
		post("userInfo", "method", "activateCard", "cardCode", "M2002", "cardPwd", "860003", "userId", prefs().getString("userid", ""));
		Intent asked = buy(detail);
		CommitOrderActivity order = Robolectric.buildActivity(CommitOrderActivity.class, asked).setup().get();
		assertEquals("托福口语30天", text(order, R.id.txt_course_name));
		assertEquals("￥299.00", text(order, R.id.txt_course_price));
		assertEquals("￥299.00", text(order, R.id.txt_pay_money));

		// 选了 M2002 后在选卡页激活 M2003：卡列表重新加载，全都未选，再选两张
		click(order, R.id.layout_use_card);
		Intent pick = shadowOf(order).getNextStartedActivity();
		PayUseCardActivity cards = Robolectric.buildActivity(PayUseCardActivity.class, pick).setup().get();
		// The list must hold one card, and row 0 (M2002) is selected.
		cardList(cards, 1, 0);
		click(cards, R.id.btn_use_money);
		Intent activate = shadowOf(cards).getNextStartedActivity();
		ActivateCardActivity card = Robolectric.buildActivity(ActivateCardActivity.class, activate).setup().get();
		((EditText) card.findViewById(R.id.edt_card_num)).setText("M2003");
		((EditText) card.findViewById(R.id.edt_card_pwd)).setText("860004");
		click(card, R.id.btn_activate);
		idleUntil("the card to be activated", card::isFinishing);
		// The activation page's finish is delivered by hand as RESULT_OK, which is what triggers
		// the list reload.
		shadowOf(cards).receiveResult(activate, Activity.RESULT_OK, null);
		// cardList waits until the count reaches 2, so it waits for the reload rather than reading
		// the old list.
		cardList(cards, 2, 0, 1);
		click(cards, R.id.btn_sure);
		// The card page's own result code and intent are passed on, as the platform would pass
		// them.
		shadowOf(order).receiveResult(pick, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
		// 两张卡共￥350，只抵扣课程的价格
		assertEquals("￥299.00", text(order, R.id.txt_card_dikou));
		assertEquals("￥0.00", text(order, R.id.txt_pay_money));

		click(order, R.id.btn_commit_order);
		idleUntil("the order to be paid by cards", order::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// The order page finishes with 503, which the detail page then receives to refresh its buy
		// state.
		assertEquals(503, shadowOf(order).getResultCode());
		shadowOf(detail).receiveResult(asked, 503, null);
		idleUntil("the buy state", () -> !loading(detail));
		assertButtons(detail, null, View.VISIBLE, View.VISIBLE);
	}

	@Test
	public void wechatPayAnswersUnpaidAndTheOrderStaysUnpaid() throws Exception {
		LiveClassDetailActivity detail = buyer(1007);
		buyUnderMaintenance(detail);
		Intent asked = buy(detail);
		CommitOrderActivity order = Robolectric.buildActivity(CommitOrderActivity.class, asked).setup().get();
		assertEquals(View.GONE, order.findViewById(R.id.layout_use_card).getVisibility());
		assertEquals("￥199.00", text(order, R.id.txt_pay_money));

		click(order, R.id.btn_commit_order);
		idleUntil("WeChat pay", () -> shadowOf(order).peekNextStartedActivity() != null);
		// The pay-entry screen is built with the intent the order page started. Here the result
		// dialog reports the payment as cancelled by the user.
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(order).getNextStartedActivity()).setup();
		assertEquals("支付结果：用户已取消！", answer());
		// A cancelled payment still returns 503, and the detail page still offers buying
		// afterwards.
		assertEquals(503, shadowOf(order).getResultCode());
		shadowOf(detail).receiveResult(asked, 503, null);
		idleUntil("the buy state", () -> !loading(detail));
		assertButtons(detail, BUY, View.GONE, View.GONE);

		// 测试扮演微信的“已支付”：支付服务器仍说未支付，订单仍未支付
		WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		// A hand-built response with errCode 0, the success code, is fed straight into onResp.
		PayResp resp = new PayResp();
		resp.errCode = 0;
		paid.onResp(resp);
		assertEquals("支付结果：支付成功！", answer());
		assertTrue(paid.isFinishing());
		// This gives the app's follow-up work two seconds of looper time, and half that in real
		// time, before the backend is queried.
		idle(2000);
		// payStatus 0 lists unpaid orders. Exactly one is expected, at 199.0.
		String orders = post("userInfo", "method", "myOrder", "payStatus", "0", "page", "1", "pageSize", "10", "userId", prefs().getString("userid", "")).toJSONString();
		assertTrue(orders, orders.contains("\"totalCount\":1") && orders.contains("\"actualPay\":\"199.0\""));
		// A new detail page built from the same intent must still offer buying.
		assertButtons(open(detail.getIntent()), BUY, View.GONE, View.GONE);
	}

	/** A fresh account, logged in through LoginActivity; the detail page of the course. */
	private static LiveClassDetailActivity buyer(int course) throws Exception {
		// Each test gets a fresh account, so no earlier purchase or card affects it.
		login(new Intent(), freshUser());
		return open(new Intent().putExtra("productid", "" + course).putExtra("productName", "课程")
				.putExtra("mUrl", "http://www.courses.example/course/" + course + ".html"));
	}

	/** Buy: the order page the detail asks for. */
	private static Intent buy(LiveClassDetailActivity detail) {
		assertEquals(BUY, ((TextView) detail.findViewById(R.id.buy_btn_id)).getText().toString());
		click(detail, R.id.buy_btn_id);
		// peek waits without consuming, then getNextStartedActivity takes the intent.
		idleUntil("the order page", () -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent asked = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommitOrderActivity.class.getName(), asked.getComponent().getClassName());
		return asked;
	}

	/** The card page's list once loaded, with the count given; clicks the rows given. */
	private static void cardList(PayUseCardActivity cards, int count, int... rows) {
		ListView list = (ListView) cards.findViewById(R.id.lv_list);
		// Both the adapter and the exact count must be present, so a stale list with another count
		// does not end the wait.
		idleUntil("the money cards", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		for (int row : rows) {
			// Each row gets a fresh view from the adapter, and the row index is passed as both
			// position and id.
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		}
	}

	/** The pay result dialog's message; confirms it. */
	private static String answer() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		// Confirming closes the dialog, and the short idle lets the click's work run.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		return message;
	}

	private static String text(CommitOrderActivity order, int id) {
		return ((TextView) order.findViewById(id)).getText().toString();
	}
}
