/*
 * Loads one page of the members a user follows, decodes it into a paged list of FollowBean, and
 * marks the signed-in member's own entry with isfocus 2. loadFollows records the requested page
 * size so the reply handler can judge whether another page is likely.
 */
package com.yixia.live.api.member;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.FollowBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 关注的人列表
 */
public abstract class FollowListRequest extends RequestTask<ResponseDataBean<FollowBean>> {

    /**
     * Page size of the last request, copied from limit by loadFollows; it is 30 only before the
     * first call.
     */
    private int pageSize = 30;
    private boolean hasMoreData;

    @Override
    public String getPath() {
        return "/member/api/get_follows";
    }

    @Override
    public void onRequestResult(String responeString) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<FollowBean>>>() {
        }.getType();
        responseBean = gson.fromJson(responeString, type);

        ResponseDataBean<FollowBean> response = responseBean.getData();
        if (response != null && response.getList() != null) {
            // A full page suggests more data. With limit 30, a reply of 30 items sets hasMoreData
            // true, and one of 7 sets it false.
            hasMoreData = response.getList().size() == this.pageSize;
            long memberid = MemberBean.getInstance().getMemberid();
            for (FollowBean follow : response.getList()) {
                // Only the entry whose memberid equals the signed-in member's id gets isfocus 2.
                if (follow.getMemberid() == memberid)
                    follow.setIsfocus(2);
            }
        }
    }

    public FollowListRequest loadFollows(long memberid, int page, int limit) {
        // hasMoreData is reset before sending, so it remains false when the reply carries no list.
        hasMoreData = false;
        pageSize = limit;
        Map<String, String> map = new HashMap<>();
        map.put("memberid", String.valueOf(memberid));
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(limit));
        startRequest(map);
        return this;
    }

}
