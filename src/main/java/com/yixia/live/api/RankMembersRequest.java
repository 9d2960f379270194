/*
 * Loads a page of ranked members through FocusStateRequest's parsing, then for up to the first
 * three members puts each one's current live at the front of its picture list.
 */
package com.yixia.live.api;

import com.yixia.live.api.member.FocusStateRequest;
import com.yixia.live.bean.FollowBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 用户排行列表
 */
public abstract class RankMembersRequest extends FocusStateRequest {

    @Override
    public String getPath() {
        return "/member/api/get_rank_members";
    }

    @Override
    public void onRequestResult(String content) {
        super.onRequestResult(content);

        if (responseBean != null && responseBean.getData() != null && responseBean
                .getData().getList() != null) {
            int size = responseBean.getData().getList().size();
            // The i < 3 bound limits the change to the top three: a list of 5 touches indices 0 to
            // 2, a list of 2 touches only 0 and 1.
            for (int i = 0; i < size && i < 3; i++) {
                FollowBean bean = responseBean.getData().getList().get(i);
                if (bean.getLive() != null) {
                    // A missing picture list is created first so the live can always be inserted
                    // at index 0.
                    if (bean.getPictures() == null) {
                        bean.setPictures(new ArrayList<>());
                    }
                    bean.getPictures().add(0, bean.getLive());
                }
            }
        }
    }

    public RequestTask<ResponseDataBean<FollowBean>> requestPage(int page, int limit) {
        return requestPageIndexed(true, page, limit);
    }

    public RequestTask requestPageIndexed(boolean isIndexed, int page, int limit) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        // The flag maps inversely: true sends is_index=0 and false sends 1, and requestPage always
        // passes true.
        params.put("is_index", isIndexed ? "0" : "1");
        startRequest(params);
        return this;
    }

}
