/*
 * Pager subclass that adds nothing; both constructors only forward to Pager.
 */
package com.yixia.live.view.recycleview;

/**
 * 下拉刷新列表用的分页
 */
public class PtrPager extends Pager {

    public PtrPager(int pageSize) {
        super(pageSize);
    }

    public PtrPager() {
        super();
    }
}
