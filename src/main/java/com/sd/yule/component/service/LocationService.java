package com.sd.yule.component.service;

import android.content.Context;

/**
 * 定位服务：应用没有接入定位 SDK，城市由用户在 CityManager 中选择
 */
public class LocationService {

    public LocationService(Context context) {
    }
}
