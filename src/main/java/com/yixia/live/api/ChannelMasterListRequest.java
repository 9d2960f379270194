/*
 * Fetches the anchors of one channel. The caller passes a channel id to requestChannelMasters,
 * which builds the parameters and starts the inherited request. The reply is parsed into a data
 * bean of MenuChannelBean items held in responseBean.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.MenuChannelBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 频道主播列表
 * 
 */
public abstract class ChannelMasterListRequest extends RequestTask<ResponseDataBean<MenuChannelBean>> {

    @Override
    public String getPath() {
        return "/channel/api/get_channel_master_list";
    }

    @Override
    public void onRequestResult(String source) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<MenuChannelBean>>>() {
        }.getType();
        // Parses with the inherited gson instance into the inherited responseBean, which the base
        // task then exposes.
        responseBean = gson.fromJson(source, type);
    }

    public ChannelMasterListRequest requestChannelMasters(long channelid) {
        HashMap<String, String> params = new HashMap<String, String>();
        // channelid is sent as its decimal text, for example 12 becomes "12".
        params.put("channelid", String.valueOf(channelid));
        // The page size is fixed at 30 whatever the caller wants; no page parameter is sent.
        params.put("limit", "30");
        startRequest(params);
        return this;
    }

}
