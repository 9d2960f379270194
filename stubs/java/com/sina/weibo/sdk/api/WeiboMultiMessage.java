// Stand-in for Weibo SDK 3.x WeiboMultiMessage (com.sina.weibo.sdk.api).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
