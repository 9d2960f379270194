/*
 * Fetches a member's profile, with live information, into a MemberBean, optionally after a delay.
 * It can also send a read-message marker for a member on the same path.
 */
package com.yixia.live.api.member;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 获取用户信息
 */
public abstract class MemberInfoRequest2 extends RequestTask<MemberBean> {

    /**
     * Raw JSON text of the last reply, kept alongside the parsed responseBean.
     */
    private String rawResponse;

    @Override
    public String getPath() {
        return "/member/api/get_member_info";
    }

    @Override
    public void onRequestResult(String responeString) {
        rawResponse = responeString;
        Type type = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        responseBean = gson.fromJson(responeString, type);
    }

    public void requestMemberInfo(final long memberid, final int delay) {
        // The request starts on a new thread, so the caller returns at once and the delay never
        // blocks the calling thread.
        new Thread() {
            @Override
            public void run() {
                // delay is in milliseconds, as Thread.sleep takes it; zero or a negative value
                // starts the request immediately.
                if (delay > 0) {
                    try {
                        sleep(delay);
                    } catch (InterruptedException excp) {
                        // An interrupt during the wait is only logged; the request still starts.
                        excp.printStackTrace();
                    }
                }

                Map<String, String> map = new HashMap<>();
                map.put("memberid", String.valueOf(memberid));
                map.put("containlive", "1");
                startRequest(map);
            }
        }.start();
    }

    /**
     * Uses the same path as requestMemberInfo, but sends the id as given text and adds
     * _readmessage. It starts on the calling thread, without a delay.
     */
    public void markMessageRead(String toUid) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", toUid);
        params.put("_readmessage", "1");
        startRequest(params);
    }
}
