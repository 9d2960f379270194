/*
 * Holds the page number, the page size (20 by default), whether more pages may load, and a set of
 * bit flags; reset returns to page 0 with loading more allowed.
 */
package com.yixia.live.view.recycleview;

/**
 * 刷新数据相关page的定义
 */

public class Pager {
    public static int FLAG_LOADING = 1;
    public static int FLAG_ERROR = 1 << 4;

    protected int flags = 0;
    int initialPage = 0;
    int pageSize;
    int page;
    boolean canLoadMore;


    public Pager(int pageSize) {
        this.pageSize = pageSize;
        page = initialPage;
        canLoadMore = true;
    }

    public Pager() {
       this(20);
    }

    public int getPage() {
        return page;
    }

    public void nextPage() {
        page++;
    }

    public void reset() {
        page = initialPage;
        canLoadMore = true;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void clearFlags(int flag) {
        // Clears only the given bits: with flags 17, clearing FLAG_LOADING (1) leaves 16.
        flags &= ~flag;
    }

    public void clearLoadingFlag() {
        clearFlags(FLAG_LOADING);
    }

    public void clearErrorFlag() {
        clearFlags(FLAG_ERROR);
    }
}
