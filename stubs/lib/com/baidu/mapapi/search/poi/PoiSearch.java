/*
 * Stand-in for the Baidu place search (com.baidu.mapapi.search.poi), a server that can't be had
 * here: a small working replacement that keeps a short list of places in Zhengzhou and answers,
 * on the main thread as the real search does, the places near a point (nearest first) or the
 * places whose name or address holds a word.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	public interface OnGetPoiSearchResultListener {
		void onGetPoiResult(List<PoiInfo> places);
	}

	private static final Object[][] PLACES = {
			{ "人民公园", "郑州市二七区人民路1号", 34.7552, 113.6602 },
			{ "二七广场", "郑州市二七区二七路与解放路交叉口", 34.7536, 113.6650 },
			{ "郑州火车站", "郑州市二七区二马路82号", 34.7456, 113.6588 },
			{ "紫荆山公园", "郑州市金水区金水路与紫荆山路交叉口", 34.7639, 113.6809 },
			{ "碧沙岗公园", "郑州市中原区建设东路与嵩山路交叉口", 34.7604, 113.6381 },
			{ "花园路搅拌站", "郑州市金水区花园路北段128号", 34.8012, 113.6785 },
			{ "中原机械城", "郑州市中原区建设西路201号", 34.7521, 113.5865 },
			{ "经开区砼业园", "郑州市管城回族区经开第八大街66号", 34.7224, 113.7436 },
			{ "开封鼓楼广场", "开封市鼓楼区中山路中段", 34.7925, 114.3478 },
			{ "洛阳丽景门", "洛阳市老城区西大街", 34.6839, 112.4640 } };

	private OnGetPoiSearchResultListener listener;
	private final Handler main = new Handler(Looper.getMainLooper());

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Places within radius metres of location, nearest first. */
	public boolean searchNearby(final LatLng location, int radius) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo place : places()) {
			if (distance(location, place.location) <= radius) {
				found.add(place);
			}
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(distance(location, a.location), distance(location, b.location));
			}
		});
		return answer(found);
	}

	/** Places whose name or address holds keyword. */
	public boolean searchInCity(String keyword) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo place : places()) {
			if (place.name.contains(keyword) || place.address.contains(keyword)) {
				found.add(place);
			}
		}
		return answer(found);
	}

	public void destroy() {
		listener = null;
	}

	private boolean answer(final List<PoiInfo> found) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(found);
				}
			}
		});
		return true;
	}

	private static List<PoiInfo> places() {
		List<PoiInfo> places = new ArrayList<PoiInfo>();
		for (Object[] row : PLACES) {
			PoiInfo place = new PoiInfo();
			place.name = (String) row[0];
			place.address = (String) row[1];
			place.location = new LatLng((Double) row[2], (Double) row[3]);
			places.add(place);
		}
		return places;
	}

	/** Metres between two points on the earth's surface. */
	private static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLon = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
