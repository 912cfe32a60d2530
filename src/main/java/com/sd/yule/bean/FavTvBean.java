/*
 * Serializable record of a favourited TV item: an id, a picture URL, three text rows and a type
 * id. Every field is an int or a String, so the whole object can be written with Java
 * serialization.
 */
package com.sd.yule.bean;

import java.io.Serializable;

/**
 * 电视收藏的数据
 *
 */
public class FavTvBean implements Serializable{

	//电视id
	private int id;
	/**
	 * Stored exactly as set, with no checking of the URL.
	 */
	private String picUrl;
	/**
	 * The three row texts are independent strings, and any of them stays null until it is set.
	 */
	private String txtRow1;
	private String txtRow2;
	private String txtRow3;
	//类型
	private int typeId;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getTxtRow1() {
		return txtRow1;
	}
	public void setTxtRow1(String txtRow1) {
		this.txtRow1 = txtRow1;
	}
	public String getTxtRow2() {
		return txtRow2;
	}
	public void setTxtRow2(String txtRow2) {
		this.txtRow2 = txtRow2;
	}
	public String getTxtRow3() {
		return txtRow3;
	}
	public void setTxtRow3(String txtRow3) {
		this.txtRow3 = txtRow3;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	
}
