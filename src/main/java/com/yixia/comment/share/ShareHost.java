/*
 * Host hooks for share display and clicks, plus comment support: the input controller attaches
 * stay time and current time to each comment and cancels sending when isCommentAllowed returns
 * false.
 */
package com.yixia.comment.share;

import android.app.Activity;
import android.view.View;

/**
 * 分享宿主
 */
public interface ShareHost {

    /**
     * 是否需要显示分享View
     */
    boolean isShareVisible(Activity activity);

    /**
     * 是否能分享
     */
    boolean isShareEnabled(Activity activity);

    /**
     * 是否能发送评论
     */
    boolean isCommentAllowed(String contents, String replyCommentId);

    View getShareView(Activity activity);

    void onShareClick(Activity activity);

    long getStayTimeMs(Activity activity);

    long getCurrentTimeSeconds(Activity activity);

}
