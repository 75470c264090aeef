/*
 * Registration screen: the user requests an SMS code for a phone number, enters a username, the
 * code and the password twice, and submits. After a successful registration it logs in at once
 * with the same phone and password. Control runs from onClick to getcode, or from onClick through
 * getRegistData to poLogin. Each step is a POST through xUtils HttpUtils whose callbacks parse a
 * JSON reply with a boolean "success". The register button is enabled only while the agreement
 * checkbox is checked. A successful login stores the reply in the "TY" preferences and resumes
 * JPush, then asks whether to complete the profile.
 */
package com.welvaria.tongyou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.tongyou.my.PersonalDataActivity;
import com.galmeto.tongyou.utils.UiUtils;

import db.DBDataUtils;

import java.io.File;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends Activity {
	// 声明控件 注册
	private EditText et_login_username, et_login_name, et_psd, et_psd_again,
			et_code;
	private Button bt_regist;
	SharedPreferences share;
	SharedPreferences.Editor ditor;
	// 计时器 更改text提示信息
	private TimeCounts time;
	/**
	 * Public static, so it is reachable without an instance of this activity; each onCreate
	 * reassigns it to the current screen's button.
	 */
	public static Button bt_getcode;

	CheckBox checkbox;
	String code;
	/**
	 * Accepts exactly 11 digits starting with 1 followed by 3, 5, 7 or 8. For example,
	 * "13812345678" matches, "12812345678" fails on its second digit, and the ten-digit
	 * "1381234567" fails on length.
	 */
	String strmatch = "^1[3578]\\d{9}$"; // 正则表达式验证手机号码;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		init();
		// The timer is created with 60000 ms and a 1000 ms step; it is started only from getcode's
		// success callback and cancelled in onDestroy.
		time = new TimeCounts(60 * 1000, 1000);// 构造计时器对象
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops any running timer so it does not keep ticking after the screen is gone.
		time.cancel();
	}

	private void init() {
		// 初始化控件 注册
		checkbox = (CheckBox) this.findViewById(R.id.checkbox);
		et_login_username = (EditText) this
				.findViewById(R.id.et_login_username);
		et_login_name = (EditText) this.findViewById(R.id.et_login_name);
		et_psd = (EditText) this.findViewById(R.id.et_psd);
		et_psd_again = (EditText) this.findViewById(R.id.et_psd_again);
		et_code = (EditText) this.findViewById(R.id.et_code);
		bt_regist = (Button) this.findViewById(R.id.bt_regist);
		bt_getcode = (Button) this.findViewById(R.id.bt_getcode);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking the box opens TKActivity and enables registration; unchecking disables
				// the button and changes its text, so registration cannot be submitted without
				// agreement.
				if (isChecked) {
					Intent i = new Intent(RegistActivity.this,
							TKActivity.class);
					startActivity(i);
					bt_regist.setText("注册");
					bt_regist.setEnabled(true);
				} else {
					bt_regist.setText("同意协议才能注册");
					bt_regist.setEnabled(false);
				}
			}
		});
		// 初始化首选项
		share = this.getSharedPreferences("TY", Context.MODE_PRIVATE);
		ditor = share.edit();
		// Committing an empty editor writes nothing; the editor is kept in the field for poLogin's
		// later writes.
		ditor.commit();
	}

	/**
	 * Handles the back icon and both buttons by view id; any other id falls through with no
	 * action.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bmfw_wxfu_back:// 返回
			finish();
			break;
		// 获取验证码
		case R.id.bt_getcode:
			// The trimmed phone is checked first for emptiness, then against strmatch. The nested
			// checks repeat the same match, so getcode runs only for a number that matches.
			if (et_login_name.getText().toString().trim().equals("")) {
				Toast.makeText(RegistActivity.this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
			} else if (!Pattern.matches(strmatch, et_login_name.getText()
					.toString().trim())) {
				Toast.makeText(RegistActivity.this, "号码输入错误，请重新输入！", Toast.LENGTH_SHORT)
						.show();
			} else if (Pattern.matches(strmatch, et_login_name.getText()
					.toString().trim())) {
				if (!Pattern.matches(strmatch, et_login_name.getText()
						.toString().trim())) {
					Toast.makeText(RegistActivity.this, "号码输入错误，请重新輸入！", Toast.LENGTH_SHORT)
							.show();
				} else if (Pattern.matches(strmatch, et_login_name.getText()
						.toString().trim())) {
					getcode();
				}
			}
			break;
		// 注册
		case R.id.bt_regist:
			// Checks run in order and only the first failing one shows a toast. Username and phone
			// are compared untrimmed, while the code and both passwords are trimmed before
			// comparison.
			if (et_login_username.getText().toString().equals("")) {
				Toast.makeText(RegistActivity.this, "用户名不能为空，请重新输入！", Toast.LENGTH_SHORT)
						.show();
			} else if (et_login_name.getText().toString().equals("")) {
				Toast.makeText(RegistActivity.this, "号码不能为空，请重新输入！", Toast.LENGTH_SHORT)
						.show();
			} else if (et_code.getText().toString().trim().equals("")) {
				Toast.makeText(RegistActivity.this, "验证码不能为空，请重新输入", Toast.LENGTH_SHORT)
						.show();
			} else if (et_psd.getText().toString().trim().equals("")) {
				Toast.makeText(RegistActivity.this, "输入密码不能为空，请重新输入", Toast.LENGTH_SHORT)
						.show();
			} else if (et_psd_again.getText().toString().trim().equals("")) {
				Toast.makeText(RegistActivity.this, "再次确认密码不能为空，请重新输入", Toast.LENGTH_SHORT)
						.show();
			} else if (!et_psd.getText().toString().trim()
					.equals(et_psd_again.getText().toString().trim())) {
				// Registration is requested only when both trimmed passwords are equal and
				// non-empty.
				Toast.makeText(RegistActivity.this, "两次密码不一致，或者密码设置为空", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (et_psd.getText().toString().trim()
						.equals(et_psd_again.getText().toString().trim())) {
					getRegistData();
				}
			}
		}
	}

	/**
	 * 获取验证码
	 */
	private void getcode() {

		RequestParams params = new RequestParams();
		// The phone is sent trimmed here; getRegistData and poLogin send it as typed.
		params.addBodyParameter("phone", et_login_name.getText().toString()
				.trim());
		params.addBodyParameter("signType", "0");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api.example/WebUser!sms.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("登录 tag1", responseInfo.result);
						// 将请求返回的数据Data
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// A true "success" starts the resend timer, and false shows the
							// server's "message". A reply that is not JSON, or that lacks
							// "success", lands in the catch with a generic toast.
							if (jsonObject.getBoolean("success")) {
								time.start();
							} else {
								UiUtils.ShowToast(RegistActivity.this,
										jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.ShowToast(RegistActivity.this, "获取验证码失败，请重试");
							Log.i("登录 tag1", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.ShowToast(RegistActivity.this, "获取验证码失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});
	}

	/**
	 * 获取注册数据
	 */
	private void getRegistData() {
		// startnet is paired with UiUtils.endnet in the success, parse-failure and network-failure
		// paths of the callback.
		UiUtils.startnet(this);
		RequestParams params = new RequestParams();
		// Phone and password are sent untrimmed through + "", unlike the trimmed values that
		// onClick checked.
		params.addBodyParameter("phone", et_login_name.getText() + "");
		params.addBodyParameter("password", et_psd.getText() + "");
		params.addBodyParameter("loginName",
				et_login_username.getText() + "");
		params.addBodyParameter("code", et_code.getText().toString().trim());

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api.example/WebUser!register.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("登录 tag1", responseInfo.result);
						// 将请求返回的数据Data
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							UiUtils.endnet();
							if (jsonObject.getBoolean("success")) {
								UiUtils.ShowToast(RegistActivity.this, "注册成功");
								// Login reuses the phone and password still in the fields, so they
								// must not be cleared before this call.
								poLogin();
							} else {
								UiUtils.ShowToast(RegistActivity.this, "注册失败"
										+ jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(RegistActivity.this, "注册失败，请重试");
							Log.i("登录 tag1", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(RegistActivity.this, "注册失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});
	}

	/**
	 * 自动登录
	 */
	private void poLogin() {
		UiUtils.startnet(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", et_login_name.getText() + "");
		params.addBodyParameter("password", et_psd.getText() + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api.example/WebUser!login.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("登录 tag1", responseInfo.result);
						// 将请求返回的数据Data
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							UiUtils.endnet();
							if (jsonObject.getBoolean("success")) {
								// "data" is read as a string and parsed again into its own
								// JSONObject to get picPath.
								JSONObject jsonObj = new JSONObject(
										jsonObject.getString("data"));
								// The whole raw login reply is stored under "User", not only its
								// "data" part.
								ditor.putString("User", responseInfo.result);
								Log.i("picPath", "" + jsonObj.getString("picPath"));
								ditor.putString("picPath",
										"" + jsonObj.getString("picPath"));
								// Commit happens before the dialog so the stored user is saved
								// whichever button is pressed.
								ditor.commit();
								JPushInterface.resumePush(RegistActivity.this);// 恢复推送功能
								// Any ico.png in the app's internal files directory is removed
								// before moving on.
								File f = new File(RegistActivity.this
										.getApplicationContext().getFilesDir()
										.getAbsolutePath()
										+ "/ico.png");
								if (f.exists()) {
									f.delete();
								}
								AlertDialog.Builder builder = new AlertDialog.Builder(
										RegistActivity.this);
								builder.setTitle("提示:");
								builder.setMessage("请完善个人资料");
								builder.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												Intent intent = new Intent(
														RegistActivity.this,
														PersonalDataActivity.class);
												intent.putExtra("flag", "6");
												startActivity(intent);
												// Only the confirm path starts
												// DBDataUtils.startSync; the cancel path goes to
												// MainTabActivity without it. Both finish this
												// screen.
												DBDataUtils s = new DBDataUtils();
												s.startSync(RegistActivity.this);
												RegistActivity.this.finish();
											}
										});
								builder.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												Intent intent = new Intent(
														RegistActivity.this,
														MainTabActivity.class);
												startActivity(intent);
												RegistActivity.this.finish();
											}
										});
								final AlertDialog dlg = builder.create();
								dlg.show();
							} else {
								UiUtils.ShowToast(RegistActivity.this, "注册失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(RegistActivity.this, "注册失败，请重试");
							Log.i("登录 tag1", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(RegistActivity.this, "注册失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});
	}
}
