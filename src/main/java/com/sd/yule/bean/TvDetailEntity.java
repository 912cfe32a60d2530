/*
 * Pairs a TV item number with a URL, both stored as strings exactly as set.
 */
package com.sd.yule.bean;

public class TvDetailEntity {
	private String tvItemNum;
	
	private String tvItemUrl;

	public String getTvItemNum() {
		return tvItemNum;
	}

	public void setTvItemNum(String tvItemNum) {
		this.tvItemNum = tvItemNum;
	}

	public String getTvItemUrl() {
		return tvItemUrl;
	}

	public void setTvItemUrl(String tvItemUrl) {
		this.tvItemUrl = tvItemUrl;
	}
	
	
}
