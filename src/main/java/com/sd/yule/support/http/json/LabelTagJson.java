/*
 * Parses a label-group response string into a list of LabelGroupBean, each holding a name from
 * tname and CommonBean children built from the lable array. getLabGroupData checks the code field,
 * walks data and hands each element to readSigleModle. Any exception along the way yields null
 * rather than a partial list.
 */
package com.sd.yule.support.http.json;

import android.content.Context;

import com.sd.yule.bean.CommonBean;
import com.sd.yule.bean.LabelGroupBean;
import com.sd.yule.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LabelTagJson extends JsonPacket{

	public static LabelTagJson mJson;
	
	public LabelTagJson(Context context) {
		super(context);
	}
	
	/**
	 * 获取单一实例
	 * @param c
	 * @return
	 */
	public static LabelTagJson instance(Context c) {
		// Only the first call constructs, so a context passed later is ignored here. Each
		// construction also replaces the context stored statically in JsonPacket.
		if (mJson == null) {
			mJson = new LabelTagJson(c);
		}
		return mJson;
	}

	/**
	 * 标签分组-列表数据
	 */
	public List<LabelGroupBean> getLabGroupData(final String res) {
		List<LabelGroupBean> listData = null;
		try {
			if (res == null || res.equals("")) {
				return listData;
			}
			JSONObject jsonObject = new JSONObject(res);
			int resultCode = getInt("code", jsonObject);
			if (resultCode != 0) {
				return listData;
			}
			listData = new ArrayList<LabelGroupBean>();
			// A missing data key gives a null array, so length() throws and the method returns
			// null instead of an empty list.
			JSONArray jsonArray = getJSONArray("data", jsonObject);
			for (int i = 0; i < jsonArray.length(); i++) {
				LabelGroupBean mModle  = readSigleModle(jsonArray.getJSONObject(i));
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
	private LabelGroupBean readSigleModle(JSONObject jsonObject) throws Exception{
		LabelGroupBean mModle = new LabelGroupBean();
		
		String name = getStringNull("tname", jsonObject);
		List<CommonBean> listModles = new ArrayList<CommonBean>();
		JSONArray jsonArray = getJSONArray("lable", jsonObject);
		for (int i = 0; i < jsonArray.length(); i++) {
			CommonBean mChildModle = new CommonBean();
			JSONObject mJsonObject = jsonArray.getJSONObject(i);
			// id falls back to -1 when absent, through getInt.
			mChildModle.setId(getInt("id", mJsonObject));
			mChildModle.setName(getStringNull("name", mJsonObject));
			listModles.add(mChildModle);
		}
		mModle.setName(name);
		mModle.setListData(listModles);		
		return mModle;
	}
	
}
