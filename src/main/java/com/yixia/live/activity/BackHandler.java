/*
 * Contract for objects that decide whether they consume a back-key press.
 */
package com.yixia.live.activity;

/**
 * 处理物理键返回的接口
 */
public interface BackHandler {

    boolean handleBack();
}
