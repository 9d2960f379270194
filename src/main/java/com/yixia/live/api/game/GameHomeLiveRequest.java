/*
 * Requests the game home page's live video collections and decodes them into a list of
 * GameCollectionBean. requestHomeVideos sends one reusable parameter map.
 */
package com.yixia.live.api.game;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.GameCollectionBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 首页直播列表
 */
public abstract class GameHomeLiveRequest extends RequestTask<List<GameCollectionBean>> {

    /**
     * Parameter map reused across calls. It is built once on the first requestHomeVideos and then
     * passed unchanged each time.
     */
    HashMap<String, String> params;

    @Override
    public String getPath() {
        return "/game/api/get_home_live_videos";
    }

    @Override
    public void onRequestResult(String responeString) {
        Type type = new TypeToken<ResponseBean<List<GameCollectionBean>>>() {
        }.getType();
        responseBean = gson.fromJson(responeString, type);
    }

    public void requestHomeVideos() {
        // If something in the package has already set params, that map is sent as it is and
        // _readmessage is not added.
        if (params == null) {
            params = new HashMap<>();
            params.put("_readmessage", "1");
        }
        startRequest(params);
    }

}
