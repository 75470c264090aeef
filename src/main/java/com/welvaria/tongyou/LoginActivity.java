/*
 * Signs in with phone and password. After a local check that neither field is empty, login posts
 * them and, on success, saves the response in the private "TY" preferences, resumes push, removes
 * any cached ico.png in the files directory and starts a sync of local data. It then either opens
 * MainTabActivity or just finishes, depending on flag. Every failure path closes the progress
 * indicator and shows a toast.
 */
package com.welvaria.tongyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.tongyou.utils.UiUtils;
import com.galmeto.tongyou.utils.UrlUtils;

import db.DBDataUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录。flag 为 "2"（投标、收藏时未登录）登录后回到原页面；其余（退出账号后 TC 为 "TC_3"）进入主页。
 */
public class LoginActivity extends Activity {
	private EditText et_login_name, et_login_psd;
	SharedPreferences share;
	SharedPreferences.Editor ditor;
	String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// flag may be null; the check below uses "2".equals(flag), so null is handled.
		flag = getIntent().getStringExtra("flag");
		et_login_name = (EditText) findViewById(R.id.et_login_name);
		et_login_psd = (EditText) findViewById(R.id.et_login_psd);
		share = getSharedPreferences("TY", Context.MODE_PRIVATE);
		// The same editor is reused by login to save the user data.
		ditor = share.edit();
		ditor.commit();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bmfw_wxfu_back:// 返回
			finish();
			break;
		case R.id.register:// 注册
			startActivity(new Intent(LoginActivity.this, RegistActivity.class));
			break;
		case R.id.login_btn_login:// 登录
			if (et_login_name.getText().toString().trim().equals("")) {
				Toast.makeText(LoginActivity.this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
			} else if (et_login_psd.getText().toString().trim().equals("")) {
				Toast.makeText(LoginActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				login();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		UiUtils.startnet(this, "正在登录......");
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", et_login_name.getText().toString().trim());
		params.addBodyParameter("password", et_login_psd.getText().toString().trim());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.userLogin, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("登录 tag1", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							UiUtils.endnet();
							if (jsonObject.getBoolean("success")) {
								JSONObject jsonObj = new JSONObject(
										jsonObject.getString("data"));
								// Stores the whole response body under "User", not just its data
								// object.
								ditor.putString("User", responseInfo.result);
								ditor.putString("picPath",
										"" + jsonObj.getString("picPath"));
								ditor.commit();
								JPushInterface.resumePush(LoginActivity.this);// 恢复推送功能
								File f = new File(LoginActivity.this
										.getApplicationContext().getFilesDir()
										.getAbsolutePath()
										+ "/ico.png");
								if (f.exists()) {
									f.delete();
								}
								// 同步我的需求、收藏、接单到本地数据库
								DBDataUtils s = new DBDataUtils();
								s.startSync(LoginActivity.this);
								UiUtils.ShowToast(LoginActivity.this, "登录成功");
								// flag "2" only finishes, returning to the screen that asked for
								// login; otherwise CLEAR_TOP with SINGLE_TOP reuses an existing
								// MainTabActivity in the task and drops the screens above it.
								if (!"2".equals(flag)) {
									Intent intent = new Intent(LoginActivity.this,
											MainTabActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);
								}
								LoginActivity.this.finish();
							} else {
								UiUtils.ShowToast(LoginActivity.this,
										jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(LoginActivity.this, "登录失败，请重试");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(LoginActivity.this, "登录失败，请检查网络");
						Log.i("登录 tag2", msg);
					}
				});
	}
}
