/*
 * Plain serializable holder for an int id and three strings: name, picUrl and content. It has no
 * logic, so each getter returns exactly what its setter last stored, and unset fields read as 0 or
 * null.
 */
package com.sd.yule.bean;

import java.io.Serializable;

/**
 * Generic id/name/picUrl/content holder: labels, cast members, play sources and tickets.
 */
public class CommonBean implements Serializable {
	private int id;
	private String name;//名称
	private String picUrl;//图片/链接
	private String content;//内容

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
