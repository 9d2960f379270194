/*
 * Playback and touch hooks that all default to doing nothing, so an implementer overrides only the
 * events it needs.
 */
package tv.garvoza.play.callback;

/**
 * PlaybackListener
 */
public interface PlaybackListener {

    default void onStart() {
    }

    default void onProgress(int position) {
    }

    default void onStop() {
    }

    /** 播放区域的触摸：复位、滑动、点击 */
    default void onReset() {
    }

    default void onScroll(int dy) {
    }

    default void onClick() {
    }
}
