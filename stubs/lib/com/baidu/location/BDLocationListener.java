/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry here serves: what
 * LocationClient calls with each position it gives.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
