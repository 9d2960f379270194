/*
 * Loads a member's list of exchange entries from the payment service and passes the parsed
 * ExchangeBean to onListResult. requestList puts member id, client IP and current time into a map.
 * signPayload encrypts the map into the single payparams parameter, and startRequest from
 * RequestTask sends it. onRequestResult parses the reply into responseBean.
 */
package com.yixia.live.cash;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.ExchangeBean;
import com.valvivio.framework.FrameworkConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.base.util.CryptoUtil;
import tv.garvoza.play.util.SignUtil;

/**
 * 兑换列表请求
 *
 */
public class ExchangeListRequest extends RequestTask {

        //商品列表结果
    public void onListResult(boolean success, String msg, ExchangeBean exchangeBean) {}

    @Override
    public void onFinish(boolean success, String msg, Object obj) {
        // A null obj passes through as null; any type other than ExchangeBean throws
        // ClassCastException.
        onListResult(success, msg, (ExchangeBean) obj);
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return String
            .format("%s%s", FrameworkConfig.scheme, "pay.service.example/exchange/api/get_exchange_list");
    }

    @Override
    public void onRequestResult(String json) {
        // The TypeToken keeps the generic argument so Gson builds ResponseBean with an
        // ExchangeBean payload.
        Type type = new TypeToken<ResponseBean<ExchangeBean>>() {}.getType();
        responseBean = gson.fromJson(json, type);
    }

    /**
     * 请求兑换列表
     *
     */
    public void requestList(long memberId, String updateIp) {
        Map<String, String> payparams = new HashMap<String, String>();
        payparams.put("memberid", String.valueOf(memberId));
        payparams.put("updateip", updateIp);
        // Epoch milliseconds, so repeated list requests differ in payload.
        payparams.put("paytime", String.valueOf(System.currentTimeMillis()));

        Map<String, String> params = new HashMap<String, String>();
        params.put("payparams", signPayload(payparams));

        startRequest(params);
    }

    /**
     * 数据签名
     */
    private String signPayload(Map<String, String> payParams) {
        StringBuilder payload = new StringBuilder();
        payload.append("memberid").append("=").append(payParams.get("memberid"));
        // Here paytime is written before updateip, unlike the map's insertion order. The string
        // order is set only by these appends, not by HashMap iteration.
        payload.append("&").append("paytime").append("=").append(payParams.get("paytime"));
        payload.append("&").append("updateip").append("=").append(payParams.get("updateip"));
        payload.append("&").append("sign").append("=").append(SignUtil.sign(payParams));

        // If encryption fails, only the stack trace is printed and the empty string is sent.
        String signedData = "";
        try {
            signedData = CryptoUtil.encrypt(payload.toString(), ConstantKey
                .getKey563());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signedData;
    }
}
