/*
 * Describes the member shop endpoint for the ApiRequest base. loadByMemberId adds memberid, and
 * parseResponse reads the reply into a ResponseBean holding a MemberExpandBean, from which
 * MemberInfoLoader takes the product fields.
 */
package com.yixia.live.member;

import com.google.gson.reflect.TypeToken;
import tv.garvoza.base.bean.ResponseBean;
import com.yixia.live.bean.MemberExpandBean;
import com.valvivio.framework.network.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 会员店铺信息
 */
public class MemberShopRequest extends ApiRequest<MemberExpandBean> {

    @Override
    protected String getPath() {
        return "/member/api/get_member_shop_info";
    }

    @Override
    public void parseResponse(Reader reader) {
        Type type = new TypeToken<ResponseBean<MemberExpandBean>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    public void loadByMemberId(long memberid) {
        // The id is sent as decimal text.
        this.addParam("memberid", memberid + "");
    }


}
