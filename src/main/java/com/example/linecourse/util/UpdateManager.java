/*
 * Downloads an update package and hands it to the system installer. checkUpdateInfo shows a
 * non-cancellable progress dialog and starts a worker thread. The worker streams the URL into the
 * app's files directory and reports through a main-looper Handler. The Handler moves the bar,
 * dismisses the dialog and launches the installer on completion, or shows a toast on failure. The
 * dialog's cancel button sets interceptFlag, which the worker checks before each read.
 */
package com.example.linecourse.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.linecourse.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：下载新版本安装包（显示进度）并交给系统安装
 */
public class UpdateManager {
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;
	private static final String APK_NAME = "linecourse_update.apk";

	private Context mContext;
	private String apkUrl;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private int progress;
	// 用户取消下载
	private volatile boolean interceptFlag = false;

	/**
	 * Bound to the main looper, so the worker thread's messages touch the dialog and views only on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_ERROR:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	public UpdateManager(Context context, String apkUrl) {
		this.mContext = context;
		this.apkUrl = apkUrl;
	}

	/** 显示下载进度并开始下载（是否更新已由调用者询问过） */
	public void checkUpdateInfo() {
		View v = View.inflate(mContext, R.layout.update_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载");
		builder.setView(v);
		builder.setCancelable(false);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				interceptFlag = true;
			}
		});
		downloadDialog = builder.show();
		// Cleared before each download so a cancel from an earlier run does not stop this one.
		interceptFlag = false;
		new Thread(downApkRunnable).start();
	}

	private Runnable downApkRunnable = new Runnable() {
		@Override
		public void run() {
			File file = apkFile();
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(file);
				try {
					int count = 0;
					byte[] buf = new byte[4096];
					int numread;
					while (!interceptFlag && (numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
						count += numread;
						// Progress updates only when the server sent a length. The multiplication
						// is done in long so that, for example, 30,000,000 bytes times 100 does
						// not overflow an int.
						if (length > 0) {
							progress = (int) (count * 100L / length);
							mHandler.sendEmptyMessage(DOWN_UPDATE);
						}
					}
				} finally {
					fos.close();
					is.close();
				}
				// After a cancel no message is sent, so the installer is not launched; the cancel
				// click has already dismissed the dialog.
				if (!interceptFlag) {
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_ERROR);
			}
		}
	};

	/** 安装包存在应用自己的目录里，经 FileProvider 交给安装器 */
	private File apkFile() {
		return new File(mContext.getFilesDir(), APK_NAME);
	}

	/** 交给系统安装 */
	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The authority must match a FileProvider declared for this package whose paths cover the
		// files directory, or getUriForFile throws.
		i.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkFile()),
				"application/vnd.android.package-archive");
		// NEW_TASK allows starting from a non-Activity context, and the read grant lets the
		// installer open the content URI.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mContext.startActivity(i);
	}
}
