/*
 * Asks the member service whether the current account's mobile number may be changed and decodes
 * the answer into CheckMobileModifyBean.
 */
package com.yixia.live.api.member;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.CheckMobileModifyBean;

import java.lang.reflect.Type;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 验证修改手机
 */
public abstract class CheckMobileModifyRequest extends RequestTask<CheckMobileModifyBean> {

    @Override
    public String getPath() {
        return "/member/api/check_mobile_modify";
    }

    @Override
    public void onRequestResult(String responeString) {
        Type type = new TypeToken<ResponseBean<CheckMobileModifyBean>>() {
        }.getType();
        responseBean = gson.fromJson(responeString, type);
    }

    public void checkModify() {
        // No parameters are built; null is passed straight to startRequest.
        startRequest(null);
    }
}
