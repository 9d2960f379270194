/*
 * Carries which main tab to switch to, given as a value of the nested enum.
 */
package com.yixia.live.bean;

/**
 * 首页切换 tab 的事件（EventBus）
 */
public class IndexTabJumpBean {

    /**
     * Three tabs; a new tab needs a new constant here.
     */
    public enum Index {
        HOME, FOLLOW, MESSAGE
    }

    private Index index;

    public IndexTabJumpBean(Index index) {
        this.index = index;
    }

    public Index getIndex() {
        return index;
    }

    public void setIndex(Index index) {
        this.index = index;
    }
}
