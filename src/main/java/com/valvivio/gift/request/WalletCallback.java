/*
 * Queries the member's wallet. request sends the member id, the device info and the current time.
 * onRequestResult parses the answer into responseBean as a WalletBean.
 */
package com.valvivio.gift.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 查询钱包余额，onFinish得到WalletBean
 */
public abstract class WalletCallback extends RequestTask<Object> {

    @Override
    public String getPath() {
        return "/wallet/api/get_simple_wallet";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<WalletBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void request(long memberId, String deviceInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberId));
        params.put("deviceinfo", deviceInfo);
        // Current time in milliseconds, so each call sends a different value.
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        startRequestForGift(params);
    }

    /**
     * Same as request, under another name.
     */
    public void requestWallet(long memberId, String deviceInfo) {
        request(memberId, deviceInfo);
    }
}
