/*
 * Receives in-room messages as plain int codes through onPlayMessage.
 */
package tv.garvoza.play.listener;

/**
 * 接收直播间内部消息（开始播放、进入全屏...）
 */
public interface MessageTarget {

    void onPlayMessage(int msg);
}
