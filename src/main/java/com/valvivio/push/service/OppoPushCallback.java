package com.valvivio.push.service;

import com.coloros.mcssdk.d.b_2;
import com.coloros.mcssdk.e.e;
import com.valvivio.push.PushLogger;

import java.util.List;

/**
 * Abstract, so only subclasses can be instantiated. Every override shown here only logs.
 */
public abstract class OppoPushCallback implements b_2 {

    private final  String tag="oppo Push";

    /**
     * Each override logs its first int argument under a fixed label. Any list or second argument
     * is ignored.
     */
    @Override
    public void a(int i) {
        logResult("unRegister",i);
    }

    @Override
    public void a(int i, List<e> list) {
        logResult("getAliases",i);

    }

    @Override
    public void b(int i, List<e> list) {
        logResult("setAliases",i);
    }

    @Override
    public void c(int i, List<e> list) {
        logResult("unSetAliases",i);
    }

    @Override
    public void d(int i, List<e> list) {
        logResult("onSetUserAccounts",i);
    }

    @Override
    public void e(int i, List<e> list) {
        logResult("onUnsetUserAccounts",i);
    }

    @Override
    public void f(int i, List<e> list) {
        logResult("onGetUserAccounts",i);
    }

    @Override
    public void g(int i, List<e> list) {
        logResult("onSetTags",i);

    }

    @Override
    public void h(int i, List<e> list) {
        logResult("onUnsetTags",i);

    }

    @Override
    public void i(int i, List<e> list) {
        logResult("onGetTags",i);

    }

    @Override
    public void a(int i, int i1) {
        logResult("onGetPushStatus",i);
    }

    @Override
    public void b(int i, String s) {
        logResult("onSetPushTime",i);

    }

    @Override
    public void b(int i, int i1) {
        logResult("onGetNotificationStatus",i);

    }
    /**
     * Logs at error level even when the result code signals success.
     */
    private void logResult(String name,int code){
        PushLogger.logError(tag+" "+name+" result code "+code);
    }
}
