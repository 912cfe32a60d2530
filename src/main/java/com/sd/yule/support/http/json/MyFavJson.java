/*
 * Turns favourite-list responses into FavTvBean rows for display, with one path for film and TV
 * items and one for show items. Each public method parses the string, requires code 0, then maps
 * every data element through its own row reader, which fills the picture URL and three text rows.
 * Any parse or field-type error discards the list and returns null. A code other than 0 also
 * returns null, including the -1 that getInt gives when code is missing.
 */
package com.sd.yule.support.http.json;

import android.content.Context;

import com.sd.yule.bean.FavTvBean;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFavJson extends JsonPacket{

	public static MyFavJson mJson;
	
	public MyFavJson(Context context) {
		super(context);
	}
	
	/**
	 * 获取单一实例
	 * @param c
	 * @return
	 */
	public static MyFavJson instance(Context c) {
		if (mJson == null) {
			mJson = new MyFavJson(c);
		}
		return mJson;
	}
	
	/**
	 * 我喜欢-电视/电影-列表数据
	 */
	public List<FavTvBean> getFavTvListData(final String res) {
		List<FavTvBean> listData = null;
		try {
			if (res == null || res.equals("")) {
				return listData;
			}
			JSONObject jsonObject = new JSONObject(res);
			int resultCode = getInt("code", jsonObject);
			if (resultCode != 0) {
				return listData;
			}
			listData = new ArrayList<FavTvBean>();
			// If data is missing, the null array makes the loop throw, so the caller gets null.
			JSONArray jsonArray = getJSONArray("data", jsonObject);
			for (int i = 0; i < jsonArray.length(); i++) {
				FavTvBean mModle  = readSigleFavTvModle(jsonArray.getJSONObject(i));
				listData.add(mModle);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("MyFavJson------requestIsSuccess11-----" + e.toString());
			listData = null;
		} finally {
			System.gc();
		}
		return listData;
	}
	
	/**
	 * 单一实例数据
	 * @param jsonObject
	 * @return
	 * @throws Exception
	 */
	private FavTvBean readSigleFavTvModle(JSONObject jsonObject) throws Exception{
		FavTvBean mModle = new FavTvBean();
		
		mModle.setId(getInt("id", jsonObject));
		int typeId = getInt("typeId", jsonObject);
		mModle.setTypeId(typeId);
		
		String address = getStringNull("address", jsonObject);
		String typeName = getStringNull("typeName", jsonObject);
		if(!StringUtils.isNullEmpty(typeName)){
			typeName = "/" + typeName;
		}
		// The second row joins the trimmed address, the category label and typeName, and typeName
		// gets its leading slash only when present. Example: address "Beijing ", typeId 2 and
		// typeName "Drama" give "Beijing/电视剧/Drama"; no address and no typeName give just "电视剧".
		String textRow2 = "";
		if(!StringUtils.isNullEmpty(address)){
			textRow2 = address.trim() + "/" + getTvTypeName(typeId) + typeName;
		}else{
			textRow2 = getTvTypeName(typeId) + typeName;
		}
		
		mModle.setPicUrl(getStringNull("cover", jsonObject));
		mModle.setTxtRow1(getStringNull("name", jsonObject));
		mModle.setTxtRow2(textRow2);
		mModle.setTxtRow3(getStringNull("actorName", jsonObject));
		
		return mModle;
	}

	/**
	 * Maps typeId 1, 2 and 3 to fixed category labels. Any other value, including the -1 that
	 * getInt returns for a missing typeId, maps to an empty string.
	 */
	private String getTvTypeName(int typeId){
		String tName = "";
		if(typeId == 1){
			tName = "电影";
		}else if(typeId == 2){
			tName = "电视剧";
		}else if(typeId == 3){
			tName = "综艺";
		}
		return tName;
	}
	
	/**
	 * 我喜欢-演出-列表数据
	 */
	public List<FavTvBean> getFavPlayListData(final String res) {
		List<FavTvBean> listData = null;
		try {
			if (res == null || res.equals("")) {
				return listData;
			}
			JSONObject jsonObject = new JSONObject(res);
			int resultCode = getInt("code", jsonObject);
			if (resultCode != 0) {
				return listData;
			}
			listData = new ArrayList<FavTvBean>();
			JSONArray jsonArray = getJSONArray("data", jsonObject);
			for (int i = 0; i < jsonArray.length(); i++) {
				FavTvBean mModle  = readSigleFavPlayModle(jsonArray.getJSONObject(i));
				listData.add(mModle);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("MyFavJson------requestIsSuccess22-----" + e.toString());
			listData = null;
		} finally {
			System.gc();
		}
		return listData;
	}
	
	/**
	 * 单一实例数据
	 * @param jsonObject
	 * @return
	 * @throws Exception
	 */
	private FavTvBean readSigleFavPlayModle(JSONObject jsonObject) throws Exception{
		FavTvBean mModle = new FavTvBean();		
		mModle.setId(getInt("id", jsonObject));
		
		String cover = getStringNull("cover", jsonObject);
		// Falls back to maxCover when cover is absent, empty or the literal null, since
		// getStringNull turns all three into an empty string.
		if(StringUtils.isNullEmpty(cover)){
			mModle.setPicUrl(getStringNull("maxCover", jsonObject));
		}else{
			mModle.setPicUrl(cover);
		}
		
		mModle.setTxtRow1(getStringNull("name", jsonObject));
		// The prefixes are always added, so a missing premiereDatetime or venue leaves only the
		// label text.
		mModle.setTxtRow2("时间："+getStringNull("premiereDatetime", jsonObject));
		mModle.setTxtRow3("场馆："+getStringNull("venue", jsonObject));		
		return mModle;
	}
	
}
