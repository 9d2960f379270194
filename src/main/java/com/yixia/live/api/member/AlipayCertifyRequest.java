/*
 * Sends a signature, a parameter string and a phone number to a member decrypt endpoint and parses
 * the reply into a QuickAuthenResultBean. The class is abstract, so callers supply the result
 * handling that RequestTask leaves open.
 */
package com.yixia.live.api.member;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.QuickAuthenResultBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

public abstract class AlipayCertifyRequest extends RequestTask<QuickAuthenResultBean> {


    @Override
    public String getPath() {
        return "/member/api/decrypt_alipay_certify_param";
    }

    @Override
    public void onRequestResult(String jsonObject) {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds a
        // ResponseBean whose payload is a QuickAuthenResultBean rather than a raw map.
        Type type = new TypeToken<ResponseBean<QuickAuthenResultBean>>() {
        }.getType();
        responseBean = gson.fromJson(jsonObject, type);
    }


    public void decryptCertifyParams(String sign, String params,String phone) {
        HashMap<String, String> keyValues = new HashMap<String, String>();
        keyValues.put("sign", sign);
        keyValues.put("params", params);
        keyValues.put("phone", phone);
        startRequest(keyValues);
    }
}
