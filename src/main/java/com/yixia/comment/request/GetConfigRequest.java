/*
 * Fetches the comment configuration. parseResponse reads the body into a ResponseBean of
 * YXCommentConfigBean, and CommentConfigManager is the caller that adds the common parameters and
 * stores the result.
 */
package com.yixia.comment.request;

import com.google.gson.reflect.TypeToken;
import tv.garvoza.base.bean.ResponseBean;
import com.yixia.base.network.ApiPath;
import com.yixia.comment.bean.responseBean.YXCommentConfigBean;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 获取评论需要的配置数据
 */
@ApiPath(path = "/comments/api", action = "getconfig")
class GetConfigRequest extends CommentBaseRequest<YXCommentConfigBean> {

    @Override
    protected String getPath() {
        return "/comments/api/getconfig";
    }

    /**
     * 通过reader解析body
     *
     * @param reader 流
     */
    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The full generic type keeps Gson from returning the config as a map.
        Type type = new TypeToken<ResponseBean<YXCommentConfigBean>>() {
        }.getType();
        response = gson.fromJson(readToString(reader), type);
    }

}
