/*
 * Declares controls for a player-style component: start, stop, release, volume, URL, mirroring,
 * preview and duration, with a PlaybackListener callback.
 */
package tv.garvoza.publish.api.contract;

import android.support.annotation.NonNull;

import tv.garvoza.publish.music.PlaybackListener;

public interface PushControl {

    void start();

    void setVolume(float volume);

    void setUrl(@NonNull String url);

    void setCallback(@NonNull PlaybackListener callback);

    void toggleMirror();

    void stopPreview();

    long getDuration();

    void stop();

    void release();

}
