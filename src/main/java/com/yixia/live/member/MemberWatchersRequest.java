/*
 * Describes the member watchers endpoint for the ApiRequest base. loadByMemberId adds memberid,
 * and parseResponse reads the reply into a ResponseBean whose payload is a list of WatchMember.
 */
package com.yixia.live.member;

import com.google.gson.reflect.TypeToken;
import tv.garvoza.base.bean.ResponseBean;
import com.valvivio.framework.network.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

import tv.garvoza.base.bean.WatchMember;

/**
 * 会员粉丝
 */
public class MemberWatchersRequest extends ApiRequest<List<WatchMember>> {

    @Override
    protected String getPath() {
        return "/member/api/get_member_watchmembers";
    }

    @Override
    public void parseResponse(Reader reader) {
        // The TypeToken keeps List<WatchMember> so Gson builds WatchMember elements instead of
        // maps.
        Type type = new TypeToken<ResponseBean<List<WatchMember>>>() {}.getType();
        responseBean = gson.fromJson(reader, type);
    }

    public void loadByMemberId(long memberid) {
        this.addParam("memberid", memberid + "");
    }
}
