// Stand-in for Weibo SDK 3.x WeiboMessage (com.sina.weibo.sdk.api).
package com.sina.weibo.sdk.api;

public class WeiboMessage {

    public BaseMediaObject mediaObject;
}
