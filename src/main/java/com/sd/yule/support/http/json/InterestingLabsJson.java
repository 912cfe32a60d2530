/*
 * Extracts the names of hot interest tags from a response whose "code" must be 0, returning them
 * in array order; one instance is shared through instance().
 */
package com.sd.yule.support.http.json;

import android.content.Context;

import com.sd.yule.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterestingLabsJson extends JsonPacket{

	 public InterestingLabsJson(Context context) {
		super(context);
	}
	 	
	 public static InterestingLabsJson mJson;
	 
	 public static InterestingLabsJson instance(Context context) {
         if (mJson == null) {
                 return mJson = new InterestingLabsJson(context);
         }
         return mJson;
	 }

	 /**
	  * 获取热门标签
	  */
	 public List<String> getHotInterestLabs(String res){
		 // Returns null for empty input, a non-zero code, a null result from the getJSONArray
		 // helper or any parse error; an empty array gives an empty list.
		 List<String> list ;
		 try {

				if (res == null || res.equals("") )
					return null;
				JSONObject mJsonObject = new JSONObject(res);

				int code = getInt("code", mJsonObject);

				if (code != 0) 
					return null;
				
				JSONArray mJsonArray = getJSONArray("data", mJsonObject);
				if(mJsonArray == null){
					return null;
				}
				list = new ArrayList<String>();
				for(int i = 0 ; i < mJsonArray.length(); i++){
					JSONObject modleJsonObject = mJsonArray.getJSONObject(i);
					// Each name comes through getStringNull and is added as it is, so the list has
					// one entry per array element.
					String name = getStringNull("name", modleJsonObject);
					list.add(name);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e("InterestingLabsJson------getHotInterestLabs-----" + e.toString());
				return null;
			}finally{
				 System.gc();
			}
		 return list ;
	 }
	 
}
