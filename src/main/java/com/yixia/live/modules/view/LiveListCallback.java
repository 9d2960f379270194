/*
 * Receives one loaded page of live entries, with flags for more pages and for refresh.
 */
package com.yixia.live.modules.view;

import com.yixia.live.bean.MemberContentResponseDataBean;

import tv.garvoza.base.bean.LiveBean;

public interface LiveListCallback {
    void onLiveListLoaded(boolean hasNext, boolean refresh, MemberContentResponseDataBean<LiveBean> bean);
}
