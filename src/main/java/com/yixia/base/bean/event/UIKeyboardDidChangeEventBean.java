package com.yixia.base.bean.event;

/**
 * 软键盘变化, posted on EventBus with the keyboard's height in pixels.
 */
public class UIKeyboardDidChangeEventBean {

    public enum Action {
        SHOW,
        HIDE
    }

    private final Action action;
    private final int height;

    public UIKeyboardDidChangeEventBean(Action action, int height) {
        this.action = action;
        this.height = height;
    }

    public Action getAction() {
        return action;
    }

    public int getHeight() {
        return height;
    }
}
