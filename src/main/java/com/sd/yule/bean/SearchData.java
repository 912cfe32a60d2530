package com.sd.yule.bean;

import java.io.Serializable;

/**
 * A search history entry. setContent returns this so it can be chained after new.
 */
public class SearchData implements Serializable {
	private String content;//搜索内容

	public String getContent() {
		return content;
	}
	public SearchData setContent(String content) {
		this.content = content;
		return this;
	}
}
