/*
 * Holds the detail data for a film: names, length, premiere, type, picture and share URLs, several
 * counts, a minimum price, a list of CommonBean entries, stage video and picture data, and
 * user-related strings. Every field has a getter and a setter that store or return the value as
 * given, with no conversion or checking. Unlike several other beans here, it does not implement
 * Serializable.
 */
package com.sd.yule.bean;

import java.util.List;

public class FilmDetailBean {
	/**
	 * The int fields read 0 and the String and List fields read null until they are set.
	 */
	private int id;
	private String name;
	// 导演
	private String directorName;
	// 演员
	private String actorsName;
	// 时长
	private String timeLength;
	// 上映时间
	private String premiereData;
	private String type;
	private String picUrl;
	/**
	 * Counts are plain ints, with no check that they are zero or more.
	 */
	private int playSourceNum;
	private int wantNum;
	private int commentsNum;
	private String shareUrl;
	// 最低价格
	private int minPrice;

	private String information;

	/**
	 * The list reference is kept as passed, so later changes to that list show up through
	 * getFilmPuppets.
	 */
	private List<CommonBean> filmPuppets;
	/**
	 * Each stage media kind pairs a count with a single string, so only one picture string is held
	 * however large the count is.
	 */
	private int stageVideoCount;
	private String stageVideoPic;
	private int stagePicsCount;
	private String stagePicUrl;
	private String minWebsite;
	/**
	 * A String rather than a boolean, so its states are whatever strings the caller stores.
	 */
	private String likeStatus;
	private String myComment;
	private String addr;
	private String updateContent;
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getPlaySourceNum() {
		return playSourceNum;
	}
	public void setPlaySourceNum(int playSourceNum) {
		this.playSourceNum = playSourceNum;
	}
	public int getWantNum() {
		return wantNum;
	}
	public void setWantNum(int wantNum) {
		this.wantNum = wantNum;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public int getCommentsNum() {
		return commentsNum;
	}
	public void setCommentsNum(int commentsNum) {
		this.commentsNum = commentsNum;
	}
	public int getMinPrice() {
		return minPrice;
	}
	public void setMinPrice(int minPrice) {
		this.minPrice = minPrice;
	}
	public String getInformation() {
		return information;
	}
	public void setInformation(String information) {
		this.information = information;
	}
	public List<CommonBean> getFilmPuppets() {
		return filmPuppets;
	}
	public void setFilmPuppets(List<CommonBean> filmPuppets) {
		this.filmPuppets = filmPuppets;
	}
	public int getStageVideoCount() {
		return stageVideoCount;
	}
	public void setStageVideoCount(int stageVideoCount) {
		this.stageVideoCount = stageVideoCount;
	}
	public String getStageVideoPic() {
		return stageVideoPic;
	}
	public void setStageVideoPic(String stageVideoPic) {
		this.stageVideoPic = stageVideoPic;
	}
	public int getStagePicsCount() {
		return stagePicsCount;
	}
	public void setStagePicsCount(int stagePicsCount) {
		this.stagePicsCount = stagePicsCount;
	}
	public String getStagePicUrl() {
		return stagePicUrl;
	}
	public void setStagePicUrl(String stagePicUrl) {
		this.stagePicUrl = stagePicUrl;
	}
	public String getMinWebsite() {
		return minWebsite;
	}
	public void setMinWebsite(String minWebsite) {
		this.minWebsite = minWebsite;
	}
	public String getLikeStatus() {
		return likeStatus;
	}
	public void setLikeStatus(String likeStatus) {
		this.likeStatus = likeStatus;
	}
	public String getMyComment() {
		return myComment;
	}
	public void setMyComment(String myComment) {
		this.myComment = myComment;
	}
	/**
	 * The picUrl accessors come after the others, although the field is declared near the top.
	 */
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getUpdateContent() {
		return updateContent;
	}
	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}
}
