/*
 * Serializable holder for one message row: the sender's name and avatar, time and content, plus a
 * type and the title and image of a linked news item. No method checks or converts anything.
 */
package com.sd.yule.bean;

import java.io.Serializable;

/**
 * A message center row. type 1 is gallery news, -1 none; id is the news id.
 */
public class MsgCenterBean implements Serializable {
	private int id;//新闻id
	/**
	 * Defaults to 0 when never set, which is neither of the documented values 1 and -1. A reader
	 * that switches on type sees 0 as a third case.
	 */
	private int type;//类型
	private String uName;//用户名
	private String avatarUrl;//头像
	private String time;//时间
	private String content;//内容
	/**
	 * Together with newsTitle, describes the news item that id refers to. Neither field is cleared
	 * or checked against type.
	 */
	private String newsImgUrl;//新闻图片
	private String newsTitle;//新闻标题

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getuName() {
		return uName;
	}
	public void setuName(String uName) {
		this.uName = uName;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getNewsImgUrl() {
		return newsImgUrl;
	}
	public void setNewsImgUrl(String newsImgUrl) {
		this.newsImgUrl = newsImgUrl;
	}
	public String getNewsTitle() {
		return newsTitle;
	}
	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}
}
