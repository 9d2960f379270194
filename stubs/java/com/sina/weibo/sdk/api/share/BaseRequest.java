// Stand-in for Weibo SDK 3.x BaseRequest (com.sina.weibo.sdk.api.share).
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

    /** Names the request, so its response can be matched. */
    public String transaction;
}
