/*
 * Exercises the launch path from the launcher intent through WelcomeActivity to HomeActivity,
 * along with the home's bottom tabs and back press. The first start shows the welcome layout and
 * starts home only once the welcome screen is finishing. A later start in the same test hides the
 * layout and finishes at once. The tab checks read which support fragments are visible after a
 * short idle, and the recreate test checks that restored fragments do not show on top of each
 * other.
 */
package com.example.linecourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;

import com.example.linecourse.fragment.HomeFragment;
import com.example.linecourse.fragment.PersonalFragment;
import com.example.linecourse.fragment.SortFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Launch with the guide on the first start only, the bottom tabs and the double back press. */
public class LaunchTest extends AppTest {

	/**
	 * The launch intent must point at WelcomeActivity. Window focus is delivered after setup, as
	 * on a real launch.
	 */
	private WelcomeActivity startLauncher() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(WelcomeActivity.class, launch).setup().windowFocusChanged(true).get();
	}

	@Test
	public void firstStartShowsTheGuideThenHomeAndLaterStartsGoStraightHome() {
		WelcomeActivity first = startLauncher();
		// 后台和页面都是 http://，应用允许明文通信
		assertTrue((first.getApplicationInfo().flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0);
		// Until the guide ends nothing is started, and home comes only once the welcome screen is
		// finishing.
		assertEquals(View.VISIBLE, first.findViewById(R.id.welcome_layout).getVisibility());
		assertEquals(null, shadowOf(first).getNextStartedActivity());
		idleUntil("the guide to end", first::isFinishing);
		assertEquals(HomeActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		// The second launch in the same test sees the guide as already shown.
		WelcomeActivity later = startLauncher();
		assertEquals(View.GONE, later.findViewById(R.id.welcome_layout).getVisibility());
		assertTrue(later.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bottomTabsSwitchFragmentsAndBackTwiceLeaves() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(visible(home, HomeFragment.class));
		home.findViewById(R.id.mydp_layout).performClick();
		assertTrue(visible(home, SortFragment.class));
		assertFalse(visible(home, HomeFragment.class));
		home.findViewById(R.id.my_layout).performClick();
		assertTrue(visible(home, PersonalFragment.class));
		home.findViewById(R.id.index_layout).performClick();
		assertTrue(visible(home, HomeFragment.class));
		assertFalse(visible(home, PersonalFragment.class));

		// The first back press only shows a toast, and the second one finishes home.
		home.onBackPressed();
		assertFalse(home.isFinishing());
		assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void recreatedHomeTakesBackItsFragments() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		controller.get().findViewById(R.id.my_layout).performClick();
		idle(10);
		// After recreate, home must be back on its first tab with one fragment visible. Opening
		// Mine again keeps the count at two fragments, home and Mine, with only one shown.
		HomeActivity home = controller.recreate().get();
		assertTrue(visible(home, HomeFragment.class));
		assertEquals(1, shown(home));
		home.findViewById(R.id.my_layout).performClick();
		assertTrue(visible(home, PersonalFragment.class));
		assertEquals(1, shown(home));
		assertEquals(2, home.getSupportFragmentManager().getFragments().size());
	}

	private static int shown(HomeActivity home) {
		// Counts the visible fragments; more than one means two tabs are showing at once.
		int n = 0;
		for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
			n += f.isVisible() ? 1 : 0;
		}
		return n;
	}

	private static boolean visible(HomeActivity home, Class<?> type) {
		// Idles first so pending fragment transactions are applied. A fragment type not yet added
		// counts as not visible.
		idle(10);
		for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.isVisible();
			}
		}
		return false;
	}
}
