/*
 * Serializable holder for one show's detail page. It has text for name, time, address, info and
 * sharing, an int status, price summary strings and a list of ticket sources held as CommonBean.
 * Each field is stored exactly as set.
 */
package com.sd.yule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Show detail. status 1 on sale, 2 ended. minWebsite and minPrice come from the first ticket.
 * The getter returns the ticket list itself, not a copy.
 */
public class PlayDetailBean implements Serializable {
	private String name;//名称
	private String picUrl;//图片
	/**
	 * The show time, stored as plain text in a field named like the film beans' premiereData.
	 */
	private String premiereData;//演出时间
	private String addr;//地址
	private String information;//详情
	private String shareUrl;//分享地址
	/**
	 * Defaults to 0 when never set, which matches neither on sale (1) nor ended (2).
	 */
	private int status;//状态
	private String minPrice;//最低价格
	private String minWebsite;//最低价网站
	/**
	 * No method here keeps priceRange, minPrice or minWebsite in step with ticketsListData.
	 * Whoever fills the bean must set them together.
	 */
	private String priceRange;//价格区间
	/**
	 * Null until set. An empty list and a missing list are different states to readers.
	 */
	private List<CommonBean> ticketsListData;//票务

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
	public String getPremiereData() {
		return premiereData;
	}
	public void setPremiereData(String premiereData) {
		this.premiereData = premiereData;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getInformation() {
		return information;
	}
	public void setInformation(String information) {
		this.information = information;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getMinPrice() {
		return minPrice;
	}
	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}
	public String getMinWebsite() {
		return minWebsite;
	}
	public void setMinWebsite(String minWebsite) {
		this.minWebsite = minWebsite;
	}
	public String getPriceRange() {
		return priceRange;
	}
	public void setPriceRange(String priceRange) {
		this.priceRange = priceRange;
	}
	public List<CommonBean> getTicketsListData() {
		return ticketsListData;
	}
	public void setTicketsListData(List<CommonBean> ticketsListData) {
		this.ticketsListData = ticketsListData;
	}
}
