/*
 * Buys and sends a gift in one request. execute turns the numeric arguments into decimal strings,
 * adds a pay time and starts the request at the send path. onRequestResult parses the answer as a
 * ResponseBean of WalletBean into the inherited responseBean.
 */
package com.valvivio.gift.net;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 购买并送出礼物,返回送礼后的钱包(WalletBean)
 */
public abstract class SendGiftTask extends RequestTask<Object> {

    @Override
    public String getPath() {
        return "/gift/api/send_gift";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<WalletBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * @param anchorId 主播id
     * @param scid     直播id
     * @param source   直播来源
     * @param micScid  连麦房间id
     */
    public void execute(long anchorId, long memberId, int giftId, String updateIp, String scid,
                        int amount, String source, String micScid) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf writes plain decimal: giftId 12 becomes "12" and amount 3 becomes "3".
        params.put("anchorid", String.valueOf(anchorId));
        params.put("memberid", String.valueOf(memberId));
        params.put("giftid", String.valueOf(giftId));
        params.put("updateip", updateIp);
        params.put("scid", scid);
        params.put("amount", String.valueOf(amount));
        params.put("source", source);
        params.put("micscid", micScid);
        // Read from the device clock in milliseconds on each call, so separate sends differ unless
        // they fall in the same millisecond.
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        startRequestForGift(params);
    }
}
