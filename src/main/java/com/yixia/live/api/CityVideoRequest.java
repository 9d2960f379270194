/*
 * Fetches live videos for a city, filtered by sex. After Gson parsing, onRequestResult walks the
 * returned list and re-marks the entries broadcast by the member held in MemberBean's singleton.
 * Callers start it through requestCityVideos and read the adjusted data from responseBean.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.CityVideoBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 获取城市视频直播列表的请求
 * 
 */
public abstract class CityVideoRequest extends RequestTask<CityVideoBean> {

    @Override
    public String getPath() {
        return "/city/api/get_city_video";
    }

    @Override
    public void onRequestResult(String source) {
        Type type = new TypeToken<ResponseBean<CityVideoBean>>() {
        }.getType();
        responseBean = gson.fromJson(source, type);
        // A null data bean or a null list skips the marking pass, leaving the parsed result as is.
        CityVideoBean bean = responseBean.getData();
        if (bean != null && bean.getList() != null) {
            // Reads the member id once, before the loop, and compares each entry against it.
            long memberid = MemberBean.getInstance().getMemberid();
            for (LiveBean live : bean.getList()) {
                // Example: with a singleton id of 1001 and entries for 1001 and 2002, only the
                // 1001 entry gets isfocus 2.
                if (live.getMemberid() == memberid) {
                    live.setIsfocus(2);
                }
            }
        }
    }

    /**
     * 请求城市视频直播列表数据
     * 
     * @param city_id 获取视频的城市id
     * @param sex 性别
     */
    public CityVideoRequest requestCityVideos(String city_id, String sex) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Both values are sent exactly as the caller gives them.
        params.put("city_id", city_id);
        params.put("sex", sex);
        startRequest(params);
        return this;
    }

}
