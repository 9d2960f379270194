/*
 * Loads one page of live videos for a game channel, 30 per page, and decodes them into a paged
 * list of LiveBean. Besides the Gson envelope, it reads the top-level result code from the raw
 * JSON into a field that getResult exposes after the reply arrives.
 */
package com.yixia.live.api.game;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

public abstract class ChannelLiveRequest extends RequestTask<ResponseDataBean<LiveBean>> {

    /**
     * Top-level result code of the last reply. It is 0 until a reply is parsed, and also 0 when
     * the key is absent, since optInt falls back to 0.
     */
    private int result;

    public int getResult() {
        return result;
    }

    @Override
    public String getPath() {
        return "/game/api/get_channel_live_video";
    }

    @Override
    public void onRequestResult(String responeString) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<LiveBean>>>() {
        }.getType();
        // The result code is read first with org.json, then the whole body is decoded with Gson.
        // Any exception from either step is caught and leaves responseBean null.
        try {
            JSONObject response = new JSONObject(responeString);
            result = response.optInt("result");
            responseBean = new Gson().fromJson(responeString, type);
        } catch (Exception excp) {
            responseBean = null;
        }
        ResponseDataBean<LiveBean> response = responseBean.getData();
        if (response != null && response.getList() != null) {
            MemberBean.getInstance().getMemberid();
            for (LiveBean live : response.getList()) {
            }
        }
    }

    public ChannelLiveRequest loadPage(String chanelId, int page) {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        // The limit is fixed at 30 whatever page is requested; page and channel_id come from the
        // caller.
        map.put("limit", String.valueOf(30));
        map.put("channel_id", chanelId);
        startRequest(map);
        return this;
    }

}
