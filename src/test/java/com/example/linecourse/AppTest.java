package com.example.linecourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import coursebackend.BackendStub;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs a test class under Robolectric against the backend stand-in, and lets the main looper run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startBackend() {
		BackendStub.ensureStarted();
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	protected static void idleUntil(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			idle(50);
		}
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		try {
			Thread.sleep(millis / 2);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Plays the end of a pull on a PullToRefresh view: the view refreshes and the listener the app registered gets the library's call. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected static void pull(PullToRefreshBase view, boolean up) throws Exception {
		view.setRefreshing(false);
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		if (f.get(view) != null) {
			((PullToRefreshBase.OnRefreshListener) f.get(view)).onRefresh(view);
			return;
		}
		f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) f.get(view);
		if (up) {
			listener.onPullUpToRefresh(view);
		} else {
			listener.onPullDownToRefresh(view);
		}
	}

	/** A step of a test that may throw. */
	protected interface Step {
		void run() throws Exception;
	}

	/** Runs step while the backend answers the given calls (action, or action.method) with its maintenance page, HTML and not JSON. */
	protected static void underMaintenance(Step step, String... calls) throws Exception {
		BackendStub.maintenance(calls);
		try {
			step.run();
		} finally {
			BackendStub.maintenance();
		}
	}

	/** The same for the list inside a PullToRefreshListView. */
	protected static void pull(ListView list, boolean up) throws Exception {
		pull((PullToRefreshBase) list.getParent().getParent(), up);
	}

	/** The app's own adapter behind a list's header and footer views (null when none is set). */
	protected static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Registers a new account (139 and 8 random digits, password abc123) at the backend; returns the number. */
	protected static String freshUser() {
		String mobile = "139" + String.format("%08d", new Random().nextInt(100000000));
		post("register", "method", "sendMobileMsg", "mobile", mobile);
		post("register", "method", "regPhone", "mobile", mobile, "mobileMsg", BackendStub.lastSmsCode(mobile), "nickname", "学员", "pwd", "abc123");
		return mobile;
	}

	/** A form POST to the backend's /app/action.do; its JSON answer, which must have code "1". */
	protected static JSONObject post(String action, String... fields) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < fields.length; i += 2) {
				body.append(i > 0 ? "&" : "").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://www.courses.example/app/" + action + ".do").openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			JSONObject answer = JSON.parseObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
			assertEquals(answer.getString("msg"), "1", answer.getString("code"));
			return answer;
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
