/*
 * Lists the jobs the user has taken, read from a local MyOrderTakerDBHelper table and filtered by
 * status through buttons. The flag field remembers the chosen filter (0 gives status "852", 1
 * gives "853", 2 gives all rows), and init, run on every onResume, reloads the list with it
 * through getGoodData. Pull-to-refresh calls getOrderTakerData, which replaces the table with the
 * server's rows, reloads the current filter and writes the "tbsj" preference. The list on screen
 * always comes from the database, never straight from the HTTP response.
 */
package com.galmeto.tongyou.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.gangganghao.pulltorefresh.PullToRefreshLayout;
import com.galmeto.tongyou.adapter.MyReceivingAdapter;
import com.galmeto.tongyou.findneeds.DeliveryManActivity;
import com.galmeto.tongyou.utils.ExitAppActivity;
import com.galmeto.tongyou.utils.Seeds;
import com.welvaria.tongyou.R;
import com.welvaria.tongyou.entity.MyOrderTaker;

import db.MyOrderTakerDBHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的接单
 * 
 */

public class MyReceivingListActivity extends Activity implements
		PullToRefreshLayout.OnRefreshListener {
	/**
	 * Every row in the database as of the last getGoodData call; the "all" button shows this list
	 * directly.
	 */
	private List<MyOrderTaker> schoolNewsList;
	/**
	 * Rows of schoolNewsList that match the current filter; cleared and refilled on each
	 * getGoodData call.
	 */
	private List<MyOrderTaker> schoolNewsList_yitoubiao = new ArrayList<MyOrderTaker>();
	private MyReceivingAdapter adapter;
	SharedPreferences share;
	SharedPreferences.Editor ditor;
	JSONArray jsonArray;
	String totalPage;
	String UserId;
	String UserType;
	TextView err;
	List<Seeds> seeds;
	ListView seedlsit;
	Button btn_link_yitoubiao, btn_link_all, btn_link_yizhongbiao,
			btn_link_xiaoyanzhong;
	MyOrderTakerDBHelper MyOrderTakerDB;
	/**
	 * Current filter, 0 by default, so the first screen shows status "852"; both init and the sync
	 * callback switch on it.
	 */
	int flag;
	/**
	 * 0 until getGoodData first runs, and each filter button sets it back to 0; when it is 1,
	 * getGoodData also calls notifyDataSetChanged after setting the adapter.
	 */
	int s = 0;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static Activity activitymdjd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myreceiving_list);
		MyOrderTakerDB = new MyOrderTakerDBHelper(this);
		activitymdjd = this;
		ExitAppActivity.getInstance().addActivity(this);
		err = (TextView) findViewById(R.id.err);
		seedlsit = (ListView) findViewById(R.id.seedlsit);

		PullToRefreshLayout refresh = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh.setOnRefreshListener(this);
		btn_link_yitoubiao = (Button) findViewById(R.id.btn_link_yitoubiao);
		btn_link_all = (Button) findViewById(R.id.btn_link_all);
		btn_link_yizhongbiao = (Button) findViewById(R.id.btn_link_yizhongbiao);
		btn_link_xiaoyanzhong = (Button) findViewById(R.id.btn_link_xiaoyanzhong);
		btn_link_yitoubiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				flag = 0;
				s = 0;
				btn_link_yitoubiao
						.setBackgroundResource(R.drawable.linkbackm);
				btn_link_all.setBackgroundResource(R.drawable.linkbacks);
				btn_link_yizhongbiao
						.setBackgroundResource(R.drawable.linkbacks);
				btn_link_xiaoyanzhong
						.setBackgroundResource(R.drawable.linkbacks);
				getGoodData("852");
			}
		});
		btn_link_yizhongbiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				flag = 1;
				s = 0;
				btn_link_yitoubiao
						.setBackgroundResource(R.drawable.linkbacks);
				btn_link_yizhongbiao
						.setBackgroundResource(R.drawable.linkbackm);
				btn_link_all.setBackgroundResource(R.drawable.linkbacks);
				btn_link_xiaoyanzhong
						.setBackgroundResource(R.drawable.linkbacks);
				getGoodData("853");
			}
		});
		btn_link_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				flag = 2;
				s = 0;
				btn_link_yitoubiao
						.setBackgroundResource(R.drawable.linkbacks);
				btn_link_yizhongbiao
						.setBackgroundResource(R.drawable.linkbacks);
				btn_link_all.setBackgroundResource(R.drawable.linkbackm);
				btn_link_xiaoyanzhong
						.setBackgroundResource(R.drawable.linkbacks);
				// Shows the full list from the last load without querying the database again, then
				// updates err for that list.
				adapter = new MyReceivingAdapter(schoolNewsList,
						MyReceivingListActivity.this);
				adapter.notifyDataSetChanged();
				seedlsit.setAdapter(adapter);
				if (schoolNewsList.size() <= 0) {
					err.setVisibility(View.VISIBLE);
				} else {
					err.setVisibility(View.GONE);
				}
			}
		});
	}


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means that returning from another screen shows fresh database contents
        // for the current filter.
        init();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ditor is assigned in init, which runs from onResume.
		ditor.remove("po");
		ditor.commit();
	}

	/**
	 * 初始化
	 */
	private void init() {
		share = getSharedPreferences("TY", Context.MODE_PRIVATE);
		ditor = share.edit();
		ditor.commit();
		// Until a sync attempt has written "tbsj" in getOrderTakerData, the empty view's text says
		// that data is syncing.
		if (!share.contains("tbsj")) {

			err.setText("数据正在同步中");
		}
		ditor.remove("state0");
		ditor.remove("state1");
		ditor.remove("state2");
		ditor.commit();
		getUserInfo();
		Log.i("flag", flag + "");
		// Uses the same flag-to-status mapping as the filter buttons and the sync callback.
		switch (flag) {
		case 0:
			getGoodData("852");
			break;
		case 1:
			getGoodData("853");
			break;
		case 2:
			getGoodData("");
			break;
		default:
			break;
		}

	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		try {
			JSONObject json = new JSONObject(share.getString("User", ""));
			JSONObject dataa = new JSONObject(json.getString("data"));
			UserId = dataa.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从本地数据库读取接单数据，按状态筛选（空字符串表示全部）
	 */
	private void getGoodData(String key) {
		// Filters by exact string match on getStatus(), and an empty key keeps every row. Example:
		// rows with statuses "852", "853", "852" and key "852" give two rows; key "" gives all
		// three.
		schoolNewsList = new ArrayList<MyOrderTaker>();
		schoolNewsList.clear();
		schoolNewsList_yitoubiao.clear();
		schoolNewsList.addAll(MyOrderTakerDB.query());
		int listsize = schoolNewsList.size();
		for (int i = 0; i < listsize; i++) {
			if (key.equals("")) {
				schoolNewsList_yitoubiao.add(schoolNewsList.get(i));
			} else if (schoolNewsList.get(i).getStatus().toString()
					.equals(key)) {
				schoolNewsList_yitoubiao.add(schoolNewsList.get(i));
			}
		}
		// A new adapter is built on each call, so setAdapter runs in both branches below; err is
		// shown when the filtered list is empty.
		adapter = new MyReceivingAdapter(schoolNewsList_yitoubiao, this);
		if (schoolNewsList_yitoubiao.size() <= 0) {
			err.setVisibility(View.VISIBLE);
		} else {
			err.setVisibility(View.GONE);
		}
		if (s == 1) {
			seedlsit.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			seedlsit.setAdapter(adapter);
		}
		s = 1;
	}

	/**
	 * Handles the back button, which closes this screen, and the publish button, which opens
	 * DeliveryManActivity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bmfw_wxfu_back: // 返回
			finish();
			break;
		case R.id.tv_pubneed: // 发布需求
			Intent intent = new Intent(MyReceivingListActivity.this,
					DeliveryManActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 同步
		getOrderTakerData(pullToRefreshLayout);

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Load-more ends at once with NO_MORE.
		pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NO_MORE);
	}

	/**
	 * Posts userID to the server and mirrors the returned rows into the local table.
	 */
	private void getOrderTakerData(
			final PullToRefreshLayout pullToRefreshLayout) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userID", UserId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://app.example/AppRequestBid!findByUserID.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("我的接单", responseInfo.result);
						JSONObject json;
						try {
							json = new JSONObject(
									responseInfo.result);
							if (json.getBoolean("success")) {
								JSONArray jsona = json
										.getJSONArray("data");
								// The table is emptied before inserting; if a row lacks one of the
								// fields, getString throws and the loop stops, leaving only the
								// rows inserted before it.
								MyOrderTakerDB.deleteAll();
								for (int i = 0; i < jsona.length(); i++) {
									JSONObject j = (JSONObject) jsona.opt(i);
									MyOrderTaker c = new MyOrderTaker(j
                                            .getString("phone"), j
                                            .getString("PName"),
											j.getString("commentMark"),
											j.getString("status"),
											j.getString("requestTitle"),
											j.getString("bidDate"),
											j.getString("picPath"),
											j.getString("CName"),
											j.getString("companyID"),
											j.getString("requestUserID"),
											j.getString("requestID"),
											j.getString("realName"),
											j.getString("requestContent")
									);
									MyOrderTakerDB.insert(c, new Handler());

								}

								// Reloads the current filter from the freshly written table.
								switch (flag) {
								case 0:
									getGoodData("852");
									break;
								case 1:
									getGoodData("853");
									break;
								case 2:
									getGoodData("");
									break;
								default:
									break;
								}

								// Each handled outcome (success, success false, bad JSON and
								// network failure) sets "tbsj" to 1 and finishes the refresh with
								// SUCCEED, so the syncing text only appears before the first
								// attempt.
								ditor.putInt("tbsj", 1);
								ditor.commit();
								pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							} else {
								ditor.putInt("tbsj", 1);
								ditor.commit();
								pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							}
						} catch (JSONException e) {
							ditor.putInt("tbsj", 1);
							ditor.commit();
							pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ditor.putInt("tbsj", 1);
						ditor.commit();
						pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						Log.i("登录 tag2", msg);

					}
				});

	}

}
