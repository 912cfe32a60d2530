package com.sd.yule.bean;

import java.io.Serializable;

/**
 * A label/value row such as "导演:" and its text.
 */
public class CommentTextEntity implements Serializable {
	private String id;
	private String title;//标题
	private String content;//内容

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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
