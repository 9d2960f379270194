// Stand-in for Weibo SDK 3.x TextObject (com.sina.weibo.sdk.api).
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {

    public String text;
}
