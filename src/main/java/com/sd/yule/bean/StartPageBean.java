/*
 * Serializable holder for the splash advert: an int id, a picture address and a link. Nothing
 * checks that either string is present.
 */
package com.sd.yule.bean;

import java.io.Serializable;

/**
 * The splash advert.
 */
public class StartPageBean implements Serializable {
	private int id;
	private String picUrl;//图片
	private String href;//链接

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getHref() {
		return href;
	}
	public void setHref(String href) {
		this.href = href;
	}
}
