/*
 * Opens a treasure box for a member by packing the request fields into one signed, encrypted
 * payparams value and sending it to a full URL built from FrameworkConfig.URL_PREFIX. The reply is
 * parsed into a WalletBean, and onFinish casts it and forwards it to handleResult, which does
 * nothing unless overridden.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.FrameworkConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.base.util.CryptoUtil;

/**
 * 抽宝箱
 */
public class OpenTreasureRequest extends RequestTask {


    @Override
    public void onFinish(boolean isSuccess, String message, Object data) {
        handleResult(isSuccess, message, (WalletBean) data);
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        // The URL is the framework prefix followed by a fixed service path, overriding the URL the
        // base class would build from getPath.
        return String.format("%s%s", FrameworkConfig.URL_PREFIX,
                "pay.service.example/treasure/api/open_treasure");
    }

    @Override
    public void onRequestResult(String data) {
        Type type = new TypeToken<ResponseBean<WalletBean>>() {
        }.getType();
        responseBean = gson.fromJson(data, type);
    }


    public void handleResult(boolean isSuccess, String message, WalletBean walletBean) {}

    public void requestOpen(long id, int treasureid, String ipaddress) {
        Map<String, String> orgParams = new HashMap<>();
        orgParams.put("memberid", String.valueOf(id));
        orgParams.put("treasureid", String.valueOf(treasureid));
        orgParams.put("updateip", ipaddress);
        // paytime is the current wall-clock time in milliseconds, taken when the request is built.
        orgParams.put("paytime", String.valueOf(System.currentTimeMillis()));

        Map<String, String> params = new HashMap<>();
        params.put("payparams", signParams(orgParams));

        startRequest(params);
    }

    /**
     * Writes memberid, treasureid, updateip and paytime in that fixed order, appends the signature
     * SignUtil.sign computes over the same map, then encrypts the whole string with the key from
     * ConstantKey.getKey563(). For id 7 and treasure 3 the plain text starts
     * memberid=7&treasureid=3&updateip=. If encryption throws, the stack trace is printed and the
     * initial empty string is returned and sent.
     */
    private String signParams(Map<String, String> orgParams) {
        String payparams = "";
        StringBuilder sb = new StringBuilder();
        sb.append("memberid=").append(orgParams.get("memberid"));
        sb.append("&treasureid=").append(orgParams.get("treasureid"));
        sb.append("&updateip=").append(orgParams.get("updateip"));
        sb.append("&paytime=").append(orgParams.get("paytime"));
        sb.append("&sign=").append(tv.garvoza.play.util.SignUtil.sign(orgParams));
        try {
            payparams = CryptoUtil.encrypt(sb.toString(), ConstantKey
                    .getKey563());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payparams;
    }
}
