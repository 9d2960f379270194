package com.yixia.privatechat.listener;

/**
 * A finished recording: its length in seconds and its URL after upload (0 and "" on failure).
 */
public interface RecordListener {
    void onRecordFinsh(int seconds, String url);
}
