/*
 * Callback that reports a result code for a task identified by its id.
 */
package com.yixia.live.callback;

public interface PlaybackCallback {

    void onEvent(String taskId, int result);
}
