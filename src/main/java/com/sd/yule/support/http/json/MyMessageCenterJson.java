/*
 * Builds MsgCenterBean rows for two message lists: replies and likes about the user, and items the
 * user posted. Both public methods parse the response, require code 0 and map each data element,
 * returning null on any exception. The posted list shows the current user's name and avatar.
 * getMySendListData loads these through UserInfoManager into the avatarUrl and uName fields before
 * its loop, and its row reader reads those fields, so it depends on that call order. The singleton
 * shares the fields across calls.
 */
package com.sd.yule.support.http.json;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.sd.yule.bean.MsgCenterBean;
import com.sd.yule.common.manager.UserInfoManager;
import com.sd.yule.common.utils.DateUtil;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMessageCenterJson extends JsonPacket{

	public static MyMessageCenterJson mJson;
	
	public MyMessageCenterJson(Context context) {
		super(context);
	}
	
	/**
	 * 获取单一实例
	 * @param c
	 * @return
	 */
	public static MyMessageCenterJson instance(Context c) {
		if (mJson == null) {
			mJson = new MyMessageCenterJson(c);
		}
		return mJson;
	}
	
	/**
	 * These values persist between calls: if getContext() returns null they keep their earlier
	 * values, which start as empty strings.
	 */
	private String avatarUrl = "";
	private String uName = "";
	/**
	 * 关于我的
	 */
	public List<MsgCenterBean> getAboutMeListData(final String res) {
		List<MsgCenterBean> listData = null;
		try {
			if (res == null || res.equals("")) {
				return listData;
			}
			JSONObject jsonObject = new JSONObject(res);
			int resultCode = getInt("code", jsonObject);
			if (resultCode != 0) {
				return listData;
			}
			listData = new ArrayList<MsgCenterBean>();
			JSONArray jsonArray = getJSONArray("data", jsonObject);
			for (int i = 0; i < jsonArray.length(); i++) {
				MsgCenterBean mModle  = readSigleAboutMeModle(jsonArray.getJSONObject(i));
				listData.add(mModle);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("MyMessageCenterJson------getAboutMeListData-----" + e.toString());
			listData = null;
		} finally {
			System.gc();
		}
		return listData;
	}
	
	/**
	 * 关于我的-单一实例数据
	 * @param jsonObject
	 * @return
	 * @throws Exception
	 */
	private MsgCenterBean readSigleAboutMeModle(JSONObject jsonObject) throws Exception{
		MsgCenterBean mModle = new MsgCenterBean();		
		mModle.setId(getInt("newsId", jsonObject));
		
		String type = getStringNull("type", jsonObject);
		// A missing or null type becomes -1; a non-numeric one makes parseInt throw and voids the
		// whole list.
		if(type.equals("")){
			mModle.setType(-1);
		}else{
			mModle.setType(Integer.parseInt(type));
		}
		
		mModle.setuName(getStringNull("username", jsonObject));
		mModle.setAvatarUrl(getStringNull("avtor", jsonObject));
		
		String ts = getStringNull("time", jsonObject);
		// The time value holds a nested JSON object whose time entry is epoch milliseconds, read
		// with fastjson and formatted by DateUtil. A value that does not parse this way throws and
		// discards the list.
		long time = JSON.parseObject(ts).getLong("time");//long类型
		mModle.setTime(DateUtil.date2yyyyMMddHHmm(new Date(time)));
		
		String isPraise = getStringNull("ispraise", jsonObject);
		String fromContent = getStringNull("fromcontent", jsonObject);
		String toUName_Content = "";
		String otherContent = getStringNull("content", jsonObject);
		if(!StringUtils.isNullEmpty(otherContent)){
			String toName = getStringNull("toname", jsonObject);
			toUName_Content = " || <font color=#406599>" + toName + ": </font> " + otherContent;
		}
		// Example: rcontent "Nice", fromcontent "hi", toname "Bob", content "ok" and an empty
		// ispraise give "Nice || <font color=#406599>我的: </font> hi || <font color=#406599>Bob:
		// </font> ok". A non-empty ispraise swaps rcontent for the %%i:1%% marker.
		String content = "";
		if(StringUtils.isNullEmpty(isPraise)){
			String rContent = getStringNull("rcontent", jsonObject);
			content = rContent + " || <font color=#406599>我的: </font> " + fromContent + toUName_Content;
		}else{
			//isPraise 不为空表示已喜欢过
			content = "%%i:1%% || <font color=#406599>我的: </font> " + fromContent + toUName_Content;
		}
		
		mModle.setContent(content);
		
		String newsImage = getStringNull("newsImage", jsonObject);
		// Only the first comma-separated image is kept. An empty newsImage still splits into one
		// empty element, so strs[0] exists.
		String[] strs = newsImage.split(",");
		mModle.setNewsImgUrl(""+strs[0]);
		mModle.setNewsTitle(getStringNull("newsTitle", jsonObject));		
		return mModle;
	}
	
	/**
	 * 我发表的
	 */
	public List<MsgCenterBean> getMySendListData(final String res) {
		List<MsgCenterBean> listData = null;
		try {
			if (res == null || res.equals("")) {
				return listData;
			}
			JSONObject jsonObject = new JSONObject(res);
			int resultCode = getInt("code", jsonObject);
			if (resultCode != 0) {
				return listData;
			}
			
			if (getContext() != null) {
				avatarUrl = UserInfoManager.with(getContext()).getUserAvatarUrl();
				uName = UserInfoManager.with(getContext()).getUserName();
			}
			
			listData = new ArrayList<MsgCenterBean>();
			JSONArray jsonArray = getJSONArray("data", jsonObject);
			for (int i = 0; i < jsonArray.length(); i++) {
				MsgCenterBean mModle  = readSigleFavTvModle(jsonArray.getJSONObject(i));
				listData.add(mModle);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("MyMessageCenterJson------getMySendListData-----" + e.toString());
			listData = null;
		} finally {
			System.gc();
		}
		return listData;
	}
	
	/**
	 * 我发表的-单一实例数据
	 * @param jsonObject
	 * @return
	 * @throws Exception
	 */
	private MsgCenterBean readSigleFavTvModle(JSONObject jsonObject) throws Exception{
		MsgCenterBean mModle = new MsgCenterBean();		
		mModle.setId(getInt("newsId", jsonObject));
		// Here type is read as a number through getInt, unlike the string parse in the about-me
		// reader.
		mModle.setType(getInt("type", jsonObject));		
		mModle.setuName(uName);
		mModle.setAvatarUrl(avatarUrl);
		
		String ts = getStringNull("time", jsonObject);
		long time = JSON.parseObject(ts).getLong("time");//long类型
		mModle.setTime(DateUtil.date2yyyyMMddHHmm(new Date(time)));

		String fromContent = getStringNull("fromcontent", jsonObject);
		String likeTime = getStringNull("ispraise", jsonObject);
		String content = "";
		String toName = getStringNull("toname", jsonObject);
		// Without toname the content is just fromcontent. Otherwise fromcontent gets a " || "
		// separator if present, then toname and content follow. Example: fromcontent "hi", toname
		// "Bob", content "ok" and an empty ispraise give "hi || <font color=#406599>Bob:</font>
		// ok"; a non-empty ispraise adds the prefix "%%i:1%% || ".
		if(StringUtils.isNullEmpty(toName)){
			content = getStringNull("fromcontent", jsonObject);
		}else{	
			if(!StringUtils.isNullEmpty(fromContent)){
				fromContent = fromContent + " || ";
			}
			if(StringUtils.isNullEmpty(likeTime)){//likeTime 不为空表示自己已喜欢
				content = fromContent + "<font color=#406599>"+ toName + ":</font> "+ getStringNull("content", jsonObject);
			}else{
				content = "%%i:1%% || " + fromContent + "<font color=#406599>"+ toName + ":</font> "+ getStringNull("content", jsonObject);
			}			
		}
		mModle.setContent(content);
		
		String newsImage = getStringNull("newsImage", jsonObject);
		String[] strs = newsImage.split(",");
		mModle.setNewsImgUrl(""+strs[0]);
		mModle.setNewsTitle(getStringNull("newsTitle", jsonObject));		
		return mModle;
	}
	
}
