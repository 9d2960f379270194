/*
 * Abstract adapter for the OPPO push callback interface. Each callback shown here logs its name
 * and its first int argument, the result code, at error level under a fixed tag. The list payloads
 * and the extra arguments are ignored. Being abstract, it leaves any other interface methods to
 * subclasses.
 */
package com.valvivio.push.service;

import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.valvivio.push.PushLogger;

import java.util.List;

public abstract class OppoPushCallback implements PushCallback {

    /**
     * The tag is prefixed to every log line written by logResult.
     */
    private final  String tag="oppo Push";

    @Override
    public void onUnRegister(int i) {
        logResult("unRegister",i);
    }

    @Override
    public void onGetAliases(int i, List<SubscribeResult> list) {
        logResult("getAliases",i);

    }

    @Override
    public void onSetAliases(int i, List<SubscribeResult> list) {
        logResult("setAliases",i);
    }

    @Override
    public void onUnsetAliases(int i, List<SubscribeResult> list) {
        logResult("unSetAliases",i);
    }

    @Override
    public void onSetUserAccounts(int i, List<SubscribeResult> list) {
        logResult("onSetUserAccounts",i);
    }

    @Override
    public void onUnsetUserAccounts(int i, List<SubscribeResult> list) {
        logResult("onUnsetUserAccounts",i);
    }

    @Override
    public void onGetUserAccounts(int i, List<SubscribeResult> list) {
        logResult("onGetUserAccounts",i);
    }

    @Override
    public void onSetTags(int i, List<SubscribeResult> list) {
        logResult("onSetTags",i);

    }

    @Override
    public void onUnsetTags(int i, List<SubscribeResult> list) {
        logResult("onUnsetTags",i);

    }

    @Override
    public void onGetTags(int i, List<SubscribeResult> list) {
        logResult("onGetTags",i);

    }

    @Override
    public void onGetPushStatus(int i, int i1) {
        // Only the first int is logged, and the second value is dropped.
        logResult("onGetPushStatus",i);
    }

    @Override
    public void onSetPushTime(int i, String s) {
        // The string argument is not logged.
        logResult("onSetPushTime",i);

    }

    @Override
    public void onGetNotificationStatus(int i, int i1) {
        logResult("onGetNotificationStatus",i);

    }
    /**
     * Logs at error level whatever the code. For example, a tag result of 0 prints "oppo Push
     * onSetTags result code 0".
     */
    private void logResult(String name,int code){
        PushLogger.logError(tag+" "+name+" result code "+code);
    }
}
