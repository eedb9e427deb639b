/*
 * Drives the app under Robolectric from Home's Mine tab into the my-courses list, then into video
 * study and a course bag's sections, checking each row as its adapter binds it. The class also
 * holds package-level static helpers that the other Mine-area tests import. start checks the
 * target class of a started intent and builds the activity. login submits the login form and waits
 * for the screen to finish. fromMine walks from Home to a Mine entry, so a caller logs in before
 * calling it. The two list overloads unwrap a pull-to-refresh view to its inner ListView.
 */
package com.example.linecourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.linecourse.entity.MyCourseResult;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My courses: the list, go study, a course bag with its sections. Also the Mine-area helpers of MyOrderTest, MyCardTest. */
public class MyCourseTest extends AppTest {

	@Test
	public void myCoursesGoStudyAndCourseBag() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.my_layout).performClick();
		idle(10);
		// logged out, the entry asks for the login (501) and opens my courses after it
		home.findViewById(R.id.lin_my_course).performClick();
		// The intent Home started for the login is kept, so that receiveResult can answer that
		// same request with the login screen's result code.
		Intent ask = shadowOf(home).getNextStartedActivity();
		LoginActivity login = start(ask, LoginActivity.class);
		login(login, "13800000001", "abc123");
		// Delivering the result to Home is what makes it go on to start MyCourseActivity; without
		// it, no next activity would be started.
		shadowOf(home).receiveResult(ask, shadowOf(login).getResultCode(), null);
		MyCourseActivity courses = start(shadowOf(home).getNextStartedActivity(), MyCourseActivity.class);
		ListView list = list(courses, R.id.fashion_lv);
		// The course list fills asynchronously, so the test waits until the list has an adapter at
		// all before reading rows.
		idleUntil("my courses", () -> rows(list) != null);

		// row also checks the entity's button code and the button label before this row's finish
		// rate is read.
		View study = row(courses, list, "托福听力精讲", "0");
		assertEquals("45%", ((TextView) study.findViewById(R.id.txt_finish_rage)).getText().toString());
		study.findViewById(R.id.btn_study).performClick();
		Intent video = shadowOf(courses).getNextStartedActivity();
		assertEquals(ShowVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("http://lessons.courses.example/study/1001.html", video.getStringExtra("studyURL"));
		// a course past its days can no longer be studied
		assertFalse(row(courses, list, "大学六级冲刺", "1").findViewById(R.id.btn_study).isEnabled());

		// Button code "2" marks a course bag, whose button opens MyCourseBagActivity rather than
		// the video screen.
		row(courses, list, "托福全程班（课程包）", "2").findViewById(R.id.btn_study).performClick();
		MyCourseBagActivity bag = start(shadowOf(courses).getNextStartedActivity(), MyCourseBagActivity.class);
		ListAdapter sections = rows(list(bag, R.id.fashion_lv));
		assertEquals(4, sections.getCount());
		// The third of the bag's four sections is bound with a null convertView, as the list would
		// bind it fresh.
		View section = sections.getView(2, null, list(bag, R.id.fashion_lv));
		assertEquals("托福口语30天", ((TextView) section.findViewById(R.id.txt_first)).getText().toString());
		section.findViewById(R.id.btn_study).performClick();
		assertEquals("http://lessons.courses.example/study/1003.html", shadowOf(bag).getNextStartedActivity().getStringExtra("studyURL"));
	}

	@Test
	public void aUserWithoutCoursesSeesNoCourses() {
		// A bare Intent has no component, so start skips its class check and only builds the login
		// screen.
		login(start(new Intent(), LoginActivity.class), freshUser(), "abc123");
		MyCourseActivity courses = fromMine(R.id.lin_my_course, MyCourseActivity.class);
		// For a user without courses the rows never appear, so the test waits on the no-data text
		// instead.
		idleUntil("the empty answer", () -> courses.findViewById(R.id.txt_nodata).getVisibility() == View.VISIBLE);
		// The list is left with no adapter at all rather than an empty one.
		assertEquals(null, rows(list(courses, R.id.fashion_lv)));
	}

	/** The row of my courses with that course name, checked for its button code, bound as the list binds it. */
	private static View row(Activity screen, ListView list, String name, String button) {
		// Scans the rows in order and returns the first whose product name matches. The expected
		// label follows from the code: "0" maps to go study, "1" to end study, and any other code
		// to bag study, so "2" expects course_bag_study. When no name matches, the loop ends in an
		// AssertionError that names the course.
		ListAdapter a = rows(list);
		for (int i = 0; i < a.getCount(); i++) {
			MyCourseResult c = (MyCourseResult) a.getItem(i);
			if (name.equals(c.getAppProductDTO().getProductName())) {
				assertEquals(button, c.getBtnViewStr());
				View v = a.getView(i, null, list);
				assertEquals(name, ((TextView) v.findViewById(R.id.txt_first)).getText().toString());
				assertEquals(screen.getString(button.equals("0") ? R.string.course_go_study : button.equals("1")
						? R.string.course_end_study : R.string.course_bag_study), ((Button) v.findViewById(R.id.btn_study)).getText().toString());
				return v;
			}
		}
		throw new AssertionError("no course " + name);
	}

	// ---------------------------------------------------------------- helpers of the Mine-area tests

	static <T extends Activity> T start(Intent intent, Class<T> type) {
		// Intents without a component, such as new Intent(), are built without any class check.
		if (intent.getComponent() != null) {
			assertEquals(type.getName(), intent.getComponent().getClassName());
		}
		// setup drives the activity through create, start and resume, so its views exist when the
		// helper returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Logs in on the login screen and waits until it closes. */
	static void login(LoginActivity login, String name, String pwd) {
		((TextView) login.findViewById(R.id.edt_login_name)).setText(name);
		((TextView) login.findViewById(R.id.edt_login_pwd)).setText(pwd);
		login.findViewById(R.id.btn_login).performClick();
		// Waits on isFinishing because the login screen finishes itself once the login has gone
		// through.
		idleUntil("the login", login::isFinishing);
	}

	/** Home -> Mine tab -> the entry (logged in) -> the screen it opens. */
	static <T extends Activity> T fromMine(int entry, Class<T> type) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.my_layout).performClick();
		idle(10);
		// The click started the entry's screen, and start checks that it is of the expected type.
		home.findViewById(entry).performClick();
		return start(shadowOf(home).getNextStartedActivity(), type);
	}

	static ListView list(View root, int id) {
		// The pull-to-refresh wrapper holds the real ListView, and adapters are attached to that
		// inner view.
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	static ListView list(Activity screen, int id) {
		// Looking up from the decor view covers the whole window, not only the content view.
		return list(screen.getWindow().getDecorView(), id);
	}
}
