/*
 * Describes the member archive endpoint for the shared ApiRequest base. getPath gives the path,
 * loadByMemberId adds the memberid parameter, and parseResponse reads the reply into a
 * ResponseBean holding a MemberExpandBean.
 */
package com.yixia.live.member;

import com.google.gson.reflect.TypeToken;
import tv.garvoza.base.bean.ResponseBean;
import com.yixia.live.bean.MemberExpandBean;
import com.valvivio.framework.network.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 会员档案信息
 */
public class MemberArchiveRequest extends ApiRequest<MemberExpandBean> {

    @Override
    protected String getPath() {
        return "/member/api/get_member_anchive_info";
    }

    @Override
    public void parseResponse(Reader reader) {
        Type type = new TypeToken<ResponseBean<MemberExpandBean>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    public void loadByMemberId(long memberid) {
        // The id is sent as decimal text, so 1024 becomes "1024".
        this.addParam("memberid", memberid + "");
    }
}
