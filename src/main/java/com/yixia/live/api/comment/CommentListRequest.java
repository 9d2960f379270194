/*
 * Requests one page of comments for a media item and decodes the reply with Gson into a paged list
 * of CommentBean. A caller subclasses it and calls loadComments. It then reads the envelope that
 * onRequestResult stores in the inherited responseBean.
 */
package com.yixia.live.api.comment;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.CommentBean;
import com.yixia.live.model.MediaType;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 获取评论列表
 */
public abstract class CommentListRequest extends RequestTask<ResponseDataBean<CommentBean>> {
    @Override
    public String getPath() {
        return "/comment/api/get_comments";
    }

    @Override
    public void onRequestResult(String responeString) {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson can build the
        // nested envelope, page and bean types.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<CommentBean>>>() {
        }.getType();
        responseBean = gson.fromJson(responeString, type);
    }

    public CommentListRequest loadComments(int page, String scid, MediaType type) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        // Page size is fixed at 30 here; the caller chooses only the page number.
        params.put("limit", "30");
        params.put("scid", scid);
        // LIVE sends type 0 and PHOTO sends type 2; any other MediaType sends no type parameter at
        // all.
        if (type == MediaType.LIVE) {
            params.put("type", "0");
        }
        if (type == MediaType.PHOTO) {
            params.put("type", "2");
        }
        startRequest(params);
        // Returns this so the started request can be kept in the same expression.
        return this;
    }
}
