package com.yixia.sdk.view;

/**
 * 跳过按钮的事件。
 */
public interface AdViewListener {

    /** 用户点了跳过/关闭 */
    void onClose();

    /** 倒计时结束 */
    void onCountdownEnd();
}
