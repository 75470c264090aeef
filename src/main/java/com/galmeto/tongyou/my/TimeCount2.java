/*
 * Drives the countdown on PersonalDataActivity's static bt_getcode button. Each tick keeps it
 * unclickable and shows the remaining seconds, and onFinish restores the resend label and makes it
 * clickable again.
 */
package com.galmeto.tongyou.my;

import android.graphics.Color;
import android.os.CountDownTimer;

/**
 * 发送验证码倒计时
 * 
 */
class TimeCount2 extends CountDownTimer {
	public TimeCount2(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程，显示时间
		PersonalDataActivity.bt_getcode
				.setBackgroundColor(Color.parseColor("#ff7300"));
		PersonalDataActivity.bt_getcode.setClickable(false);
		// Whole seconds, rounded down: 59500 ms remaining shows 59.
		PersonalDataActivity.bt_getcode
				.setText(millisUntilFinished / 1000 + "秒后可重新发送");
	}

	@Override
	public void onFinish() {// 计时完毕
		PersonalDataActivity.bt_getcode.setText("重新获取验证码");
		PersonalDataActivity.bt_getcode.setClickable(true);
		PersonalDataActivity.bt_getcode
				.setBackgroundColor(Color.parseColor("#ff7300"));
	}

}
