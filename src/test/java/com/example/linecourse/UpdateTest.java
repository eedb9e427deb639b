/*
 * Drives the in-app update path on HomeActivity: after start a dialog offers the update, accepting
 * it shows a download progress dialog and then hands the saved package to the installer, and
 * declining only closes the dialog. Each test builds a fresh HomeActivity with Robolectric and
 * waits on background work through idleUntil or idle before asserting. The version comparison and
 * the About page reached from the mine tab are checked separately.
 */
package com.example.linecourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.StrictMode;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.linecourse.util.CheckUpdateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The update check at start with the download, the about page. */
public class UpdateTest extends AppTest {

	/** Starts Home; its update thread finds 1.1.0 on the stand-in and the dialog shows. */
	private HomeActivity homeWithUpdateDialog() {
		// setup() brings the activity to resumed, but the dialog comes from another thread, so the
		// latest dialog is polled for instead of asserted at once.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idleUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The title is compared against the string resource, so a change of wording there does not
		// break the test.
		assertEquals(home.getString(R.string.update_dialog_title), shadowOf(dialog).getTitle().toString());
		return home;
	}

	@Test
	public void newerVersionAsksThenUpdateDownloadsThePackageAndHandsItToTheInstaller() throws Exception {
		// 和手机上一样：把 file:// 交给别的应用就抛出异常
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
		try {
			downloadAndInstall();
		} finally {
			StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		}
	}

	/**
	 * Kept apart from the test so the whole flow runs inside the StrictMode try/finally.
	 */
	private void downloadAndInstall() throws Exception {
		HomeActivity home = homeWithUpdateDialog();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait is for the started activity rather than a dialog, because the progress dialog
		// appears first and the install intent only after the download ends.
		idleUntil("the installer", () -> shadowOf(home).peekNextStartedActivity() != null);
		assertFalse(ask.isShowing());
		// The progress dialog is now the latest one; its title is fixed text rather than a
		// resource.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在下载", shadowOf(progress).getTitle().toString());
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.update_progress)).getProgress());
		assertFalse(progress.isShowing());

		// peek above left the intent queued; get takes it off.
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// 安装器拿到的是 FileProvider 给应用目录里的安装包的 content://，并有读权限
		assertEquals("content://com.example.linecourse.fileprovider/update/linecourse_update.apk", install.getData().toString());
		// Tested as a bit because other flags may be set on the same intent.
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// readAllBytes reads only the current entry, so the check covers version.txt alone.
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(home.getFilesDir(), "linecourse_update.apk")))) {
			assertEquals("version.txt", zip.getNextEntry().getName());
			assertTrue(new String(zip.readAllBytes(), "UTF-8").startsWith("1.1.0\n"));
		}
	}

	@Test
	public void laterOnlyClosesTheDialog() {
		HomeActivity home = homeWithUpdateDialog();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Gives any unwanted follow-up time to happen before the checks.
		idle(200);
		assertFalse(ask.isShowing());
		// The ask dialog is still the latest one, so no progress dialog was opened, and no
		// installer was started.
		assertEquals(ask, ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/** The app is 1.0.0 (manifest); only a newer server version, part by part as numbers, asks for an update. */
	@Test
	public void onlyANewerVersionCountsAsAnUpdate() {
		// An equal version is not an update.
		assertFalse(CheckUpdateUtil.shouldUpdateToNewVersion("1.0.0"));
		assertFalse(CheckUpdateUtil.shouldUpdateToNewVersion("0.9.9"));
		assertTrue(CheckUpdateUtil.shouldUpdateToNewVersion("1.0.10"));
		assertTrue(CheckUpdateUtil.shouldUpdateToNewVersion("2.0.0"));
	}

	@Test
	public void mineAboutShowsTheAppNameAndVersion() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.my_layout).performClick();
		// Lets the mine tab show before its about row is clicked.
		idle(10);
		home.findViewById(R.id.lin_about_compane).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		// Built from the captured intent so AboutActivity sees what Home sent.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertEquals("LineCourse", ((TextView) about.findViewById(R.id.txt_about_app_name)).getText().toString());
		assertEquals("版本号：1.0.0", ((TextView) about.findViewById(R.id.txt_about_version)).getText().toString());
	}
}
