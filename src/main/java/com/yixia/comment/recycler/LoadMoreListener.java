/*
 * Callback the adapter calls each time its loading footer row is bound, to request more data.
 */
package com.yixia.comment.recycler;

public interface LoadMoreListener {

    void onLoadMore();
}
