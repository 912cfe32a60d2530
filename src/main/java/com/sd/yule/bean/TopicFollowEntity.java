/*
 * Serializable holder for one topic: name, description and picture address strings. It has no
 * logic.
 */
package com.sd.yule.bean;

import java.io.Serializable;

public class TopicFollowEntity implements Serializable {
	private String name;//名称
	private String detail;//描述
	private String url;//图片

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
