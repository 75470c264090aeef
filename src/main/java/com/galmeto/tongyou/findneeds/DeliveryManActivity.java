/*
 * Map of nearby demands. A one-shot location fix sets lat and lon, then one POST asks for page 1
 * of demands for the category id. The reply fills the map with a my-location marker and one marker
 * per demand that has valid coordinates. A marker's extra index links it to the matching entry in
 * photos, and tapping it opens that demand's detail. tv_list passes the same id, name and
 * coordinates to the list screen.
 */
package com.galmeto.tongyou.findneeds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.tongyou.utils.LocationOfPhoto;
import com.galmeto.tongyou.utils.UiUtils;
import com.welvaria.tongyou.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近需求地图：定位后取该分类附近的需求，逐条标在地图上；点标记看详情，tv_list 看列表。
 */
public class DeliveryManActivity extends Activity {
	/** 详情页返回主页时用它关掉本页 */
	public static Activity ActivityC;
	private MapView mapView;
	private BaiduMap baiduMap;
	/**
	 * Stopped both after the first fix and in onDestroy.
	 */
	private LocationClient locationClient;
	/** 分类 id 与名称，从“我的接单”进来时没有 */
	String id, name;
	/**
	 * Strings set by the location callback; they stay null until the first fix, so tapping tv_list
	 * earlier passes nulls.
	 */
	String lon, lat;
	/**
	 * Position here equals the "index" stored in each demand marker.
	 */
	private List<LocationOfPhoto> photos = new ArrayList<LocationOfPhoto>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_man);
		ActivityC = this;
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		// Without a name the title stays as in the layout.
		if (name != null) {
			((TextView) findViewById(R.id.tv_title)).setText(name);
		}
		mapView = (MapView) findViewById(R.id.mapView);
		baiduMap = mapView.getMap();
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The my-location marker carries no extra info; returning false leaves the map's
				// default handling.
				Bundle b = marker.getExtraInfo();
				if (b == null) {// 我的位置
					return false;
				}
				// photos and the markers are cleared together in showMarkers, so the index always
				// refers to the current set.
				LocationOfPhoto photo = photos.get(b.getInt("index"));
				Intent intent = new Intent(DeliveryManActivity.this,
						Demands_detail_Activity.class);
				intent.putExtra("nendid", photo.getid());
				intent.putExtra("name", name);
				startActivity(intent);
				return true;
			}
		});
		// 定位
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopped at the first fix, so only one request is made.
				locationClient.stop();
				lat = location.getLatitude() + "";
				lon = location.getLongitude() + "";
				getNearData();
			}
		});
		locationClient.start();
	}

	@Override
	protected void onDestroy() {
		locationClient.stop();
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bmfw_wxfu_back:// 返回
			finish();
			break;
		case R.id.tv_list:// 列表
			Intent intent = new Intent(DeliveryManActivity.this,
					XiuqiuListActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("name", name);
			intent.putExtra("lon", lon);
			intent.putExtra("lat", lat);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 取附近的需求，与列表页同一个请求
	 */
	private void getNearData() {
		// Every callback path calls endnet, so the progress started here is always ended.
		UiUtils.startnet(this);
		RequestParams params = new RequestParams();
		// Empty when no user is stored or the stored JSON does not parse.
		params.addBodyParameter("userID", getUserID());
		params.addBodyParameter("lon", lon);
		params.addBodyParameter("lat", lat);
		// Only the first page is requested; the map shows no further pages.
		params.addBodyParameter("page", "1");
		params.addBodyParameter("Type", "list");
		// The category id is sent as requestCode and may be null when none was passed.
		params.addBodyParameter("requestCode", id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://app.service.example/AppRequest!findRequestList.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UiUtils.endnet();
						try {
							JSONObject jsonOb = new JSONObject(responseInfo.result);
							// A false success shows the server message. A JSONException, from
							// parsing or from showMarkers, shows a generic toast and may leave the
							// markers added before the failure.
							if (jsonOb.getBoolean("success")) {
								showMarkers(jsonOb.getJSONArray("data"));
							} else {
								UiUtils.ShowToast(DeliveryManActivity.this,
										jsonOb.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.ShowToast(DeliveryManActivity.this, "获取附近需求失败，请重试");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(DeliveryManActivity.this, "获取附近需求失败，请重试");
						Log.i("附近需求 tag2", msg);
					}
				});
	}

	/**
	 * 我的位置与每条需求各一个标记
	 */
	private void showMarkers(JSONArray array) throws JSONException {
		// Clearing the map and photos together keeps marker indices aligned with photos.
		baiduMap.clear();
		photos.clear();
		// lat and lon are set before the request is sent, so they parse here.
		baiduMap.addOverlay(new MarkerOptions()
				.position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.me_maodian))
				.title("我的位置"));
		for (int i = 0; i < array.length(); i++) {
			JSONObject ob = array.getJSONObject(i);
			double la, lo;
			try {
				// Only NumberFormatException skips an entry. A missing lat or lon key throws
				// JSONException, which ends the loop and reaches the caller's catch.
				la = Double.parseDouble(ob.getString("lat"));
				lo = Double.parseDouble(ob.getString("lon"));
			} catch (NumberFormatException e) {
				continue;// 没有位置的需求标不上地图
			}
			LocationOfPhoto photo = new LocationOfPhoto(ob.getString("bidFlag"),
					ob.getString("title"), ob.getString("id"), la, lo,
					ob.getString("categoryBigName"), ob.getString("categoryName"));
			Bundle b = new Bundle();
			// The index is taken before the add, so it equals this entry's position in photos.
			b.putInt("index", photos.size());
			photos.add(photo);
			baiduMap.addOverlay(new MarkerOptions().position(photo.getLocation())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.maodian))
					.title(photo.getTitle()).extraInfo(b));
		}
	}

	private String getUserID() {
		String userid = "";
		// The stored user is JSON whose "data" field is itself a JSON string holding id; any parse
		// failure leaves the result empty.
		String userinfo = getSharedPreferences("TY", MODE_PRIVATE).getString("User", "");
		if (!TextUtils.isEmpty(userinfo)) {
			try {
				JSONObject jsonObject = new JSONObject(userinfo);
				userid = new JSONObject(jsonObject.getString("data")).getString("id");
			} catch (JSONException e) {
			}
		}
		return userid;
	}
}
