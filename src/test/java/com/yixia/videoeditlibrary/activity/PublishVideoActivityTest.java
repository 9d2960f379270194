/*
 * Covers publishing a clip from the device: the preview screen, the publish screen, the
 * cover-frame editor, the device-video picker, and the main screen's follow tab, which carries out
 * the upload. Helpers chain these as the member does. preview opens a clip with a path and a
 * length in milliseconds, next clicks through to the publish screen, and publish titles and
 * submits it. uploadFromTheFollowTab does this with the follow tab loaded and waits until the
 * server has recorded the video. Results are read from the ServerRule server's calls, main_videos
 * state and stored files, from a sticky EventBus event, and from views found by walking the view
 * tree.
 */
package com.yixia.videoeditlibrary.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;
import com.google.android.exoplayer2.Player;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valvivio.framework.FrameworkConfig;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.IndexActivityTest;
import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.live.activity.Social;
import com.yixia.live.bean.IndexTabJumpBean;
import com.yixia.live.game.fragment.ZSFollowListFragment;
import com.yixia.live.video.activity.DetailVideoActivity;
import com.yixia.videoeditlibrary.R;
import com.yixia.videoeditlibrary.bean.VideoInfoBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;

@RunWith(RobolectricTestRunner.class)
public class PublishVideoActivityTest {

    /**
     * A new ServerRule for each test, so call counts and main_videos start over for each one.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    private File video;

    /**
     * Each test starts signed in as seed member 10001, with a 10-byte file written in the cache
     * folder that later checks compare stored bytes against.
     */
    @Before
    public void signedInWithAVideoOnTheDevice() throws IOException {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"),
                MemberBean.class));
        video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("clip bytes".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Preview, title, publish: the main screen turns to the follow tab, which uploads the clip and shows it. */
    @Test
    public void uploadsAVideoThatShowsInTheFollowTab() {
        IndexActivity index = Social.mainScreen(rule).get();
        // the member is on the follow tab, its list in, when the upload starts
        EventBus.getDefault().post(new IndexTabJumpBean(IndexTabJumpBean.Index.FOLLOW));
        // Waits for a row from the server's seeded list before publishing, so the upload lands on
        // a tab whose list is in.
        ZSFollowListFragment tab = followTab(index);
        ServerRule.await(() -> rowShows(tab, "第一局"));
        publish("我的第一局");
        // The upload is done once create_video has been called once and a dialog has appeared.
        ServerRule.await(() -> rule.server().calls("/game/api/create_video").size() == 1 && ShadowDialog.getLatestDialog() != null);

        JsonObject created = lastVideo();
        assertEquals("我的第一局", created.get("title").getAsString());
        // The server keeps the uploaded file under the path of linkurl, and its bytes must equal
        // the file written in setup.
        assertArrayEquals("clip bytes".getBytes(StandardCharsets.UTF_8), stored(created.get("linkurl").getAsString()));
        // After the upload its bar must be hidden and the list must show the new title.
        ZSFollowListFragment follow = followTab(index);
        assertEquals(View.GONE, follow.getView().findViewById(com.yixia.live.R.id.upload_layout).getVisibility());
        assertTrue(rowShows(follow, "我的第一局"));
    }

    /** A video just uploaded shows on the member's own page, as the mine tab opens it. */
    @Test
    public void anUploadedVideoShowsOnOnesOwnPage() {
        IndexActivity index = uploadFromTheFollowTab(video, "我的第一局");
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // the main screen's jump to the follow tab after an upload
        // Opens the mine tab and then the member's own info row; other screens may start on the
        // way, so started intents are skipped until one targets MemberInfoActivity.
        index.findViewById(R.id.tab_mine).performClick();
        View tab = index.findViewById(android.R.id.tabcontent);
        ServerRule.await(() -> tab.findViewById(R.id.user_info_layout) != null);
        tab.findViewById(R.id.user_info_layout).performClick();
        Intent page = shadowOf(index).getNextStartedActivity();
        while (!MemberInfoActivity.class.getName().equals(page.getComponent().getClassName())) {
            page = shadowOf(index).getNextStartedActivity();
        }
        MemberInfoActivity own = Social.memberPage(rule, page);
        IndexActivityTest.awaitShown(own.getWindow().getDecorView(), "我的第一局");
    }

    /** A clip whose file is named in Chinese is kept byte for byte, and its page, opened from the follow tab, plays it. */
    @Test
    public void aClipNamedInChinesePlaysOnItsPage() throws Exception {
        File named = new File(video.getParentFile(), "我的夜跑记录片段.mp4");
        // Copies a clip resource, found next to this class, to a file with a Chinese name, so both
        // a non-ASCII name and real clip bytes go through the upload.
        Files.copy(getClass().getResourceAsStream("clip.mp4"), named.toPath());
        IndexActivity index = uploadFromTheFollowTab(named, "夜跑");
        assertArrayEquals(Files.readAllBytes(named.toPath()), stored(lastVideo().get("linkurl").getAsString()));
        ZSFollowListFragment follow = followTab(index);
        ServerRule.await(() -> rowShows(follow, "夜跑"));
        // Clicks the bottom view of the row whose description shows the title, which starts the
        // video's detail page among any other started screens.
        Social.row(findList(follow.getView()), com.yixia.live.R.id.item_video_description, "夜跑")
                .findViewById(com.yixia.live.R.id.item_video_common_bottom_view).performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        while (!DetailVideoActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(index).getNextStartedActivity();
        }
        DetailVideoActivity page = Robolectric.buildActivity(DetailVideoActivity.class, started).setup().get();
        // STATE_READY shows the page's player has loaded the clip it was given.
        ServerRule.await(() -> playbackState(page) == Player.STATE_READY);
    }

    /** The network drops during the upload: the bar offers a retry, which uploads once it is back. */
    @Test
    public void aFailedUploadIsRetried() {
        IndexActivity index = Social.mainScreen(rule).get();
        EventBus.getDefault().post(new IndexTabJumpBean(IndexTabJumpBean.Index.FOLLOW));
        ZSFollowListFragment follow = followTab(index);
        // Waits for the tab's first video-list call, so the tab is loaded before requests are made
        // to fail.
        ServerRule.await(() -> rule.server().calls("/game/api/get_foucus_member_video").size() == 1);
        String server = FrameworkConfig.serverAddress;
        // Keeps the real address and points the app at port 1 on localhost so the upload's
        // requests fail.
        FrameworkConfig.serverAddress = "http://127.0.0.1:1";
        publish("断网了");
        TextView retry = (TextView) follow.getView().findViewById(com.yixia.live.R.id.tv_reupload);
        ServerRule.await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("上传失败", ((TextView) follow.getView().findViewById(com.yixia.live.R.id.tv_upload_msg)).getText().toString());
        // The failed attempt must not have reached the upload endpoint at all.
        assertEquals(0, rule.server().calls("/upload/api/video").size());

        // With the address restored, the retry label uploads again; exactly one create_video call
        // shows the video was created once.
        FrameworkConfig.serverAddress = server;
        retry.performClick();
        // the call is counted when it comes in, the video kept when it is answered
        ServerRule.await(() -> "断网了".equals(lastVideo().get("title").getAsString()));
        assertEquals(1, rule.server().calls("/game/api/create_video").size());
    }

    /** Change cover: the edit screen lists the clip's frames each second, and the frame picked becomes the clip's cover. */
    @Test
    public void thePickedFrameBecomesTheCover() {
        // Gives Robolectric's media retriever a 2000 ms duration and frames at 0, 1 and 2 s with
        // widths 16, 17 and 18, so each frame can be told by its width.
        DataSource clip = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        for (int second = 0; second <= 2; second++) {
            ShadowMediaMetadataRetriever.addFrame(clip, second * 1000000L,
                    Bitmap.createBitmap(16 + second, 9, Bitmap.Config.ARGB_8888));
        }
        Bundle args = new Bundle();
        args.putString("path", video.getAbsolutePath());
        args.putLong("duration", 2000L);
        PublishVideoActivity publish = Robolectric.buildActivity(PublishVideoActivity.class,
                new Intent().putExtras(args)).setup().get();
        publish.findViewById(R.id.tv_changethumb).performClick();
        Intent change = shadowOf(publish).getNextStartedActivityForResult().intent;
        EditVideoActivity edit = Robolectric.buildActivity(EditVideoActivity.class, change).setup().get();
        RecyclerView frames = (RecyclerView) edit.findViewById(R.id.rcy_list);
        // Frames reach the list through the main looper, so the looper is idled on each poll until
        // three items, for seconds 0, 1 and 2, are listed.
        ServerRule.await(() -> {
            ShadowLooper.idleMainLooper();
            return frames.getAdapter().getItemCount() == 3;
        });
        // With no frame tapped, next returns the first frame: width 16 is the frame at 0 s, and
        // result code 1 goes back to the publish screen.
        edit.findViewById(R.id.bt_next).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(1, shadowOf(edit).getResultCode());
        Intent picked = shadowOf(edit).getResultIntent();
        assertEquals(16, BitmapFactory.decodeFile(picked.getStringExtra("imgpath")).getWidth());

        // Feeds the editor's result back to the publish screen with the request intent and code 1.
        shadowOf(publish).receiveResult(change, 1, picked);
        ((EditText) publish.findViewById(R.id.edt_video_title)).setText("换了封面");
        publish.findViewById(R.id.bt_start_upload).performClick();
        // the follow tab's upload reads the cover as getPath(), the title as getCover()
        VideoInfoBean posted = EventBus.getDefault().removeStickyEvent(VideoInfoBean.class);
        assertEquals(16, BitmapFactory.decodeFile(posted.getPath()).getWidth());
        assertEquals("换了封面", posted.getCover());
    }

    /** A frame the clip can't give is listed black; picked, next closes the edit screen with no cover. */
    @Test
    public void aFrameThatCantBeReadGivesNoCover() {
        // Only a duration is given here and no frames, so the retriever has nothing for any of the
        // three times.
        DataSource clip = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        Bundle args = new Bundle();
        args.putString("path", video.getAbsolutePath());
        EditVideoActivity edit = Robolectric.buildActivity(EditVideoActivity.class, new Intent().putExtras(args)).setup().get();
        RecyclerView frames = (RecyclerView) edit.findViewById(R.id.rcy_list);
        ServerRule.await(() -> {
            ShadowLooper.idleMainLooper();
            return frames.getAdapter().getItemCount() == 3;
        });
        edit.findViewById(R.id.bt_next).performClick();
        assertEquals(1, shadowOf(edit).getResultCode());
        // The result code is still 1, but imgpath is empty because no frame could be read.
        assertEquals("", shadowOf(edit).getResultIntent().getStringExtra("imgpath"));
    }

    /** The frames are read in the background, but the thumbnail list gets each one only on the main thread, with its notice. */
    @Test
    public void framesReachTheListOnTheMainThread() throws InterruptedException {
        DataSource clip = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // Replaces the IO scheduler with one that only collects tasks in this list, so the test
        // chooses when and on which thread the frame reading runs.
        List<Runnable> io = new ArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io::add));
        try {
            Bundle args = new Bundle();
            args.putString("path", video.getAbsolutePath());
            EditVideoActivity edit = Robolectric.buildActivity(EditVideoActivity.class, new Intent().putExtras(args)).setup().get();
            // the frames are read on a background thread once the screen is up
            Thread reader = new Thread(io.get(0));
            reader.start();
            // When the reader thread ends the frames have been read, yet the list is still empty;
            // they appear only once the main looper runs what was posted to it.
            reader.join();
            RecyclerView frames = (RecyclerView) edit.findViewById(R.id.rcy_list);
            assertEquals(0, frames.getAdapter().getItemCount());
            ShadowLooper.idleMainLooper();
            assertEquals(3, frames.getAdapter().getItemCount());
        } finally {
            // Restores the default IO scheduler so later tests get the normal one.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }

    /** A clip's length, as the device's list hands it on (milliseconds), shows in minutes and seconds on the preview and the publish screen. */
    @Test
    public void showsTheClipsLength() {
        ShowVideoActivity preview = preview(video, 3000L);
        // 3000 ms shows as 00:03 on both screens, and 75000 ms, 75 s, as 01:15.
        assertEquals("00:03", ((TextView) preview.findViewById(R.id.tv_duration)).getText().toString());
        assertEquals("00:03", ((TextView) next(preview).findViewById(R.id.tv_duration)).getText().toString());
        assertEquals("01:15", ((TextView) preview(video, 75000L).findViewById(R.id.tv_duration)).getText().toString());
    }

    /** The picker lists the device's videos, each with its thumbnail, and closes each list it reads from the store. */
    @Test
    public void thePickerClosesTheStoresLists() {
        // Registers DeviceVideos under the MediaStore authority so the picker's queries reach it.
        DeviceVideos store = Robolectric.setupContentProvider(DeviceVideos.class, MediaStore.AUTHORITY);
        store.path = video.getAbsolutePath();
        SelectVideoActivity picker = Robolectric.buildActivity(SelectVideoActivity.class).setup().get();
        ServerRule.await(() -> {
            ShadowLooper.idleMainLooper();
            // The loading frame turning GONE marks that the picker has finished reading the store.
            return picker.findViewById(R.id.yxcomment_frame).getVisibility() == View.GONE;
        });
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.rcy_local_video)).getAdapter().getItemCount());
        // The picker made three queries against the store, and each cursor it got back must be
        // closed by now.
        assertEquals(3, store.answered.size());
        for (Cursor answered : store.answered) {
            assertTrue(answered.isClosed());
        }
    }

    /** The device's video store: two videos, each with a thumbnail. */
    public static class DeviceVideos extends ContentProvider {
        /**
         * Every cursor this provider has returned, in order, so the test can check each one.
         */
        final List<Cursor> answered = new CopyOnWriteArrayList<>();
        String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // MatrixCursor's RowBuilder.add(column, value) skips columns missing from the
            // projection, so rows fill only the columns the caller asked for.
            MatrixCursor rows = new MatrixCursor(projection);
            // Thumbnail queries get one row pointing at path plus .jpg; any other URI gets two
            // video rows for the same path, 3000 and 75000 ms long, which is why the picker lists
            // two items.
            if (uri.equals(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI)) {
                rows.newRow().add(MediaStore.Video.Thumbnails.DATA, path + ".jpg");
            } else {
                rows.newRow().add(MediaStore.Video.Media.DATA, path).add(MediaStore.Video.Media.DURATION, 3000);
                rows.newRow().add(MediaStore.Video.Media.DATA, path).add(MediaStore.Video.Media.DURATION, 75000);
            }
            answered.add(rows);
            return rows;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as started; it needs no setup.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Publishes the clip from the follow tab of the main screen, its list in; the main screen once the video is created. */
    private IndexActivity uploadFromTheFollowTab(File clip, String title) {
        IndexActivity index = Social.mainScreen(rule).get();
        EventBus.getDefault().post(new IndexTabJumpBean(IndexTabJumpBean.Index.FOLLOW));
        followTab(index);
        ServerRule.await(() -> rule.server().calls("/game/api/get_foucus_member_video").size() == 1);
        publish(clip, title);
        // The video counts as created once the newest main_videos entry carries this title.
        ServerRule.await(() -> title.equals(lastVideo().get("title").getAsString()));
        return index;
    }

    private void publish(String title) {
        publish(video, title);
    }

    /** Previews the clip, titles it and publishes it, as the member does. */
    public static void publish(File video, String title) {
        // The preview is opened with a length of 12000 ms; clicking upload must then finish the
        // publish screen.
        PublishVideoActivity publish = next(preview(video, 12000L));
        ((EditText) publish.findViewById(R.id.edt_video_title)).setText(title);
        publish.findViewById(R.id.bt_start_upload).performClick();
        assertTrue(publish.isFinishing());
    }

    /** The preview of a clip of that length (milliseconds, as the device's video list hands it on). */
    private static ShowVideoActivity preview(File video, long millis) {
        Bundle args = new Bundle();
        args.putString("path", video.getAbsolutePath());
        args.putLong("duration", millis);
        return Robolectric.buildActivity(ShowVideoActivity.class, new Intent().putExtras(args)).setup().get();
    }

    private static PublishVideoActivity next(ShowVideoActivity preview) {
        preview.findViewById(R.id.bt_next).performClick();
        // The preview's next button starts the publish screen, which is built from that started
        // intent.
        return Robolectric.buildActivity(PublishVideoActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
    }

    public static ZSFollowListFragment followTab(IndexActivity index) {
        // Polls until the fragment tagged ZSFollowListFragment is attached and has made its view.
        ServerRule.await(() -> {
            Fragment f = index.getSupportFragmentManager().findFragmentByTag("ZSFollowListFragment");
            return f != null && f.getView() != null;
        });
        return (ZSFollowListFragment) index.getSupportFragmentManager().findFragmentByTag("ZSFollowListFragment");
    }

    private JsonObject lastVideo() {
        com.google.gson.JsonArray videos = rule.server().state().getAsJsonArray("main_videos");
        // The last entry of main_videos is the newest video; on an empty list get(-1) throws.
        return videos.get(videos.size() - 1).getAsJsonObject();
    }

    private byte[] stored(String url) {
        // Stored files are keyed by URL path, so only the path part of the full URL is looked up.
        return rule.server().files().get(java.net.URI.create(url).getPath());
    }

    /** The state of the player the video's page plays its clip in. */
    private static int playbackState(DetailVideoActivity page) throws ReflectiveOperationException {
        // Reads the page's videoPlayer field and, inside it, ExoUserPlayer's player field by
        // reflection; a player not yet made counts as STATE_IDLE.
        java.lang.reflect.Field player = page.getClass().getDeclaredField("videoPlayer");
        player.setAccessible(true);
        java.lang.reflect.Field exo = ExoUserPlayer.class.getDeclaredField("player");
        exo.setAccessible(true);
        Player p = (Player) exo.get(player.get(page));
        return p == null ? Player.STATE_IDLE : p.getPlaybackState();
    }

    private static boolean rowShows(Fragment f, String text) {
        RecyclerView list = findList(f.getView());
        // Measuring and laying the list out at 1080x4000 makes it bind rows into child views that
        // showsText can walk.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return showsText(list, text);
    }

    private static RecyclerView findList(View v) {
        // Depth-first, in child order: the first RecyclerView found is returned, or null if there
        // is none.
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    private static boolean showsText(View v, String text) {
        // Matches when the text is contained rather than equal, and unlike ChatTestSupport.texts
        // it also looks inside hidden views.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (showsText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
