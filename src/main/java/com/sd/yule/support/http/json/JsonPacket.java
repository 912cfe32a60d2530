package com.sd.yule.support.http.json;

import android.content.Context;

import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.UIUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonPacket {

	/**
	 * Shared by every subclass. Each constructor overwrites it, so the most recently constructed
	 * instance decides the Context all of them see.
	 */
	private static Context mContext = null;
	
	public JsonPacket(Context context) {
		mContext = context;
	}
	
	/**
	 *
	 * @return 当前限定的Context对象
	 */
	protected static Context getContext() {
		// Falls back to the application-wide context from UIUtils when no instance has set one.
		return mContext != null ? mContext : UIUtils.getContext();
	}

	/**
	 * 获取保留两位小数，double
	 * 
	 */
	public static double get2Double(double irdata) {
		// The pattern forces no integer digit and rounds half-even. 3.14159 gives "3.14", and 0.5
		// gives ".50", which parses back to 0.5.
		DecimalFormat df = new DecimalFormat(".00", new DecimalFormatSymbols(Locale.US));

		Logger.e(df.format(irdata).toString()+"-----------------"+new Double(df.format(irdata).toString()));
		return new Double(df.format(irdata).toString());

	}
	
	/**
	 * 获取保留两位小数，String
	 * 
	 */
	public static String get2DoubleString(double irdata) {
		DecimalFormat mDecimalFormat = new DecimalFormat(".00");
		return mDecimalFormat.format(irdata).toString() ;
	}

	/**
	 * 获取String
	 * 
	 * @param jsonObject
	 * @param val
	 * @return
	 * @throws Exception
	 */
	public static String getString(String val, JSONObject jsonObject)
			throws Exception {
		// An absent key gives "". A JSON null is not blanked here as it is in getStringNull.
		return jsonObject.has(val) ? val == null ? "" : jsonObject.getString(val) : "";
	}
	
	/**
	 * 获取String
	 * 
	 * @param jsonObject
	 * @param val
	 * @return
	 * @throws Exception
	 */
	public static String getStringNull(String val, JSONObject jsonObject)
			throws Exception {
		if (jsonObject.has(val)) {
			String str = "";
			if (val == null) {
				return "";
			}
			str = jsonObject.getString(val);
			// Both a real null and the literal text "null" become "", so a value that really is
			// the word null cannot be read through this method.
			if (str == null || "null".equals(str)) {
				str = "";
			}
			return str;
		}
		return "";
	}
	
	/**
	 * 获取String
	 * 
	 * @param jsonObject
	 * @param val
	 * @param defaultValue
	 * @return
	 * @throws Exception
	 */
	public static String getStringNull(String val, JSONObject jsonObject ,String defaultValue)
			throws Exception {
		// A null default is replaced, so this overload never returns null.
		if(defaultValue == null){
			defaultValue = "";
		}
		String str = getStringNull( val, jsonObject);
		if(!StringUtils.isNullEmpty(str)){
			return str;
		}
		return defaultValue;
	}

	/**
	 * 获取int
	 * 
	 * @param jsonObject
	 * @param val
	 * @return
	 * @throws Exception
	 */
	public static int getInt(String val, JSONObject jsonObject) throws Exception {
		// -1 marks an absent key, and a present value that is not an int throws. Callers treat -1
		// for code as a failure, since only 0 passes.
		return jsonObject.has(val) ? jsonObject.getInt(val) : -1;
	}

	/**
	 * 获取int
	 * 
	 * @param jsonObject
	 * @param val
	 * @return
	 * @throws Exception
	 */
	public static int getIntZero(String val, JSONObject jsonObject) throws Exception {
		// Unlike getInt, an absent key gives 0, which for a code field would read as success.
		return jsonObject.has(val) ? jsonObject.getInt(val) : 0;
	}
	
	
	/**
	 * 获取Double
	 * 
	 * @param jsonObject
	 * @param val
	 * @return
	 * @throws Exception
	 */
	public static double getDouble(String val, JSONObject jsonObject)
			throws Exception {
		return jsonObject.has(val) ? jsonObject.getDouble(val) : 0d;
	}

	/**
	 * 获取Double
	 * 
	 * @param jsonObject
	 * @param val
	 * @return
	 * @throws Exception
	 */
	public static double getDoubleMinus(String val, JSONObject jsonObject)
			throws Exception {
		return jsonObject.has(val) ? jsonObject.getDouble(val) : -1d;
	}
	
	/**
	 * 获取Double
	 * 
	 * @param jsonObject
	 * @param val
	 * @param defaultValue
	 *            默认值
	 * @return
	 */
	public static double getDouble(final JSONObject jsonObject,
			final String val, double defaultValue) {
		// This and the other try/catch readers return the default on any error, including a null
		// object or a value of the wrong type. The throwing readers above do not.
		try {
			if (jsonObject.has(val)) {
				defaultValue = jsonObject.getDouble(val);
			}
		} catch (Exception e) {
		}
		return defaultValue;
	}

	/**
	 * 获取long
	 * 
	 * @param jsonObject
	 * @param val
	 * @return
	 */
	public static long getLong(String val, JSONObject jsonObject) {
		long defaultValue = 0L;
		try {
			if (jsonObject.has(val)) {
				defaultValue = jsonObject.getLong(val);
			}
		} catch (Exception e) {
		}
		return defaultValue;
	}

	/**
	 * 获取long
	 * 
	 * @param jsonObject
	 * @param val
	 * @param defaultValue
	 *            默认值
	 * @return
	 */
	public static long getLong(final JSONObject jsonObject, final String val,
			long defaultValue) {
		try {
			if (jsonObject.has(val)) {
				defaultValue = jsonObject.getLong(val);
			}
		} catch (Exception e) {
		}
		return defaultValue;
	}

	/**
	 * 获取Boolean
	 * 
	 * @param jo
	 * @param val
	 * @return
	 */
	public static boolean getBoolean(String val, JSONObject jo) {
		boolean defaultValue = false;
		try {
			if (jo.has(val)) {
				defaultValue = jo.getBoolean(val);
			}
		} catch (Exception e) {
		}
		return defaultValue;
	}

	/**
	 * 获取Boolean
	 * 
	 * @param jo
	 * @param val
	 * @param defaultValue
	 *            默认值
	 * @return
	 */
	public static boolean getBoolean(final JSONObject jo, final String val,
			boolean defaultValue) {
		try {
			if (jo.has(val)) {
				defaultValue = jo.getBoolean(val);
			}
		} catch (Exception e) {

		}
		return defaultValue;
	}


	/**
	 * JSONObject
	 * 
	 * @param jsonObject
	 * @param val
	 * @return
	 */
	public static JSONObject getJSONObject(String val, JSONObject jsonObject) {
		// Returns null when the key is absent or is not an object, so callers must check before
		// use.
		JSONObject jo = null;
		try {
			if (jsonObject.has(val)) {
				jo = jsonObject.getJSONObject(val);
			}

		} catch (Exception e) {
		}
		return jo;
	}

	/**
	 * 
	 * @param jsonObject
	 * @param val
	 * @param defaultValue
	 * @return
	 */
	public static JSONObject getJSONObject(final JSONObject jsonObject,
			final String val, JSONObject defaultValue) {
		try {
			if (jsonObject.has(val)) {
				defaultValue = jsonObject.getJSONObject(val);
			}
		} catch (Exception e) {

		}
		return defaultValue;
	}

	
	/**
	 * JSONArray
	 * 
	 * @param jsonObject
	 * @param val
	 * @return
	 */
	public static JSONArray getJSONArray(String val, JSONObject jsonObject) {
		JSONArray ja = null;
		try {
			if (jsonObject.has(val)) {
				ja = jsonObject.getJSONArray(val);
			}

		} catch (Exception e) {
		}
		return ja;
	}
	
	/**
	 * 
	 * @param jsonObject
	 * @param val
	 * @param defaultValue
	 * @return
	 */
	public static JSONArray getJSONArray(final JSONObject jsonObject,
			final String val, JSONArray defaultValue) {
		try {
			if (jsonObject.has(val)) {
				defaultValue = jsonObject.getJSONArray(val);
			}
		} catch (Exception e) {

		}
		return defaultValue;
	}
	
	public static boolean isEmpty(JSONArray ja) {
		// Null and empty arrays are treated the same.
		return ja == null || ja.length() <= 0;
	}


}
