/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: a marker that
 * BaiduMap shows.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	final MarkerOptions options;

	Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public Bundle getExtraInfo() {
		return options.extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		options.extraInfo = extraInfo;
	}
}
