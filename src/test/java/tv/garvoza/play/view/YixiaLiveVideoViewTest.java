package tv.garvoza.play.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The float window's player reads the player's codes as PlayLiveFragment does: 1205 the picture plays, 1105 it stopped. */
@RunWith(RobolectricTestRunner.class)
public class YixiaLiveVideoViewTest {

    @Test
    public void aStreamThatStartsIsReadyThenStops() {
        String url = "rtmp://127.0.0.1/live/float";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 10));
        List<String> states = new ArrayList<>();
        YixiaLiveVideoView view = new YixiaLiveVideoView(RuntimeEnvironment.getApplication());
        view.setListener(new YixiaLiveVideoView.PlayStateListener() {
            @Override public void onPlayReady() { states.add("ready"); }
            @Override public void onPlayStopped() { states.add("stopped"); }
        });
        view.startPlay2(url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("ready"), states);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(Arrays.asList("ready", "stopped"), states);
        view.stopPlayback();
    }
}
