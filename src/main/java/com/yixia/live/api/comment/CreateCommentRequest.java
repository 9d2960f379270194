/*
 * Posts a new comment on a live stream or photo and decodes the reply into the created CommentBean
 * inside the shared response envelope. createComment assembles the form parameters and starts the
 * request, and onRequestResult later fills responseBean.
 */
package com.yixia.live.api.comment;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.CommentBean;
import com.yixia.live.model.MediaType;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 添加评论
 */
public abstract class CreateCommentRequest extends RequestTask<CommentBean> {

    @Override
    public String getPath() {
        return "/comment/api/create_comment";
    }

    @Override
    public void onRequestResult(String responeString) {
        Type type = new TypeToken<ResponseBean<CommentBean>>() {
        }.getType();
        responseBean = gson.fromJson(responeString, type);
    }

    public void createComment(String mediaid,MediaType type, long commentId, long ts, String comment) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", mediaid);
        // Only LIVE comments carry the ts value. A PHOTO comment sends type 2 without it, and
        // other media types send neither type nor ts.
        if (type == MediaType.LIVE) {
            params.put("type", "0");
            params.put("ts", String.valueOf(ts));
        }
        if (type == MediaType.PHOTO) {
            params.put("type","2");
        }
        // commentid and content are sent for every media type, after the type-specific values.
        params.put("commentid", String.valueOf(commentId));
        params.put("content", comment);
        startRequest(params);
    }
}
