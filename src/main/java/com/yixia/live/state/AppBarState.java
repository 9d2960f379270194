/*
 * Three plain constants with no fields or behaviour of their own.
 */
package com.yixia.live.state;

/**
 * AppBarLayout 的展开状态
 */
public enum AppBarState {
    EXPANDED, COLLAPSED, INTERNEDIATE
}
