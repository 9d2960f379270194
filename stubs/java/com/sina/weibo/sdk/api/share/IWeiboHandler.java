// Stand-in for Weibo SDK 3.x IWeiboHandler (com.sina.weibo.sdk.api.share).
package com.sina.weibo.sdk.api.share;

/** Marks a screen that Weibo answers share requests to. */
public interface IWeiboHandler {
}
