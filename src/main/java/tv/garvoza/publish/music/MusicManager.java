/*
 * Plays one background music file at a time through a YXBgmPlayer that is created on first use.
 * play creates the player if needed, stops any current track and starts the new path. stop, pause,
 * resume and setVolume do nothing until a player exists. release destroys the player and clears
 * the field, so the next play builds a new one. The end of playback is reported to the registered
 * PlaybackListener.
 */
package tv.garvoza.publish.music;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import tv.garvoza.live.media.YXBgmPlayer;
import tv.garvoza.publish.api.contract.BgmControllerBase;

class MusicManager extends BgmControllerBase {

    @NonNull
    private Context context;

    @Nullable
    private YXBgmPlayer player;

    @Nullable
    private PlaybackListener listener;

    MusicManager(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void play(@NonNull String path) {
        Log.d("YixiaStreamerManager", "music start play");

        // Buffer times and a starting volume of 64, half of the 128 top used by setVolume, are set
        // once when the player is created.
        if (player == null) {
            player = YXBgmPlayer.createBGMPlayer(context);
            player.setBufferTime(100);
            player.setMaxBufferTime(300);
            player.setAudioVolume(64);
        }

        player.stopPlay();
        player.startPlay(path);

        // A new delegate replaces the old one on each play. The listener field is read when the
        // event fires, so a listener set after play is still reached.
        player.setDelegate(new YXBgmPlayer.LivePlayerDelegate() {
            @Override
            public void onEventCallback(int code, String message) {
                // 4001: playback reached the end
                if (code == 4001 && listener != null) {
                    listener.onPlayFinished();
                }
            }
        });
    }

    @Override
    public void stop() {
        if (player != null) {
            Log.d("YixiaStreamerManager", "music stop play");
            player.stopPlay();
        }
    }

    @Override
    public void resume() {
        if (player != null) {
            System.out.println("---恢复播放1");
            // The check makes resuming a track that is already playing a no-op; pause has the
            // matching check.
            if (player.isPause()) {
                System.out.println("---恢复播放2");
                player.setPause(false);
            }
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            System.out.println("---暂停1");
            if (!player.isPause()) {
                System.out.println("---暂停2");
                player.setPause(true);
            }
        }
    }

    @Override
    public long getPlayTime() {
        // Without a player, the base class's value is returned.
        return player != null ? player.getMediaPlayTime() : super.getPlayTime();
    }

    @Override
    public void setVolume(float volume) {
        // Scales the value by 128 and caps the result at 128, with no lower bound. Example: 0.5
        // gives 64 and 1.5 is capped at 128; the int cast drops any fraction.
        float max = 128F;
        float value = volume * max;
        if (value > max) {
            value = max;
        }
        if (player != null) {
            player.setAudioVolume((int) value);
        }
    }

    @Override
    public void setListener(@NonNull PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public void release() {
        // Clearing the field afterwards makes the next play create a new player.
        YXBgmPlayer.destoryPlayer(player);
        player = null;
    }
}
