// Stand-in for Huawei HMS 2.x TokenResult (com.huawei.hms.support.api.push).
package com.huawei.hms.support.api.push;

public class TokenResult {

    private final int statusCode;

    public TokenResult(int statusCode) {
        this.statusCode = statusCode;
    }

    /** 0 when the token was requested; the token itself comes to PushReceiver.onToken. */
    public int getStatusCode() {
        return statusCode;
    }
}
