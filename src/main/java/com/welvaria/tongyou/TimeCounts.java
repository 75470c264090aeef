/*
 * Drives the registration screen's get-code button through a countdown. Each tick disables the
 * shared static button and shows the seconds left. The finish re-enables it with a resend label,
 * so `RegistActivity.bt_getcode` must be set before the timer starts.
 */
package com.welvaria.tongyou;

import android.graphics.Color;
import android.os.CountDownTimer;

/**
 * 注册页发送验证码倒计时
 * 
 */
class TimeCounts extends CountDownTimer {
	public TimeCounts(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程，显示时间
		RegistActivity.bt_getcode
				.setBackgroundColor(Color.parseColor("#ff7300"));
		RegistActivity.bt_getcode.setClickable(false);
		// Integer division truncates, so 59,999 ms left shows as 59.
		RegistActivity.bt_getcode
				.setText(millisUntilFinished / 1000 + "秒后可重新发送");
	}

	@Override
	public void onFinish() {// 计时完毕
		RegistActivity.bt_getcode.setText("重新获取验证码");
		RegistActivity.bt_getcode.setClickable(true);
		RegistActivity.bt_getcode
				.setBackgroundColor(Color.parseColor("#ff7300"));
	}

}
