/*
 * Plain data holder for one comment: who wrote it, its text and time, a picture path and two user
 * ids, all kept as strings with no checks. Fields are filled by the six-argument constructor, or
 * through the setters after the empty constructor.
 */
package com.welvaria.tongyou.entity;

public class Comment {
	private String commentUser;
	private String commentText;
	private String commentTime;
	private String webUserPicPath;
	private String userid;
	private String recuserid;
	/**
	 * Arguments are stored in the order given; because all six are String, swapping two still
	 * compiles.
	 */
	public Comment(String commentUser, String commentText, String commentTime,
			String webUserPicPath, String userid,String recuserid) {
		super();
		this.commentUser = commentUser;
		this.commentText = commentText;
		this.commentTime = commentTime;
		this.webUserPicPath = webUserPicPath;
		this.userid = userid;
		this.recuserid = recuserid;
	}
	public Comment() {
	}
	public String getCommentUser() {
		return commentUser;
	}
	public void setCommentUser(String commentUser) {
		this.commentUser = commentUser;
	}
	public String getCommentText() {
		return commentText;
	}
	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}
	public String getCommentTime() {
		return commentTime;
	}
	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}
	public String getWebUserPicPath() {
		return webUserPicPath;
	}
	public void setWebUserPicPath(String webUserPicPath) {
		this.webUserPicPath = webUserPicPath;
	}
	/**
	 * The accessors for userid and recuserid are spelled in lower case (getuserid, setrecuserid),
	 * unlike the others.
	 */
	public String getuserid() {
		return userid;
	}
	public void setuserid(String userid) {
		this.userid = userid;
	}
	public String getrecuserid() {
		return recuserid;
	}
	public void setrecuserid(String recuserid) {
		this.recuserid = recuserid;
	}
	@Override
	public String toString() {
		return "Comment [commentUser=" + commentUser + ", commentText="
				+ commentText + ", commentTime=" + commentTime
				+ ", webUserPicPath=" + webUserPicPath + ", userid=" + userid +", recuserid=" + recuserid + "]";
	}

}
