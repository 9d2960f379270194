package com.valvivio.framework;

/**
 * 页面地址
 */
public class UrlConfig {

    /** 实名认证页, followed by secdata. */
    public static final CharSequence APPROVE_URL = FrameworkConfig.APPROVE_WEB_URL;
}
