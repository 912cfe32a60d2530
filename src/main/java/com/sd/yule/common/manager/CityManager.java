/*
 * Keeps the user's chosen city in shared preferences under one key and tells a single registered
 * listener when it changes. Callers get the shared instance through with, read through isHasCity
 * or getCityName, and write through putCityName. That method stores the name first and notifies
 * second, so a listener reading the city in onCityChange sees the new value.
 */
package com.sd.yule.common.manager;

import android.content.Context;

import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.StringUtils;

public class CityManager {
    private static CityManager self;
    private Context mContext;
    /**
     * Only one listener is held; registering another replaces the previous one.
     */
    private ICityInfoListener iCityInfoListener;

    private CityManager(Context context) {
        mContext = context;
    }

    /**
     * One shared instance; each call replaces its context with the application context of the one
     * given, so later reads and writes use the latest caller's application context.
     */
    public static CityManager with(Context ctx) {
        if (null == self) {
            self = new CityManager(ctx.getApplicationContext());
        } else {
            self.mContext = ctx.getApplicationContext();
        }
        return self;
    }

    private String getCity() {
        String cityName = (String) SPUtils.get(mContext, "MY_CHOICE_CITY", "");
        return cityName;
    }

    public boolean isHasCity() {
        String cityName = getCity();
        return !StringUtils.isNullEmpty(cityName);
    }

    public String getCityName() {
        String cityName = getCity();
        // An unset city reads back as an empty string. isHasCity then returns false and
        // getCityName falls back to a fixed default name.
        if (StringUtils.isNullEmpty(cityName)) {
            cityName = "北京";
        }
        return cityName;
    }

    public void putCityName(String name) {
        SPUtils.put(mContext, "MY_CHOICE_CITY", name);
        notifyUserInfo();
    }

    public void registerListener(ICityInfoListener iCityInfoListener) {
        this.iCityInfoListener = iCityInfoListener;
    }

    public void notifyUserInfo() {
        if (null != iCityInfoListener) {
            iCityInfoListener.onCityChange();
        }
    }

    public interface ICityInfoListener {
        void onCityChange();
    }
}
