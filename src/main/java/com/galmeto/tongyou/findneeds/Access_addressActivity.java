/*
 * Gets one location fix, puts a "my location" entry first in nearList and starts a nearby search
 * of radius 5000 around it, whose results are appended. Typing runs a city keyword search; results
 * are shown only if the box is still non-empty, and clearing the box shows nearList again. show()
 * copies the chosen list into showList and sets a new adapter, so clicked positions index the rows
 * actually displayed. A click returns the address and coordinates as strings.
 */
package com.galmeto.tongyou.findneeds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.galmeto.tongyou.adapter.PoiSearchAdapter;
import com.welvaria.tongyou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址：列出我的位置与附近的地点，或 searchkey 中关键字搜到的地点；
 * 点一行以 RESULT_OK 返回 User_address、latitude、longitude。
 */
public class Access_addressActivity extends Activity {
	private EditText searchkey;
	private ListView PoList;
	private LocationClient locationClient;
	/** 附近搜索与关键字搜索 */
	private PoiSearch nearSearch, keySearch;
	/** 我的位置加附近的地点 */
	private List<PoiInfo> nearList = new ArrayList<PoiInfo>();
	/** 列表上正显示的地点 */
	private List<PoiInfo> showList = new ArrayList<PoiInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_access_address);
		searchkey = (EditText) findViewById(R.id.searchkey);
		PoList = (ListView) findViewById(R.id.PoList);
		// position indexes showList, which show() replaces together with the adapter, so the row
		// and the data stay in step.
		PoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PoiInfo info = showList.get(position);
				Intent data = new Intent();
				data.putExtra("User_address", info.address);
				// Coordinates are sent as decimal strings built by string concatenation.
				data.putExtra("latitude", info.location.latitude + "");
				data.putExtra("longitude", info.location.longitude + "");
				setResult(RESULT_OK, data);
				finish();
			}
		});

		nearSearch = PoiSearch.newInstance();
		nearSearch.setOnGetPoiSearchResultListener(new PoiSearch.OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(List<PoiInfo> places) {
				// Appended after the "my location" entry that the location callback seeded. Shown
				// only if the box is empty when the result arrives.
				nearList.addAll(places);
				if (word().equals("")) {
					show(nearList, 0);
				}
			}
		});
		keySearch = PoiSearch.newInstance();
		keySearch.setOnGetPoiSearchResultListener(new PoiSearch.OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(List<PoiInfo> places) {
				// A result arriving after the box was cleared is dropped, so it cannot replace the
				// nearby list.
				if (!word().equals("")) {
					show(places, 1);
				}
			}
		});
		searchkey.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed text decides the mode, so whitespace alone shows the nearby list.
				if (word().equals("")) {
					show(nearList, 0);
				} else {
					keySearch.searchInCity(word());
				}
			}
		});

		// 定位，第一行是我的位置
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopped on the first fix, so the location is taken once.
				locationClient.stop();
				PoiInfo me = new PoiInfo();
				me.name = "我的位置";
				me.location = new LatLng(location.getLatitude(), location.getLongitude());
				// With no address string, the coordinates are formatted to six decimals and used
				// as the address.
				me.address = location.getAddrStr() != null ? location.getAddrStr()
						: String.format("%.6f,%.6f", location.getLatitude(), location.getLongitude());
				// Clearing first drops any earlier entries before seeding the list with my
				// location.
				nearList.clear();
				nearList.add(me);
				nearSearch.searchNearby(me.location, 5000);
			}
		});
		locationClient.start();
	}

	@Override
	protected void onDestroy() {
		// Releases the location client and both searches before the activity goes.
		locationClient.stop();
		nearSearch.destroy();
		keySearch.destroy();
		super.onDestroy();
	}

	/**
	 * Only the back view is handled; other ids fall through.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bmfw_wxfu_back:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	private String word() {
		return searchkey.getText().toString().trim();
	}

	/**
	 * so 为 0 时第一行标为当前位置
	 */
	private void show(List<PoiInfo> places, int so) {
		// A copy, so later appends to nearList do not change rows already shown until show runs
		// again.
		showList = new ArrayList<PoiInfo>(places);
		PoList.setAdapter(new PoiSearchAdapter(showList, this, so));
	}
}
