/*
 * Turns JSON response strings from the film, teleplay and variety endpoints into beans and lists
 * for the UI. Each public reader follows the same path. It rejects null or empty input, parses the
 * envelope and returns null unless its "code" field is 0, then maps "data" through a private
 * per-item reader built on field helpers inherited from JsonPacket. Any exception during parsing
 * is printed, logged and turned into a null result. Every exit path, early returns included, runs
 * System.gc() in a finally block. One shared instance is handed out by the static instance()
 * accessor.
 */
package com.sd.yule.support.http.json;

import android.content.Context;

import com.sd.yule.bean.CommentBean;
import com.sd.yule.bean.CommonBean;
import com.sd.yule.bean.FilmDetailBean;
import com.sd.yule.bean.MovieBean;
import com.sd.yule.bean.TvItemEntity;
import com.sd.yule.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilmDetailJson extends JsonPacket{
	
    
	 public FilmDetailJson(Context context) {
		super(context);
	}
	 	
	 /**
	  * Shared instance, created lazily by instance(); it is public and non-final, so other code
	  * can also replace or clear it.
	  */
	 public static FilmDetailJson mJsonPacket;
	 
	 /**
	  * Creates the instance on the first call with that call's context and returns the same object
	  * afterwards, so contexts passed on later calls are ignored.
	  */
	 public static FilmDetailJson instance(Context context) {
			if (mJsonPacket == null) {
				return mJsonPacket = new FilmDetailJson(context);
			}
			return mJsonPacket;
		}
	 
	/** 电影列表JSON解析 */ 
	public List<MovieBean> readMoviesJsonList(String res) {
		// Stays null for empty input, a non-zero code or a parse failure; otherwise it holds one
		// MovieBean per element of "data", in array order.
		List<MovieBean> list = null;
		try {

			if (res == null || res.equals("") )
				return null;
			JSONObject json = new JSONObject(res);

			int code = getInt("code", json);

			// A non-zero code gives the caller null, the same result as a parse error, so the two
			// cases cannot be told apart from the return value.
			if (code != 0) 
				return null;
			
			// This is org.json's own getJSONArray, so a missing or non-array "data" throws, and
			// the catch block turns that into a null result.
			JSONArray mJsonArray = json.getJSONArray("data");

			list = new ArrayList<MovieBean>();
			// One malformed element aborts the whole list: the exception from readJsonModle
			// reaches the catch, and the method returns null rather than a partial list.
			for (int i = 0; i < mJsonArray.length(); i++) {
				MovieBean mModle = readJsonModle(mJsonArray.getJSONObject(i));
				list.add(mModle);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("TvListJson_readJsonListModles-----" + e.toString());
			return null;
		}finally{
			 // Runs on every return, including the early null returns inside the try block.
			 System.gc();
		}
		return list;
	}
	
	
	/**
	 * Maps one movie object field by field; only the like ratio is transformed before it is
	 * stored.
	 */
	private MovieBean readJsonModle(JSONObject modleJsonObject)
			throws Exception {
		MovieBean mModle = new MovieBean();
		int mids = getInt("id", modleJsonObject);
		String tName = getString("tName", modleJsonObject);
		String mName = getString("mName", modleJsonObject);
		String cover = getString("cover", modleJsonObject);
		String edition = getString("edition", modleJsonObject);
		String directorName = getString("directorName", modleJsonObject);
		String actorName = getString("actorName", modleJsonObject);
		String time = getString("time", modleJsonObject);
		String premiereDatetime = getString("premiereDatetime", modleJsonObject);
		double like = getDouble("like", modleJsonObject); //百分比
		int persons = getIntZero("want", modleJsonObject);
		
		mModle.setId(mids);
		mModle.setTypeName(tName);
		mModle.setName(mName);
		mModle.setPicUrl(cover);
		mModle.setFilmFormat(edition);
		mModle.setDirectorName(directorName);
		mModle.setActorsName(actorName);
		mModle.setTimeLength(time);
		mModle.setPremiereData(premiereDatetime);
		// The ratio is shown only when it is above 0.3. For like = 0.456, (int)(0.456 * 100)
		// truncates to 45 and the label becomes "45%喜欢". A like of exactly 0.3, or any negative
		// value, gives an empty label.
		if(like >= 0){
			if(like > 0.3){
				mModle.setLikeRatio((int)(like * 100) + "%喜欢");			
			}else {
				mModle.setLikeRatio("");						
			}
		}else {
			mModle.setLikeRatio("");						
		}

		mModle.setPersonsNum(persons);
		

		return mModle;
	}
	
	
	/**电影详情*/
	public FilmDetailBean readMoviesDetailJson(String res) {
		// Every path that fails before the bean is built returns null, so the final return only
		// ever sees a fully populated bean.
		FilmDetailBean mModle ;
		try {

			if (res == null || res.equals("") )
				return null;
			JSONObject json = new JSONObject(res);

			int code = getInt("code", json);

			if (code != 0) 
				return null;
			// Unlike the list readers, "data" must be an object here; getJSONObject throws if it
			// is missing, which makes the method return null.
			JSONObject mJsonObject = json.getJSONObject("data");
		     mModle = new FilmDetailBean();
			 mModle.setName(getString("name", mJsonObject));
			 mModle.setPicUrl(getString("cover", mJsonObject));
			 mModle.setDirectorName(getString("directorName", mJsonObject));
			 mModle.setActorsName(getString("actorName", mJsonObject));
			 mModle.setType(getString("typeName", mJsonObject));
			 mModle.setTimeLength(getString("time", mJsonObject));
			 mModle.setPremiereData(getString("premiereDatetime", mJsonObject));
			 mModle.setPlaySourceNum(getIntZero("countSourceCount", mJsonObject));
			 mModle.setWantNum(getIntZero("wantByUserCount", mJsonObject));
			 mModle.setShareUrl(getStringNull("shareHref", mJsonObject));
			 mModle.setLikeStatus(getString("likeorNot", mJsonObject));

			 
			 mModle.setMyComment(getString("commentContent", mJsonObject));
			 
			 mModle.setMinWebsite(getString("buyTicketType", mJsonObject));

			 // Integer division by 100 drops the remainder, so a minPrice of 3550 is stored as 35.
			 int price = getIntZero("minPrice", mJsonObject) / 100;
			 mModle.setMinPrice(price);

			 mModle.setCommentsNum(getIntZero("moviesCommentsCount", mJsonObject));
			 mModle.setInformation(getString("information", mJsonObject));
			 
			 List<CommonBean> listData = new ArrayList<CommonBean>();
			 // The cast list is optional: without "moviesPuppets" the bean still gets an empty,
			 // non-null list. If the key is present, every entry must parse, or the whole detail
			 // becomes null.
			 if(mJsonObject.has("moviesPuppets")){
		 			JSONArray mPuppertJsonArray = mJsonObject.getJSONArray("moviesPuppets");
		 			for(int i = 0 ; i < mPuppertJsonArray.length() ; i++){
		 				JSONObject puppertJsonObject = mPuppertJsonArray.getJSONObject(i);
		 				CommonBean puppetModle = readPuppetJsonModle(puppertJsonObject);
		 				listData.add(puppetModle);
		 			}
			 }
			 mModle.setFilmPuppets(listData);
			
			 mModle.setStageVideoCount(getIntZero("moviesVideoCount", mJsonObject));
		     // Only the first video's picUrl is kept as the preview picture, while the total comes
		     // separately from moviesVideoCount; a null result from the helper or an empty array
		     // both store an empty string.
		     JSONArray mVideoJsonArray  = getJSONArray("moviesVideo", mJsonObject);
		     if(mVideoJsonArray != null){
		         if(mVideoJsonArray.length() > 0){
		        	 JSONObject videoJsonObject = mVideoJsonArray.getJSONObject(0);
		        	 String video_url =  getString("picUrl", videoJsonObject);
		        	 mModle.setStageVideoPic(video_url);
		         }else {
		        	 mModle.setStageVideoPic("");
		         }
		     }else {
		    	 mModle.setStageVideoPic("");
		     }

			 // Stills follow the same pattern: the count comes from moviesPictureCount, and only
			 // the first picture's picUrl is used as the preview.
			 mModle.setStagePicsCount(getIntZero("moviesPictureCount", mJsonObject));
		     JSONArray mPicJsonArray  = getJSONArray("moviesPicture", mJsonObject);
		     if(mPicJsonArray != null){
		         if(mPicJsonArray.length() > 0){
		        	 JSONObject mPicJsoObject = mPicJsonArray.getJSONObject(0);
		        	 mModle.setStagePicUrl(getString("picUrl", mPicJsoObject));
		         }else{
		        	 mModle.setStagePicUrl("");
		         }
		     }else {
		    	 mModle.setStagePicUrl("");
		     }
			
			 
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("TvListJson_readMoviesDetailJson-----" + e.toString());
			return null;
		}finally{
			 System.gc();
		}
		return mModle;
	}
	
	/**
	 * Builds a cast entry for the movie detail. Every entry gets the constant id 1 instead of an
	 * id read from the JSON, unlike readSigleActorJsonModle, which reads "id".
	 */
	private CommonBean readPuppetJsonModle(JSONObject modleJsonObject) throws Exception{
		CommonBean mModle = new CommonBean();
		String pic = getString("picUrl", modleJsonObject);
		String actorName = getString("name", modleJsonObject);
		String act = getStringNull("act", modleJsonObject);
		
		mModle.setId(1);
		mModle.setPicUrl(pic);
		mModle.setName(actorName);
		mModle.setContent(act);
		return mModle;
	}
	
	/**  获取热 评 列表 */
	public List<CommentBean> getHotCommentsJsonList(String res){
		// Returns null for empty input, a non-zero code, a missing "data" array or any malformed
		// comment; otherwise it holds one CommentBean per element, in order.
		List<CommentBean> list = null;
		try {

			if (res == null || res.equals("") )
				return null;
			JSONObject mJsonObject = new JSONObject(res);

			int code = getInt("code", mJsonObject);

			if (code != 0) 
				return null;
			JSONArray mJsonArray = mJsonObject.getJSONArray("data");
			list = new ArrayList<CommentBean>();
			for (int i = 0; i < mJsonArray.length(); i++) {
				CommentBean mModle = readSigleCommentJsonModle(mJsonArray.getJSONObject(i));
				list.add(mModle);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("FilmDetailJson_getHotCommentsJsonList-----" + e.toString());
			return null;
		}finally{
			 System.gc();
		}
		return list;
	}
	
	/**  获取热 评 列表 */
	public List<CommentBean> getHotCommentsJsonList(JSONArray mCommentJsonArray){
		// Works on an array that has already been extracted: a null array yields an empty list
		// rather than null, and null is returned only when reading an element throws.
		List<CommentBean> list;
		try {
			list = new ArrayList<CommentBean>();
			if(mCommentJsonArray != null){
				for (int i = 0; i < mCommentJsonArray.length(); i++) {
					CommentBean mModle = readSigleCommentJsonModle(mCommentJsonArray.getJSONObject(i));
					list.add(mModle);
				}			
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("FilmDetailJson_getHotCommentsJsonList-----" + e.toString());
			return null;
		}finally{
			 System.gc();
		}
		return list;
	}
	
	/**
	 * Shared by both getHotCommentsJsonList overloads, so any change here affects both the string
	 * and the array entry points.
	 */
	private CommentBean readSigleCommentJsonModle(JSONObject jsonObject) throws Exception{
		CommentBean mModle = new CommentBean();
		int userId = getInt("userId", jsonObject);
		mModle.setUserId(userId);
		int commentId = getInt("commentId", jsonObject);
		mModle.setCommentId(commentId);
		String HeadImgUrl = getString("headImgUrl", jsonObject);
		mModle.setUserAvatar(HeadImgUrl);
		String nickName = getString("nickName", jsonObject);
		mModle.setName(nickName);
		int clickCount = getIntZero("clickCount", jsonObject);
		mModle.setLikes(clickCount);
		// The comment's status value is stored as its clicked flag.
		int commentStatus = getIntZero("commentStatus", jsonObject);
		mModle.setIsClicked(commentStatus);
		String commentCreateTime = getString("commentCreateTime", jsonObject);
		mModle.setReleaseTime(commentCreateTime);
		// The key is spelled "likeOrNot" with a capital O here, while the detail readers read
		// "likeorNot".
		String likeOrNot = getString("likeOrNot", jsonObject);
		mModle.setLikeStatus(likeOrNot);
		String commentContent = getString("commentContent", jsonObject);
		mModle.setReleaseContent(commentContent);
		return mModle;
	}
	
	/** 获取电影剧照*/
	public List<String> getFilmStagePhotos(String res){
		// Keeps only the picUrl of each "data" element, in order; any other fields of the photo
		// objects are not read.
		List<String> list;
		try {

			if (res == null || res.equals("") )
				return null;
			JSONObject json = new JSONObject(res);

			int code = getInt("code", json);

			if (code != 0) 
				return null;
			JSONArray mJsonArray = json.getJSONArray("data");
			list = new ArrayList<String>();
			for (int i = 0; i < mJsonArray.length(); i++) {
				String mUrl = getString("picUrl", mJsonArray.getJSONObject(i));
				list.add(mUrl);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("TvListJson_readMoviesDetailJson-----" + e.toString());
			return null;
		}finally{
			 System.gc();
		}
		return list ;
	}
	
    /** 获取电影视频*/
	public List<TvItemEntity> getFilmStageVideos(String res){
		List<TvItemEntity> list;
		try {

			if (res == null || res.equals("") )
				return null;
			JSONObject json = new JSONObject(res);

			int code = getInt("code", json);

			if (code != 0) 
				return null;
			JSONArray mJsonArray = json.getJSONArray("data");
			list = new ArrayList<TvItemEntity>();
			for (int i = 0; i < mJsonArray.length(); i++) {
				TvItemEntity item = readSigleMovieVideosModle(mJsonArray.getJSONObject(i));
				list.add(item);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("TvListJson_readMoviesDetailJson-----" + e.toString());
			return null;
		}finally{
			 System.gc();
		}
		return list ;
	}
	
	/**
	 * Maps one video entry: "source" becomes the play web URL, and tvInfo and introduction are
	 * always set to empty strings.
	 */
	private TvItemEntity readSigleMovieVideosModle(JSONObject jsonObject) throws Exception{
		TvItemEntity item = new TvItemEntity();
		int id = getInt("id", jsonObject);
		String cover = getString("picUrl", jsonObject);
		String name = getString("name", jsonObject);
		
		item.setId(id);
		item.setPicUrl(cover);
		item.setTitle(name);
		item.setPlayWebUrl(getString("source", jsonObject));
		item.setTvInfo("");
		item.setIntroduction("");
		return item;
	}
	
	/** 获取在线播放源*/
	public List<CommonBean> getPlaySourceListData(String res){
		// Unlike most list readers, "data" goes through the inherited getJSONArray helper. If that
		// yields null, an empty list is returned rather than null.
		List<CommonBean> list ;
		try {

			if (res == null || res.equals("") )
				return null;
			JSONObject json = new JSONObject(res);

			int code = getInt("code", json);

			if (code != 0) 
				return null;
			 list = new ArrayList<CommonBean>();

			 JSONArray mJsonArray = getJSONArray("data", json);
			 if(mJsonArray != null){
				 for(int i = 0 ; i < mJsonArray.length() ; i++){
					 JSONObject mJsonObject = mJsonArray.getJSONObject(i);
					 CommonBean mModle = new CommonBean();
					 int id = getInt("id", mJsonObject);
					 String name = getString("sourceName", mJsonObject);
					 // CommonBean's fields are reused for a play source: "sourceUrl" goes into the
					 // picUrl slot alongside id and name.
					 String picUrl = getString("sourceUrl", mJsonObject);
					 
					 mModle.setId(id);
					 mModle.setName(name);
					 mModle.setPicUrl(picUrl);
					 
					 list.add(mModle);
				 }
			 }
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("TvListJson_readMoviesDetailJson-----" + e.toString());
			return null;
		}finally{
			 System.gc();
		}
		return list ;
	}
	
	/** 购票方式*/
	public List<CommonBean> getBuyTicketListData(String res){
		List<CommonBean> list ;
		try {

			if (res == null || res.equals("") )
				return null;
			JSONObject json = new JSONObject(res);

			int code = getInt("code", json);

			if (code != 0) 
				return null;
			 list = new ArrayList<CommonBean>();

			 JSONArray mJsonArray = getJSONArray("data", json);
			 if(mJsonArray != null){
				 for(int i = 0 ; i < mJsonArray.length() ; i++){
					 JSONObject mJsonObject = mJsonArray.getJSONObject(i);
					 CommonBean mModle = new CommonBean();
					 int id = getInt("id", mJsonObject);
					 String name = getString("buyTicketType", mJsonObject);
					 // Integer division by 100 turns a price of 1999 into 19, which is stored as
					 // text in the content field; "buySource" goes into picUrl.
					 int price = getInt("price", mJsonObject) /100;
				     String picUrl = getString("buySource", mJsonObject);
					 
					 mModle.setId(id);
					 mModle.setName(name);
					 mModle.setContent(price + "");
					 mModle.setPicUrl(picUrl);
					 
					 list.add(mModle);
				 }
			 }
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("TvListJson_readMoviesDetailJson-----" + e.toString());
			return null;
		}finally{
			 System.gc();
		}
		return list ;
	}
	
	/**电视剧详情*/
	public FilmDetailBean readTeleplayDetailJson(String res) {
		// Same flow as readMoviesDetailJson but with teleplay keys: "years" fills the premiere
		// date and "address" the region. The cast comes from "telePlayPuppets" through
		// readSigleActorJsonModle, which keeps each actor's id.
		FilmDetailBean mModle ;
		try {

			if (res == null || res.equals("") )
				return null;
			JSONObject json = new JSONObject(res);

			int code = getInt("code", json);

			if (code != 0) 
				return null;
			JSONObject mJsonObject = json.getJSONObject("data");
		     mModle = new FilmDetailBean();
			 mModle.setName(getString("name", mJsonObject));
			 mModle.setPicUrl(getString("cover", mJsonObject));
			 mModle.setActorsName(getString("actorName", mJsonObject));
			 mModle.setType(getString("typeName", mJsonObject));
			 mModle.setPremiereData(getString("years", mJsonObject));
			 mModle.setAddr(getString("address", mJsonObject));
			 String updateContent = getString("album", mJsonObject);
			 
			 // Strips the "更新至" text wherever it occurs, so "更新至20集" is stored as "20集";
			 // replaceAll takes a regex, but these characters have no special meaning in one.
			 if(updateContent.contains("更新至")){
				 updateContent = updateContent.replaceAll("更新至", "");
			 }
			 
			 mModle.setUpdateContent(updateContent);
			 
			 mModle.setWantNum(getIntZero("wantByUserCount", mJsonObject));
			 mModle.setPlaySourceNum(getIntZero("countSourceCount", mJsonObject));
			 mModle.setShareUrl(getStringNull("shareHref", mJsonObject));
			 mModle.setLikeStatus(getString("likeorNot", mJsonObject));
			 mModle.setMyComment(getString("commentContent", mJsonObject));

			 mModle.setCommentsNum(getIntZero("telePlayCommentsCount", mJsonObject));
			 mModle.setInformation(getString("information", mJsonObject));
			 
			 List<CommonBean> listData = new ArrayList<CommonBean>();
			 if(mJsonObject.has("telePlayPuppets")){
		 			JSONArray mPuppertJsonArray = mJsonObject.getJSONArray("telePlayPuppets");
		 			for(int i = 0 ; i < mPuppertJsonArray.length() ; i++){
		 				JSONObject puppertJsonObject = mPuppertJsonArray.getJSONObject(i);
		 				CommonBean puppetModle = readSigleActorJsonModle(puppertJsonObject);
		 				listData.add(puppetModle);
		 			}
			 }
			 mModle.setFilmPuppets(listData);
			 mModle.setActorsName(getString("actorName", mJsonObject));
			
			 mModle.setStageVideoCount(getIntZero("telePlayVideoCount", mJsonObject));
		     JSONArray mVideoJsonArray  = getJSONArray("telePlayVideo", mJsonObject);
		     if(mVideoJsonArray != null){
		         if(mVideoJsonArray.length() > 0){
		        	 JSONObject videoJsonObject = mVideoJsonArray.getJSONObject(0);
		        	 // The preview picture is read with getStringNull here, whereas the movie
		        	 // reader uses getString for the same key.
		        	 String video_url =  getStringNull("picUrl", videoJsonObject);
		        	 mModle.setStageVideoPic(video_url);
		         }else {
		        	 mModle.setStageVideoPic("");
		         }
		     }else {
		    	 mModle.setStageVideoPic("");
		     }

			 mModle.setStagePicsCount(getIntZero("telePlayPictureCount", mJsonObject));
		     JSONArray mPicJsonArray  = getJSONArray("telePlayPicture", mJsonObject);
		     if(mPicJsonArray != null){
		         if(mPicJsonArray.length() > 0){
		        	 JSONObject mPicJsoObject = mPicJsonArray.getJSONObject(0);
		        	 mModle.setStagePicUrl(getString("picUrl", mPicJsoObject));
		         }else{
		        	 mModle.setStagePicUrl("");
		         }
		     }else {
		    	 mModle.setStagePicUrl("");
		     }
			
			 
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("TvListJson_readMoviesDetailJson-----" + e.toString());
			return null;
		}finally{
			 System.gc();
		}
		return mModle;
	}
	
	private CommonBean readSigleActorJsonModle(JSONObject modleJsonObject) throws Exception{
		CommonBean mModle = new CommonBean();
		int actor_id = getInt("id", modleJsonObject);
		String pic = getString("picUrl", modleJsonObject);
		String actorName = getString("name", modleJsonObject);
		String act = getStringNull("act", modleJsonObject);
		
		mModle.setId(actor_id);
		mModle.setPicUrl(pic);
		mModle.setName(actorName);
		mModle.setContent(act);
		return mModle;
	}
	
	/** 综艺详情*/
	public FilmDetailBean readVarietyDetailJson(String res) {
		// Builds no video or picture previews. Host, type, address and update time call
		// getStringNull with "暂无" as a third argument. The user's like status and comment come
		// from the "me"-prefixed keys.
		FilmDetailBean mModle ;
		try {

			if (res == null || res.equals("") )
				return null;
			JSONObject json = new JSONObject(res);

			int code = getInt("code", json);

			if (code != 0) 
				return null;
			JSONObject mJsonObject = json.getJSONObject("data");
		     mModle = new FilmDetailBean();
			 mModle.setName(getString("name", mJsonObject));
			 mModle.setPicUrl(getString("cover", mJsonObject));

			 mModle.setActorsName(getStringNull("host", mJsonObject , "暂无"));
			 mModle.setType(getStringNull("typename", mJsonObject , "暂无"));
			 mModle.setAddr(getStringNull("address", mJsonObject , "暂无"));
			 mModle.setUpdateContent(getStringNull("newtime", mJsonObject , "暂无"));
			 
			 mModle.setPlaySourceNum(getIntZero("countSourceCount", mJsonObject));
			 mModle.setWantNum(getIntZero("wantByUserCount", mJsonObject));
			 mModle.setShareUrl(getStringNull("shareHref", mJsonObject));
			 mModle.setLikeStatus(getString("melikeorNot", mJsonObject));
			 mModle.setMyComment(getString("mecommentContent", mJsonObject));
			 
			 mModle.setCommentsNum(getIntZero("commentCount", mJsonObject));
			 mModle.setInformation(getString("information", mJsonObject));
			 
			 List<CommonBean> listData = new ArrayList<CommonBean>();
			 // Hosts come from "hosts" and are mapped by readSigleHostJsonModle; a missing key
			 // leaves an empty, non-null list.
			 if(mJsonObject.has("hosts")){
		 			JSONArray mPuppertJsonArray = mJsonObject.getJSONArray("hosts");
		 			for(int i = 0 ; i < mPuppertJsonArray.length() ; i++){
		 				JSONObject puppertJsonObject = mPuppertJsonArray.getJSONObject(i);
		 				CommonBean puppetModle = readSigleHostJsonModle(puppertJsonObject);
		 				listData.add(puppetModle);
		 			}
			 }
			 mModle.setFilmPuppets(listData);

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("TvListJson_readMoviesDetailJson-----" + e.toString());
			return null;
		}finally{
			 System.gc();
		}
		return mModle;
	}
	
	/**
	 * The name comes from "hostName" rather than "name", and content is always the empty string.
	 */
	private CommonBean readSigleHostJsonModle(JSONObject modleJsonObject) throws Exception{
		CommonBean mModle = new CommonBean();
		int actor_id = getInt("id", modleJsonObject);
		String pic = getString("picUrl", modleJsonObject);
		String hostName = getString("hostName", modleJsonObject);
		String act = "";
		
		mModle.setId(actor_id);
		mModle.setPicUrl(pic);
		mModle.setName(hostName);
		mModle.setContent(act);
		return mModle;
	}
	
	
	
}
