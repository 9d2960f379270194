/*
 * Requests a member's videos page by page and reports each result through VideoListCallback. page
 * holds the next page to ask for. It moves forward when a request starts, not when it succeeds,
 * and nothing prevents calls from overlapping.
 */
package com.yixia.live.modules.profile;

import com.yixia.live.api.video.GetMemberVideosRequest;
import com.yixia.live.bean.PersonVideoListBean;

import tv.garvoza.base.bean.MemberBean;

public class VideoListLoader {

    private MemberBean member;

    private int page = 1;

    public VideoListLoader(MemberBean member) {
        this.member = member;
    }

    public void load(final boolean reset, VideoListCallback callback){
        if (reset) {
            page = 1;
        }
        final int requestedPage = page++;

        GetMemberVideosRequest request = new GetMemberVideosRequest() {
            @Override
            public void onFinish(boolean success, String message, PersonVideoListBean data) {
                // Steps back only if no later call has moved page since this request started.
                // Example: calls for pages 1 and 2 leave page at 3; if page 1 then fails, page is
                // 3 rather than 2, so it stays at 3.
                if (!success && page == requestedPage + 1) {
                    page = requestedPage;
                }
                handleResult(success, message, (PersonVideoListBean) data);
            }

            public void handleResult(boolean success, String message, PersonVideoListBean bean) {
                if (callback != null) {
                    callback.onVideosLoaded(success, message, bean);
                }
            }
        };
        // Post-increment: the first call after a reset asks for page 1 and the next for page 2.
        // On failure the page steps back so the same page is requested again.
        request.getMemberVideos(requestedPage, member.getMemberid());
    }

    public interface VideoListCallback {
        void onVideosLoaded(boolean success, String message, PersonVideoListBean data);
    }
}
