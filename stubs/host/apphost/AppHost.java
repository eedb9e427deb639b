/*
 * Host stand-in: plays Android's part in starting the app under Robolectric, nothing more.
 * It starts the course backend stand-in, asks the package manager for the launcher activity named in
 * the manifest, starts it the way Android would (create, start, resume, window focus), lets the main
 * looper run, follows each activity the app starts, and prints what each screen shows.
 * The app is started twice in one install: the first start and a later one.
 */
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import coursebackend.BackendStub;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppHost.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		BackendStub.ensureStarted();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		for (int start = 1; start <= 2; start++) {
			System.out.println("=== start " + start + " of " + pkg);
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
			while (intent != null && intent.getComponent() != null) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
				controller.windowFocusChanged(true);
				Activity activity = controller.get();
				System.out.println("--- " + cls.getSimpleName());
				print(activity.getWindow().getDecorView(), "  ");
				Intent next = null;
				for (int i = 0; i < 60 && next == null; i++) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					Thread.sleep(50);
					next = shadowOf(activity).getNextStartedActivity();
				}
				if (!activity.isFinishing()) {
					System.out.println("--- " + cls.getSimpleName() + " after loading");
					print(activity.getWindow().getDecorView(), "  ");
				}
				intent = next;
			}
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ImageView && view.getId() != View.NO_ID) {
			System.out.println(indent + "ImageView " + view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
