package com.sd.yule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A section of TvItemEntity cells. The getter returns the list itself, not a copy.
 */
public class TvEntity implements Serializable {
	private String groupName;//组名称
	private int type;//模块
	private int listType;//列表类型
	private List<TvItemEntity> tvItem;//组成员

	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getListType() {
		return listType;
	}
	public void setListType(int listType) {
		this.listType = listType;
	}
	public List<TvItemEntity> getTvItem() {
		return tvItem;
	}
	public void setTvItem(List<TvItemEntity> tvItem) {
		this.tvItem = tvItem;
	}
}
