/*
 * Collects a free-text feedback message and posts it, together with the current user's id, to a
 * feedback service. onCreate binds the views and opens the "TY" preferences, then parses the user
 * id out of the stored "User" JSON. The click handler either closes the screen or, when the text
 * box holds non-blank text, starts the POST. The response callback thanks the user and finishes on
 * code 0, and shows a retry toast on any other code, on an unparseable body or on a network
 * failure.
 */
package com.galmeto.tongyou.my;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.tongyou.utils.UiUtils;
import com.welvaria.tongyou.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AdviceFeedbackActivity extends Activity{
	
	SharedPreferences share;
	SharedPreferences.Editor ditor;
	private EditText et_psd_again;
	private Button bt_regist;
	/**
	 * Stays empty when the stored user JSON cannot be parsed, and the request then sends an empty
	 * userID.
	 */
	String UserId = "";//用户ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advicefeedback);
		init();
		// Must run after init, because it reads from the share field that init assigns.
		getUserInfo();
	}

	private void init() {
		et_psd_again=(EditText) findViewById(R.id.et_psd_again);
		bt_regist=(Button) findViewById(R.id.bt_regist);
		share=getSharedPreferences("TY", Context.MODE_PRIVATE);
		ditor=share.edit();
		ditor.commit();
	}
	
	
	private void getUserInfo() {
		// Expects a JSON object whose "data" member is itself JSON text holding "id". An empty
		// stored value or a missing key throws JSONException, which is only logged, so UserId
		// stays empty.
		String User=share.getString("User", "");
		JSONObject json;
		try {
			json = new JSONObject(User);
			JSONObject jsondata=new JSONObject(json.getString("data"));
			UserId=jsondata.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	

	public void onClick(View v) {
		switch (v.getId()) {		 
		case R.id.iv_bmfw_wxfu_back:
			this.finish();
			break;
		case R.id.bt_regist:
			// Trimming means input made only of spaces is rejected like an empty box, and no
			// request is sent.
			if(et_psd_again.getText().toString().trim().equals("")){
				UiUtils.ShowToast(AdviceFeedbackActivity.this, "请输入反馈内容");
			}else{
				getRegistData();
			}
			break;
		default:
			break;
		}
	}
	
	
	private void getRegistData() {
		UiUtils.startnet(AdviceFeedbackActivity.this);
		RequestParams params = new RequestParams();
		// Sends the untrimmed text, so leading and trailing spaces the user typed reach the
		// server.
		params.addBodyParameter("content", et_psd_again.getText()+"");
		params.addBodyParameter("userID", UserId+"");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://service.example/AppSuggestion!insert.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("登录 tag1", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// The progress indicator opened by startnet is closed on every path:
							// here once parsing succeeds, in the JSONException branch, and in
							// onFailure.
							UiUtils.endnet();
							// Only a numeric code of 0 counts as success, and finishing the
							// activity closes the feedback screen.
							if (jsonObject.getInt("code") == 0) {
								UiUtils.ShowToast(AdviceFeedbackActivity.this, "谢谢您的反馈");
								AdviceFeedbackActivity.this.finish();
							} else {
								UiUtils.ShowToast(AdviceFeedbackActivity.this, "提交反馈失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(AdviceFeedbackActivity.this, "提交反馈失败，请重试");
							Log.i("登录 tag1", e.getMessage());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(AdviceFeedbackActivity.this, "提交反馈失败，请重试");
						Log.i("登录 tag2", msg);
					}

				});
	}
	
	

}
