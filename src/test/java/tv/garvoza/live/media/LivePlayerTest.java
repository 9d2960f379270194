/*
 * Drives LivePlayer on Robolectric's shadowed MediaPlayer and records, in order, the event codes
 * its delegate receives. One stream plays to the end of its set duration and one reports an error,
 * and both must end with the stop code. The player helper registers media info for the URL with
 * ShadowMediaPlayer before the player is built. The error test reaches the player's private
 * mediaPlayer field by reflection so it can fire the shadow's error listener.
 */
package tv.garvoza.live.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The player's codes as PlayLiveFragment reads them: 1000 start, 1205 playing, 1105 stopped. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {

    /**
     * Only onEventCallback adds to this list. JUnit makes a new test object for each test method,
     * so every test starts with an empty list.
     */
    private final List<Integer> events = new ArrayList<>();

    @Test
    public void aStreamThatStartsPlaysThenStops() throws Exception {
        LivePlayer player = player("rtmp://127.0.0.1/live/a", 5000);
        player.startPlay("rtmp://127.0.0.1/live/a");
        // The 100 ms of looper time passes the 10 ms preparation delay set in player(), so the
        // prepare and start callbacks have run before the first check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList(1000, 1205), events);

        // Six seconds of looper time passes the 5000 ms duration given in player(), so the shadow
        // completes playback and the stop code follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(Arrays.asList(1000, 1205, 1105), events);
    }

    @Test
    public void aStreamThatFailsStops() throws Exception {
        LivePlayer player = player("rtmp://127.0.0.1/live/b", 5000);
        player.startPlay("rtmp://127.0.0.1/live/b");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The error has to be raised on the player's own MediaPlayer, which is why the private
        // field is read rather than a new one made.
        shadowOf(mediaPlayer(player)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        // Runs the callbacks that the error listener posted, so the stop code is in the list
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1000, 1205, 1105), events);
        assertEquals(false, player.isStart());
    }

    private LivePlayer player(String url, int duration) {
        // The media info is keyed by data source. ShadowMediaPlayer.MediaInfo takes the duration
        // in ms and then the preparation delay, so each URL used by a test needs its own entry.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(duration, 10));
        LivePlayer player = new LivePlayer();
        player.setDelegate(new LivePlayer.LivePlayerDelegate() {
            @Override public void onEventCallback(int event, String message) { events.add(event); }
            @Override public void onPlayerWorkingStateCallback(LivePlayer.WorkingStateEvent e, String message) { }
            @Override public void onLogCallback(int level, String log) { }
            @Override public void onPlayerClosed() { }
            @Override public void onPlayerAudioDataCallback(byte[] data, int size) { }
            @Override public void onPlayerAudioInfoCallback(int sampleRate, int channels) { }
            @Override public void onPlayerVideoTexCallback(int textureId, int width, int height, byte[] data, int size) { }
            @Override public void onPlayerSeiDataCallback(byte[] data, int size) { }
        });
        return player;
    }

    private static MediaPlayer mediaPlayer(LivePlayer player) throws Exception {
        // The lookup depends on the field being named exactly "mediaPlayer". If that field is
        // renamed, this throws NoSuchFieldException.
        Field f = LivePlayer.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(player);
    }
}
