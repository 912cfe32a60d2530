/*
 * Serializable holder for one comment or reply as shown in comment lists, with plain getters and
 * setters and no logic of its own.
 */
package com.sd.yule.bean;

import java.io.Serializable;

/**
 * A comment or a reply. replyObjContent holds the hot replies as "{nick:} text" lines and may be
 * null. isClicked 1 means already praised.
 */
public class CommentBean implements Serializable {
	/**
	 * Every field is a primitive or a String, so the whole bean serializes with default Java
	 * serialization; a new field of another type must be serializable too.
	 */
	private int commentId;//评论id
	private int userId;//用户id
	private String name;//昵称
	private String userAvatar;//头像
	private String releaseTime;//发布时间
	private String releaseContent;//评论内容
	private String replyObjContent;//回复内容
	/**
	 * The counts are plain ints set from outside; nothing here keeps likes in step with isClicked
	 * when a praise is added.
	 */
	private int likes;//点赞数
	private int replyNum;//回复数
	/**
	 * An int flag rather than a boolean: only 1 is defined as praised, so readers should compare
	 * with 1 rather than test for non-zero.
	 */
	private int isClicked;//是否点过赞
	/**
	 * Held as text, separate from the int praise flag; nothing here relates the two.
	 */
	private String likeStatus;//喜欢/不喜欢
	private int replyType;//回复类型
	/**
	 * These two describe the comment being replied to and are set independently of
	 * replyObjContent.
	 */
	private String replyToName;//被回复人
	private String replyToCotent;//被回复内容
	private int statusTo;

	public int getCommentId() {
		return commentId;
	}
	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUserAvatar() {
		return userAvatar;
	}
	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}
	public String getReleaseTime() {
		return releaseTime;
	}
	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}
	public String getReleaseContent() {
		return releaseContent;
	}
	public void setReleaseContent(String releaseContent) {
		this.releaseContent = releaseContent;
	}
	public String getReplyObjContent() {
		return replyObjContent;
	}
	public void setReplyObjContent(String replyObjContent) {
		this.replyObjContent = replyObjContent;
	}
	public int getLikes() {
		return likes;
	}
	public void setLikes(int likes) {
		this.likes = likes;
	}
	public int getReplyNum() {
		return replyNum;
	}
	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}
	public int getIsClicked() {
		return isClicked;
	}
	public void setIsClicked(int isClicked) {
		this.isClicked = isClicked;
	}
	public String getLikeStatus() {
		return likeStatus;
	}
	public void setLikeStatus(String likeStatus) {
		this.likeStatus = likeStatus;
	}
	public int getReplyType() {
		return replyType;
	}
	public void setReplyType(int replyType) {
		this.replyType = replyType;
	}
	public String getReplyToName() {
		return replyToName;
	}
	public void setReplyToName(String replyToName) {
		this.replyToName = replyToName;
	}
	public String getReplyToCotent() {
		return replyToCotent;
	}
	public void setReplyToCotent(String replyToCotent) {
		this.replyToCotent = replyToCotent;
	}
	public int getStatusTo() {
		return statusTo;
	}
	public void setStatusTo(int statusTo) {
		this.statusTo = statusTo;
	}
}
