/*
 * Serializable holder for one item: text fields for content, author, time and picture, plus int
 * counters and flags. It has no logic. Every int defaults to 0 until its setter runs, so an item
 * that was never filled in reads as zero praises, steps and comments and a picType of 0.
 */
package com.sd.yule.bean;

import java.io.Serializable;

/**
 * A funny-picture item. id is a string.
 */
public class FunnyEntity implements Serializable {
	/**
	 * Unlike most beans in this package, the id is a String, so ids must be compared with equals
	 * rather than ==.
	 */
	private String id;
	private String title;//内容
	private String name;//作者
	private String createTime;//时间
	private String picUrl;//图片
	/**
	 * Only stored here; the meaning of each picType value is left to whoever reads it.
	 */
	private int picType;//图片类型
	private int praises;//赞
	private int steps;//踩
	private int comments;//评论数
	/**
	 * An int flag rather than a boolean, so a caller must pick the value it treats as favorited;
	 * unset reads as 0.
	 */
	private int isfavorite;//是否收藏

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public int getPicType() {
		return picType;
	}
	public void setPicType(int picType) {
		this.picType = picType;
	}
	public int getPraises() {
		return praises;
	}
	public void setPraises(int praises) {
		this.praises = praises;
	}
	public int getSteps() {
		return steps;
	}
	public void setSteps(int steps) {
		this.steps = steps;
	}
	public int getComments() {
		return comments;
	}
	public void setComments(int comments) {
		this.comments = comments;
	}
	public int getIsfavorite() {
		return isfavorite;
	}
	public void setIsfavorite(int isfavorite) {
		this.isfavorite = isfavorite;
	}
}
