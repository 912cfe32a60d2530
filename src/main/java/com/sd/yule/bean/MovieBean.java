/*
 * Serializable holder for one film row. Nearly every field is text: only id and personsNum are
 * ints. Nothing is parsed, so dates, durations and ratios come back exactly as they were set.
 */
package com.sd.yule.bean;

import java.io.Serializable;

/**
 * A film list row. The list adapter reads typeName and likeRatio without null checks.
 */
public class MovieBean implements Serializable {
	private int id;
	private String name;//名称
	/**
	 * Null until setTypeName runs, so any reader that dereferences it must make sure the value was
	 * set first.
	 */
	private String typeName;//类型
	private String picUrl;//封面
	private String filmFormat;//3D/IMAX
	private String directorName;//导演
	private String actorsName;//演员
	/**
	 * Text, not a number, so it can't be summed or compared as a duration here.
	 */
	private String timeLength;//时长
	/**
	 * The premiere date is stored as plain text in a field spelled premiereData. Its getter and
	 * setter use the same spelling.
	 */
	private String premiereData;//上映时间
	/**
	 * A String, not a number. Any formatting such as a percent sign stays as supplied, and it
	 * stays null until set.
	 */
	private String likeRatio;//喜欢比例
	/**
	 * An int that defaults to 0, so an unset row and a row with nobody interested look the same.
	 */
	private int personsNum;//想看人数

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getFilmFormat() {
		return filmFormat;
	}
	public void setFilmFormat(String filmFormat) {
		this.filmFormat = filmFormat;
	}
	public String getDirectorName() {
		return directorName;
	}
	public void setDirectorName(String directorName) {
		this.directorName = directorName;
	}
	public String getActorsName() {
		return actorsName;
	}
	public void setActorsName(String actorsName) {
		this.actorsName = actorsName;
	}
	public String getTimeLength() {
		return timeLength;
	}
	public void setTimeLength(String timeLength) {
		this.timeLength = timeLength;
	}
	public String getPremiereData() {
		return premiereData;
	}
	public void setPremiereData(String premiereData) {
		this.premiereData = premiereData;
	}
	public String getLikeRatio() {
		return likeRatio;
	}
	public void setLikeRatio(String likeRatio) {
		this.likeRatio = likeRatio;
	}
	public int getPersonsNum() {
		return personsNum;
	}
	public void setPersonsNum(int personsNum) {
		this.personsNum = personsNum;
	}
}
