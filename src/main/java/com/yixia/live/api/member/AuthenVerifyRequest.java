/*
 * Sends the outcome of an identity certification to the member service and decodes the reply into
 * AuthenVerifyBean. The outcome includes real name, id number, certificate info, a pass flag and a
 * biz number.
 */
package com.yixia.live.api.member;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.AuthenVerifyBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.util.LogUtil2;

/**
 * 提交认证校验结果
 */
public abstract class AuthenVerifyRequest extends RequestTask<AuthenVerifyBean> {
    @Override
    public String getPath() {
        return "/member/api/decrypt_verify_sign_new";
    }

    @Override
    public void onRequestResult(String responeString) {
        Type type = new TypeToken<ResponseBean<AuthenVerifyBean>>() {
        }.getType();
        responseBean = gson.fromJson(responeString, type);
    }

    public void verify(String truename,String identification,String certinfo,int isPassed,String biz_no) {
        // The request URL is logged before the parameters are built; the parameter values
        // themselves are not logged.
        LogUtil2.log("AuthenVerifyRequest", getRequestUrl());
        Map<String,String> params = new HashMap<>();
        params.put("truename", truename);
        params.put("identification", identification);
        params.put("certinfo", certinfo);
        // isPassed is sent as its decimal text; for example, 1 becomes "1".
        params.put("isPassed", isPassed+"");
        params.put("biz_no", biz_no);
        startRequest(params);
    }
}
