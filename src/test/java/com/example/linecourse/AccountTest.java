/*
 * Drives the account screens under Robolectric against the backend started by AppTest. Each test
 * builds an activity, fills fields with type and presses buttons with click, then polls the main
 * looper with idleUntil until a toast, a finish or a started intent shows the outcome. Screens
 * don't launch one another or pass results here, so a test takes the next started intent, builds
 * that activity itself and hands results back with receiveResult. Login state is read back from
 * the beiwaionline preferences, and the backend must know account 13800000002 with password abc123
 * and userid 10002.
 */
package com.example.linecourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import coursebackend.BackendStub;

import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, third-party login, register, forgotten password, auto-login, Mine page. */
public class AccountTest extends AppTest {

	/**
	 * The server's message for bad credentials, which login waits for as the latest toast.
	 */
	static final String WRONG = "用户名或密码错误";

	@Test
	public void loginFromMineTabSavesAccountAndMinePageShowsUser() {
		// setup() runs create, start and resume, so the tab views exist before they are clicked.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		mine(home);
		click(home, R.id.lin_register_login);
		// getNextStartedActivity consumes the intent. The same intent object is later handed to
		// receiveResult so the home screen matches the request.
		Intent asked = shadowOf(home).getNextStartedActivity();
		LoginActivity login = start(asked, LoginActivity.class);

		// Only the name is typed, so the empty-field check answers at once with no network wait.
		type(login, R.id.edt_login_name, "13800000002");
		click(login, R.id.btn_login);
		assertEquals("都不能为空", ShadowToast.getTextOfLatestToast());
		login(login, "13800000002", "wrong1", WRONG);
		assertFalse(prefs().getBoolean("Logged", false));
		assertFalse(login.isFinishing());

		login(login, "13800000002", "abc123", null);
		SharedPreferences p = prefs();
		assertTrue(p.getBoolean("Logged", false));
		assertEquals("13800000002", p.getString("UserName", null));
		assertEquals("abc123", p.getString("PassWord", null));
		assertEquals("10002", p.getString("userid", null));
		assertEquals("node1", p.getString("roue", null));
		assertNotNull(p.getString("cookiebfs", null));
		assertEquals("lessons.courses.example", p.getString("domain", null));
		// The home screen receives this same code below, and that is what makes the Mine page load
		// the user.
		assertEquals(500, shadowOf(login).getResultCode());

		// Robolectric doesn't deliver a finished activity's result to its caller, so the result is
		// passed by hand.
		shadowOf(home).receiveResult(asked, 500, null);
		TextView name = (TextView) home.findViewById(R.id.txt_username);
		// This is polled because the user info arrives over the network.
		idleUntil("the Mine page's user", () -> "学员小李".equals(name.getText().toString()));
		assertEquals("累计学习时间0小时", ((TextView) home.findViewById(R.id.txt_signature)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.exit_btn).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.lin_register_login).getVisibility());
	}

	@Test
	public void minePromptsOpenTheAskedScreenAfterLogin() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		mine(home);
		// Entry i must start the login screen with resultCode extra 501 + i (501, 502, 503), and
		// the home screen maps that code back to screens[i].
		int[] entries = { R.id.lin_my_course, R.id.bt_order, R.id.lin_my_card };
		Class<?>[] screens = { MyCourseActivity.class, MyOrderActivity.class, MyCardActivity.class };
		for (int i = 0; i < 3; i++) {
			click(home, entries[i]);
			Intent asked = shadowOf(home).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
			assertEquals(501 + i, asked.getIntExtra("resultCode", 0));
			// Only the third entry really logs in, which shows that the login screen finishes with
			// the code it was asked for: asked 503, it answers 503.
			if (i == 2) {
				LoginActivity login = start(asked, LoginActivity.class);
				login(login, "13800000002", "abc123", null);
				assertEquals(503, shadowOf(login).getResultCode());
			}
			shadowOf(home).receiveResult(asked, 501 + i, null);
			// For the first two entries no login happened, so the home screen picks the screen
			// from the result code alone.
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void thirdPartyLoginThroughQqButNotWithoutWechat() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// No WeChat client is installed under Robolectric, so the app refuses with a toast and the
		// screen stays open.
		click(login, R.id.lin_wixi_login);
		assertEquals("抱歉，您未安装微信客户端，无法进行微信登录", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());

		click(login, R.id.lin_qq_login);
		// QQ login completes asynchronously. Its end shows as the screen finishing, after which
		// the saved session is checked.
		idleUntil("the third-party login", login::isFinishing);
		assertTrue(prefs().getBoolean("Logged", false));
		assertNotNull(prefs().getString("userid", null));
		assertNotNull(prefs().getString("cookiebfs", null));
		assertEquals(500, shadowOf(login).getResultCode());
	}

	@Test
	public void registerWithSmsCodeThenTheNewAccountLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.txt_top_register);
		RegisterActivity reg = next(login, RegisterActivity.class);
		Button code = (Button) reg.findViewById(R.id.register_verification_code_button);
		click(reg, R.id.register_verification_code_button);
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		// Ten digits fail the format check before any request, and the code button stays enabled.
		type(reg, R.id.login_phone, "1380000000");
		click(reg, R.id.register_verification_code_button);
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		assertTrue(code.isEnabled());

		// 已注册的号码：倒计时开始后随即结束
		type(reg, R.id.login_phone, "13800000002");
		click(reg, R.id.register_verification_code_button);
		// The button is disabled as soon as the countdown starts. Waiting for it to be enabled
		// again waits for the server's rejection, after which the label is back to its idle text.
		assertFalse(code.isEnabled());
		idleUntil("the taken number's answer", code::isEnabled);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertEquals("获取验证码", code.getText().toString());

		// register also walks through the password-length checks before it succeeds.
		String mobile = register(reg, "abc1234");
		assertTrue(reg.isFinishing());
		// A new login screen is built because the registration screen has finished.
		login(Robolectric.buildActivity(LoginActivity.class).setup().get(), mobile, "abc1234", null);
		assertTrue(prefs().getBoolean("Logged", false));
	}

	@Test
	public void forgottenPasswordSetsANewOne() {
		// A fresh number is registered with old123 so that the old password can later be shown as
		// rejected.
		String mobile = register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "old123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.txt_forget_pwd);
		ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
		Button code = (Button) forget.findViewById(R.id.register_verification_code_button);
		type(forget, R.id.login_phone, "13900000000");
		click(forget, R.id.register_verification_code_button);
		idleUntil("the unknown number's answer", code::isEnabled);
		assertEquals("该手机号尚未注册", ShadowToast.getTextOfLatestToast());

		type(forget, R.id.login_phone, mobile);
		click(forget, R.id.register_verification_code_button);
		idleUntil("the SMS code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// lastSmsCode returns the code the backend generated for this number.
		String sms = BackendStub.lastSmsCode(mobile);
		// This picks a code that is sure to differ from the real one: 111111 if the real code is
		// 000000, otherwise 000000.
		type(forget, R.id.edt_yzm, sms.equals("000000") ? "111111" : "000000");
		click(forget, R.id.btn_next);
		idleUntil("the wrong code's answer", () -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(forget).getNextStartedActivity());
		type(forget, R.id.edt_yzm, sms);
		click(forget, R.id.btn_next);
		// peek leaves the intent in place so that next can consume it.
		idleUntil("CommitNewPwd", () -> shadowOf(forget).peekNextStartedActivity() != null);
		CommitNewPwd commit = next(forget, CommitNewPwd.class);

		// Matching is checked before length: new123 and new124 are both six characters, so the
		// mismatch toast shows. Then new12 twice matches but has five characters, so the length
		// toast shows.
		type(commit, R.id.edt_new_pwd, "new123");
		type(commit, R.id.edt_new_pwd_agin, "new124");
		click(commit, R.id.btn_commit);
		assertEquals("请输入一致的密码！", ShadowToast.getTextOfLatestToast());
		type(commit, R.id.edt_new_pwd, "new12");
		type(commit, R.id.edt_new_pwd_agin, "new12");
		click(commit, R.id.btn_commit);
		assertEquals("请输入6-16位的密码", ShadowToast.getTextOfLatestToast());
		type(commit, R.id.edt_new_pwd, "new123");
		type(commit, R.id.edt_new_pwd_agin, "new123");
		click(commit, R.id.btn_commit);
		idleUntil("the login screen", () -> shadowOf(commit).peekNextStartedActivity() != null);

		LoginActivity again = next(commit, LoginActivity.class);
		login(again, mobile, "old123", WRONG);
		login(again, mobile, "new123", null);
		Intent home = shadowOf(again).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// A login reached through this flow opens HomeActivity on tab 2 instead of only finishing
		// with a result.
		assertEquals(2, home.getIntExtra("tab", 0));
	}

	@Test
	public void autoLoginAtStartSavesFreshCookies() {
		// commit() writes synchronously, so the saved login is in place before HomeActivity is
		// created.
		prefs().edit().putBoolean("Logged", true).putString("UserName", "13800000002").putString("PassWord", "abc123").commit();
		Robolectric.buildActivity(HomeActivity.class).setup();
		// cookiebfs starts absent, so its appearance marks the end of the automatic login.
		idleUntil("the automatic login", () -> prefs().getString("cookiebfs", null) != null);
		assertEquals("10002", prefs().getString("userid", null));
		assertEquals("node1", prefs().getString("roue", null));
	}

	@Test
	public void minePageExitAsksThenLogsOut() {
		prefs().edit().putBoolean("Logged", true).putString("UserName", "13800000002").putString("PassWord", "abc123")
				.putString("userid", "10002").commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idleUntil("the automatic login", () -> prefs().getString("cookiebfs", null) != null);
		mine(home);
		TextView name = (TextView) home.findViewById(R.id.txt_username);
		idleUntil("the Mine page's user", () -> "学员小李".equals(name.getText().toString()));
		assertEquals(View.GONE, home.findViewById(R.id.lin_register_login).getVisibility());

		click(home, R.id.exit_btn);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button cancels, so the user must still be logged in.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(prefs().getBoolean("Logged", false));
		click(home, R.id.exit_btn);
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A short idle lets the logout's posted UI work run before state is checked.
		idle(10);
		assertFalse(prefs().getBoolean("Logged", false));
		assertNull(prefs().getString("userid", null));
		assertEquals(View.VISIBLE, home.findViewById(R.id.lin_register_login).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.exit_btn).getVisibility());
	}

	/** 网关的维护页（HTML，不是 JSON）：各账号页面按请求失败收场，不崩溃 */
	@Test
	public void accountScreensTakeAMaintenancePageAsAFailedRequest() throws Exception {
		// The app's generic error text is the toast every screen shows for a failed request.
		String failed = RuntimeEnvironment.getApplication().getString(R.string.generic_error);
		// Putting the whole register action under maintenance covers all three screens, because
		// each of their failures is expected while only this action answers with HTML.
		underMaintenance(() -> {
			RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
			type(reg, R.id.login_phone, "13900000001");
			type(reg, R.id.edt_yzm, "123456");
			type(reg, R.id.edt_login_name, "新学员");
			type(reg, R.id.edt_login_pwd, "abc123");
			// Every field is filled so the local checks pass and the request is actually sent.
			answer(reg, R.id.btn_register, failed);
			assertFalse(reg.isFinishing());

			ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
			type(forget, R.id.login_phone, "13800000002");
			type(forget, R.id.edt_yzm, "123456");
			answer(forget, R.id.btn_next, failed);
			assertNull(shadowOf(forget).getNextStartedActivity());

			// The screen is built directly with the phone extra, without going through the
			// forgotten-password flow.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommitNewPwd.class).putExtra("phone", "13800000002");
			CommitNewPwd commit = Robolectric.buildActivity(CommitNewPwd.class, intent).setup().get();
			type(commit, R.id.edt_new_pwd, "new123");
			type(commit, R.id.edt_new_pwd_agin, "new123");
			answer(commit, R.id.btn_commit, failed);
			assertNull(shadowOf(commit).getNextStartedActivity());
		}, "register");

		// The session is seeded and HomeActivity is built before maintenance starts, so the
		// automatic login succeeds. Only loginAction.personInfo then fails, when the Mine page
		// asks for the user.
		prefs().edit().putBoolean("Logged", true).putString("UserName", "13800000002").putString("PassWord", "abc123")
				.putString("userid", "10002").commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		underMaintenance(() -> {
			// The reset keeps an older toast with the same text from ending the wait early.
			ShadowToast.reset();
			mine(home);
			idleUntil("the Mine page's failure", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
		}, "loginAction.personInfo");
	}

	/** 点按钮，等到这条提示，且进度框已关 */
	private static void answer(Activity a, int button, String expected) {
		// The reset keeps an earlier identical toast from satisfying the wait.
		ShadowToast.reset();
		click(a, button);
		idleUntil("the answer", () -> expected.equals(ShadowToast.getTextOfLatestToast()));
		// A failure path that left the progress dialog open would fail here even though the right
		// toast appeared.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** 注册一个新号码（139 加 8 位随机数字），返回号码 */
	private static String register(RegisterActivity reg, String pwd) {
		// %08d zero-pads, so 42 gives 13900000042 and the number always has 11 digits.
		String mobile = "139" + String.format("%08d", new Random().nextInt(100000000));
		type(reg, R.id.login_phone, mobile);
		click(reg, R.id.register_verification_code_button);
		idleUntil("the SMS code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// Once the code is sent, the button shows a countdown label ending in its seconds suffix.
		assertTrue(((Button) reg.findViewById(R.id.register_verification_code_button)).getText().toString().endsWith("秒后再获取"));
		type(reg, R.id.edt_yzm, BackendStub.lastSmsCode(mobile));
		type(reg, R.id.edt_login_name, "新学员");
		// Five and seventeen characters lie just outside the 6 to 16 range, and each is rejected
		// before any request.
		for (String bad : new String[] { "abc12", "abcdefgh123456789" }) {
			type(reg, R.id.edt_login_pwd, bad);
			click(reg, R.id.btn_register);
			assertEquals("请输入6-16位的密码", ShadowToast.getTextOfLatestToast());
		}
		type(reg, R.id.edt_login_pwd, pwd);
		click(reg, R.id.btn_register);
		idleUntil("the registration", reg::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		return mobile;
	}

	/** 登录：expected 为 null 时等登录页关闭，否则等服务器的这条消息 */
	private static void login(LoginActivity login, String name, String pwd, String expected) {
		type(login, R.id.edt_login_name, name);
		type(login, R.id.edt_login_pwd, pwd);
		// The reset means a repeated answer such as WRONG on a second attempt is really waited for
		// again.
		ShadowToast.reset();
		click(login, R.id.btn_login);
		if (expected == null) {
			idleUntil("the login", login::isFinishing);
		} else {
			idleUntil("the login's answer", () -> expected.equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	private static void mine(HomeActivity home) {
		// my_layout is the Mine tab. The short idle lets the work the click posts run.
		click(home, R.id.my_layout);
		idle(10);
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// This consumes the next intent started by from, so each call moves on to a later one.
		return start(shadowOf(from).getNextStartedActivity(), type);
	}

	private static <T extends Activity> T start(Intent intent, Class<T> type) {
		// The intent's target is checked before the activity is built from that intent.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Text is set directly with no key events, which is enough for screens that read the field
	 * when a button is pressed.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		// performClick fires the click listener synchronously, without a touch event.
		a.findViewById(id).performClick();
	}

	private static SharedPreferences prefs() {
		// The app's preferences file, where login state and the session are kept.
		return RuntimeEnvironment.getApplication().getSharedPreferences("beiwaionline", Context.MODE_PRIVATE);
	}
}
