/*
 * Carries one public integer code, written and read directly with no accessors.
 */
package com.yixia.live.bean;

/**
 * 开播协议页的结果（EventBus）：code 1 表示已同意协议并通过实名校验
 */
public class AgreementEvent {

    public int code;
}
