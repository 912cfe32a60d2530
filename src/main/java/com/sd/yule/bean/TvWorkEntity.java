/*
 * Serializable holder for one row of a picture, a title and two unnamed secondary lines. What
 * secondInfo and thirdInfo hold is decided entirely by the code that fills them.
 */
package com.sd.yule.bean;

import java.io.Serializable;

public class TvWorkEntity implements Serializable {
	private String picUrl;//图片
	private String title;//标题
	private String secondInfo;
	private String thirdInfo;

	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSecondInfo() {
		return secondInfo;
	}
	public void setSecondInfo(String secondInfo) {
		this.secondInfo = secondInfo;
	}
	public String getThirdInfo() {
		return thirdInfo;
	}
	public void setThirdInfo(String thirdInfo) {
		this.thirdInfo = thirdInfo;
	}
}
