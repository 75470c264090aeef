/*
 * Lists the user's own requests from a local MyOrderDBHelper table, filtered by status with four
 * tab buttons. Each button stores its tab index in flag and redraws through getGoodData with
 * "847", "848", "850" or "" for all rows. onResume first runs init, which loads preferences,
 * clears state keys and reads the user id, then redraws the current tab. Pull-to-refresh posts the
 * user id, replaces the whole table with the server's array and redraws the same tab. The static
 * ActivityI exposes the live instance and is cleared in onDestroy.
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
import com.galmeto.tongyou.adapter.MyDemandAdapter;
import com.galmeto.tongyou.publishneeds.Pub_Demands_Activity;
import com.galmeto.tongyou.utils.Seeds;
import com.welvaria.tongyou.R;
import com.welvaria.tongyou.entity.MyOrder;

import db.MyOrderDBHelper;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的需求
 *
 */
public class MyDemandListActivity extends Activity implements
        PullToRefreshLayout.OnRefreshListener {

    /**
     * schoolNewsList holds every database row. schoolNewsList_yifabu holds only the rows matching
     * the current status, and the adapter shows that subset.
     */
    private List<MyOrder> schoolNewsList = new ArrayList<MyOrder>();
    private List<MyOrder> schoolNewsList_yifabu = new ArrayList<MyOrder>();
    private ListView seedlsit;
    private MyDemandAdapter adapter;

    Button btn_link_yifabu, btn_link_xiaoyanzhong, btn_link_weifabu,
            btn_link_all;
    TextView err;
    String UserId, totalPage, UserType;
    /**
     * Selected tab index 0 to 3. It starts at 0, so the first resume shows the "847" tab. The
     * index-to-status mapping is repeated in the buttons, onResume and the refresh callback, and
     * all three must agree.
     */
    int flag;
    JSONArray jsonArray;
    List<Seeds> seeds;
    SharedPreferences share;
    SharedPreferences.Editor ditor;
    private static ObjectMapper mapper = new ObjectMapper();
    MyOrderDBHelper MyOrderDB;
    /**
     * Static handle to the current instance, reachable without a reference to this activity.
     */
    public static Activity ActivityI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        ActivityI = this;
        MyOrderDB = new MyOrderDBHelper(this);
        seedlsit = (ListView) findViewById(R.id.seedlsit);
        btn_link_yifabu = (Button) findViewById(R.id.btn_link_yifabu);
        btn_link_weifabu = (Button) findViewById(R.id.btn_link_weifabu);
        btn_link_all = (Button) findViewById(R.id.btn_link_all);
        err = (TextView) findViewById(R.id.err);
        btn_link_xiaoyanzhong = (Button) findViewById(R.id.btn_link_xiaoyanzhong);
        ((PullToRefreshLayout) findViewById(R.id.refresh_view))
                .setOnRefreshListener(this);

        // Each tab button sets flag, resets s, gives itself the linkbackm background and the other
        // three linkbacks, then filters the local rows.
        btn_link_yifabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // s is reset to 0 here and set back to 1 at the end of getGoodData.
                flag = 0;
                s = 0;
                btn_link_yifabu.setBackgroundResource(R.drawable.linkbackm);
                btn_link_xiaoyanzhong
                        .setBackgroundResource(R.drawable.linkbacks);
                btn_link_all.setBackgroundResource(R.drawable.linkbacks);
                btn_link_weifabu
                        .setBackgroundResource(R.drawable.linkbacks);

                getGoodData("847");
            }
        });
        btn_link_xiaoyanzhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s = 0;
                flag = 1;

                btn_link_yifabu
                        .setBackgroundResource(R.drawable.linkbacks);
                btn_link_xiaoyanzhong
                        .setBackgroundResource(R.drawable.linkbackm);
                btn_link_all.setBackgroundResource(R.drawable.linkbacks);
                btn_link_weifabu
                        .setBackgroundResource(R.drawable.linkbacks);
                getGoodData("848");

            }
        });
        btn_link_weifabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 2;
                s = 0;
                btn_link_yifabu
                        .setBackgroundResource(R.drawable.linkbacks);
                btn_link_xiaoyanzhong
                        .setBackgroundResource(R.drawable.linkbacks);
                btn_link_weifabu.setBackgroundResource(R.drawable.linkbackm);
                btn_link_all.setBackgroundResource(R.drawable.linkbacks);
                getGoodData("850");
            }
        });
        btn_link_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 3;
                s = 0;
                btn_link_yifabu
                        .setBackgroundResource(R.drawable.linkbacks);
                btn_link_xiaoyanzhong
                        .setBackgroundResource(R.drawable.linkbacks);
                btn_link_weifabu
                        .setBackgroundResource(R.drawable.linkbacks);
                btn_link_all.setBackgroundResource(R.drawable.linkbackm);
                // The empty string makes getGoodData keep every row.
                getGoodData("");
            }

        });

    }

    /**
     * 初始化
     */
    private void init() {
        // init runs on every onResume rather than in onCreate, so share, ditor and UserId are
        // ready before any refresh can use them.
        share = getSharedPreferences("TY", Context.MODE_PRIVATE);
        ditor = share.edit();
        // "tbsj" is written only by the refresh callbacks, so before the first refresh the
        // empty-state text reads as syncing.
        if (!share.contains("tbsj")) {
            err.setText("数据正在同步中");
        }
        ditor.commit();
        // The "state0" to "state2" keys are dropped from preferences on each resume.
        ditor.remove("state0");
        ditor.remove("state1");
        ditor.remove("state2");
        ditor.commit();
        getUserInfo();

    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
        // A flag outside 0 to 3 would leave the list as it was.
        switch (flag) {
            case 0:
                getGoodData("847");
                break;
            case 1:
                getGoodData("848");
                break;
            case 2:
                getGoodData("850");
                break;
            case 3:
                getGoodData("");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still points here, so a newer instance's handle is not
        // wiped when an older one is destroyed.
        if (ActivityI == this) {
            ActivityI = null;
        }
        super.onDestroy();
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        try {
            // "User" must hold JSON whose "data" parses as an object with "id". On a parse failure
            // the exception is caught and UserId keeps its previous value.
            JSONObject json = new JSONObject(share.getString("User", ""));
            JSONObject j = new JSONObject(json.getString("data"));
            UserId = j.getString("id");
            Log.i("tag", UserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    int s = 0;

    /**
     * Rebuilds the shown list from the database on every call. A row is kept when its trimmed
     * status equals the trimmed argument, or when the argument is blank. For example, rows with
     * statuses 847, 848 and 850 give one row for "848" and all three for "".
     */
    private void getGoodData(String status) {
        schoolNewsList.clear();
        schoolNewsList_yifabu.clear();
        schoolNewsList.addAll(MyOrderDB.query());
        // Row count taken before the loop; the loop only reads schoolNewsList and adds to the
        // second list.
        int datasize = schoolNewsList.size();
        Log.i("datasize", datasize + "");
        for (int i = 0; i < datasize; i++) {
            Log.i("status1", status + "");
            if (schoolNewsList.get(i).getStatus()
                    .toString().trim()
                    .equals(status.trim())) {
                schoolNewsList_yifabu.add(schoolNewsList
                        .get(i));
                Log.i("status",
                        schoolNewsList.get(i).getStatus() + "");
            } else if (schoolNewsList.get(i).getStatus()
                    .toString().trim()
                    .equals(status.trim())) {
                schoolNewsList_yifabu.add(schoolNewsList
                        .get(i));
                Log.i("status",
                        schoolNewsList.get(i).getStatus() + "");
            } else if (schoolNewsList.get(i).getStatus()
                    .toString().trim()
                    .equals(status.trim())) {
                schoolNewsList_yifabu.add(schoolNewsList
                        .get(i));
                Log.i("status",
                        schoolNewsList.get(i).getStatus() + "");
            } else if (status.trim().equals("")) {
                schoolNewsList_yifabu.add(schoolNewsList
                        .get(i));
                Log.i("status",
                        schoolNewsList.get(i).getStatus() + "");
            }

        }
        // The empty-state label is shown only when no row matches the current tab.
        if (schoolNewsList_yifabu.size() > 0) {
            err.setVisibility(View.GONE);
        } else {
            err.setVisibility(View.VISIBLE);
        }
        // A new adapter over the filtered list is built on each call.
        adapter = new MyDemandAdapter(schoolNewsList_yifabu,
                MyDemandListActivity.this);
        seedlsit.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // s is set to 1 once a reload has finished.
        s = 1;
    }

    /**
     * view监听事件
     *
     * @param view
     */
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_bmfw_wxfu_back:

                finish();
                break;
            // After the publish screen closes, onResume reloads from the local table, not from the
            // server.
            case R.id.tv_pubneed:
                intent = new Intent(MyDemandListActivity.this,
                        Pub_Demands_Activity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        getOrderTakerData(pullToRefreshLayout);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Loading more pages is not offered here; the request finishes at once with NO_MORE.
        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NO_MORE);
    }

    /**
     * Syncs the whole requests table from the server for UserId, then redraws the selected tab.
     */
    private void getOrderTakerData(final PullToRefreshLayout pullToRefreshLayout) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userID", UserId);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://app.example/AppRequest!findMyRequest.action",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("我的接单", responseInfo.result);
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            if (json.getBoolean("success")) {
                                JSONArray jsona = json.getJSONArray("data");
                                // The table is emptied before inserting, so it mirrors the
                                // response. If a key is missing, getString throws mid-loop and
                                // only the earlier rows remain.
                                MyOrderDB.deleteAll();
                                for (int i = 0; i < jsona.length(); i++) {
                                    JSONObject j = (JSONObject) jsona.opt(i);
                                    // These 30 keys are all required and must stay in the MyOrder
                                    // constructor's parameter order.
                                    MyOrder o = new MyOrder(j.getString("bidNum"), j.getString("categoryBigName"), j.getString("registerDate"),
                                            j.getString("endDate"), j.getString("webUserPhone"), j.getString("type"),
                                            j.getString("disableFlag"), j.getString("id"), j.getString("operID"),
                                            j.getString("categoryName"), j.getString("title"), j.getString("webUserRealName"),
                                            j.getString("page"), j.getString("bidFlag"), j.getString("lat"), j.getString("pubDate"),
                                            j.getString("lon"), j.getString("commentMark"), j.getString("webUserPoints"), j.getString("requestCode"),
                                            j.getString("status"), j.getString("miles"), j.getString("submitButtonFlag"), j.getString("webUserPicPath"), j.getString("updateDate"),
                                            j.getString("content"), j.getString("userID"),
                                            j.getString("address"), j.getString("operName"), j.getString("mp3Path"));
                                    MyOrderDB.insert(o, new Handler());
                                }
                                // Redraws with the same tab-to-status mapping the buttons use, so
                                // the user stays on their tab.
                                switch (flag) {
                                    case 0:
                                        getGoodData("847");
                                        break;
                                    case 1:
                                        getGoodData("848");
                                        break;
                                    case 2:
                                        getGoodData("850");
                                        break;
                                    case 3:
                                        getGoodData("");
                                        break;
                                }
                                // "tbsj" is set whatever the outcome, so later resumes no longer
                                // show the syncing text.
                                ditor.putInt("tbsj", 1);
                                ditor.commit();
                                // loadmoreFinish(SUCCEED) ends the refresh gesture on each path,
                                // including server refusal, parse errors and network failure.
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
