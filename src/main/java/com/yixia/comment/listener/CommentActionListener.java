/*
 * Host callbacks for avatar, like, reply and comment clicks with list position, plus
 * onActionTouch, whose false return lets the input controller cancel a send.
 */
package com.yixia.comment.listener;

import android.view.View;

import com.yixia.comment.bean.responseBean.YXCommentBaseBean;
import com.yixia.comment.bean.responseBean.YXCommentBean;

/**
 * 处理评论的各类操作回调
 */
public interface CommentActionListener {

    boolean onActionTouch(View v, int action);

    void onAvatarClick(YXCommentBaseBean bean, int position);

    void onLikeClick(YXCommentBaseBean bean, int position);

    void onReplyClick(YXCommentBaseBean bean, int position);

    void onCommentClick(YXCommentBean bean, int position);

}
