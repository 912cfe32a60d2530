/*
 * Turns news-list JSON replies into NewsEntity objects and marks entries as read using the locally
 * stored read IDs. Both public list parsers check the reply's "code", walk its "data" array and
 * pass each element to readJsonModle. They differ only in whether each entry gets a refresh
 * timestamp. Results are collected in one list held by the instance and cleared at the start of
 * every parse, so a list returned earlier is emptied and refilled by the next call.
 */
package com.sd.yule.support.http.json;

import android.content.Context;

import com.sd.yule.bean.NewsEntity;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.main.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListJson extends JsonPacket {

	/**
	 * Lazily created shared instance. Only the Context given on the first instance call is kept,
	 * and contexts passed later are ignored.
	 */
	public static NewsListJson fashionJson;

	public NewsListJson(Context context) {
		super(context);
	}

	public static NewsListJson instance(Context ctx) {
		if (fashionJson == null) {
			fashionJson = new NewsListJson(ctx);
		}
		return fashionJson;
	}

	/**
	 * 是否已读
	 * 
	 * @param listModle
	 */
	public static void setReadStatusNewsList(List<NewsEntity> listModle) {
		// A null or empty list is left untouched. Otherwise every entry's read status is
		// overwritten: 1 if its news ID is in the stored read list, 0 if not.
		if (listModle != null && !listModle.isEmpty()) {
			ArrayList<Integer> mList = MyApplication.getNewsReadDao().getNewsReadList();
			int size = listModle.size();
			for (int x = 0; x < size; x++) {
				if (mList.contains(listModle.get(x).getNewsId()))
					listModle.get(x).setReadStatus(1);
				else
					listModle.get(x).setReadStatus(0);
			}
		}
	}

	/**
	 * Both list parsers return this list object itself rather than a copy, so callers hold the
	 * same list that the next parse clears.
	 */
	private final List<NewsEntity> listModles = new ArrayList<NewsEntity>();

	public List<NewsEntity> getHomeRecommendNewsData(String strResult) {
		try {
			// Clearing comes before the input check, so even a null or empty reply empties the
			// list handed out by the previous call.
			listModles.clear();

			if (strResult == null || strResult.equals(""))
				return null;

			JSONObject jsonObject = new JSONObject(strResult);
			int code = getInt("code", jsonObject);
			// Any non-zero code gives null, not an empty list, so callers must null-check.
			if (code != 0)
				return null;

			JSONArray jsonArray = jsonObject.getJSONArray("data");

			JSONObject mJsonObject;
			NewsEntity mModle;
			for (int i = 0; i < jsonArray.length(); i++) {
				mJsonObject = jsonArray.getJSONObject(i);
				// Passing true stamps every entry with the current time as its refresh time. The
				// otherwise identical readJsonListModles passes false.
				mModle = readJsonModle(mJsonObject, true);
				listModles.add(mModle);
			}
			return listModles;

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("readJsonListModles-----" + e.toString());
			return null;
		} finally {
			// The finally block runs on every exit, including the early null returns and the
			// exception path.
			System.gc();
		}
	}

	public List<NewsEntity> readJsonListModles(String strResult) {
		try {
			listModles.clear();
			if (strResult == null || strResult.equals(""))
				return null;

			JSONObject jsonObject = new JSONObject(strResult);
			int code = getInt("code", jsonObject);
			if (code != 0)
				return null;

			JSONArray jsonArray = jsonObject.getJSONArray("data");
			JSONObject mJsonObject;
			NewsEntity mModle;
			for (int i = 0; i < jsonArray.length(); i++) {
				mJsonObject = jsonArray.getJSONObject(i);
				mModle = readJsonModle(mJsonObject, false);
				listModles.add(mModle);
			}
			return listModles;

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("readJsonListModles-----" + e.toString());
			return null;
		} finally {
			System.gc();
		}
	}

	private NewsEntity readJsonModle(JSONObject jsonObject, boolean isHomeRecommendRefresh) throws Exception {
		NewsEntity mModle = new NewsEntity();
		int iNewsId = getInt("id", jsonObject);
		String title = getString("title", jsonObject);
		String source = getString("source", jsonObject);
		String pubDate = getString("releaseDatetime", jsonObject);
		int iNewsCategory = getInt("type", jsonObject);
		// org.json throws when "picture" is absent, which fails the whole list parse and makes the
		// caller return null.
		JSONArray picturesArray = jsonObject.getJSONArray("picture");
		int commentNum = getIntZero("commentCount", jsonObject);

		mModle.setNewsId(iNewsId);
		mModle.setTitle(title);
		mModle.setCommentNum(commentNum);
		mModle.setPublishTime(pubDate);
		if (isHomeRecommendRefresh)
			mModle.setRefreshTime(System.currentTimeMillis());
		mModle.setSource(source);

		int picturesCount = picturesArray.length();
		String pictureOne, pictureTwo, pictureThr;
		// The picture count picks the layout category. One picture gives 0 with picOne set,
		// exactly three give 1 with all three set, and any other count, such as 0, 2 or 4, gives 2
		// with no pictures copied.
		if (picturesCount == 1) {
			mModle.setNewsCategoryId(0);

			pictureOne = picturesArray.getString(0);
			mModle.setPicOne(pictureOne);
		} else if (picturesCount == 3) {
			mModle.setNewsCategoryId(1);
			pictureOne = picturesArray.getString(0);
			pictureTwo = picturesArray.getString(1);
			pictureThr = picturesArray.getString(2);
			mModle.setPicOne(pictureOne);
			mModle.setPicTwo(pictureTwo);
			mModle.setPicThr(pictureThr);
		} else {
			mModle.setNewsCategoryId(2);
		}

		// A news type of 1 marks the entry as large and also reads "pictureCount". Every other
		// type is marked not large and leaves the picture count unset.
		if (iNewsCategory == 1) {
			int iPicturesCount = getInt("pictureCount", jsonObject);

			mModle.setIsLarger(1);
			mModle.setPicsCount(iPicturesCount);
		} else {
			mModle.setIsLarger(0);
		}

		mModle.setIsVideo(0);
		mModle.setCollectStatus(0);
		// Freshly parsed entries start as read. setReadStatusNewsList can later overwrite this
		// from the stored read IDs.
		mModle.setReadStatus(1);
		return mModle;
	}

}
