/*
 * Describes the member fans-group endpoint for the ApiRequest base. loadByMemberId adds memberid,
 * and parseResponse reads the reply into a ResponseBean whose payload is a
 * MemberBean.FansGroupBean.
 */
package com.yixia.live.member;

import com.google.gson.reflect.TypeToken;
import tv.garvoza.base.bean.ResponseBean;
import com.valvivio.framework.network.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

import tv.garvoza.base.bean.MemberBean;

/**
 * 会员粉丝团信息
 */
public class MemberGroupRequest extends ApiRequest<MemberBean.FansGroupBean> {

    @Override
    protected String getPath() {
        return "/member/api/get_member_group_info";
    }

    @Override
    public void parseResponse(Reader reader) {
        // The TypeToken keeps the nested generic type so Gson builds FansGroupBean instead of
        // untyped maps.
        Type type = new TypeToken<ResponseBean<MemberBean.FansGroupBean>>() {}.getType();
        responseBean = gson.fromJson(reader, type);
    }

    public void loadByMemberId(long memberid) {
        this.addParam("memberid", memberid + "");
    }
}
