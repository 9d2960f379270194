package com.yixia.base;

/**
 * 基础常量
 */
public class BaseConstants {

    /** Key the app sends to identify itself. */
    public static final String APP_KEY = "live_android";
}
