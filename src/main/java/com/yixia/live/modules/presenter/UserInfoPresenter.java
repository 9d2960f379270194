/*
 * Connects MemberContentLoader to a LiveListCallback view: loadContent asks the loader for pages
 * of a member's live content and forwards each result to the view, passing the caller's reset flag
 * back along with it. setView must be called before any result arrives.
 */
package com.yixia.live.modules.presenter;

import com.yixia.live.bean.MemberContentResponseDataBean;
import com.yixia.live.modules.profile.MemberContentLoader;
import com.yixia.live.modules.view.LiveListCallback;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;

public class UserInfoPresenter {

    private LiveListCallback view;

    private MemberContentLoader loader;

    public UserInfoPresenter(MemberBean member) {
        loader = new MemberContentLoader(member);
    }

    public void setView(LiveListCallback view) {
        this.view = view;
    }

    /*加载主播直播视频动态*/
    public void loadContent(final boolean reset) {
        // The loader ignores calls made while a request is pending, so such a call never gets a
        // callback.
        loader.load(reset, new MemberContentLoader.ContentCallback() {
            @Override
            public void onContentLoaded(boolean success, String message, MemberContentResponseDataBean<LiveBean> data) {
                view.onLiveListLoaded(reset, success, data);
            }
        });
    }
}
