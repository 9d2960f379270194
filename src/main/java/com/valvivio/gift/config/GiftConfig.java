package com.valvivio.gift.config;

/**
 * Switches shared by the gift panel and the senders.
 */
public class GiftConfig {

    /**
     * 送礼成功后是否上报统计事件
     */
    public static boolean statsEnabled = true;

    /**
     * 当前直播间是否横屏,礼物面板据此选择布局
     */
    public static boolean landscape = false;
}
