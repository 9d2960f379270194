/*
 * Asks for the gifts available in one live room, given the room, a type, the anchor and the
 * member. request builds the four parameters and starts the call. onRequestResult only parses the
 * answer into responseBean as a list of GiftBean. handleGiftList is left for subclasses to
 * implement.
 */
package com.valvivio.gift.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.valvivio.gift.bean.GiftBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 直播间可用的礼物列表
 */
public abstract class GiftListRequest extends RequestTask<Object> {

    protected Context context;

    public GiftListRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getPath() {
        return "/gift/api/get_live_gift_list";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<List<GiftBean>>>() {
        }.getType();
        // Only parses; the success flag is not checked here.
        responseBean = gson.fromJson(result, type);
    }

    public abstract void handleGiftList(boolean success, String message, List<GiftBean> gifts);

    public void request(String scid, String type, String anchorId, String memberId) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        params.put("type", type);
        params.put("anchorid", anchorId);
        params.put("memberid", memberId);
        startRequestForGift(params);
    }
}
