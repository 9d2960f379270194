package com.yixia.base.bean.event;

/**
 * 系统事件, posted on EventBus.
 */
public class SystemEventBean {

    public enum Action {
        /** The user logged out. */
        LOGOUT,
        /** The app is to close all its pages. */
        EXIT
    }

    private final Action action;

    public SystemEventBean(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
