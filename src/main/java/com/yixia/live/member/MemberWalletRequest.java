/*
 * Describes the member wallet endpoint for the ApiRequest base. loadByMemberId adds memberid, and
 * parseResponse reads the reply into a ResponseBean holding a MemberExpandBean, from which
 * MemberInfoLoader takes the diamond counts.
 */
package com.yixia.live.member;

import com.google.gson.reflect.TypeToken;
import tv.garvoza.base.bean.ResponseBean;
import com.yixia.live.bean.MemberExpandBean;
import com.valvivio.framework.network.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 会员钱包信息
 */
public class MemberWalletRequest extends ApiRequest<MemberExpandBean> {

    @Override
    protected String getPath() {
        return "/member/api/get_member_wallet_info";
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
