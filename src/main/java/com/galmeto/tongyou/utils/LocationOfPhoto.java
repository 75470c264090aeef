/*
 * A plain holder that pairs one map position (a LatLng from the Baidu map SDK) with a title, an
 * id, a property string and two name strings. Values go in through the constructors. Afterwards
 * only property, id and location can be replaced.
 */
package com.galmeto.tongyou.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * 保存一个经纬度信息和一个描述名称
 */
public class LocationOfPhoto {
	/**
	 * 经纬度
	 */
	private LatLng location = null;
	private String title = null;
	private String bigname = null;
	private String smallname = null;
	/**
	 * property and id start as empty strings, while location, title and the two names start as
	 * null, so an object from the no-argument constructor returns null from getLocation and
	 * getTitle.
	 */
	private String property = "";
	private String id = "";

	public LocationOfPhoto() {

	}

	public LocationOfPhoto(String property, String title, String id,
			LatLng location, String bigname, String smallname) {
		this.property = property;
		this.id = id;
		this.title = title;
		this.location = location;
		this.bigname = bigname;
		this.smallname = smallname;
	}

	public LocationOfPhoto(String property, String title, String id,
			double latitude, double longitude, String bigname, String smallname) {
		this.property = property;
		this.id = id;
		this.title = title;
		this.bigname = bigname;
		this.smallname = smallname;
		// Builds the LatLng from the raw latitude and longitude, so callers with plain numbers
		// need not create one themselves.
		this.location = new LatLng(latitude, longitude);
	}

	public String getproperty() {
		return property;
	}

	public void setproperty(String property) {
		this.property = property;
	}

	public String getid() {
		return id;
	}

	public void setid(String id) {
		this.id = id;
	}

	public LatLng getLocation() {
		return location;
	}

	public void setLocation(LatLng location) {
		this.location = location;
	}

	public String getTitle() {
		return title;
	}

	public String getbigname() {
		return bigname;
	}
	
	public String getsmallname() {
		return smallname;
	}
}
