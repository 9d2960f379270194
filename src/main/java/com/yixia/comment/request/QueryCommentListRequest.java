/*
 * Requests one page of comments for a content id. addQueryParams adds paging and common
 * parameters, then the content id, the member-info flag and api_id 1; parseResponse reads a paged
 * ResponseDataBean of YXCommentBean.
 */
package com.yixia.comment.request;

import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import com.yixia.base.network.ApiPath;
import com.yixia.comment.bean.paramsBean.YXCommentQueryParamsBean;
import com.yixia.comment.bean.responseBean.YXCommentBean;
import com.yixia.comment.util.Logger;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 评论列表请求
 */
@ApiPath(path = "/comments/api", action = "querylist")
class QueryCommentListRequest extends CommentBaseRequest<ResponseDataBean<YXCommentBean>> {

    @Override
    protected String getPath() {
        return "/comments/api/querylist";
    }

    /**
     * 通过reader解析body
     *
     * @param reader 流
     */
    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The nested type argument lets Gson build the page wrapper and each YXCommentBean inside
        // it.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<YXCommentBean>>>() {
        }.getType();
        response = gson.fromJson(readToString(reader), type);
    }

    /**
     * 配置评论列表入参
     *
     * @param page
     * @param limit
     * @param yxCommentQueryParamsBean
     */
    void addQueryParams(int page, int limit, @NonNull YXCommentQueryParamsBean yxCommentQueryParamsBean) {
        //设置分页参数；
        super.addPagingParams(page, limit);
        //参数为空时只记录日志
        if (null == yxCommentQueryParamsBean) {
            //错误的日志
            Logger.log("yxCommentQueryListParamsBean is null exception");
            // Paging and common parameters are already on the request by this point, so with a
            // null bean the request is still sent, only without content_id, is_member_info and
            // api_id.
            return;
        }
        //设置评论列表的参数id
        addParam("content_id", yxCommentQueryParamsBean.getId());
        //是否包含用户信息
        addParam("is_member_info", "" + yxCommentQueryParamsBean.isMemberInfo());
        //查询所有的评论
        addApiId(0);
    }

}
