// Stand-in for the videolibrary fork's VideoInfoListener (chuangyuan.ycj.videolibrary), on ExoPlayer 2.14.2.
package chuangyuan.ycj.videolibrary.listener;

import android.support.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface VideoInfoListener {

    /** Playback began (or resumed after a seek) at currentPosition ms. */
    void onPlayStart(long currentPosition);

    /** The player started or finished loading. */
    void onLoadingChanged();

    void onPlayerError(@Nullable ExoPlaybackException e);

    /** The video played to its end. */
    void onPlayEnd();

    /** The player was stopped or released before the end. */
    void onPlayStop();

    /** Whether the player is now playing. */
    void onPlayStateChanged(boolean isPlaying);

    /** ExoPlayer's Player.STATE_* value. */
    void onPlaybackStateChanged(int state);
}
