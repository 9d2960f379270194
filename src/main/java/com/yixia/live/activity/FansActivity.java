package com.yixia.live.activity;

import com.yixia.live.api.member.FansListRequest;
import com.yixia.live.bean.FollowBean;

import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 粉丝列表，与关注列表同样的页面，换成粉丝接口
 */
public class FansActivity extends FollowActivity {

    @Override
    protected String setTitle() {
        return isSelf ? "我的粉丝" : "TA的粉丝";
    }

    @Override
    protected boolean isFollowable() {
        return true;
    }

    @Override
    protected RequestTask request(long memberid, int page, final boolean refresh) {
        return new FansListRequest() {
            @Override
            public void onFinish(boolean success, String message, ResponseDataBean<FollowBean> data) {
                onPageLoaded(success, data, refresh);
            }
        }.loadFans(memberid, page, PAGE_SIZE);
    }
}
