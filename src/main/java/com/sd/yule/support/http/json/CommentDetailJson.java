/*
 * Parses comment-detail responses, where a top-level "code" of 0 means the "data" object can be
 * returned. It also turns a JSON array of comment entries into User objects that carry only an id
 * and an avatar URL. The instance is cached in a static field and reused for every later call.
 */
package com.sd.yule.support.http.json;

import android.content.Context;

import com.sd.yule.bean.User;
import com.sd.yule.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析JSON
 * 
 */
public class CommentDetailJson extends JsonPacket {

	/**
	 * Set on the first instance() call and then returned as is; any later context argument is
	 * ignored.
	 */
	public static CommentDetailJson mJsonPacket;

	public CommentDetailJson(Context context) {
		super(context);
	}

	public static CommentDetailJson instance(Context context) {
		if (mJsonPacket == null) {
			mJsonPacket = new CommentDetailJson(context);
		}
		return mJsonPacket;

	}

	/**
	 * 读取Json
	 * 
	 * @param response
	 * @return
	 */
	public JSONObject readJsonListModles(String response) {
		// Stays null for a null or empty response, a nonzero code, or any parse failure, since the
		// exception is only printed.
		JSONObject jsonModles = null;
		if (response == null) {
			System.gc();
			return jsonModles;
		}
		try {
			if (response.equals("")) {
				return jsonModles;
			} else {
				JSONObject jsonObject = new JSONObject(response);
				int code = getInt("code", jsonObject);
				if (code == 0) {
					jsonModles = jsonObject.getJSONObject("data");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
		return jsonModles;
	}

	/**
	 * 解释title栏
	 * 
	 * @throws Exception
	 */

	public String getTitle(JSONObject obj) throws Exception {
		return getString("title", obj);

	}

	/**
	 * 得到一系列用户评论数据 例如（用户id、用户头像地址）
	 * 
	 * @param array
	 * @return
	 */
	public List<User> getCommentsListModles(JSONArray array) {
		List<User> mModles = new ArrayList<User>();
		try {
			// An empty array gives null rather than an empty list, and a null array throws here,
			// so the catch returns the empty list.
			if (array.length() < 1) {
				return null;
			}

			// If element 2 fails to parse, the catch ends the loop and the list holding users 0
			// and 1 is still returned.
			for (int i = 0; i < array.length(); i++) {
				User mModle = getSingleUserJsonModle(array.getJSONObject(i));

				mModles.add(mModle);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("NewsDetailJson-----getCommentsListModles-----"
					+ e.toString());

		} finally {
			System.gc();
		}
		return mModles;

	}

	/**
	 * 得到单个用户评论数据 例如（用户id、用户头像地址）
	 * 
	 * @param jsonObject
	 * @return
	 * @throws Exception
	 */

	private User getSingleUserJsonModle(JSONObject jsonObject) throws Exception {
		User mModle = new User();
		int id = getInt("id", jsonObject);
		String headImgUrl = getString("headImgUrl", jsonObject);

		mModle.setUserId(id);
		mModle.setAvatar(headImgUrl);

		return mModle;
	}

}
