/*
 * Fetches a page of ranked live videos with a fixed size of 200, parses them into a
 * RankLiveResponseBean, and marks the entries owned by the logged-in member.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.RankLiveResponseBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 视频（直播）列表
 */
public abstract class RankLiveVideosRequest extends RequestTask<RankLiveResponseBean> {
    /**
     * Set from the latest requestPage call; protected so subclasses can read it.
     */
    protected boolean withFocus;

    @Override
    public String getPath() {
        return "/live/api/get_rank_live_videos";
    }

    @Override
    public void onRequestResult(String content) {
        Type type = new TypeToken<ResponseBean<RankLiveResponseBean>>() {
        }.getType();
        responseBean = gson.fromJson(content, type);
        RankLiveResponseBean target = responseBean.getData();

        // Example: if the current member id is 1001, every entry whose memberid is 1001 gets
        // isfocus 2, and other entries keep the server's value.
        if (target != null && target.getList() != null) {
            // 当前用户自己的直播标记为特殊关注状态
            long memberid = MemberBean.getInstance().getMemberid();
            for (LiveBean bean : target.getList()) {
                if (bean.getMemberid() == memberid) {
                    bean.setIsfocus(2);
                }
            }
        }
    }

    public RankLiveVideosRequest requestPage(int page, boolean withFocus) {
        this.withFocus = withFocus;
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(200));
        // 设置已读
        params.put("_readmessage", "1");

        startRequest(params);
        return this;
    }
}
