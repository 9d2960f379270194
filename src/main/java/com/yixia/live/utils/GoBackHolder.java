/*
 * One shared static string, null until something sets it.
 */
package com.yixia.live.utils;

/**
 * 外链唤起时带来的返回地址（goback 参数），供唤起的页面返回时使用
 */
public class GoBackHolder {

    public static String goBack;
}
