/*
 * Applies colours and a close-button image from CommentConfigManager's configuration to views the
 * caller passes in, and reports whether a user is logged in. Every apply method reads the config
 * again on each call. If the config or the needed field is null or empty, it leaves the view
 * unchanged. The single instance is created lazily through a holder class.
 */
package com.yixia.comment.style;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.comment.CommentException;
import com.yixia.comment.CommentSdk;
import com.yixia.comment.bean.responseBean.YXCommentConfigBean;
import com.yixia.comment.request.CommentConfigManager;
import com.yixia.comment.util.ImageLoader;

public class CommentStyler {

    /**
     * The JVM initializes Holder on the first getInstance call, and class initialization makes
     * that creation happen only once.
     */
    private static class Holder {
        private static final CommentStyler INSTANCE = new CommentStyler();
    }

    public static final CommentStyler getInstance() {
        return Holder.INSTANCE;
    }

    public void applyBackgroundColor(View view) {
        // A non-empty value that Color.parseColor cannot read throws IllegalArgumentException to
        // the caller.
        if (getConfig() != null && !TextUtils.isEmpty(getConfig().getBackgroundColor()))
            view.setBackgroundColor(Color.parseColor(getConfig().getBackgroundColor()));
    }

    public void applyNickColor(TextView textView) {
        if (getConfig() != null && !TextUtils.isEmpty(getConfig().getNickcolor()))
            textView.setTextColor(Color.parseColor(getConfig().getNickcolor()));
    }

    public void applyReplyCountColor(TextView textView) {
        if (getConfig() != null && !TextUtils.isEmpty(getConfig().getReplycountColor()))
            textView.setTextColor(Color.parseColor(getConfig().getReplycountColor()));
    }

    public void applyMyCommentColor(TextView textView) {
        if (getConfig() != null && !TextUtils.isEmpty(getConfig().getMycommentColor()))
            textView.setTextColor(Color.parseColor(getConfig().getMycommentColor()));
    }

    public void applyCloseButton(SimpleDraweeView closeImageView) {
        if (getConfig() != null && !TextUtils.isEmpty(getConfig().getCloseButton()))
            ImageLoader.loadImageWithoutResize(closeImageView, getConfig().getCloseButton());
    }


    /**
     * Config is fetched per call, so a newly loaded config takes effect on the next apply.
     */
    private YXCommentConfigBean getConfig() {
        return CommentConfigManager.getInstance().getConfig();
    }

    /**
     * @return 是否已登录
     */
    public boolean isLoggedIn(){
        try {
            // Logged in means user info exists and its user ID is non-empty and not "0". A
            // CommentException from the SDK is treated as logged out.
            return CommentSdk.getInstance().getUserInfo() != null
                    && !TextUtils.isEmpty(CommentSdk.getInstance().getUserInfo().getUserId())
                    && !"0".equals(CommentSdk.getInstance().getUserInfo().getUserId());
        } catch (CommentException e) {
            e.printStackTrace();
            return false;
        }
    }




}
