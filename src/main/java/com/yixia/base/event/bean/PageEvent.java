package com.yixia.base.event.bean;

/**
 * 页面事件, posted on EventBus to every open BasicActivity.
 */
public class PageEvent {

    public enum PageEventType {
        /** Every open page finishes. */
        CLOSE_PAGE
    }

    private final PageEventType type;

    public PageEvent(PageEventType type) {
        this.type = type;
    }

    public PageEventType getType() {
        return type;
    }
}
