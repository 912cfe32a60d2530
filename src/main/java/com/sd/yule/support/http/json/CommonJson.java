/*
 * Reads server responses of the form code, message and data, where a code of 0 means success. Each
 * method parses the raw string again and turns null, empty or malformed input into a sentinel
 * value: false, null or -1. The variants that take isShowTips show the server's message as a short
 * toast when the code is nonzero. The cached instance is rebuilt whenever the caller passes a
 * different context from the one getContext() reports.
 */
package com.sd.yule.support.http.json;

import android.content.Context;

import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.widget.toast.AppToast;

import org.json.JSONObject;

/**
 * 解析JSON
 * 
 */

public class CommonJson extends JsonPacket {

	public static CommonJson commonJson;

	public CommonJson(Context context) {
		super(context);
	}

	public static CommonJson instance(Context context) {
		// The contexts are compared by identity. A context that is not the same object drops the
		// cached instance, so the new one is built with the caller's context.
		if (getContext() != (context)) {
			commonJson = null;
		}
		if (commonJson == null) {
			commonJson = new CommonJson(context);
		}
		return commonJson;
	}

	/**
	 * 请求数据状态，true为成功获取数据,false为没有获取到
	 * 
	 * @param response
	 * @return
	 */
	public boolean requestIsSuccess(String response) {
		// True only when code is exactly 0. For any other code the message is only logged, and
		// null, empty or unparsable input gives false.
		boolean isSuccess = false;
		if (response == null) {
			System.gc();
			return isSuccess;
		}
		try {
			if (response.equals("")) {
				return isSuccess;
			} else {
				JSONObject jsonObject = new JSONObject(response);
				int code = getInt("code", jsonObject);
				if (code == 0) {
					isSuccess = true;
				} else {
					if (getString("message", jsonObject) != null) {
						Logger.e("CommonJson------requestIsSuccess-----message = "
								+ getString("message", jsonObject));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("CommonJson------requestIsSuccess-----" + e.toString());
		} finally {
			System.gc();
		}
		return isSuccess;
	}

	/**
	 * 获取返回JSON内容
	 * 
	 * @param response
	 * @return
	 */
	public JSONObject getSuccessJson(String response) {
		// Returns the "data" object only for code 0. In every other case the result is null, and a
		// missing "data" throws inside the try and is swallowed.
		JSONObject jsonObject = null;
		if (response == null) {
			System.gc();
			return jsonObject;
		}
		try {
			if (response.equals("")) {
				return jsonObject;
			} else {
				JSONObject json = new JSONObject(response);
				int code = getInt("code", json);
				if (code == 0) {
					jsonObject = json.getJSONObject("data");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
		return jsonObject;
	}

	/**
	 * 获取错误代码
	 * 
	 * @param response
	 * @return
	 */
	public int getCode(String response) {
		return getCode(response, false);
	}

	/**
	 * The result is -1 for null or empty input and for parse failures. Otherwise it is the
	 * server's code, and a nonzero code is returned even after a toast is shown.
	 */
	public int getCode(String response, boolean isShowTips) {
		int code = -1;
		try {
			if (response == null || response.equals("")) {
				return code;
			}
			JSONObject jsonObject = new JSONObject(response);
			code = getInt("code", jsonObject);
			if (code != 0) {
				if (isShowTips) {
					String message = getString("message", jsonObject);
					Logger.e("CommonJson------getCode message = " + message);
					// The toast is skipped when message is null or empty, but it is logged either
					// way.
					if (!StringUtils.isNullEmpty(message)) {
						AppToast.showShortToast(getContext(), message);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("CommonJson------getCode-----" + e.toString());
			// This return runs before the finally block, which still calls System.gc().
			return -1;
		} finally {
			System.gc();
		}
		return code;
	}

	/**
	 * Reads "message" whatever the code is, so it also gives the text of successful responses.
	 */
	public String getResultMessageField(String response) {
		String message = null;
		if (response == null) {
			System.gc();
			return message;
		}
		try {
			if (response.equals("")) {
				return message;
			} else {
				JSONObject jsonObject = new JSONObject(response);
				message = getStringNull("message", jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("CommonJson------getResultMessageField-----"
					+ e.toString());
		} finally {
			System.gc();
		}
		return message;
	}

	/**
	 * 获取成功返回的单个字符串
	 * 
	 * @param response
	 * @param contentName
	 * @return
	 */

	public String getSigleStringValue(String response, String contentName) {
		return getSigleStringValue(response, contentName, false);
	}

	/**
	 * Returns null for null or empty input, a nonzero code, or an exception. On code 0 with no
	 * "data" object it returns "". For example, code 0 with data {"token":"x"} and contentName
	 * "token" gives "x".
	 */
	public String getSigleStringValue(String response, String contentName,
			boolean isShowTips) {
		try {
			String value = "";
			if (response == null || response.equals("")) {
				return null;
			}
			JSONObject jsonObject = new JSONObject(response);
			int code = getInt("code", jsonObject);
			if (code != 0) {
				if (isShowTips) {
					String message = getString("message", jsonObject);
					Logger.e("CommonJson------getStringValue1 message = "
							+ message);
					if (!StringUtils.isNullEmpty(message)) {
						AppToast.showShortToast(getContext(), message);
					}
				}
				return null;
			}
			JSONObject data = getJSONObject("data", jsonObject);
			if (data != null) {
				value = getStringNull(contentName, data);

			}
			return value;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("CommonJson------getStringValue1-----" + e.toString());
		} finally {
			System.gc();
		}
		return null;

	}

	public int getIntValue(String response, String codeStr) {
		return getIntValue(response, codeStr, false);
	}

	/**
	 * Unlike getSigleStringValue, a nonzero code does not return early. The value is still read
	 * from "data", and it stays -1 only when "data" is missing, because org.json's getJSONObject
	 * throws and the catch leaves it unchanged.
	 */
	public int getIntValue(String response, String codeStr, boolean isShowTips) {
		int value = -1;
		if (response == null) {
			System.gc();
			return value;
		}
		try {
			if (response.equals("")) {
				return value;
			} else {
				JSONObject jsonObject = new JSONObject(response);
				int code = getInt("code", jsonObject);
				if (code != 0) {
					if (isShowTips) {
						String message = getString("message", jsonObject);
						Logger.e("CommonJson------getIntValue message = "
								+ message);
						if (!StringUtils.isNullEmpty(message)) {
							AppToast.showShortToast(getContext(), message);
						}
					}
				}
				JSONObject data = jsonObject.getJSONObject("data");
				value = getInt(codeStr, data);

			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("CommonJson------getCode-----" + e.toString());
		} finally {
			System.gc();
		}
		return value;
	}
}
