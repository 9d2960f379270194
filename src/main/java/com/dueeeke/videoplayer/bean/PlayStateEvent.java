/*
 * Empty event that StandardVideoController posts on the EventBus after leaving full screen.
 */
package com.dueeeke.videoplayer.bean;

public class PlayStateEvent {
}
