package com.valvivio.statistics.bean;

/**
 * Answer of the report server, in the app server's envelope:
 * {"result":1,"msg":"","data":{"token":"..."}}; the config request hands out the token that
 * later reports carry, an upload answers without one.
 */
public class LogResponseBean {

    private int result;

    private String msg;

    private Data data;

    public boolean responseSuccess() {
        return result == 1;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return data != null ? data.token : null;
    }

    private static class Data {

        private String token;
    }
}
