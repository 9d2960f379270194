/*
 * Fetches the share link of a member's profile with ShareCardRequest and hands it to a listener.
 */
package tv.garvoza.play.util;

import android.content.Context;

import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.request.ShareCardRequest;

/**
 * 个人分享卡片：取个人主页的分享链接
 */
public class ShareCardHelper {

    /**
     * 分享链接就绪
     */
    public interface OnShareUrlListener {
        void onShareUrl(String url);
    }

    private final MemberBean member;
    private OnShareUrlListener listener;

    public ShareCardHelper(MemberBean member, Context context) {
        this.member = member;
    }

    public void setOnShareUrlListener(OnShareUrlListener listener) {
        this.listener = listener;
    }

    public void requestShareUrl() {
        new ShareCardRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, Map<String, String> info) {
                // A failure, missing info or no listener means no callback. The listener is read
                // on completion, so it can be set after the request starts.
                if (isSuccess && info != null && listener != null) {
                    // Null when the answer has no url entry.
                    listener.onShareUrl(info.get("url"));
                }
            }
        }.request(member.getMemberid(), null);
    }
}
