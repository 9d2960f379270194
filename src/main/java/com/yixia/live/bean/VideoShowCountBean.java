/*
 * Counts how often one video id was shown under a given context string, starting at one when
 * created and growing through addCount.
 */
package com.yixia.live.bean;

public class VideoShowCountBean {
    private String context;
    private long videoid;
    private int count;

    /**
     * Setting count to 1 makes the constructor itself record the first showing, so a later
     * addCount(2) gives 3.
     */
    public VideoShowCountBean(String context, long videoid) {
        this.context = context;
        this.videoid = videoid;
        this.count = 1;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public long getVideoid() {
        return videoid;
    }

    public void setVideoid(long videoid) {
        this.videoid = videoid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Adds to the count rather than replacing it as setCount does; negative input lowers the
     * tally.
     */
    public void addCount(int count) {
        this.count += count;
    }
}
