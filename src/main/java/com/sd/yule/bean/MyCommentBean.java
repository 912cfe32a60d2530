/*
 * Serializable holder for one of the user's comments: film and comment int ids, the film title and
 * cover, a like status and the comment text.
 */
package com.sd.yule.bean;

import java.io.Serializable;

/**
 * One of the user's own comments. likeStatus "1" like, "0" not.
 */
public class MyCommentBean implements Serializable {
	private int filmId;//影视id
	private int commentId;//评论id
	private String filmTitle;//名称
	private String picUrl;//封面
	/**
	 * Held as text, so a check must compare against "1" or "0" with equals. Null, or any other
	 * string, matches neither state.
	 */
	private String likeStatus;//喜欢状态
	private String content;//评论内容

	public int getFilmId() {
		return filmId;
	}
	public void setFilmId(int filmId) {
		this.filmId = filmId;
	}
	public int getCommentId() {
		return commentId;
	}
	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}
	public String getFilmTitle() {
		return filmTitle;
	}
	public void setFilmTitle(String filmTitle) {
		this.filmTitle = filmTitle;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getLikeStatus() {
		return likeStatus;
	}
	public void setLikeStatus(String likeStatus) {
		this.likeStatus = likeStatus;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
