/*
 * Holds one tab index, set by the constructor and only read afterwards.
 */
package com.yixia.live.bean;

public class TabRefreshBean {
    private int index;

    public TabRefreshBean(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
