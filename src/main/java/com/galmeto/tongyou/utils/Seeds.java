/*
 * A mutable record of one order: goods, money amounts, two addresses with coordinates, recipient,
 * verification code, state, the users who took and sent it, and their times. Every value is held
 * as a String, including amounts, coordinates and times. With no constructor declared, every field
 * stays null until its setter is called. The fields have no access modifier, so classes in this
 * package can read and write them directly as well as through the getters and setters.
 */
package com.galmeto.tongyou.utils;

public class Seeds {
	/**
	 * Package-private like every field here. A value written directly to a field from this package
	 * skips the setter, and the setters do nothing beyond assigning.
	 */
	String ID;//id
	
	 String USER_ID;//用户ID
	 String GOODSNAME;//货名
	 String  DESCRIPTION;//品名
	 String  IMGURL;//照片
	 /**
	  * The price and the money fields below it are text. Arithmetic needs them parsed first, and a
	  * null or empty value will fail to parse.
	  */
	 String  INFOR;//货物price
	 String  ALLMONEY;//总金额
	 String  REWARDMONEY;//有效赏金
	 String  INSUREDMONEY;//投保金额
	 String  INSUREDCOST;//投保费用
	 String  CAR_ID;//车辆ID
	 String  REMARK;//备注
	 String  ADDR;//发包地址
	 /**
	  * Longitude and latitude are strings, so they must be converted, for example with
	  * Double.parseDouble, before they can build a LatLng. "116.40" becomes 116.40.
	  */
	 String  ADDRLONGITUDE;//经度
	 String  ADDRLAT;//纬度
	 String  SENDADDR;//发货地
	 String  SENDADDRLONGITUDE;//经度
	 String  SENDADDRADDRLAT;//纬度
	 String  RECIPIENTS;//收货方
	 String  CPHONE;//收货人电话
	 String  CODE;//验证关键字
	 String STARTTIME;//发布时间
	 /**
	  * The state is an opaque string. Nothing in this class limits or checks which values it may
	  * hold.
	  */
	 String  STATE;//状态
	 String  SEIZE_ID;//接包人ID
	 String  SEIZE_TIME;//接包时间
	 String  SEND_ID;//发货人ID
	 String  SEND_TIME;//发货时间
	 String  EVATYPE;//是否评价
	 String  USER_NAME;
	 String  SEIZE_NAME;
	 String  SEND_NAME;
	 String  CARNAME;//车辆类型
	 /**
	  * Three extra name fields declared on one line. Like the rest, they start null and change
	  * only through their setters or direct access.
	  */
	 String USERNAME1,USERNAME2,USERNAME3;
	public String getUSERNAME1() {
		return USERNAME1;
	}
	/**
	 * The parameter differs from the field only by the case of its first letter. Java names are
	 * case-sensitive, so the plain assignment writes the field. A parameter spelled exactly like
	 * the field would shadow it and assign the value back to itself, leaving the field unchanged.
	 */
	public void setUSERNAME1(String uSERNAME1) {
		USERNAME1 = uSERNAME1;
	}
	public String getUSERNAME2() {
		return USERNAME2;
	}
	public void setUSERNAME2(String uSERNAME2) {
		USERNAME2 = uSERNAME2;
	}
	public String getUSERNAME3() {
		return USERNAME3;
	}
	public void setUSERNAME3(String uSERNAME3) {
		USERNAME3 = uSERNAME3;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getUSER_ID() {
		return USER_ID;
	}
	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}
	public String getGOODSNAME() {
		return GOODSNAME;
	}
	public void setGOODSNAME(String gOODSNAME) {
		GOODSNAME = gOODSNAME;
	}
	public String getDESCRIPTION() {
		return DESCRIPTION;
	}
	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}
	public String getIMGURL() {
		return IMGURL;
	}
	public void setIMGURL(String iMGURL) {
		IMGURL = iMGURL;
	}
	public String getINFOR() {
		return INFOR;
	}
	public void setINFOR(String iNFOR) {
		INFOR = iNFOR;
	}
	public String getALLMONEY() {
		return ALLMONEY;
	}
	public void setALLMONEY(String aLLMONEY) {
		ALLMONEY = aLLMONEY;
	}
	public String getREWARDMONEY() {
		return REWARDMONEY;
	}
	public void setREWARDMONEY(String rEWARDMONEY) {
		REWARDMONEY = rEWARDMONEY;
	}
	public String getINSUREDMONEY() {
		return INSUREDMONEY;
	}
	public void setINSUREDMONEY(String iNSUREDMONEY) {
		INSUREDMONEY = iNSUREDMONEY;
	}
	public String getINSUREDCOST() {
		return INSUREDCOST;
	}
	public void setINSUREDCOST(String iNSUREDCOST) {
		INSUREDCOST = iNSUREDCOST;
	}
	public String getCAR_ID() {
		return CAR_ID;
	}
	public void setCAR_ID(String cAR_ID) {
		CAR_ID = cAR_ID;
	}
	public String getREMARK() {
		return REMARK;
	}
	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}
	public String getADDR() {
		return ADDR;
	}
	public void setADDR(String aDDR) {
		ADDR = aDDR;
	}
	public String getADDRLONGITUDE() {
		return ADDRLONGITUDE;
	}
	public void setADDRLONGITUDE(String aDDRLONGITUDE) {
		ADDRLONGITUDE = aDDRLONGITUDE;
	}
	public String getADDRLAT() {
		return ADDRLAT;
	}
	public void setADDRLAT(String aDDRLAT) {
		ADDRLAT = aDDRLAT;
	}
	public String getSENDADDR() {
		return SENDADDR;
	}
	public void setSENDADDR(String sENDADDR) {
		SENDADDR = sENDADDR;
	}
	public String getSENDADDRLONGITUDE() {
		return SENDADDRLONGITUDE;
	}
	public void setSENDADDRLONGITUDE(String sENDADDRLONGITUDE) {
		SENDADDRLONGITUDE = sENDADDRLONGITUDE;
	}
	public String getSENDADDRADDRLAT() {
		return SENDADDRADDRLAT;
	}
	public void setSENDADDRADDRLAT(String sENDADDRADDRLAT) {
		SENDADDRADDRLAT = sENDADDRADDRLAT;
	}
	
	public String getRECIPIENTS() {
		return RECIPIENTS;
	}
	public void setRECIPIENTS(String rECIPIENTS) {
		RECIPIENTS = rECIPIENTS;
	}
	public String getCPHONE() {
		return CPHONE;
	}
	public void setCPHONE(String cPHONE) {
		CPHONE = cPHONE;
	}
	public String getCODE() {
		return CODE;
	}
	public void setCODE(String cODE) {
		CODE = cODE;
	}
	public String getSTARTTIME() {
		return STARTTIME;
	}
	public void setSTARTTIME(String sTARTTIME) {
		STARTTIME = sTARTTIME;
	}
	public String getSTATE() {
		return STATE;
	}
	/**
	 * This parameter is spelled with a doubled leading letter, unlike the others, but it still
	 * writes the STATE field.
	 */
	public void setSTATE(String sSTATE) {
		STATE = sSTATE;
	}
	public String getSEIZE_ID() {
		return SEIZE_ID;
	}
	public void setSEIZE_ID(String sEIZE_ID) {
		SEIZE_ID = sEIZE_ID;
	}
	public String getSEIZE_TIME() {
		return SEIZE_TIME;
	}
	public void setSEIZE_TIME(String sEIZE_TIME) {
		SEIZE_TIME = sEIZE_TIME;
	}
	public String getSEND_ID() {
		return SEND_ID;
	}
	public void setSEND_ID(String sEND_ID) {
		SEND_ID = sEND_ID;
	}
	public String getSEND_TIME() {
		return SEND_TIME;
	}
	public void setSEND_TIME(String sEND_TIME) {
		SEND_TIME = sEND_TIME;
	}
	public String getEVATYPE() {
		return EVATYPE;
	}
	public void setEVATYPE(String eVATYPE) {
		EVATYPE = eVATYPE;
	}
	public String getUSER_NAME() {
		return USER_NAME;
	}
	public void setUSER_NAME(String uSER_NAME) {
		USER_NAME = uSER_NAME;
	}
	public String getSEIZE_NAME() {
		return SEIZE_NAME;
	}
	public void setSEIZE_NAME(String sEIZE_NAME) {
		SEIZE_NAME = sEIZE_NAME;
	}
	public String getSEND_NAME() {
		return SEND_NAME;
	}
	public void setSEND_NAME(String sEND_NAME) {
		SEND_NAME = sEND_NAME;
	}
	public String getCARNAME() {
		return CARNAME;
	}
	public void setCARNAME(String cARNAME) {
		CARNAME = cARNAME;
	}
}
