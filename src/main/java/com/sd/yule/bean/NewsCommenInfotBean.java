/*
 * Holds a news item's like count, its comment count and a list of hot comments. Nothing ties
 * commentsNum to the size of hotCommentsData, so the two can differ.
 */
package com.sd.yule.bean;

import java.util.List;

public class NewsCommenInfotBean {
	private int newsLikeNum;
	private int commentsNum;
	/**
	 * Stays null until set, and the passed list is kept by reference.
	 */
	private List<CommentBean> hotCommentsData;
	public int getNewsLikeNum() {
		return newsLikeNum;
	}
	public void setNewsLikeNum(int newsLikeNum) {
		this.newsLikeNum = newsLikeNum;
	}
	public int getCommentsNum() {
		return commentsNum;
	}
	public void setCommentsNum(int commentsNum) {
		this.commentsNum = commentsNum;
	}
	public List<CommentBean> getHotCommentsData() {
		return hotCommentsData;
	}
	public void setHotCommentsData(List<CommentBean> hotCommentsData) {
		this.hotCommentsData = hotCommentsData;
	}
}
