/*
 * Shows the installed version name and, when the update button is tapped, asks the server for the
 * latest version. If the returned data.version is higher than the installed versionCode, a dialog
 * offers to open data.url with ACTION_VIEW; otherwise a toast reports the app is current. Every
 * response path ends the network indicator before any toast or dialog.
 */
package com.galmeto.tongyou.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.tongyou.utils.UiUtils;
import com.welvaria.tongyou.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionIntroduceActivity extends Activity {
	TextView v;
	Button update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_versionintroduce);
		v = (TextView) findViewById(R.id.v);
		update = (Button) findViewById(R.id.update);

		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				poData();
			}
		});
		v.setText(getVersion());
	}

	/**
	 * Reads this app's own package info and prefixes its versionName with a label.
	 */
	public String getVersion() {
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = info.versionName;
		return "版本号" + version;
	}

	/**
	 * The integer versionCode, not the display name, is what the server's version is compared
	 * against.
	 */
	public int getVersionCode() {
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionCode;
	}

	/**
	 * Closes the screen only for the iv_bmfw_wxfu_back view; other clicks do nothing.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_bmfw_wxfu_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 从服务器端获取数据
	 * 
	 */
	private void poData() {
		UiUtils.startnet(VersionIntroduceActivity.this);
		HttpUtils http = new HttpUtils();

		// No request body is sent; the reply is expected as JSON with "success" and a "data"
		// string.
		http.send(HttpRequest.HttpMethod.POST, "https://app.server.example/"
				+ "Index!apkUpdate.action", null,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("登录 tag1", responseInfo.result);
						try {
							UiUtils.endnet();
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							Log.d("coco",
									jsonObject.getBoolean("success") + "");
							if (jsonObject.getBoolean("success")) {
								// "data" is a JSON string parsed separately; final so the dialog's
								// listener can read "url" when tapped.
								final JSONObject jsonObj = new JSONObject(
										jsonObject.getString("data"));
								// Example: a server version of 12 against an installed 11 shows
								// the dialog; 11 against 11 shows the latest-version toast.
								if (jsonObj.getInt("version") > getVersionCode()) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											VersionIntroduceActivity.this);
									builder.setTitle("提示：");
									builder.setMessage("发现新版本，是否下载？");
									builder.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														final DialogInterface dialog,
														final int whichButton) {
													// If "url" is missing, the exception is printed and
													// nothing opens.
													try {
														Intent i = new Intent(
																Intent.ACTION_VIEW,
																Uri.parse(jsonObj
																		.getString("url")));
														startActivity(i);
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											});
									builder.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												// Does nothing beyond the dialog's own dismissal.
												public void onClick(
														final DialogInterface dialog,
														final int whichButton) {

												}
											});
									builder.create().show();
								} else {
									Toast.makeText(
											VersionIntroduceActivity.this,
											"已是最新版本", Toast.LENGTH_SHORT).show();
								}
							} else {
								UiUtils.ShowToast(VersionIntroduceActivity.this,
										"获取版本号失败，请重试");
							}
						} catch (JSONException e) {
							// A reply that is not JSON, or lacks "success", "data" or "version",
							// lands here and shows the retry toast.
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(VersionIntroduceActivity.this,
									"获取版本号失败，请重试");
							Log.i("登录 tag1", e.getMessage());
						}
					}

					@Override
					public void onFailure(
							HttpException error,
							String msg) {
						// Transport or HTTP errors end the indicator, show a network-error toast
						// and log the message.
						UiUtils.endnet();
						UiUtils.ShowToast(VersionIntroduceActivity.this,
								"网络错误");
						Log.i("登录 tag2", msg);
					}
				});
	}

}
