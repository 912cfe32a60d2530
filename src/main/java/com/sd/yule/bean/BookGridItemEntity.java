/*
 * Plain serializable holder for one book grid cell: picture URL, title and synopsis, each read and
 * written through its own getter and setter.
 */
package com.sd.yule.bean;

import java.io.Serializable;

public class BookGridItemEntity implements Serializable {
	private String picUrl;//图片
	private String bookName;//书名
	private String bookScript;//简介

	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getBookName() {
		return bookName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public String getBookScript() {
		return bookScript;
	}
	public void setBookScript(String bookScript) {
		this.bookScript = bookScript;
	}
}
