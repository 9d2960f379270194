package com.yixia.privatechat.network;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 会员信息(私信对方)
 */
public abstract class MemberInfoRequest extends RequestTask<MemberBean> {

    @Override
    public String getPath() {
        return "/member/api/get_member_info";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * @param scid 直播id, 0 outside a room
     */
    public void start(long memberId, long scid) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberId));
        params.put("scid", String.valueOf(scid));
        startRequest(params);
    }
}
