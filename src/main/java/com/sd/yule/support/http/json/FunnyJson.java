/*
 * Parses joke listings nested as showapi_res_body, then pagebean, then contentlist into
 * FunnyEntity objects, and reads the total page count from the same pagebean. readJsonListModles
 * fills a single list field of the shared instance from instance(). It clears that list at the
 * start of each call and returns the same list object, so a result held from an earlier call is
 * emptied and refilled by the next one.
 */
package com.sd.yule.support.http.json;

import android.content.Context;

import com.sd.yule.bean.FunnyEntity;
import com.sd.yule.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 段子JSON解析
 * 
 */
public class FunnyJson extends JsonPacket {

	public FunnyJson(Context context) {
		super(context);
	}

	public static FunnyJson funnyJson;

	/**
	 * Never replaced, only cleared and refilled by readJsonListModles, so every caller receives
	 * this same object.
	 */
	private final List<FunnyEntity> funnyModles = new ArrayList<FunnyEntity>();

	public static FunnyJson instance(Context context) {
		if (funnyJson == null) {
			return funnyJson = new FunnyJson(context);
		}
		return funnyJson;
	}

	/**
	 * 获取总共页数
	 * */
	public int getAllPage(String res) {
		// Stays 0 for empty input or when a JSON error occurs on the way down to allPages.
		int mAllPage = 0;
		try {
			if ((res == null) || (res.equals(""))) {
				return mAllPage;
			}
			JSONObject respJSONObject = new JSONObject(res);
			// Each nested level is fetched as a string and parsed again into a JSONObject.
			String showapi_res_body = respJSONObject
					.getString("showapi_res_body");
			JSONObject showapi_res_body_obj = new JSONObject(showapi_res_body);
			String pagebean = showapi_res_body_obj.getString("pagebean");
			JSONObject pagebean_obj = new JSONObject(pagebean);
			String allPages = pagebean_obj.getString("allPages");
			mAllPage = Integer.parseInt(allPages);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mAllPage;
	}

	/*** 解析段子 */
	public List<FunnyEntity> readJsonListModles(String res) {
		// Cleared before the empty-input check, so even a null return leaves the previous result
		// emptied.
		funnyModles.clear();
		try {

			if (res == null || res.equals(""))
				return null;
			JSONObject respJSONObject = new JSONObject(res);
			String showapi_res_body = respJSONObject
					.getString("showapi_res_body");
			JSONObject showapi_res_body_obj = new JSONObject(showapi_res_body);
			String pagebean = showapi_res_body_obj.getString("pagebean");
			JSONObject pagebean_obj = new JSONObject(pagebean);
			// The result is discarded, but getString throws when allPages is absent, which ends
			// parsing with an empty list.
			pagebean_obj.getString("allPages");
			String contentlist = pagebean_obj.getString("contentlist");
			JSONArray mJsonArray = new JSONArray(contentlist);
			for (int i = 0; i < mJsonArray.length(); i++) {
				FunnyEntity mModle = readJsonModle(mJsonArray.getJSONObject(i));
				funnyModles.add(mModle);
			}

		} catch (Exception e) {
			// Errors are only logged: the returned list holds whatever was added before the
			// failure, not null.
			e.printStackTrace();
			Logger.e("FunnyJson_readJsonListModles-----" + e.toString());
		} finally {
			System.gc();
		}
		return funnyModles;
	}

	private FunnyEntity readJsonModle(JSONObject modleJsonObject)
			throws Exception {
		FunnyEntity mModle = new FunnyEntity();
		String id = getString("id", modleJsonObject);
		String image = getString("image3", modleJsonObject);
		String name = getString("name", modleJsonObject);
		String text = getString("text", modleJsonObject);
		String create_time = getString("create_time",
				modleJsonObject);
		String hate = getString("hate", modleJsonObject);// 踩
		String love = getString("love", modleJsonObject);// 赞
		mModle.setId(id);
		mModle.setTitle(text);
		mModle.setName(name);
		mModle.setCreateTime(create_time);
		// The picture type, comment count and favourite flag below are constants, not values read
		// from the entry.
		mModle.setPicType(1);
		mModle.setPicUrl(image);
		// love and hate arrive as strings and must be numeric; otherwise Integer.parseInt throws
		// and the list stops at this entry.
		mModle.setPraises(Integer.parseInt(love));
		mModle.setSteps(Integer.parseInt(hate));
		mModle.setComments(18);
		mModle.setIsfavorite(0);

		return mModle;
	}
}
