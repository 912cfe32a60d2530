/*
 * Turns the splash-screen reply into one StartPageBean holding an id, a cover image URL and a
 * link, through a lazily created shared instance.
 */
package com.sd.yule.support.http.json;

import android.content.Context;

import com.sd.yule.bean.StartPageBean;
import com.sd.yule.common.utils.Logger;

import org.json.JSONObject;

public class SplashJson extends JsonPacket {

	public static SplashJson mJson;

	public SplashJson(Context ctx) {
		super(ctx);
	}

	public static SplashJson instance(Context ctx) {
		if (mJson == null) {
			mJson = new SplashJson(ctx);
		}
		return mJson;
	}

	public StartPageBean getSplashData(String strResult) {
		try {

			// The caller gets null for empty input, a non-zero code, a missing "data" object or
			// any exception, so a single null check covers every failure.
			if (strResult == null || strResult.equals(""))
				return null;

			JSONObject jsonObject = new JSONObject(strResult);
			int code = getInt("code", jsonObject);
			if (code != 0)
				return null;

			JSONObject mJsonObject = getJSONObject("data", jsonObject);
			if (mJsonObject == null)
				return null;
			StartPageBean mModle = new StartPageBean();
			int id = getInt("id", mJsonObject);
			String picUrl = getString("cover", mJsonObject);
			String href = getString("href", mJsonObject);
			mModle.setId(id);
			mModle.setPicUrl(picUrl);
			mModle.setHref(href);
			return mModle;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("SplashJson-----" + e.toString());
			return null;
		} finally {
			// The finally block runs after every return, including the early null ones.
			System.gc();
		}
	}

}
