/*
 * Serializable holder for one news row: ids, text fields, three picture slots, layout flags and
 * read or collect state. Most fields are plain ints or strings. commentNum and isLarger are boxed
 * Integers, but only int setters are offered.
 */
package com.sd.yule.bean;

import java.io.Serializable;

/**
 * A news list row. commentNum and isLarger are Integers that start at 0, so entities that never
 * set them (detail parsing) still unbox safely. newsCategoryId: 0 one picture, 1 three pictures,
 * 2 none. readStatus 1 means read.
 */
public class NewsEntity implements Serializable {
	private int newsId;//新闻id
	private String title;//标题
	private String source;//来源
	private String publishTime;//发布时间
	private Integer commentNum = 0;//评论数
	/**
	 * Together with picTwo and picThr, these are three picture slots. A row whose category calls
	 * for fewer pictures can leave the extra ones null.
	 */
	private String picOne;
	private String picTwo;
	private String picThr;
	private int newsCategoryId;//0单图 1三图 2无图
	private Integer isLarger = 0;//是否大图
	private int picsCount;//图片数
	private int isVideo;//是否视频
	/**
	 * Unset rows read as 0, which is not the "read" value 1.
	 */
	private int readStatus;//1已读
	/**
	 * Held as a long, unlike the text publishTime, so it can be compared numerically.
	 */
	private long refreshTime;//刷新时间
	private int collectStatus;//收藏状态

	public int getNewsId() {
		return newsId;
	}
	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	/**
	 * Returns the boxed Integer. It can't be null through this class's own methods, because the
	 * field starts at 0 and setCommentNum takes a primitive int.
	 */
	public Integer getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
	public String getPicOne() {
		return picOne;
	}
	public void setPicOne(String picOne) {
		this.picOne = picOne;
	}
	public String getPicTwo() {
		return picTwo;
	}
	public void setPicTwo(String picTwo) {
		this.picTwo = picTwo;
	}
	public String getPicThr() {
		return picThr;
	}
	public void setPicThr(String picThr) {
		this.picThr = picThr;
	}
	public int getNewsCategoryId() {
		return newsCategoryId;
	}
	public void setNewsCategoryId(int newsCategoryId) {
		this.newsCategoryId = newsCategoryId;
	}
	/**
	 * Can't return null for the same reason as getCommentNum: the field starts at 0 and the setter
	 * accepts only int.
	 */
	public Integer getIsLarger() {
		return isLarger;
	}
	public void setIsLarger(int isLarger) {
		this.isLarger = isLarger;
	}
	public int getPicsCount() {
		return picsCount;
	}
	public void setPicsCount(int picsCount) {
		this.picsCount = picsCount;
	}
	public int getIsVideo() {
		return isVideo;
	}
	public void setIsVideo(int isVideo) {
		this.isVideo = isVideo;
	}
	public int getReadStatus() {
		return readStatus;
	}
	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}
	public long getRefreshTime() {
		return refreshTime;
	}
	public void setRefreshTime(long refreshTime) {
		this.refreshTime = refreshTime;
	}
	public int getCollectStatus() {
		return collectStatus;
	}
	public void setCollectStatus(int collectStatus) {
		this.collectStatus = collectStatus;
	}
}
