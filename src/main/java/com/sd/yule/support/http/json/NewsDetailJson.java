/*
 * Parses server JSON responses for news detail screens into beans: gallery and article details,
 * recommended items, comment counts with hot comments, comment and reply lists, and single
 * comments or replies. Each entry point first rejects null or empty text and any response whose
 * "code" is not 0, then reads the "data" member. Article bodies are built by turning picture
 * placeholders in the content into HTML img tags, through composeMessage and then format. Nested
 * list readers catch their own errors and keep what they parsed, so a bad list item does not
 * discard the enclosing bean.
 */
package com.sd.yule.support.http.json;

import android.content.Context;

import com.sd.yule.bean.CommentBean;
import com.sd.yule.bean.NewsCommenInfotBean;
import com.sd.yule.bean.NewsDetailBean;
import com.sd.yule.bean.NewsEntity;
import com.sd.yule.common.manager.UserInfoManager;
import com.sd.yule.common.utils.HtmlRegexpUtil;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser built on JsonPacket, whose getString, getInt and getIntZero helpers read fields and whose
 * getContext supplies the context for toasts and user info.
 */
public class NewsDetailJson extends JsonPacket {
	/**
	 * Shared instance created on the first instance call and kept with that call's context; later
	 * calls ignore their context argument.
	 */
	public static NewsDetailJson mJsonPacket;
	/**
	 * Reused by every readJsonRecommendedAtlasListModles call: each call clears and refills this
	 * same list and returns it, so a list held by a caller changes on the next call.
	 */
	private final List<NewsEntity> listModles = new ArrayList<NewsEntity>();
	
	public NewsDetailJson(Context context) {
		super(context);
	}

	/**
	 * Creates the instance lazily with no synchronization, so two threads calling at once can each
	 * create one.
	 */
	public static NewsDetailJson instance(Context context) {
		
		if (mJsonPacket == null) {
			mJsonPacket = new NewsDetailJson(context);
		}
		return mJsonPacket;
	}
	
	/**
	 * Returns null for empty input, a non-zero code (showing the server message as a toast if
	 * present) or any parse error.
	 */
	public NewsDetailBean getGalleryNewsDetailModles(String res){
		NewsDetailBean newsDetail = null;
		try {
			if (res == null || res.equals("")) {
				return null;
			}
			JSONObject jObj = new JSONObject(res);
			if(getInt("code",jObj) != 0){
				String message = getString("message",jObj);
				if(!StringUtils.isNullEmpty(message)){
					AppToast.showCustomToast(getContext(),message, 2000);
				}
				return null;
			}
			newsDetail = new NewsDetailBean();
			JSONObject dataObject = jObj.getJSONObject("data");
			newsDetail.setTitle(getString("title",dataObject));
			JSONArray images = dataObject.getJSONArray("pictureProperty");
			List<String> imagesListData = new ArrayList<String>();
			// Each element of pictureProperty must be an object; its picture value is kept in
			// order.
			for (int i = 0; i < images.length(); i++) {
				imagesListData.add(getString("picture",(JSONObject) images.get(i)));
			}
			newsDetail.setImagesArray(imagesListData);
			
			JSONArray contents = dataObject.getJSONArray("contents");
			List<String> contentsListData = new ArrayList<String>();
			for (int j = 0; j < contents.length(); j++) {
				String indexContent = getString("content",(JSONObject) contents.get(j));
				// A content whose text is empty once HTML is stripped is stored as "" so that
				// index positions still match the images.
				if (StringUtils.isNullEmpty(HtmlRegexpUtil.filterHtml(indexContent))) {
					contentsListData.add("");
				}else{
					contentsListData.add(indexContent);
				}
			}
			newsDetail.setContentsArray(contentsListData);
			newsDetail.setOriginalHref(getString("originalHref",dataObject));
			
			newsDetail.setShareUrl(getString("shareHref",dataObject));
			// The share image and text come from the first picture and first content; an empty
			// array makes get(0) throw, and the catch below returns null.
			newsDetail.setShareImgUrl(imagesListData.get(0));
			newsDetail.setShareText(contentsListData.get(0));
		} catch (Exception ex) {
			Logger.e("---------gallery---ex = e = " + ex.toString());
			ex.printStackTrace();
			return null;
		} finally {
			System.gc();
		}
		return newsDetail;
	}
	
	
	
	
	
	
	/**
	 * 获取资讯相关推荐专题列表
	 * @param res
	 * @return
	 */
	public List<NewsEntity> readJsonRecommendedAtlasListModles(String res) {
		// Clearing first means a call that returns null still leaves the shared list empty.
		listModles.clear();
		try {
			if (res == null || res.equals("")) {
				return null;
			}
			JSONObject jObj = new JSONObject(res);
			if(getInt("code",jObj) != 0){
				return null;
			}
			JSONArray array = jObj.getJSONArray("data");
			// If element i fails to parse, the exception ends the loop and the list is returned
			// holding elements 0 to i-1; for example, a bad third item leaves two.
			for (int i = 0; i < array.length(); i++) {
				NewsEntity mModle = readJsonModle(array.getJSONObject(i));
				listModles.add(mModle);
			}

		} catch (Exception e) {

			e.printStackTrace();
			Logger.e("readJsonListModles-----" + e.toString());
		} finally {
			System.gc();
		}
		return listModles;
	}
	
	
	
	
	/**
	 * Reads id, title and only the first entry of the picture array; an empty or missing array
	 * throws, and the caller catches it.
	 */
	private NewsEntity readJsonModle(JSONObject jsonObject)
			throws Exception {
		NewsEntity mModle = new NewsEntity();
		int newsid = getInt("id", jsonObject);
		String title = getString("title", jsonObject);
		JSONArray pictureArray = jsonObject.getJSONArray("picture");
		
		mModle.setNewsId(newsid);
		mModle.setTitle(title);
		String imgUrl = pictureArray.getString(0);
		mModle.setPicOne(imgUrl);
		return mModle;
	}
	
	
	
	/**
	 * Builds an article detail whose body is the content with picture placeholders replaced by img
	 * tags. Returns null for empty input, a non-zero code (toasting the message) or a parse error.
	 */
	public NewsDetailBean parseJSONToDetail(String res){
		NewsDetailBean bean = null;
		String content = null;
		JSONArray pictureArray = null;
		JSONObject jsonObj = null;
		try {
			if (res == null || res.equals("")) {
				return null;
			}
			jsonObj = new JSONObject(res);
			if(getInt("code",jsonObj) != 0){
				String message = getString("message",jsonObj);
				if(!StringUtils.isNullEmpty(message)){
					AppToast.showCustomToast(getContext(),message, 2000);
				}
				return null;
			}
			JSONObject dataObject = jsonObj.getJSONObject("data");
			bean = new NewsDetailBean();
			bean.setTitle(getString("title",dataObject));
			bean.setReleasedDate(getString("releaseDatetime",dataObject));
			bean.setReleasedSource(getString("source",dataObject));
			bean.setOriginalHref(getString("originalHref",dataObject));
			bean.setShareUrl(getString("shareHref",dataObject));
			content = getString("content",dataObject);
			pictureArray = dataObject.getJSONArray("pictureProperty");
			// Maps each picturePName to a full-width img tag for its picture URL; a repeated name
			// keeps the tag of its last occurrence.
			if (pictureArray.length()>0) {
				Map<String,String> data = new HashMap<String, String>();
				for(int j=0;j<pictureArray.length();j++) {  
				    JSONObject groupinfo = pictureArray.getJSONObject(j);  
				    String imgUrlInfo = "<img width=" + "100% src=\"" + getString("picture",groupinfo) + "\" alt=\"\">";
					String pNameInfo = getString("picturePName",groupinfo);
					data.put(pNameInfo, imgUrlInfo);
				}
				
				// Example: content "a img{p1} b" with data {p1=<img ... src="u" ...>} becomes "a
				// <img ...> b" in composeMessage; format then replaces any bare "p1" still in the
				// text. If either step throws, the body becomes "" but the bean is still returned.
				try {
					String pre = composeMessage(content, data);
					content = format(pre,data);
				} catch (Exception e){
					e.printStackTrace();
					content = "";
				}
				 
				bean.setBody(content);
				// The share image is the first picture's URL, read from the object and not from
				// the built tag.
				bean.setShareImgUrl(getString("picture",pictureArray.getJSONObject(0)));
			}else{
				bean.setBody(content);
				bean.setShareImgUrl("");
			}
			// Parsed last; its failures are caught inside, so a bad recommendation list gives an
			// empty or partial list instead of a null bean.
			bean.setRecommendListData(getRecommendListModles(dataObject));
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("----------------parseJSONToDetail-------e==" + e.toString()+",cause = " + e.getCause());
			return null;
		} finally {
			System.gc();
		}

		return bean;
	}
	
	
	/**
	 * Builds the same img tag as parseJSONToDetail for one picture object and replaces every
	 * literal occurrence of its picturePName in content.
	 */
	private static String getImageUrls(String content,JSONObject jsonObject) throws Exception {
		String img_label = "<img width=" + "100% src=\"" + getString("picture", jsonObject) + "\" alt=\"\">";
		String img_name = getString("picturePName", jsonObject);
		return content.replace(img_name, img_label);
	}
	
	
	/**
	* 使用正则表达式来匹配包含指定键名的模板值
	* @param template 模板字符串
	* @param context Map类型的键值对
	* @return
	*/
	public static String composeMessage(String template, Map context) throws Exception{
		// Matches "img{" up to the nearest "}" (reluctant), and group 1 is the key; for
		// "img{a}x{b}" the key is "a", not "a}x{b".
		String patternString = "img\\{(.+?)\\}";
		Pattern pattern = Pattern.compile(patternString);
		Matcher matcher = pattern.matcher(template);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
						 
			String key = matcher.group(1);
	 
			String value = (String)context.get(key);
			
			// A key missing from the map removes the placeholder entirely.
			if (value == null) {
			   value = "";
			}
			// appendReplacement treats '$' and '\' in the value as group syntax, so the value is
			// quoted to be inserted literally.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
	 
	/**
	* 使用String的replace方法来匹配包含指定键名的模板值，没有使用正则表达式
	* @param input
	* @param data
	* @return
	* @throws Exception
	*/
	public static String format(String input, Map<String, String> data) throws Exception{
	   // Plain literal replacement of every occurrence of each key, in the map's iteration order,
	   // which HashMap does not define; a key that is part of another key or of an inserted value
	   // can therefore give different results.
	   Iterator<Entry<String, String>> it = data.entrySet().iterator();
	 
	    while (it.hasNext()) {
		    Map.Entry<String, String> entry = it.next();
		    String k = entry.getKey();
		    String v = entry.getValue();
		    
		    input = input.replace(k, v);
		}
		
		return input;
	}
	
	/**
	 * Never returns null: a missing newsRecommend array or a bad item ends parsing and returns the
	 * items read so far.
	 */
	private static List<NewsEntity> getRecommendListModles(JSONObject dataObject) {
		List<NewsEntity> recommendModles = new ArrayList<NewsEntity>();
		try {

			JSONArray array = dataObject.getJSONArray("newsRecommend");
			for (int i = 0; i < array.length(); i++) {
				NewsEntity mModle = readSingleRecommendJsonModle(array.getJSONObject(i));
				recommendModles.add(mModle);
			}

		} catch (Exception e) {

			e.printStackTrace();
			Logger.e("readJsonListModles-----" + e.toString());
		} finally {
			System.gc();
		}

		return recommendModles;
	}
	
	/**
	 * Reads id, title, source and releaseDatetime only; no picture is read for these items.
	 */
	private static NewsEntity readSingleRecommendJsonModle(JSONObject jsonObject)
			throws Exception {
		NewsEntity mModle = new NewsEntity();
		int newsid = getInt("id", jsonObject);
		String title = getString("title", jsonObject);
		String source = getString("source", jsonObject);
		String releasetime = getString("releaseDatetime", jsonObject);
		
		mModle.setNewsId(newsid);
		mModle.setTitle(title);
		mModle.setSource(source);
		mModle.setPublishTime(releasetime);
		
		return mModle;
	}
	
	/**
	 * Returns null for empty input, a non-zero code or a parse error; the two counts are read with
	 * getIntZero, and the hot-comment list is parsed with its own error handling.
	 */
	public static  NewsCommenInfotBean getCommentInfo(String res) {
		NewsCommenInfotBean bean = null;
		JSONObject jsonObj = null;
		try {
			if (res == null || res.equals("")) {
				return null;
			}
			jsonObj = new JSONObject(res);
			if(getInt("code",jsonObj) != 0){
				return null;
			}
			JSONObject dataObject = jsonObj.getJSONObject("data");
			bean = new NewsCommenInfotBean();
			bean.setCommentsNum(getIntZero("commentCount",dataObject));
			bean.setNewsLikeNum(getIntZero("likeCount",dataObject));
			bean.setHotCommentsData(getHotCommentsListModles(dataObject));
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("----------------parseJSONToDetail-------e==" + e.toString()+",cause = " + e.getCause());
			return null;
		} finally {
			System.gc();
		}

		return bean;
	}
	
	/**
	 * Same partial-result rule as getRecommendListModles: a missing "hot" array yields an empty
	 * list.
	 */
	private static List<CommentBean> getHotCommentsListModles(JSONObject dataObject) {
		List<CommentBean> recommendModles = new ArrayList<CommentBean>();
		try {

			JSONArray array = dataObject.getJSONArray("hot");
			for (int i = 0; i < array.length(); i++) {
				CommentBean mModle = readSingleHotCommentsJsonModle(array.getJSONObject(i));
				recommendModles.add(mModle);
			}

		} catch (Exception e) {

			e.printStackTrace();
			Logger.e("readJsonListModles-----" + e.toString());
		} finally {
			System.gc();
		}

		return recommendModles;
	}
	
	/**
	 * Same fields as getSingleCommentJsonModle, plus a preview text built from hotCommentsReply;
	 * if that array is missing this throws and the list stops at the previous item.
	 */
	private static CommentBean readSingleHotCommentsJsonModle(JSONObject jsonObject)
			throws Exception {
		CommentBean mModle = new CommentBean();
		int id = getInt("id", jsonObject);
		String name = getString("nickName", jsonObject);
		String avataUrl = getString("headImgUrl", jsonObject);
		String releaseTime = getString("commentCreatetime", jsonObject);
		int praiseNum = getIntZero("clickCount", jsonObject);
		int replyNum = getIntZero("countReply", jsonObject);
		String commentsContent = getString("commentContent", jsonObject);
		int isClicked = getIntZero("commentStatus", jsonObject);
		
		mModle.setCommentId(id);
		mModle.setName(name);
		mModle.setUserAvatar(avataUrl);
		mModle.setReleaseTime(releaseTime);
		mModle.setLikes(praiseNum);
		mModle.setReplyNum(replyNum);
		mModle.setReleaseContent(commentsContent);
		mModle.setIsClicked(isClicked);
		mModle.setReplyObjContent(getCommentsReplyContent(jsonObject.getJSONArray("hotCommentsReply")));
		
		return mModle;
	}
	
	/**
	 * Joins replies as "{nick:}  content" lines, with no newline after the last one. Example:
	 * replies A "hi" and B "yo" give "{A:}  hi\n{B:}  yo\n{查看全部回复}"; one reply gets no extra line,
	 * and an empty or null array gives "".
	 */
	public static String getCommentsReplyContent(JSONArray array){
		StringBuffer replyContent = new StringBuffer("");
		String sigleContent = "";
		try {
			if(array.length() > 0){
				for (int i = 0; i < array.length(); i++) {
					JSONObject indexObj = array.getJSONObject(i);
					if(i < array.length() - 1){
						sigleContent = "{"+getString("nickName", indexObj) + ":}  "+ getString("content", indexObj) +"\n";
					}else {
						sigleContent =   "{"+getString("nickName", indexObj) + ":}  "+ getString("content", indexObj);
					}
					
					replyContent.append(sigleContent);
				}
				// The view-all line is added only when there are at least two replies.
				if(array.length() >= 2){
					replyContent.append("\n{查看全部回复}");
				}else {
					replyContent.append("");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("NewsDetailJson-----getCommentsReplyContent-----" + e.toString());
		} finally {
			System.gc();
		}
		return replyContent.toString();
	}
	
	
	/**
	 * 获取信息详情评论列表
	 * @param res
	 * @return
	 */
	public JSONArray getListModlesData(String res) {
		JSONArray jsonArray = null;
		try {

			if (res == null || res.equals("")) {
				return null;
			}
			JSONObject jObj = new JSONObject(res);
			if(getInt("code",jObj) != 0){
				return null;
			}
			jsonArray = jObj.getJSONArray("data");
			if (jsonArray.length() < 1) {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("getCommentsListModles-----" + e.toString());
		} finally {
			System.gc();
		}
		return jsonArray;
	}
	
	/**
	 * Expects a non-null array; items are added until the first one that fails, and the list holds
	 * those read so far.
	 */
	public List<CommentBean> getCommentsListModles(JSONArray array) {
		List<CommentBean> recommendModles = new ArrayList<CommentBean>();
		try {
			for (int i = 0; i < array.length(); i++) {
				CommentBean mModle = getSingleCommentJsonModle(array.getJSONObject(i));
				recommendModles.add(mModle);
			}

		} catch (Exception e) {

			e.printStackTrace();
			Logger.e("NewsDetailJson-----getCommentsListModles-----" + e.toString());
		} finally {
			System.gc();
		}

		return recommendModles;
	}
	
	/**
	 * List comments carry no reply preview: replyObjContent is set to null, unlike hot comments.
	 */
	private CommentBean getSingleCommentJsonModle(JSONObject jsonObject)
			throws Exception {
		CommentBean mModle = new CommentBean();
		int id = getInt("id", jsonObject);
		String name = getString("nickName", jsonObject);
		String avataUrl = getString("headImgUrl", jsonObject);
		String releaseTime = getString("commentCreatetime", jsonObject);
		int praiseNum = getIntZero("clickCount", jsonObject);
		int replyNum = getIntZero("countReply", jsonObject);
		String commentsContent = getString("commentContent", jsonObject);
		int isClicked = getIntZero("commentStatus", jsonObject);
		
		mModle.setCommentId(id);
		mModle.setName(name);
		mModle.setUserAvatar(avataUrl);
		mModle.setReleaseTime(releaseTime);
		mModle.setLikes(praiseNum);
		mModle.setReplyNum(replyNum);
		mModle.setReleaseContent(commentsContent);
		mModle.setIsClicked(isClicked);
		mModle.setReplyObjContent(null);
		
		return mModle;
	}
	
	
	/**
	 * Unlike the list readers, parse errors propagate to the caller; only empty input and a
	 * non-zero code return null.
	 */
	public CommentBean getSingleCommentModle(String res) throws Exception {
		JSONObject jsonObj = null;
		CommentBean mModle = null;
		if (res == null || res.equals("")) {
			return null;
		}
		jsonObj = new JSONObject(res);
		if(getInt("code",jsonObj) != 0){
			return null;
		}
		JSONObject jsonObject = jsonObj.getJSONObject("data");
		mModle = new CommentBean();
		int id = getInt("id", jsonObject);
		String name = getString("nickName", jsonObject);
		String avataUrl = getString("headImgUrl", jsonObject);
		String releaseTime = getString("commentCreatetime", jsonObject);
		int praiseNum = getIntZero("clickCount", jsonObject);
		int replyNum = getIntZero("countReply", jsonObject);
		String commentsContent = getString("commentContent", jsonObject);
		int isClicked = getIntZero("commentStatus", jsonObject);

		mModle.setCommentId(id);
		mModle.setName(name);
		mModle.setUserAvatar(avataUrl);
		mModle.setReleaseTime(releaseTime);
		mModle.setLikes(praiseNum);
		mModle.setReplyNum(replyNum);
		mModle.setReleaseContent(commentsContent);
		mModle.setIsClicked(isClicked);
		mModle.setReplyObjContent(null);

		return mModle;

	}
	
	
	/**
	 * Same partial-result rule as getCommentsListModles, applied to replies.
	 */
	public List<CommentBean> getRepliesListModles(JSONArray array) {
		List<CommentBean> recommendModles = new ArrayList<CommentBean>();
		try {
			for (int i = 0; i < array.length(); i++) {
				CommentBean mModle = getSingleReplyJsonModle(array.getJSONObject(i));
				recommendModles.add(mModle);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("getCommentsListModles-----" + e.toString());
		} finally {
			System.gc();
		}

		return recommendModles;
	}
	
	/**
	 * Reply fields use their own keys: replyStatus for the clicked flag, replyCreatetime for the
	 * time, content for the text, plus the target's nickname, content and statusTo.
	 */
	private CommentBean getSingleReplyJsonModle(JSONObject jsonObject)
			throws Exception {
		CommentBean mModle = new CommentBean();
		int isClicked = getIntZero("replyStatus", jsonObject);
		int id = getInt("id", jsonObject);
		int userId = getInt("userId", jsonObject);
		String name = getString("nickName",jsonObject);
		String avataUrl = getString("headImgUrl", jsonObject);
		String releaseTime = getString("replyCreatetime",jsonObject);
		int praiseNum = getIntZero("clickCount", jsonObject);
		int replyType = getIntZero("replyType",jsonObject);
		String commentsContent = getString("content", jsonObject);
		String replyToName = getString("nickNameTo",jsonObject);
		String replyToContent = getString("contentTo",jsonObject);
		
		mModle.setCommentId(id);
		mModle.setUserId(userId);
		mModle.setName(name);
		mModle.setUserAvatar(avataUrl);
		mModle.setReleaseTime(releaseTime);
		mModle.setLikes(praiseNum);
		mModle.setReleaseContent(commentsContent);
		mModle.setIsClicked(isClicked);
		mModle.setReplyType(replyType);
		mModle.setReplyToName(replyToName);
		mModle.setReplyToCotent(replyToContent);
		mModle.setStatusTo( getIntZero("statusTo", jsonObject));
		
		return mModle;
	}

	
	/**
	 * Errors propagate as in getSingleCommentModle. The user id comes from fromUid, and the name
	 * and avatar come from the locally stored user info instead of the response.
	 */
	public CommentBean getSingleReplyModle(String res) throws Exception {
		JSONObject jsonObj = null;
		CommentBean mModle = null;
		if (res == null || res.equals("")) {
			return null;
		}
		jsonObj = new JSONObject(res);
		if(getInt("code",jsonObj) != 0){
			return null;
		}
		JSONObject jsonObject = jsonObj.getJSONObject("data");
		mModle = new CommentBean();
		int id = getInt("id", jsonObject);
		int userId = getInt("fromUid", jsonObject);
		String avataUrl = UserInfoManager.with(getContext()).getUserAvatarUrl();
		String name = UserInfoManager.with(getContext()).getUserName();
		String releaseTime = getString("replyCreatetime",jsonObject);
		int praiseNum = getIntZero("clickCount", jsonObject);
		int replyType = getIntZero("replyType",jsonObject);
		String commentsContent = getString("content", jsonObject);
		String replyToName = getString("nickNameTo",jsonObject);
		String replyToContent = getString("contentTo",jsonObject);
		
		int isClicked = getIntZero("replyStatus", jsonObject);
		
		mModle.setCommentId(id);
		mModle.setUserId(userId);
		mModle.setName(name);
		mModle.setUserAvatar(avataUrl);
		mModle.setReleaseTime(releaseTime);
		mModle.setLikes(praiseNum);
		mModle.setReleaseContent(commentsContent);
		mModle.setIsClicked(isClicked);
		mModle.setReplyType(replyType);
		mModle.setReplyToName(replyToName);
		mModle.setReplyToCotent(replyToContent);
		mModle.setStatusTo(getIntZero("statusTo", jsonObject));
		
		return mModle;

	}
}
