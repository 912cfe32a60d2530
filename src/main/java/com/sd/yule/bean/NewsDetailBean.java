/*
 * Serializable holder for one news detail. It carries the article text fields, sharing data, two
 * string lists for gallery pictures and captions, and a list of related NewsEntity rows. Its
 * setters store the lists they are given, so the caller that filled them and anyone reading
 * through the getters share the same objects. Nothing is parsed or validated, and each list is
 * null until set.
 */
package com.sd.yule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * News detail, for both article and gallery news. Getters return the lists themselves.
 */
public class NewsDetailBean implements Serializable {
	private String title;//标题
	private String body;//正文
	/**
	 * Publication time kept as text, so it isn't parsed or checked for a format.
	 */
	private String releasedDate;//发布时间
	private String releasedSource;//来源
	private String originalHref;//原文地址
	private String shareUrl;//分享地址
	private String shareImgUrl;//分享图片
	private String shareText;//分享文字
	/**
	 * Nothing here ties the size of imagesArray to contentsArray. Code that pairs picture i with
	 * caption i must bound the loop by the shorter list, or it can throw IndexOutOfBounds.
	 */
	private List<String> imagesArray;//图集图片
	private List<String> contentsArray;//图集文字
	/**
	 * Each NewsEntity has commentNum and isLarger starting at 0, so rows put here without those
	 * fields set still unbox without a NullPointerException.
	 */
	private List<NewsEntity> recommendListData;//相关推荐

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getReleasedDate() {
		return releasedDate;
	}
	public void setReleasedDate(String releasedDate) {
		this.releasedDate = releasedDate;
	}
	public String getReleasedSource() {
		return releasedSource;
	}
	public void setReleasedSource(String releasedSource) {
		this.releasedSource = releasedSource;
	}
	public String getOriginalHref() {
		return originalHref;
	}
	public void setOriginalHref(String originalHref) {
		this.originalHref = originalHref;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public String getShareImgUrl() {
		return shareImgUrl;
	}
	public void setShareImgUrl(String shareImgUrl) {
		this.shareImgUrl = shareImgUrl;
	}
	public String getShareText() {
		return shareText;
	}
	public void setShareText(String shareText) {
		this.shareText = shareText;
	}
	public List<String> getImagesArray() {
		return imagesArray;
	}
	public void setImagesArray(List<String> imagesArray) {
		this.imagesArray = imagesArray;
	}
	public List<String> getContentsArray() {
		return contentsArray;
	}
	public void setContentsArray(List<String> contentsArray) {
		this.contentsArray = contentsArray;
	}
	public List<NewsEntity> getRecommendListData() {
		return recommendListData;
	}
	public void setRecommendListData(List<NewsEntity> recommendListData) {
		this.recommendListData = recommendListData;
	}
}
