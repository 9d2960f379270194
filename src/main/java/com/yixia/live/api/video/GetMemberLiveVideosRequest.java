/*
 * Loads one page of a member's live videos. It records whether a further page is likely and marks
 * the signed-in member's own items. getMemberLiveVideos resets hasMore and stores the page size
 * before sending. onRequestResult then sets hasMore by comparing the returned count with that
 * size, and sets isfocus 2 on items owned by the current member.
 */
package com.yixia.live.api.video;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

public abstract class GetMemberLiveVideosRequest extends RequestTask<ResponseDataBean<LiveBean>> {

    /**
     * The expected page size and whether a full page came back. Both are overwritten by each
     * getMemberLiveVideos call and each parsed reply.
     */
    private int pageSize = 30;
    private boolean hasMore = false;

    @Override
    public String getPath() {
        return "/live/api/get_member_live_videos";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<LiveBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
        ResponseDataBean<LiveBean> dataBean = responseBean.getData();
        // With no data or no list, the method returns early and hasMore keeps the false value set
        // at request time.
        if (dataBean == null || dataBean.getList() == null) {
            return;
        }

        // A full page implies more may follow. With limit 30, receiving 30 items sets hasMore
        // true, and receiving 12 sets it false.
        hasMore = dataBean.getList().size() == pageSize;

        long uid = MemberBean.getInstance().getMemberid();
        for (LiveBean liveBean : dataBean.getList()) {
            // Items whose memberid equals the current member's id get isfocus 2. All other items
            // keep the value parsed from the reply.
            if (liveBean.getMemberid() == uid) {
                liveBean.setIsfocus(2);
            }
        }
    }


    public GetMemberLiveVideosRequest getMemberLiveVideos(long memberid, int page, int limit) {
        // Resetting hasMore and storing limit here is what the size comparison in onRequestResult
        // depends on.
        hasMore = false;
        this.pageSize = limit;

        Map<String, String> map = new HashMap<>();
        map.put("memberid", String.valueOf(memberid));
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(limit));
        startRequest(map);
        return this;
    }


}
