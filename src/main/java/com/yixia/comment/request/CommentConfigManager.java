/*
 * Holds the comment configuration the server returns. fetchConfig submits a GetConfigRequest
 * carrying the common SDK parameters; on a success with non-null data it replaces the stored
 * config, which getConfig returns.
 */
package com.yixia.comment.request;

import com.yixia.base.network.NetworkRequest;
import com.yixia.base.network.RequestManager;
import com.yixia.comment.bean.responseBean.YXCommentConfigBean;
import com.yixia.comment.util.Logger;

/**
 * 评论配置
 *
 */
public class CommentConfigManager {
    /**
     * The holder class creates the single instance the first time getInstance runs, relying on JVM
     * class initialization.
     */
    private static class CommentConfigManagerHolder {
        private static final CommentConfigManager INSTANCE = new CommentConfigManager();
    }

    public static final CommentConfigManager getInstance() {
        return CommentConfigManagerHolder.INSTANCE;
    }

    //服务端对评论的配置
    private YXCommentConfigBean config;

    /**
     * Null until a fetch succeeds with data. Failures and null data leave the previous value in
     * place.
     */
    public YXCommentConfigBean getConfig() {
        return config;
    }

    public void fetchConfig() {
        final GetConfigRequest getConfigRequest = new GetConfigRequest();
        //添加公用参数
        getConfigRequest.addCommonParams();
        getConfigRequest.setCallback(new NetworkRequest.ResponseCallback<YXCommentConfigBean>() {
            @Override
            public void onSuccess(YXCommentConfigBean data) {
                if (null != data) {
                    CommentConfigManager.this.config = data;
                    Logger.log("yxCommentConfigBean=" + CommentConfigManager.this.config.toString());
                }
            }

            @Override
            public void onFailure(int result, String msg) {

            }

            @Override
            public void onComplete() {

            }
        });
        RequestManager.getInstance().submit(getConfigRequest);
    }
}
