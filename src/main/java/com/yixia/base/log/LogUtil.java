package com.yixia.base.log;

/**
 * 日志, as Logger.log.
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        Logger.log(tag, msg);
    }
}
