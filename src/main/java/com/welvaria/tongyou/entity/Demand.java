/*
 * Holds one demand entry for a list: an image, publish time, distance, title and content (the
 * commented fields), a flag, an id, two category names and a real name. All ten values are strings
 * stored exactly as given. Nothing is parsed or validated, so a distance or a time must be
 * converted by the caller.
 */
package com.welvaria.tongyou.entity;

/**
 * 
 * 类说明：需求信息List
 */
public class Demand {
	private String xuqiu_articleImg;//头像
	private String xiuqiu_createTime;//文章发布时间日期
	private String xiuqiu_juli;//文章发布地址距离
	private String xiuqiu_articleTitle;//文章标题
	private String xiuqiu_articleContent;//文章内容
	/**
	 * The flag value is kept as an opaque string; this class never reads or interprets it.
	 */
	private String xiuqiu_flag;
	private String id;
	private String categoryBigName;
	private String categoryName;
	private String webUserRealName;
	public Demand() {
	}
	/**
	 * Parameters follow the field order and end with webUserRealName; all are String, so misplaced
	 * arguments still compile.
	 */
	public Demand(String xuqiu_articleImg, String xiuqiu_createTime,
			String xiuqiu_juli, String xiuqiu_articleTitle,
			String xiuqiu_articleContent, String xiuqiu_flag,
			String id,String categoryBigName,String categoryName,String webUserRealName) {
		this.xuqiu_articleImg = xuqiu_articleImg;
		this.xiuqiu_createTime = xiuqiu_createTime;
		this.xiuqiu_juli = xiuqiu_juli;
		this.xiuqiu_articleTitle = xiuqiu_articleTitle;
		this.xiuqiu_articleContent = xiuqiu_articleContent;
		this.xiuqiu_flag = xiuqiu_flag;
		this.id = id;
		this.categoryBigName = categoryBigName;
		this.categoryName = categoryName;
		this.webUserRealName = webUserRealName;
	}
	public String getWebUserRealName() {
		return webUserRealName;
	}
	public void setWebUserRealName(String webUserRealName) {
		this.webUserRealName = webUserRealName;
	}
	/**
	 * Only the image field uses the xuqiu_ prefix while the others use xiuqiu_, and each accessor
	 * name copies its field's spelling.
	 */
	public String getXuqiu_articleImg() {
		return xuqiu_articleImg;
	}
	public void setXuqiu_articleImg(String xuqiu_articleImg) {
		this.xuqiu_articleImg = xuqiu_articleImg;
	}
	public String getXiuqiu_createTime() {
		return xiuqiu_createTime;
	}
	public void setXiuqiu_createTime(String xiuqiu_createTime) {
		this.xiuqiu_createTime = xiuqiu_createTime;
	}
	public String getXiuqiu_juli() {
		return xiuqiu_juli;
	}
	public void setXiuqiu_juli(String xiuqiu_juli) {
		this.xiuqiu_juli = xiuqiu_juli;
	}
	public String getXiuqiu_articleTitle() {
		return xiuqiu_articleTitle;
	}
	public void setXiuqiu_articleTitle(String xiuqiu_articleTitle) {
		this.xiuqiu_articleTitle = xiuqiu_articleTitle;
	}
	public String getXiuqiu_articleContent() {
		return xiuqiu_articleContent;
	}
	public void setXiuqiu_articleContent(String xiuqiu_articleContent) {
		this.xiuqiu_articleContent = xiuqiu_articleContent;
	}
	public String getXiuqiu_flag() {
		return xiuqiu_flag;
	}
	public void setXiuqiu_flag(String xiuqiu_flag) {
		this.xiuqiu_flag = xiuqiu_flag;
	}
	/**
	 * id is stored as a String, so comparing two entries needs equals rather than ==.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getCategoryBigName() {
		return categoryBigName;
	}
	public void setCategoryBigName(String categoryBigName) {
		this.categoryBigName = categoryBigName;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	/**
	 * Builds a one-line debug string of the form Demand [xuqiu_articleImg=..., ...]; null fields
	 * print as the text null.
	 */
	@Override
	public String toString() {
		return "Demand [xuqiu_articleImg=" + xuqiu_articleImg
				+ ", xiuqiu_createTime=" + xiuqiu_createTime
				+ ", xiuqiu_juli=" + xiuqiu_juli + ", xiuqiu_articleTitle="
				+ xiuqiu_articleTitle + ", xiuqiu_articleContent="
				+ xiuqiu_articleContent + ", xiuqiu_flag=" + xiuqiu_flag
				+ ", id=" + id + ", categoryBigName=" + categoryBigName
				+ ", categoryName=" + categoryName + "]";
	}

}
