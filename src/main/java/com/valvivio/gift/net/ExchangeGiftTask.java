/*
 * Sends one backpack gift. execute packs four string params and starts the request at the exchange
 * path, and onRequestResult parses the raw answer into a ResponseBean of GiftBean held in the
 * inherited responseBean.
 */
package com.valvivio.gift.net;

import com.google.gson.reflect.TypeToken;
import com.valvivio.gift.bean.GiftBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 送出背包礼物(每次一个)
 */
public abstract class ExchangeGiftTask extends RequestTask<Object> {

    @Override
    public String getPath() {
        return "/gift/api/exchange_bag_gift";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<GiftBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public abstract void onResult(boolean result, String message, GiftBean bean);

    public void execute(String giftId, String memberId, String scid, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("giftid", giftId);
        params.put("memberid", memberId);
        params.put("scid", scid);
        // Values go in as given; a null argument is kept as a null value, which HashMap allows.
        params.put("type", type);
        startRequestForGift(params);
    }
}
