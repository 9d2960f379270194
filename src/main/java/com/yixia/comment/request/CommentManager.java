/*
 * Entry point for comment operations. Each public method creates a new request object, has it fill
 * its parameters from the arguments, attaches the caller's callback as given (even null) and hands
 * it to RequestManager. No state is kept between calls, so every call is a separate network
 * request.
 */
package com.yixia.comment.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import tv.garvoza.base.bean.ResponseDataBean;
import com.yixia.base.network.NetworkRequest;
import com.yixia.base.network.RequestManager;
import com.yixia.comment.bean.paramsBean.YXAddCommentParamsBean;
import com.yixia.comment.bean.paramsBean.YXAddPariseParamsBean;
import com.yixia.comment.bean.paramsBean.YXCommentQueryParamsBean;
import com.yixia.comment.bean.responseBean.YXAddCommentReponseBean;
import com.yixia.comment.bean.responseBean.YXCommentBean;

/**
 * 评论服务
 */
public class CommentManager {
    /**
     * Lazy holder idiom: the instance is created when getInstance first loads this class.
     */
    private static class CommentManagerHolder {
        private static final CommentManager INSTANCE = new CommentManager();
    }

    public static final CommentManager getInstance() {
        return CommentManagerHolder.INSTANCE;
    }

    /**
     * 添加评论
     *
     * @param yxAddCommentParamsBean
     * @param callback
     */
    public void addComment(@NonNull YXAddCommentParamsBean yxAddCommentParamsBean, @Nullable NetworkRequest.ResponseCallback<YXAddCommentReponseBean> callback) {
        // The bean's type picks the api_id: type 0 sends api_id 1 and any other type sends 2. A
        // null create-info inside the bean only leaves out the content and author fields.
        final AddCommentRequest addCommentRequest = new AddCommentRequest();
        //配置请求参数
        addCommentRequest.addCommentParams(yxAddCommentParamsBean);
        //对request 设置回掉
        addCommentRequest.setCallback(callback);
        //执行请求
        RequestManager.getInstance().submit(addCommentRequest);
    }

    /**
     * 添加点赞
     *
     * @param yxAddPariseParamsBean
     * @param callback
     */
    public void addPraise(@NonNull final YXAddPariseParamsBean yxAddPariseParamsBean, @Nullable NetworkRequest.ResponseCallback<Object> callback) {
        // Praise goes to the count service path rather than the comments path. The bean's type is
        // sent as type and, through addApiId, as api_id: 1 for 0 and 2 otherwise.
        final AddPraiseRequest addPraiseRequest = new AddPraiseRequest();
        //配置请求参数
        addPraiseRequest.addPraiseParams(yxAddPariseParamsBean);
        //设置回掉的结果
        addPraiseRequest.setCallback(callback);
        //执行请求
        RequestManager.getInstance().submit(addPraiseRequest);
    }

    /**
     * 获取评论列表
     *
     * @param page
     * @param limit
     * @param yxCommentQueryParamsBean
     * @param callback
     */
    public void queryCommentList(int page, int limit, @NonNull final YXCommentQueryParamsBean yxCommentQueryParamsBean,
                                 @Nullable NetworkRequest.ResponseCallback<ResponseDataBean<YXCommentBean>> callback) {
        // Sends api_id 1 and passes the bean's id as content_id. A null bean only logs, and a
        // paged request without content_id is still submitted.
        final QueryCommentListRequest queryCommentListRequest = new QueryCommentListRequest();
        //评论列表分页 参数打包
        queryCommentListRequest.addQueryParams(page, limit, yxCommentQueryParamsBean);
        //设置回掉
        queryCommentListRequest.setCallback(callback);
        //执行请求
        RequestManager.getInstance().submit(queryCommentListRequest);
    }

    /**
     * 获取指定评论的回复列表
     *
     * @param page
     * @param limit
     * @param yxCommentQueryParamsBean
     * @param callback
     */
    public void querySingleReplyList(int page, int limit, @NonNull final YXCommentQueryParamsBean yxCommentQueryParamsBean,
                                     @Nullable NetworkRequest.ResponseCallback<ResponseDataBean<YXCommentBean>> callback) {

        // Sends api_id 2 and puts the bean's id under the key id, not content_id.
        final QuerySingleReplyListRequest querySingleReplyListRequest = new QuerySingleReplyListRequest();
        querySingleReplyListRequest.addSingleReplyParams(page, limit, yxCommentQueryParamsBean);
        //设置回掉
        querySingleReplyListRequest.setCallback(callback);
        //执行请求
        RequestManager.getInstance().submit(querySingleReplyListRequest);
    }

    /**
     * 删除某条评论(或者某条评论的回复)
     *
     * @param id
     * @param apiId
     * @param callback
     */
    public void removeComment(@NonNull String id, int apiId, @Nullable NetworkRequest.ResponseCallback<Object> callback) {
        // apiId follows the same rule as the other comment requests: 0 sends api_id 1, and any
        // other value sends 2.
        final RemoveCommentRequest removeCommentRequest = new RemoveCommentRequest();
        //配置removeCommentRequest 的参数
        removeCommentRequest.addRemoveParams(id, apiId);
        //设置响应回掉
        removeCommentRequest.setCallback(callback);
        //执行请求
        RequestManager.getInstance().submit(removeCommentRequest);
    }

}
