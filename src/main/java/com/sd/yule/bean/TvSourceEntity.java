/*
 * Pairs a play source's picture URL with its label text, both plain strings.
 */
package com.sd.yule.bean;

public class TvSourceEntity {
	private String picUrl;//播放源图片url
	
	private String sourceText;//播放源文字

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getSourceText() {
		return sourceText;
	}

	public void setSourceText(String sourceText) {
		this.sourceText = sourceText;
	}
}
