/*
 * Serializable holder for one row: an int id with title, picture and time strings. It has no
 * logic, and unset fields read as 0 or null.
 */
package com.sd.yule.bean;

import java.io.Serializable;

public class ShowsEntity implements Serializable {
	private int id;
	private String title;//标题
	private String picUrl;//图片
	private String time;//时间

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
