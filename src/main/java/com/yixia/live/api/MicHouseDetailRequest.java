/*
 * Requests the details of one room by its scid and parses the reply into a ResponseBean carrying a
 * MicHouseDetailBean.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.MicHouseDetailBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 碰撞直播间详情获取
 */
public abstract class MicHouseDetailRequest extends RequestTask<MicHouseDetailBean> {

    @Override
    public String getPath() {
        return "/carousel/api/micorder_detail";
    }

    @Override
    public void onRequestResult(String data) {
        // The anonymous TypeToken subclass keeps the generic argument at runtime, which Gson needs
        // to build a MicHouseDetailBean rather than a generic map.
        Type type = new TypeToken<ResponseBean<MicHouseDetailBean>>() {
        }.getType();
        responseBean = gson.fromJson(data, type);
    }

    public void requestDetail(String scid) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        startRequest(params);
    }
}
