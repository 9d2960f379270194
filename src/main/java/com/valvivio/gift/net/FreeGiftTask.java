/*
 * Sends one free gift. execute puts anchor, room, gift and source into a string map and starts the
 * request at the free-gift path. onRequestResult parses the answer as a ResponseBean of
 * FreeCountBean into the inherited responseBean, where the remaining count can be read.
 */
package com.valvivio.gift.net;

import com.google.gson.reflect.TypeToken;
import com.valvivio.gift.bean.FreeCountBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 送出一个免费礼物,返回该礼物的剩余免费数量
 */
public abstract class FreeGiftTask extends RequestTask<Object> {

    @Override
    public String getPath() {
        return "/gift/api/send_free_gift";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<FreeCountBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void execute(String anchorId, String scid, String giftId, String source) {
        Map<String, String> params = new HashMap<>();
        params.put("anchorid", anchorId);
        params.put("scid", scid);
        params.put("giftid", giftId);
        params.put("source", source);
        startRequestForGift(params);
    }
}
