package tv.garvoza.publish.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yixia.live.activity.Social;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.server.ServerRule;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.publish.R;
import tv.garvoza.publish.bean.MusicBean;
import tv.garvoza.publish.ktv.db.MusicDatabase;

@RunWith(RobolectricTestRunner.class)
public class SearchMusicFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void signedIn() {
        Social.signIn(rule, 10001);
    }

    /**
     * KTV as the live screen adds it: a search lists the stand-in's song, a tap downloads it through
     * DownloadMusicService (the zip from the stand-in's /files, unzipped and kept), a second tap sings it.
     */
    @Test
    public void searchesDownloadsAndPicksASong() throws Exception {
        FragmentActivity live = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchMusicFragment ktv = search(live, "鹿");
        ListView songs = (ListView) live.findViewById(R.id.lv_music);
        assertEquals("小鹿乱撞", Social.text(row(songs), R.id.tv_music_name));
        assertEquals("下载", Social.text(row(songs), R.id.tv_music_state));

        download(live, songs);
        ServerRule.await(() -> {
            ShadowLooper.idleMainLooper();
            return "演唱".equals(Social.text(row(songs), R.id.tv_music_state));
        });
        assertEquals(1, rule.server().calls("/files/ktv-501.zip").size());
        MusicBean kept = MusicDatabase.getInstance(live).getMusic(501);
        assertEquals("[00:01.00]心里的小鹿乱撞\n[00:05.00]一下一下",
                new String(Files.readAllBytes(new File(kept.getLrcpath()).toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(kept.getMusicpath()).isFile());

        songs.performItemClick(row(songs), 0, 501);
        ShadowLooper.idleMainLooper();
        assertFalse(ktv.isShowing());
    }

    /** A download the server can't answer: the song is offered for download again and nothing is kept. */
    @Test
    public void aFailedDownloadCanBeTriedAgain() {
        rule.server().files().remove("/files/ktv-502.zip");
        FragmentActivity live = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        search(live, "阿木");
        ListView songs = (ListView) live.findViewById(R.id.lv_music);
        download(live, songs);
        ServerRule.await(() -> {
            ShadowLooper.idleMainLooper();
            return "下载".equals(Social.text(row(songs), R.id.tv_music_state));
        });
        assertEquals(1, rule.server().calls("/files/ktv-502.zip").size());
        assertEquals(null, MusicDatabase.getInstance(live).getMusic(502));
    }

    /** Adds the fragment where the live screens add it and searches. */
    private SearchMusicFragment search(FragmentActivity live, String keyword) {
        FrameLayout layout = new FrameLayout(live);
        layout.setId(R.id.search_music_layout);
        live.setContentView(layout);
        SearchMusicFragment ktv = SearchMusicFragment.newInstance(new LiveBean());
        live.getSupportFragmentManager().beginTransaction().add(R.id.search_music_layout, ktv).commitNow();
        EditText search = (EditText) live.findViewById(R.id.et_search_music);
        search.setText(keyword);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView songs = (ListView) live.findViewById(R.id.lv_music);
        ServerRule.await(() -> songs.getAdapter().getCount() == 1);
        return ktv;
    }

    /** Taps the first song and runs the download service the tap starts. */
    private static void download(FragmentActivity live, ListView songs) {
        songs.performItemClick(row(songs), 0, songs.getAdapter().getItemId(0));
        Intent download;
        do {
            download = shadowOf(live).getNextStartedService();
        } while (!DownloadMusicService.class.getName().equals(download.getComponent().getClassName()));
        Robolectric.buildService(DownloadMusicService.class, download).create().get().onStartCommand(download, 0, 1);
    }

    private static android.view.View row(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }
}
