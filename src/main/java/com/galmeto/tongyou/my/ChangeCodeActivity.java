/*
 * Screen with phone, password and confirmation fields, backed by two POST helpers against the user
 * service. getcode sends the trimmed phone number to an SMS endpoint and, when the reply's code is
 * "0", keeps the returned data in code. getRegistData sends the phone and password and, on code 0,
 * opens LoginActivity and finishes. The click handler shown only closes the screen, and init binds
 * the text fields and the submit button and opens the "TY" preferences.
 */
package com.galmeto.tongyou.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.tongyou.utils.UiUtils;
import com.welvaria.tongyou.LoginActivity;
import com.welvaria.tongyou.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeCodeActivity extends Activity {

	private EditText et_login_name;
	private EditText et_psd;
	private EditText et_psd_again;
	SharedPreferences share;
	SharedPreferences.Editor ditor;
	public static Button bt_getcode;
	private Button bt_regist;
    private EditText et_code;
	RadioButton rb_deliveryman,rb_merchant;
	/**
	 * Holds the data value from the SMS reply; it stays null until a reply with code "0" arrives.
	 */
	String code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changecode);
		init();
	}

	private void init() {
		et_login_name = (EditText) findViewById(R.id.et_login_name);
		et_psd = (EditText) findViewById(R.id.et_psd);
		et_psd_again=(EditText) findViewById(R.id.et_psd_again);
		bt_regist=(Button) findViewById(R.id.bt_regist);
		share=getSharedPreferences("TY", Context.MODE_PRIVATE);
		ditor=share.edit();
		ditor.commit();
	}
	
	
	public void onClick(View v) {
		switch (v.getId()) {		 
		case R.id.iv_bmfw_wxfu_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	private void getcode() {
		RequestParams params = new RequestParams();
		// The phone is trimmed here, while getRegistData sends the raw text, so typed spaces reach
		// only the second request.
		params.addBodyParameter("phone", et_login_name.getText().toString().trim());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://service.example/WebUser!sms.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// A reply without a "result" key throws before code is checked, so it
							// ends in the failure toast even when code is "0".
							Log.i("登录 tag1", jsonObject.getString("result"));
							// Here code is compared as the string "0", whereas getRegistData reads
							// it with getInt. JSONObject coerces in both directions, so a numeric
							// 0 and a string "0" pass either check.
							if (jsonObject.getString("code").equals("0")) {
								code = jsonObject.getString("data");
							} else {
								UiUtils.ShowToast(ChangeCodeActivity.this, "获取验证码失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.ShowToast(ChangeCodeActivity.this, "获取验证码失败，请重试");
							Log.i("登录 tag1", e.getMessage());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(ChangeCodeActivity.this, "获取验证码失败，请重试");
						Log.i("登录 tag2", msg);
					}

				});
	}
	
	private void getRegistData() {
		// Opens the progress indicator that each callback path below closes.
		UiUtils.startnet(ChangeCodeActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", et_login_name.getText()+"");
		params.addBodyParameter("password", et_psd.getText()+"");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://service.example/WebUser!register.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("登录 tag1", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							UiUtils.endnet();
							// LoginActivity is started before this screen finishes, so the user
							// lands on the login screen rather than the one before this.
							if (jsonObject.getInt("code") == 0) {
								Intent intent = new Intent(ChangeCodeActivity.this,
										LoginActivity.class);
								startActivity(intent);	
								ChangeCodeActivity.this.finish();
							} else {
								UiUtils.ShowToast(ChangeCodeActivity.this, "注册失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(ChangeCodeActivity.this, "注册失败，请重试");
							Log.i("登录 tag1", e.getMessage());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(ChangeCodeActivity.this, "注册失败，请重试");
						Log.i("登录 tag2", msg);
					}

				});
	}
	
	

}
