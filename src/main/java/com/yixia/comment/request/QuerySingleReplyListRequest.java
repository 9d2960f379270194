/*
 * Requests one page of replies under a single comment. addSingleReplyParams adds paging and common
 * parameters, the bean's id under the key id and the member-info flag, then calls addApiId(1),
 * which sends api_id 2.
 */
package com.yixia.comment.request;

import com.google.gson.reflect.TypeToken;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import com.yixia.base.network.ApiPath;
import com.yixia.comment.bean.paramsBean.YXCommentQueryParamsBean;
import com.yixia.comment.bean.responseBean.YXCommentBean;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 获取对应评论的回复列表 请求接口
 *
 */
@ApiPath(path = "/comments/api", action = "query_single_replylist")
class QuerySingleReplyListRequest extends CommentBaseRequest<ResponseDataBean<YXCommentBean>> {

    @Override
    protected String getPath() {
        return "/comments/api/query_single_replylist";
    }

    /**
     * 通过reader解析body
     */
    @Override
    public void parseResponse(Reader reader) throws Exception {
        // Parses into the same paged YXCommentBean shape as the comment list, so both results fit
        // the same callback type in CommentManager.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<YXCommentBean>>>() {
        }.getType();
        response = gson.fromJson(readToString(reader), type);
    }

    /**
     * 配置回复列表入参
     */
    void addSingleReplyParams(int page, int limit, YXCommentQueryParamsBean yxCommentQueryParamsBean) {
        //设置分页参数；
        super.addPagingParams(page, limit);
        //设置评论id
        addParam("id", yxCommentQueryParamsBean.getId());
        //是否包含用户信息
        addParam("is_member_info", "" + yxCommentQueryParamsBean.isMemberInfo());
        //查询单条评论的回复列表
        addApiId(1);
    }

}
