/*
 * The four corners; SkipController starts at RIGHT_DOWN and uses it as the fallback.
 */
package com.yixia.sdk.model;

/**
 * 跳过按钮出现的位置/方向。
 */
public enum AdAnimation {
    LEFT_UP, LEFT_DOWN, RIGHT_UP, RIGHT_DOWN
}
