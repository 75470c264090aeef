/*
 * Resets a password through an SMS code. The get-code button checks the phone number locally,
 * posts it to the code URL, and starts a 60 second countdown that locks the button only when the
 * server reports success. Submit checks that all four fields are filled and that both passwords
 * match, then posts phone, new password and code. A progress indicator is open while that request
 * runs, and the activity finishes on success. onDestroy cancels the timer.
 */
package com.welvaria.tongyou;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.tongyou.utils.UiUtils;
import com.galmeto.tongyou.utils.UrlUtils;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码：手机号收验证码，新密码输入两次
 */
public class ForgetActivity extends Activity {
	private EditText et_login_name, et_code, et_psd, et_psd_again;
	private Button bt_getcode;
	// 计时器 更改text提示信息
	private TimeCount time;
	/**
	 * The number must be 11 digits, begin with 1 and have 3, 5, 7 or 8 second: 15000000000
	 * matches, 12000000000 does not.
	 */
	String strmatch = "^1[3578]\\d{9}$"; // 正则表达式验证手机号码;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		et_login_name = (EditText) findViewById(R.id.et_login_name);
		et_code = (EditText) findViewById(R.id.et_code);
		et_psd = (EditText) findViewById(R.id.et_psd);
		et_psd_again = (EditText) findViewById(R.id.et_psd_again);
		bt_getcode = (Button) findViewById(R.id.bt_getcode);
		// 60000 ms with a tick every 1000 ms; the same timer object is started again after each
		// successful request.
		time = new TimeCount(60 * 1000, 1000);// 构造计时器对象
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks from updating the button once the activity is gone.
		time.cancel();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bmfw_wxfu_back:// 返回
			finish();
			break;
		// 获取验证码
		case R.id.bt_getcode:
			if (et_login_name.getText().toString().trim().equals("")) {
				Toast.makeText(ForgetActivity.this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
			} else if (!Pattern.matches(strmatch, et_login_name.getText()
					.toString().trim())) {
				Toast.makeText(ForgetActivity.this, "号码输入错误，请重新输入！", Toast.LENGTH_SHORT)
						.show();
			} else {
				getcode();
			}
			break;
		// 提交新密码
		case R.id.bt_submit:
			if (et_login_name.getText().toString().trim().equals("")) {
				Toast.makeText(ForgetActivity.this, "号码不能为空，请重新输入！", Toast.LENGTH_SHORT)
						.show();
			} else if (et_code.getText().toString().trim().equals("")) {
				Toast.makeText(ForgetActivity.this, "验证码不能为空，请重新输入", Toast.LENGTH_SHORT)
						.show();
			} else if (et_psd.getText().toString().trim().equals("")) {
				Toast.makeText(ForgetActivity.this, "新密码不能为空，请重新输入", Toast.LENGTH_SHORT)
						.show();
			} else if (et_psd_again.getText().toString().trim().equals("")) {
				Toast.makeText(ForgetActivity.this, "再次确认密码不能为空，请重新输入", Toast.LENGTH_SHORT)
						.show();
			} else if (!et_psd.getText().toString().trim()
					.equals(et_psd_again.getText().toString().trim())) {
				Toast.makeText(ForgetActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				updatePsd();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getcode() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", et_login_name.getText().toString()
				.trim());
		params.addBodyParameter("signType", "1");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.getCode, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("验证码 tag1", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// getBoolean throws when "success" is missing, which lands in the
							// catch below; otherwise the server's message is shown.
							if (jsonObject.getBoolean("success")) {
								time.start();
							} else {
								UiUtils.ShowToast(ForgetActivity.this,
										jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.ShowToast(ForgetActivity.this, "获取验证码失败，请重试");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.ShowToast(ForgetActivity.this, "获取验证码失败，请重试");
						Log.i("验证码 tag2", msg);
					}
				});
	}

	/**
	 * 修改密码
	 */
	private void updatePsd() {
		// Every callback path below calls endnet, so the indicator closes on success, server
		// error, bad JSON and network failure alike.
		UiUtils.startnet(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", et_login_name.getText().toString().trim());
		params.addBodyParameter("password", et_psd.getText().toString().trim());
		params.addBodyParameter("code", et_code.getText().toString().trim());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.newpsd, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("修改密码 tag1", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// Closed before the branch so both outcomes dismiss it; if parsing
							// fails before this point, the catch closes it instead.
							UiUtils.endnet();
							if (jsonObject.getBoolean("success")) {
								UiUtils.ShowToast(ForgetActivity.this, "密码修改成功");
								ForgetActivity.this.finish();
							} else {
								UiUtils.ShowToast(ForgetActivity.this, "修改失败"
										+ jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(ForgetActivity.this, "修改失败，请重试");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(ForgetActivity.this, "修改失败，请重试");
						Log.i("修改密码 tag2", msg);
					}
				});
	}

	/**
	 * 发送验证码倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			bt_getcode.setBackgroundColor(Color.parseColor("#ff7300"));
			bt_getcode.setClickable(false);
			// Integer division drops the fraction: 45800 ms left shows 45.
			bt_getcode.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		}

		@Override
		public void onFinish() {
			// The button becomes clickable again, so a new code can be requested.
			bt_getcode.setText("重新获取验证码");
			bt_getcode.setClickable(true);
			bt_getcode.setBackgroundColor(Color.parseColor("#ff7300"));
		}
	}
}
