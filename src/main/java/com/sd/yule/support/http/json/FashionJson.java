/*
 * Parses two kinds of event response: a list of shows into FashionEntity items, and a single
 * show's detail into a PlayDetailBean with ticket sources and a price range. The list method
 * refills one member list and returns that same object, so every call changes the list that
 * callers got from earlier calls. The instance is created once and then shared through the static
 * field.
 */
package com.sd.yule.support.http.json;

import android.content.Context;

import com.sd.yule.bean.CommonBean;
import com.sd.yule.bean.FashionEntity;
import com.sd.yule.bean.PlayDetailBean;
import com.sd.yule.common.utils.DateUtil;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FashionJson extends JsonPacket {

	public static FashionJson fashionJson;
	/**
	 * This same list object is handed to every caller and is cleared at the start of each list
	 * read.
	 */
	private final List<FashionEntity> fashionModles = new ArrayList<FashionEntity>();

	public FashionJson(Context context) {
		super(context);
	}

	public static FashionJson instance(Context context) {
		if (null == fashionJson) {
			fashionJson = new FashionJson(context);
		}
		return fashionJson;
	}

	/**
	 * 读取图片列表
	 * 
	 * @param response
	 * @return
	 */
	public List<FashionEntity> readJsonPhotoListModles(String response) {
		// The clearing happens before the null check, so a null, empty or failed response also
		// empties the list from the previous call.
		fashionModles.clear();
		if (response == null) {
			System.gc();
			return null;
		}
		try {
			if (response.equals("")) {
				return null;
			} else {
				JSONObject jsonObject = new JSONObject(response);
				int code = getInt("code", jsonObject);
				if (code == 0) {
					JSONArray dataArry = jsonObject.getJSONArray("data");
					// A nonzero code returns null. A parse failure partway through leaves the
					// items read so far in the returned list.
					for (int i = 0; i < dataArry.length(); i++) {
						FashionEntity fashionModle = readJsonPicuterModle(dataArry
								.getJSONObject(i));
						fashionModles.add(fashionModle);
					}
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("readJsonPhotoListModles-----" + e.toString());
		} finally {
			System.gc();
		}
		return fashionModles;
	}

	private FashionEntity readJsonPicuterModle(JSONObject jsonObject)
			throws Exception {
		FashionEntity mModle = new FashionEntity();
		int id = getInt("id", jsonObject);
		String title = getString("name", jsonObject);
		String pic = getString("maxCover", jsonObject);
		String pubDate = getString("premiereDatetime", jsonObject);
		// The source field is always set to an empty string here.
		String source = "";
		int isCycle = getInt("isCycle", jsonObject);
		// When isCycle is 1 the raw premiereDatetime text is kept. Otherwise it is parsed with the
		// pattern yyyy.MM.dd and reformatted by DateUtil.date2yyyyMMddWeek.
		if (isCycle == 1) {

			mModle.setTime(pubDate);

		} else {
			Date date = DateUtil.string2Date(pubDate, "yyyy.MM.dd");
			String dataTime = DateUtil.date2yyyyMMddWeek(date);
			mModle.setTime(dataTime);

		}
		mModle.setId(id);
		mModle.setPicUrl(pic);
		mModle.setTitle(title);
		mModle.setSource(source);
		return mModle;
	}

	public PlayDetailBean readPlayDetailJson(String response) {
		PlayDetailBean mModle = null;

		try {
			if (response == null) {
				return null;
			}
			if (response.equals("")) {
				return null;
			} else {
				JSONObject json = new JSONObject(response);
				int code = getInt("code", json);
				if (code != 0) {
					return null;
				}
				// Both "data" and the nested "happyDetial" object are required. If either is
				// missing, org.json throws, and the catch makes the whole method return null
				// instead of a partly filled bean.
				JSONObject mDetailJsonObject = json.getJSONObject("data");
				JSONObject mJsonObject = mDetailJsonObject
						.getJSONObject("happyDetial");
				mModle = new PlayDetailBean();
				mModle.setName(getString("name", mJsonObject));
				String cover = getStringNull("cover", mJsonObject);
				// The "cover" value is used first, and "maxCover" is the fallback when cover is
				// null or empty.
				if (StringUtils.isNullEmpty(cover)) {
					mModle.setPicUrl(getString("maxCover", mJsonObject));
				} else {
					mModle.setPicUrl(cover);
				}
				mModle.setPremiereData(getString("premiereDatetime",
						mJsonObject));
				mModle.setAddr(getString("venue", mJsonObject));
				mModle.setInformation(getString("information", mJsonObject));
				// The share link is read from the outer data object, not from the detail object.
				mModle.setShareUrl(getStringNull("shareHref",
						mDetailJsonObject));
				int status = getIntZero("status", mJsonObject);
				mModle.setStatus(status);
				List<CommonBean> mListData = new ArrayList<CommonBean>();
				String minPrice, maxPrice, priceCount;
				// 取出最低价webName与最低价
				JSONArray dataJsonArray = getJSONArray("happySource",
						mDetailJsonObject);
				// When "happySource" is absent the ticket list stays empty, and the else branch
				// below clears the website and the price range.
				if (dataJsonArray != null) {
					for (int i = 0; i < dataJsonArray.length(); i++) {
						JSONObject object = dataJsonArray.getJSONObject(i);
						CommonBean commonBean = new CommonBean();
						commonBean.setId(getInt("id", object));
						commonBean.setName(getString("buyTicket", object));
						// The price in cents is converted before formatting, keeping the
						// fraction: minPrice 12345 becomes 123.45.
						commonBean.setContent(""
								+ get2DoubleString(getInt("minPrice", object)
										/ 100.0));
						commonBean.setPicUrl(getString("buySource", object));
						mListData.add(commonBean);
					}
				}
				mModle.setTicketsListData(mListData);
				int mSize = mListData.size();
				// Only the first source entry sets the website, the lowest price and the range.
				// Since mSize is above 0, dataJsonArray cannot be null here. A minPrice of 8000
				// and a maxPrice of 38000 give 80.0 and 380.0, whose formatted forms are joined
				// with a hyphen. Equal values give a single price.
				if (mSize > 0) {
					mModle.setMinWebsite(mListData.get(0).getName());
					mModle.setMinPrice(mListData.get(0).getContent());
					JSONObject object = dataJsonArray.getJSONObject(0);
					double min = getInt("minPrice", object) / 100.0;
					double max = getInt("maxPrice", object) / 100.0;
					minPrice = "" + get2DoubleString(min);
					maxPrice = "" + get2DoubleString(max);
					priceCount = min == max ? minPrice : minPrice + "-"
							+ maxPrice;
					mModle.setPriceRange(priceCount);
				} else {
					mModle.setMinWebsite("");
					mModle.setPriceRange("");

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("TvListJson_readMoviesDetailJson-----" + e.toString());
			// Any failure while building the bean returns null, so callers never receive a partial
			// result.
			return null;
		} finally {
			System.gc();
		}
		return mModle;
	}

}
