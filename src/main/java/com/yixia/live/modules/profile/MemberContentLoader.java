/*
 * Pages through a member's content list one request at a time. The request field also serves as a
 * busy flag: load starts a request only when none is pending, and the finish handler clears it, so
 * calls made in between are dropped with no callback. page holds the last page loaded
 * successfully, and each request asks for the page after it.
 */
package com.yixia.live.modules.profile;

import com.yixia.live.api.MemberContentListRequest;
import com.yixia.live.bean.MemberContentResponseDataBean;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;

public class MemberContentLoader {

    private MemberBean member;

    private RequestTask request;

    private int page;

    public MemberContentLoader(MemberBean member) {
        this.member = member;
    }

    public void load(final boolean reset, ContentCallback callback) {
        // While a request is pending, the whole call is ignored, including a reset.
        if (request == null) {
            if (reset) {
                // Set to 0 so that the request below asks for page 1.
                page = 0;
            }
            final int nextPage = page + 1;
            MemberContentListRequest contentRequest = new MemberContentListRequest() {
                @Override
                public void onFinish(boolean success, String message, MemberContentResponseDataBean<LiveBean> data) {
                    MemberContentResponseDataBean<LiveBean> tmp = (MemberContentResponseDataBean<LiveBean>) data;
                    onContentLoaded(success, message, tmp);
                }

                public void onContentLoaded(boolean success, String message, MemberContentResponseDataBean<LiveBean> data) {
                    // Result code 4006 is turned into a success and a missing body into an empty
                    // bean, so the page still advances and the callback gets a non-null body.
                    if(getResultCode() == 4006){
                        success = true;
                        if(data == null){
                            data = new MemberContentResponseDataBean<>();
                        }
                    }

                    if (success) {
                        page = nextPage;
                    }
                    if (callback != null) {
                        callback.onContentLoaded(success, message, data);
                    }
                    request = null;
                }
            };
            // The page advances only on success, so a failed page is asked for again.
            request = contentRequest.requestMemberContents(member.getMemberid(), nextPage);
        }
    }

    public interface ContentCallback {
        void onContentLoaded(boolean success, String message, MemberContentResponseDataBean<LiveBean> data);
    }
}
