/*
 * Shows the custom progress layout in a dialog with no title that an outside touch can't dismiss.
 * A null or empty message hides the text line.
 */
package com.example.linecourse.view;

import android.content.Context;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.linecourse.R;

/**
 * 加载中对话框：一个转圈的进度条和一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, String message) {
		super(context);
		// This must come before setContentView, because a window feature can't be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_progress_dialog);
		setCanceledOnTouchOutside(false);
		TextView msg = (TextView) findViewById(R.id.txt_progress_msg);
		// 没有提示文字时只显示进度条
		if (TextUtils.isEmpty(message)) {
			msg.setVisibility(View.GONE);
		} else {
			msg.setText(message);
		}
	}
}
