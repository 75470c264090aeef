/*
 * Simple entity for one entry of the medal board. It holds an id, a picture path, a company name
 * and address, a login name, a miles value and shanChangCodeName. All are strings set through the
 * seven-argument constructor or the setters, and none are checked.
 */
package com.welvaria.tongyou.entity;

/**
 * 
 * 类说明：奖牌榜实体类
 */
public class GoldMedal {
	private String id;
	private String picPath;
	private String companyName;
	private String companyAddress;
	private String loginName;
	/**
	 * Kept as text, so sorting or comparing by this value needs parsing first.
	 */
	private String miles;
	private String shanChangCodeName;
	/**
	 * Argument order matches the field order; all are String, so a swapped pair compiles without
	 * warning.
	 */
	public GoldMedal(String id, String picPath, String companyName,
			String companyAddress, String loginName, String miles,
			String shanChangCodeName) {
		super();
		this.id = id;
		this.picPath = picPath;
		this.companyName = companyName;
		this.companyAddress = companyAddress;
		this.loginName = loginName;
		this.miles = miles;
		this.shanChangCodeName = shanChangCodeName;
	}
	public GoldMedal() {
		super();
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getCompanyAddress() {
		return companyAddress;
	}
	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getMiles() {
		return miles;
	}
	public void setMiles(String miles) {
		this.miles = miles;
	}
	public String getShanChangCodeName() {
		return shanChangCodeName;
	}
	public void setShanChangCodeName(String shanChangCodeName) {
		this.shanChangCodeName = shanChangCodeName;
	}
	/**
	 * Lists all seven fields, but there is no space after the comma before shanChangCodeName, so a
	 * log reader should not assume ", " separators throughout.
	 */
	@Override
	public String toString() {
		return "GoldMedal [id=" + id + ", picPath=" + picPath
				+ ", companyName=" + companyName + ", companyAddress="
				+ companyAddress + ", loginName=" + loginName + ", miles="
				+ miles + ",shanChangCodeName="+shanChangCodeName+"]";
	}
	
	
}
