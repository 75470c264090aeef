/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: a marker's
 * picture, kept as the app's drawable resource.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
