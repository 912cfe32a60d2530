/*
 * Holds the data for one titled book list entry: a single title, an array of item labels, and
 * two-dimensional arrays of book ids, picture URLs and text. Setters keep the passed array
 * references and getters return those same references, so changes made through either side are
 * shared.
 */
package com.sd.yule.bean;

public class BookListItemEntity {
	//书籍标题
	private String itemTitle;
	//itemSelect数组
	private String[] itemSelect;
	//bookId数组
	private int[][] bookId;
	//图片数组
	private String[][] picUrl;
	//书内容数组
	private String[][] textMain;
	/**
	 * Has the same two-dimensional String type as textMain and is stored separately from it.
	 */
	private String[][] text;
	public String getItemTitle() {
		return itemTitle;
	}
	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}
	public String[] getItemSelect() {
		return itemSelect;
	}
	public void setItemSelect(String[] itemSelect) {
		this.itemSelect = itemSelect;
	}
	public int[][] getBookId() {
		return bookId;
	}
	public void setBookId(int[][] bookId) {
		this.bookId = bookId;
	}
	public String[][] getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String[][] picUrl) {
		this.picUrl = picUrl;
	}
	public String[][] getTextMain() {
		return textMain;
	}
	public void setTextMain(String[][] textMain) {
		this.textMain = textMain;
	}
	public String[][] getText() {
		return text;
	}
	public void setText(String[][] text) {
		this.text = text;
	}
}
