/*
 * Carries one order record as thirty string fields covering bid data, categories, dates, the
 * publishing user, location, status flags, content and an mp3 path. It has only accessors and two
 * constructors: an empty one that leaves every field null, and one that takes all thirty values by
 * position. Nothing is parsed or checked, so numbers, coordinates and dates stay text until a
 * caller converts them. No toString is defined, so logging an instance shows only the default
 * Object form.
 */
package com.welvaria.tongyou.entity;

public class MyOrder {
	/**
	 * Fields have no access modifier, so any class in this package can read or change them
	 * directly without the setters.
	 */
	String bidNum;
	String categoryBigName;
	String registerDate;
	String endDate;
	String webUserPhone;
	String type;
	/**
	 * disableFlag and bidFlag are plain strings; this class attaches no meaning to their values.
	 */
	String disableFlag;
	String id;
	String operID;
	String categoryName;
	String title;
	String webUserRealName;
	/**
	 * page is a String too, so paging code must convert it before doing arithmetic.
	 */
	String page;
	String bidFlag;
	/**
	 * lat and lon are kept as text and must be parsed before any numeric use; a null or malformed
	 * value is not caught here.
	 */
	String lat;
	String pubDate;
	String lon;
	String commentMark;
	String webUserPoints;
	String requestCode;
	String status;
	String miles;
	/**
	 * submitButtonFlag is an uninterpreted string like the other flags; any meaning is decided by
	 * the code that reads it.
	 */
	String submitButtonFlag;
	String webUserPicPath;
	String updateDate;
	String content;
	String userID;
	String address;
	String operName;
	/**
	 * mp3Path holds a path string only; this class opens and checks no file.
	 */
	String mp3Path;
	public String getBidNum() {
		return bidNum;
	}
	public void setBidNum(String bidNum) {
		this.bidNum = bidNum;
	}
	public String getCategoryBigName() {
		return categoryBigName;
	}
	public void setCategoryBigName(String categoryBigName) {
		this.categoryBigName = categoryBigName;
	}
	public String getRegisterDate() {
		return registerDate;
	}
	public void setRegisterDate(String registerDate) {
		this.registerDate = registerDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getWebUserPhone() {
		return webUserPhone;
	}
	public void setWebUserPhone(String webUserPhone) {
		this.webUserPhone = webUserPhone;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDisableFlag() {
		return disableFlag;
	}
	public void setDisableFlag(String disableFlag) {
		this.disableFlag = disableFlag;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOperID() {
		return operID;
	}
	public void setOperID(String operID) {
		this.operID = operID;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getWebUserRealName() {
		return webUserRealName;
	}
	public void setWebUserRealName(String webUserRealName) {
		this.webUserRealName = webUserRealName;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public String getBidFlag() {
		return bidFlag;
	}
	public void setBidFlag(String bidFlag) {
		this.bidFlag = bidFlag;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getPubDate() {
		return pubDate;
	}
	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getCommentMark() {
		return commentMark;
	}
	public void setCommentMark(String commentMark) {
		this.commentMark = commentMark;
	}
	public String getWebUserPoints() {
		return webUserPoints;
	}
	public void setWebUserPoints(String webUserPoints) {
		this.webUserPoints = webUserPoints;
	}
	public String getRequestCode() {
		return requestCode;
	}
	public void setRequestCode(String requestCode) {
		this.requestCode = requestCode;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMiles() {
		return miles;
	}
	public void setMiles(String miles) {
		this.miles = miles;
	}
	public String getSubmitButtonFlag() {
		return submitButtonFlag;
	}
	public void setSubmitButtonFlag(String submitButtonFlag) {
		this.submitButtonFlag = submitButtonFlag;
	}
	public String getWebUserPicPath() {
		return webUserPicPath;
	}
	public void setWebUserPicPath(String webUserPicPath) {
		this.webUserPicPath = webUserPicPath;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getOperName() {
		return operName;
	}
	public void setOperName(String operName) {
		this.operName = operName;
	}
	public String getMp3Path() {
		return mp3Path;
	}
	public void setMp3Path(String mp3Path) {
		this.mp3Path = mp3Path;
	}
	/**
	 * Leaves all thirty fields null; callers then fill them through the setters.
	 */
	public MyOrder() {
		super();
	}

	/**
	 * Takes thirty String parameters in the same order as the field declarations, from bidNum to
	 * mp3Path. Because every type is String, the compiler cannot catch two arguments passed in the
	 * wrong order, so new call sites should be checked against this list.
	 */
	public MyOrder(String bidNum, String categoryBigName, String registerDate,
			String endDate, String webUserPhone, String type,
			String disableFlag, String id, String operID, String categoryName,
			String title, String webUserRealName, String page, String bidFlag,
			String lat, String pubDate, String lon, String commentMark,
			String webUserPoints, String requestCode, String status, String miles,
			String submitButtonFlag, String webUserPicPath,
			String updateDate, String content, String userID,
			String address, String operName, String mp3Path) {
		super();
		this.bidNum = bidNum;
		this.categoryBigName = categoryBigName;
		this.registerDate = registerDate;
		this.endDate = endDate;
		this.webUserPhone = webUserPhone;
		this.type = type;
		this.disableFlag = disableFlag;
		this.id = id;
		this.operID = operID;
		this.categoryName = categoryName;
		this.title = title;
		this.webUserRealName = webUserRealName;
		this.page = page;
		this.bidFlag = bidFlag;
		this.lat = lat;
		this.pubDate = pubDate;
		this.lon = lon;
		this.commentMark = commentMark;
		this.webUserPoints = webUserPoints;
		this.requestCode = requestCode;
		this.status = status;
		this.miles = miles;
		this.submitButtonFlag = submitButtonFlag;
		this.webUserPicPath = webUserPicPath;
		this.updateDate = updateDate;
		this.content = content;
		this.userID = userID;
		this.address = address;
		this.operName = operName;
		this.mp3Path = mp3Path;
	}
	
}
