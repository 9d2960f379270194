package com.valvivio.statistics.bean;

/**
 * Answer of the report server: {"result":1,"msg":"","token":"..."}; the config request hands out
 * the token that later reports carry.
 */
public class LogResponseBean {

    private int result;

    private String msg;

    private String token;

    public boolean responseSuccess() {
        return result == 1;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
