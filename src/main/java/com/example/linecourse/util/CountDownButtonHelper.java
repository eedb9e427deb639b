/*
 * Wraps a CountDownTimer around a button. start() disables the button and the timer rewrites its
 * label on each tick. Both a natural finish and end() re-enable the button and notify the optional
 * listener.
 */
package com.example.linecourse.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 倒计时按钮：计时期间按钮不可点击，并显示剩余秒数
 */
public class CountDownButtonHelper {
	private Button button;
	private CountDownTimer countDownTimer;
	private OnFinishListener listener;

	/**
	 * @param button 倒计时的按钮
	 * @param defaultString 秒数后面显示的文字
	 * @param max 倒计时总秒数
	 * @param interval 刷新间隔秒数
	 */
	public CountDownButtonHelper(final Button button, final String defaultString, int max, int interval) {
		this.button = button;
		// 间隔略小于整秒，避免最后一秒被跳过
		countDownTimer = new CountDownTimer(max * 1000L, interval * 1000L - 10) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Adding 15 ms lifts a tick that lands just under a whole second: 59990 ms gives
				// 60005 / 1000 = 60, so a 60-second run first shows 60.
				button.setText((millisUntilFinished + 15) / 1000 + "秒" + defaultString);
			}

			@Override
			public void onFinish() {
				finished();
			}
		};
	}

	/** 开始倒计时 */
	public void start() {
		button.setEnabled(false);
		countDownTimer.start();
	}

	/** 提前结束倒计时 */
	public void end() {
		countDownTimer.cancel();
		finished();
	}

	private void finished() {
		button.setEnabled(true);
		if (listener != null) {
			listener.finish();
		}
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	/** 倒计时结束的回调 */
	public interface OnFinishListener {
		void finish();
	}
}
