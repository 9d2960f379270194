/*
 * Host callbacks for the comment view showing or hiding, and for item clicks, long clicks and
 * touches by position.
 */
package com.yixia.comment.listener;

import android.view.View;

import com.yixia.comment.bean.responseBean.YXCommentBaseBean;

/**
 * 评论监听
 */
public interface CommentListener {

    void onShow();

    void onHide();

    void onItemClick(YXCommentBaseBean bean, int position);

    void onItemLongClick(YXCommentBaseBean bean, int position);

    boolean onItemTouch(View v, int position);

}
