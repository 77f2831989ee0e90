/*
 * Runs a countdown on a button: each tick disables it, swaps its background and shows the seconds
 * left, and finishing or Reset puts back the label saved at construction.
 */
package com.unicom.wagarpass.widget;

import android.os.CountDownTimer;
import android.widget.Button;

import com.unicom.wagarpass.R;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点，显示剩余秒数；计时结束或Reset后恢复原文字并可点。
 */
public class CountDownView extends CountDownTimer {

	private final Button mButton;
	/** 按钮原来的文字，如“获取验证码” */
	private final CharSequence mText;

	public CountDownView(long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		mButton = button;
		// Read before any tick, so the original label survives the countdown.
		mText = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mButton.setEnabled(false);
		mButton.setBackgroundResource(R.drawable.yzm_selected);
		// 向上取整：60000 显示 60，59001 显示 60，59000 显示 59
		long seconds = (millisUntilFinished + 999) / 1000;
		mButton.setText(seconds + mButton.getContext().getString(R.string.register_get_validity_count_down));
	}

	@Override
	public void onFinish() {
		mButton.setText(mText);
		mButton.setEnabled(true);
		mButton.setBackgroundResource(R.drawable.yzm_btn);
	}

	/**
	 * 停止倒计时，按钮立即恢复可点
	 */
	public void Reset() {
		cancel();
		// cancel alone does not run onFinish, so it is called here to restore the button at once.
		onFinish();
	}
}
