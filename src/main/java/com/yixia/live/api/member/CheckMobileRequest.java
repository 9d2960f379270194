/*
 * Checks a mobile number and its verification code by packing both into one encrypted _field
 * parameter instead of sending them as plain values. signParams joins the pairs and encrypts them
 * with CryptoUtil; the reply body is not parsed here.
 */
package com.yixia.live.api.member;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.util.CryptoUtil;

/**
 * 验证手机号
 */
public abstract class CheckMobileRequest extends RequestTask<String> {

    @Override
    public String getPath() {
        return "/member/api/check_mobile";
    }

    @Override
    public void onRequestResult(String responeString) {
    }

    public void checkMobile(String mobile, String checkcode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("checkcode", checkcode);
        Map<String, String> postParams = new HashMap<>();
        // Only _field goes into the sent map, so mobile and checkcode travel only inside the
        // encrypted string.
        postParams.put("_field", signParams(params));
        startRequest(postParams);
    }


    /**
     * 对参数进行签名
     */
    private String signParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Pairs are joined as key=value&. HashMap gives no fixed order, so the text may be
            // mobile=X&checkcode=Y& or checkcode=Y&mobile=X&.
            builder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Drops the trailing & left by the last pair.
        builder.deleteCharAt(builder.length() - 1);
        String src = "";
        try {
            src = CryptoUtil.encrypt(builder.toString(), "YOUR_ENCRYPT_KEY");
        } catch (Exception excp) {
            excp.printStackTrace();
        }
        return src;
    }

}
