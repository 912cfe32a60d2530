/*
 * Serializable group of TvWorkEntity items under a name, plus a boolean flag. The flag defaults to
 * false until setIsMore is called.
 */
package com.sd.yule.bean;

import java.io.Serializable;
import java.util.List;

public class TvWorksGroupEntity implements Serializable {
	private String groupName;//组名称
	
	private List<TvWorkEntity> tvItem;//组成员
	
	private boolean isMore;//是否多剧集

	public List<TvWorkEntity> getTvItem() {
		return tvItem;
	}

	public void setTvItem(List<TvWorkEntity> tvItem) {
		this.tvItem = tvItem;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * The getter isMore and the setter setIsMore read and write the same isMore field.
	 */
	public boolean isMore() {
		return isMore;
	}

	public void setIsMore(boolean isMore) {
		this.isMore = isMore;
	}

}
