/*
 * Connects VideoListLoader to a PersonVideoListCallback view and forwards each page result,
 * passing the caller's reset flag back with it; setView must be called before any result arrives.
 */
package com.yixia.live.modules.presenter;

import com.yixia.live.bean.PersonVideoListBean;
import com.yixia.live.modules.profile.VideoListLoader;
import com.yixia.live.modules.view.PersonVideoListCallback;

import tv.garvoza.base.bean.MemberBean;

public class VideoListPresenter {

    private PersonVideoListCallback view;

    private VideoListLoader loader;

    public VideoListPresenter(MemberBean member) {
        loader = new VideoListLoader(member);
    }

    public void loadVideos(final boolean reset) {
        // The loader does not guard against requests already in flight, so overlapping calls each
        // get their own callback.
        loader.load(reset, new VideoListLoader.VideoListCallback() {
            @Override
            public void onVideosLoaded(boolean success, String message, PersonVideoListBean data) {
                view.onVideoListLoaded(reset, success, data);
            }
        });
    }

    public void setView(PersonVideoListCallback view) {
        this.view = view;
    }
}
