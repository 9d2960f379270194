package com.yixia.base.log;

/**
 * 日志 (Logger under this name).
 */
public class LogUtil extends Logger {
}
