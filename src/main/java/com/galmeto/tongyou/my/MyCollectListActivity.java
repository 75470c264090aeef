/*
 * Shows the user's saved favourites from a local database table and lets the user open or remove
 * them. onCreate wires up the list and pull-to-refresh. init then reads the "TY" preferences and
 * the user id. Every onResume rebuilds the list from MyCollectionDBHelper.query(). A pull-down
 * refresh posts the user id, replaces every local row with the server's array and redraws. A long
 * press asks for confirmation, then posts that item's id for deletion; on success it removes the
 * row locally and reloads. The "tbsj" preference is written after any refresh outcome, and until
 * it exists the empty-list text says data is syncing.
 */
package com.galmeto.tongyou.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.galmeto.tongyou.adapter.CollectAdapter;
import com.galmeto.tongyou.findneeds.Demands_detail_Activity;
import com.galmeto.tongyou.utils.Seeds;
import com.galmeto.tongyou.utils.ToastUtil;
import com.galmeto.tongyou.utils.UiUtils;
import com.welvaria.tongyou.R;
import com.welvaria.tongyou.entity.MyCollection;

import db.MyCollectionDBHelper;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 *
 */
public class MyCollectListActivity extends Activity implements
        PullToRefreshLayout.OnRefreshListener {

    /**
     * Rows shown by the adapter. getGoodData clears and refills this list from the database, so
     * click positions index into it.
     */
    private List<MyCollection> listData;
    private ListView seedlistView;
    private CollectAdapter myDapter;
    private Context Mycontext;
    TextView err;
    /**
     * Id of the last clicked favourite, passed on to the detail screen.
     */
    String refid;
    String UserId, totalPage, UserType;
    JSONArray jsonArray;
    List<Seeds> seeds;
    SharedPreferences share;
    SharedPreferences.Editor ditor;
    private static ObjectMapper mapper = new ObjectMapper();
    /**
     * ids holds the favourite id picked in the long-press dialog. delete reads this field, not a
     * parameter, so ids must be set before delete is called.
     */
    String needId, id, ids;
    MyCollectionDBHelper MyCollectionDB;
    Button btn_link_all, btn_link_q;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollect_list);

        Mycontext = this;
        MyCollectionDB = new MyCollectionDBHelper(this);
        seedlistView = (ListView) findViewById(R.id.seedlsit);
        err = (TextView) findViewById(R.id.err);
        listData = new ArrayList<MyCollection>();
        ((PullToRefreshLayout) findViewById(R.id.refresh_view))
                .setOnRefreshListener(this);
        // init runs only here, so share, ditor and UserId are set once per activity instance.
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // The "TY" preferences hold the stored login response under "User" and the sync marker
        // "tbsj".
        share = getSharedPreferences("TY", Context.MODE_PRIVATE);
        ditor = share.edit();
        // "tbsj" is written only by the refresh callbacks, so before the first refresh the
        // empty-state text reads as syncing.
        if (!share.contains("tbsj")) {
            err.setText("数据正在同步中");
        }
        ditor.commit();
        getUserInfo();

    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        try {
            // "User" must be a JSON object whose "data" field parses as an object with "id". If it
            // is missing, parsing "" throws, the exception is caught, and UserId stays null for
            // later requests.
            JSONObject json = new JSONObject(share.getString("User", ""));
            JSONObject j = new JSONObject(json.getString("data"));
            UserId = j.getString("id");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up deletions or changes made on the detail screen.
        getGoodData();
    }

    /**
     * 获取数据
     */
    private void getGoodData() {
        // Clear-then-add keeps the same list object. A new adapter is still built and set on each
        // call.
        listData.clear();
        listData.addAll(MyCollectionDB.query());
        myDapter = new CollectAdapter(listData, Mycontext);
        seedlistView.setAdapter(myDapter);
        myDapter.notifyDataSetChanged();
        // The empty-state label is hidden when the table has at least one row and shown when it
        // has none.
        if (MyCollectionDB.query().size() > 0) {
            err.setVisibility(View.GONE);
        } else {
            err.setVisibility(View.VISIBLE);
        }
        // Both listeners are set again on each reload, replacing the previous ones.
        seedlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // getRefID goes under the key "nendid" and getId under "refid"; the detail screen
                // reads these exact keys.
                needId = listData.get(position).getRefID();
                refid = listData.get(position).getId();
                Intent intent = new Intent(MyCollectListActivity.this,
                        Demands_detail_Activity.class);
                intent.putExtra("nendid", needId);
                intent.putExtra("refid", refid);
                intent.putExtra("shoucang", "1");
                startActivity(intent);
            }

        });
        seedlistView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {

                // The negative button has no listener, so choosing it only dismisses the dialog.
                new AlertDialog.Builder(Mycontext).setTitle("提示：")
                        .setMessage("是否取消收藏！！")
                        .setNegativeButton("否", null)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // position is captured from the long press; its id is stored in
                                // ids before delete runs.
                                ids = listData.get(position).getId();
                                Log.i("ids", ids);
                                delete(position);
                            }
                        }).show();
                return true;
            }
        });
    }

    //取消收藏
    public void delete(final int position) {
        // Every callback path below calls UiUtils.endnet to close what startnet opened.
        UiUtils.startnet(this);
        RequestParams params = new RequestParams();
        // The server identifies the favourite by the body parameter "id".
        params.addBodyParameter("id", ids);
        Log.i("RSDS", ids);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://app.example/AppFavorite!deleteByID.action",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonOb = new JSONObject(
                                    responseInfo.result.trim());
                            Log.e("tag", "" + jsonOb.toString());
                            UiUtils.endnet();
                            // On success the row is removed from the in-memory list and from the
                            // database. getGoodData then rebuilds everything from the database.
                            if ((Boolean) jsonOb.get("success")) {
                                ToastUtil.showToast(Mycontext,
                                        "删除成功",
                                        Toast.LENGTH_SHORT);
                                listData.remove(position);
                                seedlistView.setAdapter(myDapter);
                                myDapter.notifyDataSetChanged();
                                // ids must be a decimal integer here, because the local delete
                                // takes an int.
                                MyCollectionDB.delete(Integer.parseInt(ids), new Handler());
                                ditor.remove("id");
                                ditor.commit();
                                getGoodData();
                            } else {
                                // When "success" is false, the server's "message" is shown as it
                                // is.
                                UiUtils.ShowToast(MyCollectListActivity.this, jsonOb.get("message").toString());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            UiUtils.endnet();
                            UiUtils.ShowToast(MyCollectListActivity.this, "取消收藏记录失败，请重试");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        UiUtils.endnet();
                        UiUtils.ShowToast(MyCollectListActivity.this, "取消收藏记录失败，请重试");
                    }
                });
    }

    public void onClick(View v) {
        // Only the back view id is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.iv_bmfw_wxfu_back:

                finish();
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
        // Loading more pages is not offered here; the request finishes at once with NO_MORE, unlike
        // the SUCCEED used after a refresh.
        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NO_MORE);
    }

    /**
     * Syncs the whole favourites table from the server for UserId and then redraws.
     */
    private void getOrderTakerData(final PullToRefreshLayout pullToRefreshLayout) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userID", UserId);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://app.example/AppFavorite!findByUserID.action",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("我的接单", responseInfo.result);
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            if (json.getBoolean("success")) {
                                JSONArray jsona = json.getJSONArray("data");
                                // The table is emptied before inserting, so it mirrors the
                                // response. If a field is missing, getString throws mid-loop and
                                // the rows inserted so far stay.
                                MyCollectionDB.deleteAll();
                                for (int i = 0; i < jsona.length(); i++) {
                                    JSONObject j = (JSONObject) jsona.opt(i);
                                    // These 21 keys are all required and are passed in the
                                    // constructor's parameter order. Reordering them would shift
                                    // values into the wrong fields.
                                    MyCollection c = new MyCollection(j.getString("avatalExt"), j.getString("pubDate"),
                                            j.getString("status"), j.getString("registerDate"), j.getString("submitButtonFlag"),
                                            j.getString("PName"), j.getString("avatar"), j.getString("updateDate"),
                                            j.getString("info"), j.getString("content"), j.getString("id"),
                                            j.getString("picPath"), j.getString("operID"), j.getString("userID"),
                                            j.getString("CName"), j.getString("title"), j.getString("refID"),
                                            j.getString("operName"), j.getString("addDate"), j.getString("realName"),
                                            j.getString("typeID"));
                                    MyCollectionDB.insert(c, new Handler());
                                }
                                // Redraws from the rows just written, not from the JSON.
                                getGoodData();
                                // "tbsj" is set on every outcome, including server refusal, parse
                                // errors and network failure.
                                ditor.putInt("tbsj", 1);
                                ditor.commit();
                                // loadmoreFinish(SUCCEED) ends the refresh gesture on each path,
                                // so the header is released even after a failure.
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
