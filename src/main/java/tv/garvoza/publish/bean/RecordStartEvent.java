/*
 * Immutable pair of a result code and a Bundle, both fixed at construction and exposed only
 * through getters.
 */
package tv.garvoza.publish.bean;

import android.os.Bundle;

/**
 * 开播页发给直播页的事件: 1001 带着直播信息开始, 1002 放弃开播
 */
public class RecordStartEvent {
    private final Bundle bundle;
    private final int code;

    public RecordStartEvent(Bundle bundle, int code) {
        this.bundle = bundle;
        this.code = code;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getCode() {
        return code;
    }
}
