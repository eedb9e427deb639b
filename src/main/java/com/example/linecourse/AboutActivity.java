/*
 * Shows the installed app's label and version name by asking PackageManager for this package's own
 * PackageInfo; both texts are set only when that lookup succeeds.
 */
package com.example.linecourse;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.example.linecourse.base.BaseMainActivity;

/**
 * 关于页面：显示应用名称和版本号
 */
public class AboutActivity extends BaseMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView appName = (TextView) findViewById(R.id.txt_about_app_name);
		TextView version = (TextView) findViewById(R.id.txt_about_version);
		try {
			PackageManager pm = getPackageManager();
			// Flags 0 asks for the basic PackageInfo only, which is enough for applicationInfo and
			// versionName.
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			appName.setText(pi.applicationInfo.loadLabel(pm));
			version.setText("版本号：" + pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// On a failed lookup the stack trace is printed and both TextViews keep the text from
			// the layout.
			e.printStackTrace();
		}
	}
}
