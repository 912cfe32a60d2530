/*
 * Serializable holder for one cell: id, title, cover, a single info string, an introduction, a
 * play address, a listType and a type label. It stores values exactly as set.
 */
package com.sd.yule.bean;

import java.io.Serializable;

/**
 * One film, teleplay or variety cell. listType comes from the section it was read in.
 */
public class TvItemEntity implements Serializable {
	private int id;
	private String title;//名称
	private String picUrl;//封面
	/**
	 * A single string whose meaning (playable, liked or wanted) varies by cell. Code showing it
	 * can't tell which kind it holds from this field alone.
	 */
	private String tvInfo;//可播放/喜欢/想看
	private String introduction;//简介
	private String playWebUrl;//播放地址
	/**
	 * Copied onto each cell so the cell can be used without the section it came from. Unset reads
	 * as 0.
	 */
	private int listType;//列表类型
	private String typeLab;//类型标签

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
	public String getTvInfo() {
		return tvInfo;
	}
	public void setTvInfo(String tvInfo) {
		this.tvInfo = tvInfo;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getPlayWebUrl() {
		return playWebUrl;
	}
	public void setPlayWebUrl(String playWebUrl) {
		this.playWebUrl = playWebUrl;
	}
	public int getListType() {
		return listType;
	}
	public void setListType(int listType) {
		this.listType = listType;
	}
	public String getTypeLab() {
		return typeLab;
	}
	public void setTypeLab(String typeLab) {
		this.typeLab = typeLab;
	}
}
