/*
 * Runs the KTV flow inside the camera live: open the song search from the feature panel, search,
 * tap a song to download it through DownloadMusicService, then tap again to sing. The test
 * captures the download service's intent from the activity's started services and calls
 * onStartCommand by hand. A row's state label switches between the download and sing texts, and
 * the tests poll it while idling the main looper. MusicDatabase shows what was kept after each
 * download.
 */
package tv.garvoza.publish.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yixia.live.activity.Social;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import standin.server.ServerRule;
import tv.garvoza.publish.activity.RecordActivity;
import tv.garvoza.publish.activity.RecordActivityTest;
import tv.garvoza.publish.api.contract.PushControl;
import tv.garvoza.publish.R;
import tv.garvoza.publish.bean.MusicBean;
import tv.garvoza.publish.ktv.db.MusicDatabase;

@RunWith(RobolectricTestRunner.class)
public class SearchMusicFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void signedIn() {
        // Uses the same sign-in and permissions as the record tests, which onAir depends on.
        RecordActivityTest.anchor(rule);
    }

    /**
     * KTV from the camera live: its sing button opens the song search, a search lists the stand-in's
     * song, a tap downloads it through DownloadMusicService (the zip from the stand-in's /files, unzipped
     * and kept), a second tap sings it: the live plays the accompaniment and shows its lyrics.
     */
    @Test
    public void searchesDownloadsAndSingsASongInTheCameraLive() throws Exception {
        ActivityController<RecordActivity> record = RecordActivityTest.onAir();
        RecordActivity live = record.get();
        search(live, "鹿", "小鹿乱撞");
        ListView songs = (ListView) live.findViewById(R.id.lv_music);
        assertEquals("小鹿乱撞", Social.text(row(songs), R.id.tv_music_name));
        // Before any download the row's state label shows the download text.
        assertEquals("下载", Social.text(row(songs), R.id.tv_music_state));

        download(live, songs);
        // The looper is idled inside the wait so UI updates posted by the download reach the row.
        ServerRule.await(() -> {
            ShadowLooper.idleMainLooper();
            return "演唱".equals(Social.text(row(songs), R.id.tv_music_state));
        });
        // The zip for song 501 is fetched exactly once.
        assertEquals(1, rule.server().calls("/files/ktv-501.zip").size());
        MusicBean kept = MusicDatabase.getInstance(live).getMusic(501);
        // The lyric file written from the zip holds the two timed lines, and the stored music path
        // has to point at an existing file.
        assertEquals("[00:01.00]心里的小鹿乱撞\n[00:05.00]一下一下",
                new String(Files.readAllBytes(new File(kept.getLrcpath()).toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(kept.getMusicpath()).isFile());

        // Registers media info of 60000 ms for the stored path, so the shadow player can load it
        // and report a duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(kept.getMusicpath()), new MediaInfo(60000, 0));
        // Row id 501 is passed, matching the song's database id.
        songs.performItemClick(row(songs), 0, 501);
        // Two seconds of looper time let the fragment close and the accompaniment start.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The search fragment is gone once singing starts.
        assertTrue(live.getSupportFragmentManager().findFragmentById(R.id.search_music_layout) == null);
        assertEquals("小鹿乱撞", ((TextView) live.findViewById(R.id.volume_title)).getText().toString());
        // musicPlayer is read through field, and a positive duration shows it loaded the
        // accompaniment.
        assertTrue(((PushControl) RecordActivityTest.field(live, "musicPlayer")).getDuration() > 0);
        record.destroy();
    }

    /** A download the server can't answer: the song is offered for download again and nothing is kept. */
    @Test
    public void aFailedDownloadCanBeTriedAgain() {
        // Removing the zip from the server's files makes the download of song 502 fail.
        rule.server().files().remove("/files/ktv-502.zip");
        ActivityController<RecordActivity> record = RecordActivityTest.onAir();
        RecordActivity live = record.get();
        search(live, "阿木", "晚风");
        ListView songs = (ListView) live.findViewById(R.id.lv_music);
        download(live, songs);
        ServerRule.await(() -> {
            ShadowLooper.idleMainLooper();
            // After the failure the row goes back to the download label.
            return "下载".equals(Social.text(row(songs), R.id.tv_music_state));
        });
        // Still one request, so the failure is not retried on its own.
        assertEquals(1, rule.server().calls("/files/ktv-502.zip").size());
        // No database row for 502, so nothing from the failed download was kept.
        assertEquals(null, MusicDatabase.getInstance(live).getMusic(502));
        record.destroy();
    }

    /** Opens KTV from the live's feature panel and searches until the one song found is listed. */
    private static void search(RecordActivity live, String keyword, String found) {
        live.findViewById(R.id.btn_more).performClick();
        live.findViewById(R.id.live_sing).performClick();
        // Idling lets the fragment that holds the search box attach before it is looked up.
        ShadowLooper.idleMainLooper();
        EditText search = (EditText) live.findViewById(R.id.et_search_music);
        search.setText(keyword);
        // IME_ACTION_SEARCH triggers the search as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView songs = (ListView) live.findViewById(R.id.lv_music);
        // Waits for exactly one result whose name is the expected song.
        ServerRule.await(() -> songs.getAdapter().getCount() == 1
                && found.equals(Social.text(row(songs), R.id.tv_music_name)));
    }

    /** Taps the first song and runs the download service the tap starts. */
    private static void download(RecordActivity live, ListView songs) {
        // The tap passes the adapter's own item id for row 0.
        songs.performItemClick(row(songs), 0, songs.getAdapter().getItemId(0));
        Intent download;
        // Other services may be started before the download. The loop skips them, and if none
        // remain it fails on a null intent.
        do {
            download = shadowOf(live).getNextStartedService();
        } while (!DownloadMusicService.class.getName().equals(download.getComponent().getClassName()));
        // The captured intent is passed straight to onStartCommand after create.
        Robolectric.buildService(DownloadMusicService.class, download).create().get().onStartCommand(download, 0, 1);
    }

    private static android.view.View row(ListView list) {
        // A fresh view is built for row 0 on each call, so every check reads the adapter's current
        // state.
        return list.getAdapter().getView(0, null, list);
    }
}
