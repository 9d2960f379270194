/*
 * Turns one LoadCallback into four hooks: the type fixed at construction decides whether onSuccess
 * and onFailure reach the refresh or the load-more variant. Success hooks must be implemented;
 * failure hooks do nothing unless overridden.
 */
package com.yixia.live.view.recycleview;

import com.yixia.base.log.Logger;

import java.util.List;

/**
 * 把四个callback复用一个callback
 */

public abstract class DataCallback<T> implements LoadCallback<T> {
    // 0 means refresh, any other value means load more
    int type;

    public DataCallback(int type) {
        this.type = type;
    }

    public void onSuccess(List<T> data, int code) {
        // Each success is logged with its type before routing.
        Logger.log("FollowRecyclerViewLayout", "here is  onSuccess: type=" + type);
        if (type == 0)
            onRefreshSuccess(data, code);
        else
            onLoadMoreSuccess(data, code);
    }

    public void onFailure(int code, String message) {
        if (type == 0)
            onRefreshFailed(code, message);
        else
            onLoadMoreFailed(code, message);
    }


    protected void onRefreshFailed(int code, String message) {
    }

    protected void onLoadMoreFailed(int code, String message) {
    }

    protected abstract void onRefreshSuccess(List<T> data, int code);

    protected abstract void onLoadMoreSuccess(List<T> data, int code);
}
