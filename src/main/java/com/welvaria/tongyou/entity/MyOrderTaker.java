/*
 * Data holder for one taken order, with all thirteen values kept as strings. These are a phone,
 * two names stored as PName and CName, a comment mark and status, the request title, content and
 * ids, a bid date and a picture path. It is filled by the thirteen-argument constructor or by the
 * setters after the empty constructor, and it defines no toString.
 */
package com.welvaria.tongyou.entity;

public class MyOrderTaker {
	/**
	 * Fields are package-private, so classes in the same package can bypass the accessors.
	 */
	String phone;
	/**
	 * PName and CName start with a capital letter; their setters assign without this. because the
	 * lower-case parameters pName and cName are distinct identifiers in Java.
	 */
	String PName;
	String commentMark;
	String status;
	String requestTitle;
	String bidDate;
	String picPath;
	String CName;
	String companyID;
	String requestUserID;
	String requestID;
	String realName;
	String requestContent;
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPName() {
		return PName;
	}
	public void setPName(String pName) {
		PName = pName;
	}
	public String getCommentMark() {
		return commentMark;
	}
	public void setCommentMark(String commentMark) {
		this.commentMark = commentMark;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getRequestTitle() {
		return requestTitle;
	}
	public void setRequestTitle(String requestTitle) {
		this.requestTitle = requestTitle;
	}
	public String getBidDate() {
		return bidDate;
	}
	public void setBidDate(String bidDate) {
		this.bidDate = bidDate;
	}
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public String getCName() {
		return CName;
	}
	public void setCName(String cName) {
		CName = cName;
	}
	public String getCompanyID() {
		return companyID;
	}
	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}
	public String getRequestUserID() {
		return requestUserID;
	}
	public void setRequestUserID(String requestUserID) {
		this.requestUserID = requestUserID;
	}
	public String getRequestID() {
		return requestID;
	}
	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getRequestContent() {
		return requestContent;
	}
	public void setRequestContent(String requestContent) {
		this.requestContent = requestContent;
	}
	/**
	 * Parameters follow the field order; since all are String, a swapped pair such as
	 * requestUserID and requestID compiles and stores the wrong values.
	 */
	public MyOrderTaker(String phone, String pName, String commentMark,
			String status, String requestTitle, String bidDate, String picPath,
			String cName, String companyID, String requestUserID,
			String requestID, String realName, String requestContent) {
		super();
		this.phone = phone;
		PName = pName;
		this.commentMark = commentMark;
		this.status = status;
		this.requestTitle = requestTitle;
		this.bidDate = bidDate;
		this.picPath = picPath;
		CName = cName;
		this.companyID = companyID;
		this.requestUserID = requestUserID;
		this.requestID = requestID;
		this.realName = realName;
		this.requestContent = requestContent;
	}
	/**
	 * Leaves every field null until the setters are called.
	 */
	public MyOrderTaker() {
		super();
	}
	
	
}
