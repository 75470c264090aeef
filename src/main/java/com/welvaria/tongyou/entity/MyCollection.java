/*
 * Carries one favourite record as strings fixed at construction, with one getter per field and no
 * setters, so a record cannot change after it is built. The same shape serves the server's
 * favourite record and a row of the local favourites table. Getter names keep each field's
 * spelling and capitals exactly, such as getPName and getCName.
 */
package com.welvaria.tongyou.entity;

/**
 * 类说明：我的收藏（AppFavorite的一条记录，本地表MyCollection的一行）
 */
public class MyCollection {
	private String avatalExt;
	private String pubDate;
	private String status;
	private String registerDate;
	private String submitButtonFlag;
	private String PName;
	private String avatar;
	private String updateDate;
	private String info;
	private String content;
	private String id;
	private String picPath;
	private String operID;
	private String userID;
	private String CName;
	private String title;
	private String refID;
	private String operName;
	private String addDate;
	private String realName;
	private String typeID;

	/**
	 * Takes twenty-one strings by position, in the same order as the field declarations. Every
	 * parameter is a String, so a swapped pair compiles without complaint and only shows up as
	 * wrong values. Any caller building this from a server record or a database cursor must keep
	 * this exact order.
	 */
	public MyCollection(String avatalExt, String pubDate, String status, String registerDate,
			String submitButtonFlag, String PName, String avatar, String updateDate,
			String info, String content, String id, String picPath,
			String operID, String userID, String CName, String title,
			String refID, String operName, String addDate, String realName,
			String typeID) {
		this.avatalExt = avatalExt;
		this.pubDate = pubDate;
		this.status = status;
		this.registerDate = registerDate;
		this.submitButtonFlag = submitButtonFlag;
		this.PName = PName;
		this.avatar = avatar;
		this.updateDate = updateDate;
		this.info = info;
		this.content = content;
		this.id = id;
		this.picPath = picPath;
		this.operID = operID;
		this.userID = userID;
		this.CName = CName;
		this.title = title;
		this.refID = refID;
		this.operName = operName;
		this.addDate = addDate;
		this.realName = realName;
		this.typeID = typeID;
	}

	public String getAvatalExt() {
		return avatalExt;
	}
	public String getPubDate() {
		return pubDate;
	}
	public String getStatus() {
		return status;
	}
	public String getRegisterDate() {
		return registerDate;
	}
	public String getSubmitButtonFlag() {
		return submitButtonFlag;
	}
	public String getPName() {
		return PName;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public String getInfo() {
		return info;
	}
	public String getContent() {
		return content;
	}
	/**
	 * The favourites test matches this value against the id of the server's favourite record. So
	 * it is the favourite entry's own id, while refID holds the referenced record's id.
	 */
	public String getId() {
		return id;
	}
	public String getPicPath() {
		return picPath;
	}
	public String getOperID() {
		return operID;
	}
	public String getUserID() {
		return userID;
	}
	public String getCName() {
		return CName;
	}
	public String getTitle() {
		return title;
	}
	public String getRefID() {
		return refID;
	}
	public String getOperName() {
		return operName;
	}
	public String getAddDate() {
		return addDate;
	}
	public String getRealName() {
		return realName;
	}
	public String getTypeID() {
		return typeID;
	}
}
