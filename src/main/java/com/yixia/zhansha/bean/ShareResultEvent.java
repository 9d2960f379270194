/*
 * Result of one video share, posted on EventBus by the QQ and WeChat answer handlers and read only
 * through its getters.
 */
package com.yixia.zhansha.bean;

/**
 * 一次视频分享的结果. result 1 为成功; type 为平台: 0 微博, 1 微信, 2 朋友圈, 3 QQ, 4 QQ空间
 */
public class ShareResultEvent {
    private int result;
    /**
     * Holds the shared text, which senders take from the share description or, failing that, the
     * title.
     */
    private String context;
    /**
     * Id of the shared video, copied from ShareData.getVideoId().
     */
    private long videoid;
    private int type;

    public ShareResultEvent(int result, String context, long videoid, int type) {
        this.result = result;
        this.context = context;
        this.videoid = videoid;
        this.type = type;
    }

    public int getResult() {
        return result;
    }

    public String getContext() {
        return context;
    }

    public long getVideoid() {
        return videoid;
    }

    public int getType() {
        return type;
    }
}
