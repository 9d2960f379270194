/*
 * Loads a member's info together with live details: both request overloads end in the string
 * overload, which sends memberid plus containlive set to "1".
 */
package com.yixia.live.network.member;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取用户信息（含直播信息），data 为 MemberBean
 */
public abstract class MemberInfoRequest extends tv.yixia.share.api.MemberInfoRequest {

    public void request(String memberid) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", memberid);
        params.put("containlive", "1");
        startRequest(params);
    }

    /**
     * Sends after delay milliseconds, off the caller's thread; zero or less sends at once.
     */
    public void request(final long memberid, final int delay) {
        if (delay <= 0) {
            request(String.valueOf(memberid));
            return;
        }
        // A new thread is started for each delayed call, so several delayed calls run
        // independently and may send in any order.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(delay);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the wait short; the request is still sent.
                    e.printStackTrace();
                }
                request(String.valueOf(memberid));
            }
        }.start();
    }
}
