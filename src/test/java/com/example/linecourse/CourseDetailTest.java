/*
 * Drives the course detail screen and the video screen through Robolectric. It checks which of the
 * buy, trial and go-study buttons show in each buy state, how a logged-out receive goes through
 * the login screen and back, and what the video screen's WebView loads or refuses. The first test
 * starts from the home page and follows one free course from its row to the study page, while the
 * second opens a paid course straight from intent extras. The static helpers open each screen with
 * its class set on the intent, click and then idle, read the app's shared preferences and log in.
 * Most waits are on visible state (the loading view, a toast, a started intent), so each step
 * assumes the answer to the step before has landed.
 */
package com.example.linecourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Course detail, study / trial video page. */
public class CourseDetailTest extends AppTest {

	/**
	 * STUDY is the base that the study and trial page URLs are built on, as study/<id>.html and
	 * trial/<id>.html. BUY and RECEIVE are the buy button's texts for a paid course and for a free
	 * course, which assertButtons compares against.
	 */
	static final String STUDY = "http://lessons.courses.example/", BUY = "立即购买", RECEIVE = "免费领取";

	@Test
	public void loggedOutReceiveAsksLoginThenReceivedCourseGoesToStudyWithLoginCookies() throws Exception {
		// Switching to the Mine tab here adds the view holding txt_username, which the wait after
		// login reads. The free course list must have rows before its first row is clicked.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.my_layout).performClick();
		ListView free = (ListView) home.findViewById(R.id.lv_free);
		idleUntil("the free courses", () -> free.getAdapter() != null && free.getAdapter().getCount() > 0);
		// Clicking position 0 taps the first free course. The detail it starts must carry
		// productid 4001, the id the study URL at the end is built from.
		free.performItemClick(free.getAdapter().getView(0, null, free), 0, 0);
		LiveClassDetailActivity detail = open(shadowOf(home).getNextStartedActivity());
		assertEquals("4001", detail.getIntent().getStringExtra("productid"));
		// Logged out, a free course shows the receive text and the trial button, with go-study
		// hidden.
		assertButtons(detail, RECEIVE, View.VISIBLE, View.GONE);

		// While logged out, receiving first asks in an AlertDialog. Its positive button starts the
		// login screen with a resultCode extra of 504, and the login screen must finish with that
		// same code.
		click(detail, R.id.buy_btn_id);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		Intent asked = shadowOf(detail).getNextStartedActivity();
		assertEquals(504, asked.getIntExtra("resultCode", 0));
		assertEquals(504, shadowOf(login(asked, freshUser())).getResultCode());
		// receiveResult hands the login's 504 back to the detail with no data, as onActivityResult
		// would, and the detail then asks for its buy state again.
		shadowOf(detail).receiveResult(asked, 504, null);
		TextView name = (TextView) home.findViewById(R.id.txt_username);
		// Waiting for the Mine tab's name text keeps the later checks from running before the
		// login has reached the home page.
		idleUntil("the Mine page to refresh", () -> "学员".equals(name.getText().toString()));
		idleUntil("the buy state", () -> !loading(detail));
		// Logging in does not receive the course, so the buttons are as they were before login.
		assertButtons(detail, RECEIVE, View.VISIBLE, View.GONE);

		// The first receive after login meets the maintenance answer and only shows the fail view.
		// The next click receives for real, and the toast confirms it.
		buyUnderMaintenance(detail);
		click(detail, R.id.buy_btn_id);
		idleUntil("the course to be received", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()) && !loading(detail));
		// Once the course is received, the buy button hides (compared as null) and go-study shows
		// beside the trial button.
		assertButtons(detail, null, View.VISIBLE, View.VISIBLE);
		click(detail, R.id.goto_study_btn_id);
		// The go-study intent opens the video screen on STUDY + study/4001.html.
		ShowVideoActivity video = video(shadowOf(detail).getNextStartedActivity());
		assertEquals(STUDY + "study/4001.html", shadowOf(webView(video)).getLastLoadedUrl());
		// The login leaves a non-empty cookiebfs value in the prefs. The study URL must carry
		// exactly one cookie, BFSUTC set to that value.
		String bfs = prefs().getString("cookiebfs", "");
		assertTrue(bfs.length() > 0);
		assertEquals("BFSUTC=" + bfs, CookieManager.getInstance().getCookie(STUDY + "study/4001.html"));
	}

	@Test
	public void paidCourseShowsBuyAndTrialSharesAndVideoRefusesOtherSchemes() {
		// A paid course opened straight from extras, with productName given as HTML.
		LiveClassDetailActivity detail = open(new Intent().putExtra("productid", "1003")
				.putExtra("mUrl", "http://www.courses.example/course/1003.html").putExtra("productName", "<p>托福口语30天</p>"));
		assertButtons(detail, BUY, View.VISIBLE, View.GONE);
		// 带 lc 接口的页面只打开课程站点的链接
		WebView web = (WebView) detail.findViewById(R.id.class_detial_webview_id);
		// A link off the course site is not loaded, so the last URL stays the course page. A link
		// on the course site is loaded in place.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.org/");
		assertEquals("http://www.courses.example/course/1003.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.courses.example/course/1007.html");
		assertEquals("http://www.courses.example/course/1007.html", shadowOf(web).getLastLoadedUrl());
		// The trial button opens the video screen on STUDY + trial/1003.html.
		click(detail, R.id.free_btn_id);
		ShowVideoActivity trial = video(shadowOf(detail).getNextStartedActivity());
		assertEquals(STUDY + "trial/1003.html", shadowOf(webView(trial)).getLastLoadedUrl());
		// 在线时加载出错：随后的 onPageFinished 不盖掉失败页
		WebViewClient client = shadowOf(webView(trial)).getWebViewClient();
		// The callbacks run in the order WebView reports a failed load: started, error, finished.
		// The fail view must still be visible after finished.
		client.onPageStarted(webView(trial), STUDY + "trial/1003.html", null);
		client.onReceivedError(webView(trial), WebViewClient.ERROR_CONNECT, "", STUDY + "trial/1003.html");
		client.onPageFinished(webView(trial), STUDY + "trial/1003.html");
		assertEquals(View.VISIBLE, trial.findViewById(R.id.view_load_fail).getVisibility());

		// There is one round per platform, in this order. answers pairs each platform with its
		// toast: the first two succeed and the third fails.
		int[] platforms = { R.id.txt_share_qq, R.id.txt_share_sina, R.id.txt_share_wechat };
		String[] answers = { "分享成功", "分享成功", "分享失败" };
		for (int i = 0; i < 3; i++) {
			click(detail, R.id.img_share);
			// The share dialog is the latest dialog shown. Idling lets it lay out, so each text
			// view has a real width.
			Dialog share = ShadowDialog.getLatestDialog();
			idle(50);
			// 标题、三个平台和取消各占一行
			ViewGroup options = (ViewGroup) share.findViewById(R.id.txt_share_qq).getParent();
			// The five views are the title (first child of the options' parent), the three
			// platform options and cancel. Each text's desired width must fit the view's width
			// minus its left and right padding; for example, a 200px view with 16px each side
			// allows 168px of text.
			for (View v : new View[] { ((ViewGroup) options.getParent()).getChildAt(0), options.getChildAt(0), options.getChildAt(1),
					options.getChildAt(2), share.findViewById(R.id.btn_share_cancel) }) {
				TextView t = (TextView) v;
				assertTrue(t.getText().toString(), Layout.getDesiredWidth(t.getText(), t.getPaint()) <= t.getWidth() - t.getTotalPaddingLeft() - t.getTotalPaddingRight());
			}
			share.findViewById(platforms[i]).performClick();
			idle(100);
			assertEquals(answers[i], ShadowToast.getTextOfLatestToast());
		}

		// A file: URL given as studyURL is never loaded, so the WebView has no last URL.
		ShowVideoActivity refused = video(new Intent().putExtra("studyURL", "file:///sdcard/study.html"));
		assertNull(shadowOf(webView(refused)).getLastLoadedUrl());
	}

	// ---------------------------------------------------------------- shared with BuyTest

	/** Opens the course detail with the extras of a course row; plays the WebView: the page starts and ends loading. */
	static LiveClassDetailActivity open(Intent row) {
		// The class is set on the given intent, so callers can pass a bare Intent that holds only
		// the extras.
		LiveClassDetailActivity detail = Robolectric.buildActivity(LiveClassDetailActivity.class,
				row.setClass(RuntimeEnvironment.getApplication(), LiveClassDetailActivity.class)).setup().get();
		// 购买状态回来之前没有可点的购买按钮
		assertEquals(View.GONE, detail.findViewById(R.id.buy_btn_id).getVisibility());
		WebView web = (WebView) detail.findViewById(R.id.class_detial_webview_id);
		// The page callbacks are called by hand around the wait. The buy state must come back
		// between started and finished.
		shadowOf(web).getWebViewClient().onPageStarted(web, row.getStringExtra("mUrl"), null);
		idleUntil("the buy state", () -> !loading(detail));
		shadowOf(web).getWebViewClient().onPageFinished(web, row.getStringExtra("mUrl"));
		return detail;
	}

	/** The buy button while the backend answers buyProduct with its maintenance page: the detail shows its fail view. */
	static void buyUnderMaintenance(LiveClassDetailActivity detail) throws Exception {
		// The click and the wait for the fail view both run while payAction.buyProduct answers
		// with the maintenance page, so the failed answer is handled before normal answers return.
		underMaintenance(() -> {
			click(detail, R.id.buy_btn_id);
			idleUntil("the fail view", () -> detail.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
		}, "payAction.buyProduct");
	}

	/**
	 * The loading view shows while the buy state is being fetched. open and the tests wait for it
	 * to hide.
	 */
	static boolean loading(Activity detail) {
		return detail.findViewById(R.id.view_loading).getVisibility() == View.VISIBLE;
	}

	/** The buy button's text (null: hidden), the trial button's and the go-study button's visibility. */
	static void assertButtons(Activity detail, String buy, int trial, int study) {
		Button b = (Button) detail.findViewById(R.id.buy_btn_id);
		// A hidden buy button compares as null, so passing null for buy means "not shown".
		assertEquals(buy, b.getVisibility() == View.VISIBLE ? b.getText().toString() : null);
		assertEquals(trial, detail.findViewById(R.id.free_btn_id).getVisibility());
		assertEquals(study, detail.findViewById(R.id.goto_study_btn_id).getVisibility());
	}

	static ShowVideoActivity video(Intent intent) {
		// As in open, the class is set on the intent, so both a started intent and a bare one
		// work.
		return Robolectric.buildActivity(ShowVideoActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), ShowVideoActivity.class))
				.setup().get();
	}

	static WebView webView(ShowVideoActivity video) {
		return (WebView) video.findViewById(R.id.show_video_webview_id);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling after each click lets posted work, and the toasts it shows, land before the next
		// check.
		idle(10);
	}

	static SharedPreferences prefs() {
		// beiwaionline is the prefs file holding cookiebfs, which the first test reads back.
		return RuntimeEnvironment.getApplication().getSharedPreferences("beiwaionline", Context.MODE_PRIVATE);
	}

	/** Logs in through LoginActivity started with the intent given. */
	static LoginActivity login(Intent asked, String mobile) {
		// The asked intent is used as is, so its resultCode extra reaches the login screen. The
		// password is fixed and only the mobile varies.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked).setup().get();
		((EditText) login.findViewById(R.id.edt_login_name)).setText(mobile);
		((EditText) login.findViewById(R.id.edt_login_pwd)).setText("abc123");
		click(login, R.id.btn_login);
		// The login is done once the activity is finishing, and callers read its result code after
		// that.
		idleUntil("the login", login::isFinishing);
		return login;
	}
}
