/*
 * Sends an exchange order for one exchange entry of a member to the payment service and passes the
 * parsed ExchangedBean to onExchangeResult. requestExchange builds a map of member id, exchange
 * id, client IP and current time. signPayload encrypts the map into the single payparams
 * parameter, and startRequest from RequestTask sends it. onRequestResult parses the reply into
 * responseBean. The class is concrete, but its result hook does nothing, so callers override it to
 * see the outcome.
 */
package com.yixia.live.cash;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.ExchangedBean;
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
 * 兑换金币请求
 *
 */
public class ExchangeGoldRequest extends RequestTask {
        //兑换金币结果
    public void onExchangeResult(boolean success, String msg, ExchangedBean exchangedBean) {}

    @Override
    public void onFinish(boolean success, String msg, Object obj) {
        // Any type other than ExchangedBean throws ClassCastException here; null passes through as
        // null.
        onExchangeResult(success, msg, (ExchangedBean) obj);
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return String
            .format("%s%s", FrameworkConfig.scheme, "pay.service.example/exchange/api/exchange_goldcoin");
    }

    @Override
    public void onRequestResult(String json) {
        // The TypeToken keeps the generic argument so Gson fills ResponseBean with an
        // ExchangedBean.
        Type type = new TypeToken<ResponseBean<ExchangedBean>>() {}.getType();
        responseBean = gson.fromJson(json, type);
    }

    /**
     * 请求兑换订单
     */
    public void requestExchange(long memberId, int exchangeId, String updateIp) {
        Map<String, String> payparams = new HashMap<String, String>();
        payparams.put("memberid", String.valueOf(memberId));
        payparams.put("exchangeid", String.valueOf(exchangeId));
        // String.valueOf turns a null updateIp into the text "null", so both the signature and the
        // payload see that text.
        payparams.put("updateip", String.valueOf(updateIp));
        // Current epoch milliseconds, which makes each order payload distinct.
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
        // The order is fixed as memberid, exchangeid, updateip, paytime, sign. Member 42 with
        // exchange 3 starts as "memberid=42&exchangeid=3&updateip=".
        payload.append("memberid").append("=").append(payParams.get("memberid"));
        payload.append("&").append("exchangeid").append("=").append(payParams.get("exchangeid"));
        payload.append("&").append("updateip").append("=").append(payParams.get("updateip"));
        payload.append("&").append("paytime").append("=").append(payParams.get("paytime"));
        payload.append("&").append("sign").append("=").append(SignUtil.sign(payParams));

        // On an encryption error the stack trace is printed and the empty string is sent as
        // payparams.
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
