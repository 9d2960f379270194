/*
 * Describes the member current-live endpoint for the ApiRequest base. loadByMemberId sets its
 * parameters, and parseResponse reads the reply into a ResponseBean holding a LiveBean.
 */
package com.yixia.live.member;

import com.google.gson.reflect.TypeToken;
import tv.garvoza.base.bean.ResponseBean;
import com.valvivio.framework.network.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

import tv.garvoza.base.bean.LiveBean;

/**
 * 会员直播信息
 */
public class MemberLiveInfoRequest extends ApiRequest<LiveBean> {
    @Override
    protected String getPath() {
        return "/member/api/get_member_current_live_info";
    }

    @Override
    public void parseResponse(Reader reader) {
        Type type = new TypeToken<ResponseBean<LiveBean>>() {}.getType();
        responseBean = gson.fromJson(reader, type);
    }

    public void loadByMemberId(long memberId) {
        // Besides memberid, the two fixed flags _readmessage and containlive are sent as "1" on
        // every load.
        this.addParam("memberid", memberId + "");
        this.addParam("_readmessage", "1");
        this.addParam("containlive", "1");
    }
}
