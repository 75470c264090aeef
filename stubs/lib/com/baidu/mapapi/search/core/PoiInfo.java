/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: one place that
 * a place search answers, with its name, address and position.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String address;
	public LatLng location;
}
