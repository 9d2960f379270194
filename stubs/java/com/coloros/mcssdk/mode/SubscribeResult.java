// Stand-in for Oppo push's SubscribeResult (com.coloros.mcssdk.mode).
package com.coloros.mcssdk.mode;

public class SubscribeResult {

    private String subscribeId;
    private String content;

    public SubscribeResult(String subscribeId, String content) {
        this.subscribeId = subscribeId;
        this.content = content;
    }

    public String getSubscribeId() {
        return subscribeId;
    }

    public String getContent() {
        return content;
    }
}
