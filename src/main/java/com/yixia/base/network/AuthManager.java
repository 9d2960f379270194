package com.yixia.base.network;

import com.yixia.base.YiXiaSDK;

import tv.garvoza.base.bean.MemberBean;

/**
 * 认证: the member the requests are signed with.
 */
public class AuthManager {

    private static final AuthManager INSTANCE = new AuthManager();

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the member and access token of the current login again. Returns false when nobody
     * is logged in, so a request refused for its auth is not worth sending again.
     */
    public synchronized boolean refreshAuth() {
        if (!MemberBean.isLogin()) {
            return false;
        }
        MemberBean member = MemberBean.getInstance();
        YiXiaSDK.setUser(String.valueOf(member.getMemberid()), member.getAccesstoken());
        return true;
    }
}
