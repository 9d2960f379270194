/*
 * Describes the basic member info endpoint for the ApiRequest base. loadByMemberId adds memberid,
 * and parseResponse reads the reply into a ResponseBean holding MemberExpandBean. MemberInfoLoader
 * stores this result as the bean that the other member requests merge into.
 */
package com.yixia.live.member;

import com.google.gson.reflect.TypeToken;
import tv.garvoza.base.bean.ResponseBean;
import com.yixia.live.bean.MemberExpandBean;
import com.valvivio.framework.network.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 会员基础信息. 必须的
 */
public class MemberBasicRequest extends ApiRequest<MemberExpandBean> {

    @Override
    protected String getPath() {
        return "/member/api/get_member_info";
    }

    @Override
    protected String getBaseUrl() {
        // Only delegates to the base class, so the address is built as in the base.
        return super.getBaseUrl();
    }

    @Override
    public String getUrl() {
        // Delegates unchanged to the base implementation.
        return super.getUrl();
    }

    @Override
    public void parseResponse(Reader reader) {
        Type type = new TypeToken<ResponseBean<MemberExpandBean>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    public void loadByMemberId(long memberId) {
        this.addParam("memberid", memberId + "");
    }
}
