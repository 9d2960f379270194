/*
 * Records a member's agreement by sending the member id with agree fixed at 1, then parses the
 * reply into a ResponseBean of TrueNameApproveBean.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.bean.ResponseBean;
import tv.yixia.login.bean.TrueNameApproveBean;

/**
 * 设置用户同意协议
 */
public abstract class SetUserAgreementRequest extends RequestTask<TrueNameApproveBean> {

    public void setAgreement(long memberid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberid", String.valueOf(memberid));
        // agree is always the string "1", so this request has no way to send any other value.
        params.put("agree", "1");
        startRequest(params);
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<TrueNameApproveBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public String getPath() {
        return "/member/api/set_user_agreement";
    }
}
