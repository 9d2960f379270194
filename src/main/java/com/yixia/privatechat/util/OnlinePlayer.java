/*
 * Streams one voice message at a time through a MediaPlayer and passes its life cycle to one
 * AudioStateListener. play first releases any earlier player, then prepares the new source
 * asynchronously. Playback starts in the prepared callback, and the listener, which may be null,
 * hears about preparation, completion and errors.
 */
package com.yixia.privatechat.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays a voice message from its URL.
 */
public class OnlinePlayer {

    public interface AudioStateListener {
        void onAudioPrepared();

        void onAudioCompletion();

        void onAudioError();
    }

    private MediaPlayer player;

    private AudioStateListener listener;

    public void setAudioStateListener(AudioStateListener listener) {
        this.listener = listener;
    }

    public void play(String url) {
        stop_player();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (listener != null) {
                    listener.onAudioPrepared();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onAudioCompletion();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onAudioError();
                }
                // Returning true marks the error as handled, so MediaPlayer does not also fire the
                // completion callback for the same failure.
                return true;
            }
        });
        // setDataSource and prepareAsync can throw before any callback runs, and such failures go
        // through the same onAudioError path.
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onAudioError();
            }
        }
    }

    public void stop_player() {
        if (player != null) {
            try {
                // stop throws IllegalStateException on a player that was never prepared. It is
                // ignored so that release still frees the player.
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }
}
