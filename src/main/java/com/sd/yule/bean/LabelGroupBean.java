/*
 * Groups a name with a list of CommonBean entries, through either public fields or accessors. The
 * two-argument constructor sets both, and the no-argument constructor leaves both null. Java
 * serialization of a group also needs every list element to be serializable.
 */
package com.sd.yule.bean;

import java.io.Serializable;
import java.util.List;

public class LabelGroupBean implements Serializable {

	public String name;
	
	public List<CommonBean> listData;

	public LabelGroupBean(String name, List<CommonBean> mListData) {
		this.name = name;
		this.listData = mListData;
	}
	
	public LabelGroupBean() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CommonBean> getListData() {
		return listData;
	}

	public void setListData(List<CommonBean> listData) {
		this.listData = listData;
	}
}
