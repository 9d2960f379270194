/*
 * Deletes one comment or reply by id. addRemoveParams adds the common parameters, the id and an
 * api_id derived from the caller's apiId.
 */
package com.yixia.comment.request;

import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import tv.garvoza.base.bean.ResponseBean;
import com.yixia.base.network.ApiPath;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 删除某一条的评论
 */
@ApiPath(path = "/comments/api", action = "remove")
class RemoveCommentRequest extends CommentBaseRequest<Object> {

    @Override
    protected String getPath() {
        return "/comments/api/remove";
    }

    /**
     * 通过reader解析body
     */
    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        response = gson.fromJson(readToString(reader), type);
    }

    /**
     * The caller's apiId chooses the code: 0 sends api_id 1, and any other value, e.g. 5, sends 2.
     */
    void addRemoveParams(@NonNull String id, int apiId) {
        //设置通用参数
        super.addCommonParams();
        //设置id
        addParam("id", id);
        //根据类型设置api_id
        addApiId(apiId);
    }
}
