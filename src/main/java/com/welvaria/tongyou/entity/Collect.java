/*
 * Holds one browsing-history entry as strings fixed at construction; with no setters, an entry
 * cannot change once built.
 */
package com.welvaria.tongyou.entity;

/**
 * 类说明：我的足迹（浏览历史AppViewHistory的一条记录）
 */
public class Collect {
	private String picPath;
	private String title;
	private String content;
	private String time;
	private String typeID;
	private String refID;//需求id
	private String id;
	private String realName;

	/**
	 * Arguments are assigned in the order of the field declarations above. All eight are strings,
	 * so two swapped arguments still compile and only show up as wrong values on screen.
	 */
	public Collect(String picPath, String title, String content, String time,
			String typeID, String refID, String id, String realName) {
		this.picPath = picPath;
		this.title = title;
		this.content = content;
		this.time = time;
		this.typeID = typeID;
		this.refID = refID;
		this.id = id;
		this.realName = realName;
	}

	public String getPicPath() {
		return picPath;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getRefId() {
		return refID;
	}

	public String getRealName() {
		return realName;
	}
}
