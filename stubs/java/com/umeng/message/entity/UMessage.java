// Stand-in for the Umeng push SDK (not served by any registry): a push message. Umeng's message
// JSON carries the notification in "body" ({"body":{"title":..,"text":..,"custom":..},"extra":{..}}).
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

    public String custom;
    public String title;
    public String text;

    public UMessage(JSONObject json) throws JSONException {
        JSONObject body = json.getJSONObject("body");
        custom = body.optString("custom");
        title = body.optString("title");
        text = body.optString("text");
    }
}
