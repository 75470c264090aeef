/*
 * Shows the signed-in user's browsing history as a list. onCreate binds a ListView to an adapter
 * over listData and calls init, which reads the user id from the "User" preference. init then
 * either fetches the history over HTTP in getHistoryData when a network is active, or replays the
 * last saved response from the "MyDemss" preference in getVGoodData. Both paths parse the same
 * JSON shape into Collect rows, append them to listData and notify the adapter, and their failure
 * paths show the err view instead. Pull-to-refresh and load-more finish at once without reloading
 * anything.
 */
package com.galmeto.tongyou.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.gangganghao.pulltorefresh.PullToRefreshLayout;
import com.galmeto.tongyou.adapter.CollectHistoryAdapter;
import com.galmeto.tongyou.findneeds.Demands_detail_Activity;
import com.galmeto.tongyou.utils.UiUtils;
import com.welvaria.tongyou.R;
import com.welvaria.tongyou.entity.Collect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的足迹
 * 
 */

public class MyFootprintListActivity extends Activity implements
		PullToRefreshLayout.OnRefreshListener {
    /**
     * Jackson mapper shared by all instances of this activity; only parseData uses it.
     */
    private static ObjectMapper mapper = new ObjectMapper();
    /**
     * Backing list for myAdapter: rows are appended here and then notifyDataSetChanged is called,
     * so this must stay the same instance the adapter was built with. Rows are only ever appended,
     * never removed.
     */
    private List<Collect> listData;
    private Context myContext;
    private CollectHistoryAdapter adapter;
    SharedPreferences share;
    SharedPreferences.Editor ditor;
	JSONArray jsonArray;
	private String needID;
	String totalPage;
	private CollectHistoryAdapter myAdapter;
	String UserId;
	String UserType;
	ListView seedListView;
	/**
	 * Empty/error view, made visible on each failure path and when the server reports no data.
	 */
	TextView err;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.myContext = this;
		setContentView(R.layout.activity_myfootprint_list);
		seedListView = (ListView) findViewById(R.id.seedlsit);
		err = (TextView) findViewById(R.id.err);
		PullToRefreshLayout refresh = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh.setOnRefreshListener(this);
		// listData must exist before the adapter is created and before init, because both load
		// paths append to it.
		listData = new ArrayList<Collect>();
		myAdapter = new CollectHistoryAdapter(listData, myContext);
		seedListView.setAdapter(myAdapter);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {

		// The "TY" preferences hold both the signed-in user ("User") and the cached history
		// response ("MyDemss").
		share = getSharedPreferences("TY", Context.MODE_PRIVATE);
        ditor = share.edit();
        ditor.commit();
		// Must run before getHistoryData so that UserId is set for the request body.
		getUserInfo();
		ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		// Going online needs both an active network and background data enabled; otherwise the
		// cached response is used, and with no cache the err view and a toast are shown.
		if (info != null && mConnectivity.getBackgroundDataSetting()) {
			getHistoryData();
		} else {
			if (share.contains("MyDemss")) {
				getVGoodData();
			} else {
				err.setVisibility(View.VISIBLE);
				Toast.makeText(MyFootprintListActivity.this, "请检查你的网络",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

    /**
     * Offline path: rebuilds the list from the raw response saved under "MyDemss" by an earlier
     * successful getHistoryData call, using the same parsing steps as the online path.
     */
    private void getVGoodData() {

        try {
            JSONObject jsonOb = new JSONObject(share.getString("MyDemss", ""));
            Log.i("tag", jsonOb + "");
            // "success" must be a JSON boolean, because get returns an Object and the cast fails
            // for any other type.
            if ((Boolean) jsonOb.get("success")) {
                JSONArray array = jsonOb.getJSONArray("data");
                if (array.length() != 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject ob = array.getJSONObject(i);
                        String title = ob.getString("title");
                        String content = ob.getString("content");
                        // Keeps only the first 10 characters of addDate, so every addDate must be
                        // at least 10 characters long.
                        String time = ob.getString("addDate").substring(0, 10);
                        String typeID = ob.getString("typeID");
                        String refID = ob.getString("refID");
                        String id = ob.getString("id");
                        String realName = ob.getString("realName");
                        String picPath = ob.getString("picPath");
                        Collect co = new Collect(picPath, title, content, time, typeID, refID, id, realName);
                        listData.add(co);
                    }
                    myAdapter.notifyDataSetChanged();
                }

            } else {
                err.setVisibility(View.VISIBLE);
                // The server's no-data message only shows the err view; any other message is also
                // shown as a toast.
                if(!jsonOb.get("message").toString().equals("数据不存在!")){
                    UiUtils.ShowToast(MyFootprintListActivity.this, jsonOb.get("message").toString());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            err.setVisibility(View.VISIBLE);
        }
    }

    /**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		// "User" holds a JSON object whose "data" member is parsed again as a JSON object; if
		// either step fails, UserId keeps its previous value, which is null on first use.
		try {
			JSONObject json = new JSONObject(share.getString("User", ""));
			JSONObject dataa = new JSONObject(json.getString("data"));
			UserId = dataa.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


    /**
     * 获得浏览历史数据
     */
    private void getHistoryData() {

        // Shows the loading indicator; the callbacks below call UiUtils.endnet to hide it.
        UiUtils.startnet(MyFootprintListActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userID", UserId);
        com.umeng.socialize.utils.Log.i(" UrlUtils.myfootprint",
                "https://app.example/AppViewHistory!findByUserID.action?=UserId");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.example/AppViewHistory!findByUserID.action",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // The raw body is saved before parsing so that the offline branch of
                            // init can replay it later, even if parsing this response then fails.
                            ditor.putString("MyDemss", responseInfo.result);
                            ditor.commit();
                            JSONObject jsonOb = new JSONObject(
                                    responseInfo.result.trim());
                            Log.i("tag", jsonOb + "");
                            UiUtils.endnet();
                            if ((Boolean) jsonOb.get("success")) {
                                JSONArray array = jsonOb.getJSONArray("data");
                                if (array.length() != 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject ob = array.getJSONObject(i);
                                        String title = ob.getString("title");
                                        String content = ob
                                                .getString("content");
                                        String time = ob.getString("addDate")
                                                .substring(0, 10);
                                        String typeID = ob.getString("typeID");
                                        String refID = ob.getString("refID");
                                        String id = ob.getString("id");
                                        String realName = ob
                                                .getString("realName");
                                        String picPath = ob
                                                .getString("picPath");
                                        Collect co = new Collect(picPath,
                                                title, content, time, typeID,
                                                refID, id,realName);
                                        listData.add(co);
                                    }
                                    myAdapter.notifyDataSetChanged();
                                }

                            } else {
                                // Both branches show err; only a message other than the no-data
                                // one also raises a toast.
                                if(jsonOb.get("message").toString().equals("数据不存在!")){
                                    err.setVisibility(View.VISIBLE);
                                }else{
                                    err.setVisibility(View.VISIBLE);
                                    UiUtils.ShowToast(MyFootprintListActivity.this, jsonOb.get("message").toString());
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            UiUtils.endnet();
                            UiUtils.ShowToast(MyFootprintListActivity.this,
                                    "请检查网络连接");
                            err.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        UiUtils.endnet();
                        UiUtils.ShowToast(MyFootprintListActivity.this,
                                "请检查网络连接");
                        Log.i("登录 tag2", msg);
                        err.setVisibility(View.VISIBLE);
                    }
                });
        // This row click listener is registered only on the online path, so rows loaded from the
        // cache in getVGoodData have no click handler. A click opens Demands_detail_Activity for
        // the row's refId.
        seedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                needID = listData.get(position).getRefId();
                Intent intent = new Intent(MyFootprintListActivity.this,
                        Demands_detail_Activity.class);
                intent.putExtra("nendid", needID);// 需求id
                intent.putExtra("zuji", "1");
                startActivity(intent);
            }
        });
    }




    /**
     * Parses a JSON string into a Map with Jackson; on any exception it shows the err view and
     * returns null, so callers must check the result for null.
     */
    public Map<String, Object> parseData(String content) {
        Map<String, Object> map = null;
        try {
            map = mapper.readValue(content, Map.class);
        } catch (Exception e) {
            err.setVisibility(View.VISIBLE);
        }
        return map;
    }

	/**
	 * Only the back button is handled here, and it closes this screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bmfw_wxfu_back: // 返回
			finish();
			break;
		}
	}


	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// There is no paging: a pull-to-refresh finishes at once with SUCCEED.
		pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Load-more always finishes at once with NO_MORE.
		pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NO_MORE);
	}

}
