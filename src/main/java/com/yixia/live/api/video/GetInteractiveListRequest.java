/*
 * Fetches a page of interactive videos for a member from the get_interactive_list path. The reply
 * is parsed into a ResponseBean holding a ResponseDataBean of VideoBeans. getInteractiveList sends
 * the paging values together with a last_timestamp and returns the request itself.
 */
package com.yixia.live.api.video;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.VideoBean;

/**
 * 互动视频列表
 * */
public abstract class GetInteractiveListRequest extends RequestTask<ResponseDataBean<VideoBean>> {

    @Override
    public String getPath() {
        return "/game/api/get_interactive_list";
    }

    @Override
    public void onRequestResult(String result) {
        // The nested TypeToken keeps both generic levels, ResponseDataBean and VideoBean, so Gson
        // builds typed list items.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<VideoBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);

    }

    /**
     * interactiveId is sent under the key api_id. page, limit and last_timestamp are turned into
     * decimal strings, for example page 1, limit 20 and timestamp 0 become "1", "20" and "0".
     * Returning this lets the call be chained right after construction.
     */
    public GetInteractiveListRequest getInteractiveList(long memberid, String interactiveId, int page, int limit, long last_timestamp) {
        Map<String, String> map = new HashMap<>();
        map.put("memberid", String.valueOf(memberid));
        map.put("api_id", interactiveId);
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(limit));
        map.put("last_timestamp", String.valueOf(last_timestamp));
        startRequest(map);
        return this;
    }


}
