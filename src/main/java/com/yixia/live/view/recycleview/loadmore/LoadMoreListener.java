/*
 * Callback the load-more adapter invokes when its loading footer row is bound.
 */
package com.yixia.live.view.recycleview.loadmore;

/**
 * Explain:到达列表底部的监听器
 */
public interface LoadMoreListener {

    void onLoadMore();
}
