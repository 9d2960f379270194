/*
 * Requests one page of live entries for a channel and parses the JSON reply into a
 * RankLiveResponseBean. After parsing, every entry whose memberid equals the singleton member's id
 * gets isfocus set to 2. query sends the parameters, and the reply comes back through
 * onRequestResult.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.RankLiveResponseBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;

public abstract class ChannelLiveListRequest extends RequestTask<RankLiveResponseBean> {


    /**
     * Sends the channel id and page as decimal strings, with limit fixed at 200 and slide fixed at
     * 1, and returns this so calls can be chained.
     */
    public ChannelLiveListRequest query(long channelId, int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channelid", String.valueOf(channelId));
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(200));
        params.put("slide", "1");
        startRequest(params);
        return this;
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<RankLiveResponseBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
        RankLiveResponseBean data = responseBean.getData();
        // A null data or list skips the marking loop, so such a reply is left exactly as Gson
        // built it.
        if (data != null && data.getList() != null) {
            long memberId = MemberBean.getInstance().getMemberid();
            for (LiveBean liveBean : data.getList()) {
                if (liveBean.getMemberid() == memberId) {
                    liveBean.setIsfocus(2);
                }
            }
        }
    }

    @Override
    public String getPath() {
        return "/channel/api/get_channel_live_list";
    }
}
