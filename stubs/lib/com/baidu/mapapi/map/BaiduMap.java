/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: the map of a
 * MapView, holding its markers and the listener that a tap on one of them calls.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	final List<Marker> markers = new ArrayList<Marker>();
	OnMarkerClickListener markerClickListener;
	private final MapView view;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		view.showMarkers();
		return marker;
	}

	public void clear() {
		markers.clear();
		view.showMarkers();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}
}
