/*
 * Result callback for a list request: onSuccess gets the items and a code, onFailure a code and a
 * message.
 */
package com.yixia.live.view.recycleview;

import java.util.List;

/**
 * 列表请求结果回调
 */
public interface LoadCallback<T> {

    void onSuccess(List<T> data, int code);

    void onFailure(int code, String message);
}
