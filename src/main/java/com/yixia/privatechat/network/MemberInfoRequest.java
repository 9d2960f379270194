package com.yixia.privatechat.network;

import java.util.HashMap;
import java.util.Map;

import com.yixia.live.api.member.MemberInfoRequest2;

/**
 * 会员信息(私信对方): MemberInfoRequest2 with the room's scid.
 */
public abstract class MemberInfoRequest extends MemberInfoRequest2 {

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
