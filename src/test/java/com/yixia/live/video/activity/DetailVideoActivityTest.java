/*
 * Robolectric tests of the video detail page and the ways into it: the follow tab's first video, a
 * related video on another detail page, and the collection list. signedIn logs member 10001 in
 * before each test. tapFirstFollowedVideo switches the main screen to the follow tab through an
 * EventBus event, taps a view in the first row that has it, and returns the first started intent
 * for the expected activity. The tests build the activity from that intent and poll its view tree
 * with showsText. They also read the server's JSON state directly to check hits and collections.
 */
package com.yixia.live.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.yixia.live.R;
import com.yixia.live.activity.CategoryVideoActivity;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.MyCollectionActivity;
import com.yixia.live.activity.Social;
import com.yixia.live.bean.IndexTabJumpBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.bean.VideoBean;

@RunWith(RobolectricTestRunner.class)
public class DetailVideoActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void signedIn() {
        // Runs before every test; tapFirstFollowedVideo needs a signed-in member for the follow
        // tab to list videos.
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"),
                MemberBean.class));
    }

    /** A video row in the follow tab opens its detail: info, related videos, and a hit counted. */
    @Test
    public void opensAVideosDetailFromTheFollowTab() {
        Intent detail = tapFirstFollowedVideo(R.id.item_video_common_bottom_view, DetailVideoActivity.class);
        // The id comes from the VideoBean extra the tap put in, not from the server.
        long videoid = ((VideoBean) detail.getParcelableExtra("video")).getVideoid();

        DetailVideoActivity screen = Robolectric.buildActivity(DetailVideoActivity.class, detail).setup().get();
        // Info and related videos show in the comment list's header once both answers are in.
        ServerRule.await(() -> rule.server().calls("/game/api/add_video_hits").size() == 1
                && showsText(screen.getWindow().getDecorView(), "第一局")
                && showsText(screen.getWindow().getDecorView(), "五杀集锦"));
        // Finds the seeded record with that id; Gson returns the stored object, not a copy, so
        // later hit changes on the server show up in it.
        JsonObject video = null;
        for (com.google.gson.JsonElement e : rule.server().state().getAsJsonArray("main_videos")) {
            if (e.getAsJsonObject().get("videoid").getAsLong() == videoid) video = e.getAsJsonObject();
        }
        // The first followed video is 1000.
        assertEquals(1000L, videoid);
        assertEquals(String.valueOf(videoid), rule.server().calls("/game/api/get_video_info").get(0).params.get("videoid"));
        // seen is a final copy of video, so the lambda below can capture it.
        JsonObject seen = video;
        ServerRule.await(() -> seen.get("hits").getAsInt() == 13);
    }

    /** A video item's tag of its game opens that game's videos. */
    @Test
    public void opensAGamesVideosFromTheCategoryTag() {
        Intent category = tapFirstFollowedVideo(R.id.item_video_category, CategoryVideoActivity.class);
        // The category tag of video 1000 carries game id 7.
        assertEquals("7", category.getStringExtra("id"));
        CategoryVideoActivity screen = Robolectric.buildActivity(CategoryVideoActivity.class, category).setup().get();
        ServerRule.await(() -> showsText(screen.getWindow().getDecorView(), "五杀集锦")
                && showsText(screen.getWindow().getDecorView(), "新英雄试玩"));
        // The first get_game_videos call must ask for gameid 7.
        assertEquals("7", rule.server().calls("/game/api/get_game_videos").get(0).params.get("gameid"));
    }

    /** A followed author's video says 已关注 on its page; a related video of an author not followed, tapped there, says 关注. */
    @Test
    public void saysWhetherTheAuthorIsFollowed() {
        // Adds video 1001 by member 10004 on game 7, the same game as video 1000, which the page
        // is expected to list as 老K的第一局.
        JsonObject other = new JsonObject();
        other.addProperty("videoid", 1001);
        other.addProperty("memberid", "10004");
        other.addProperty("title", "老K的第一局");
        other.addProperty("gameid", "7");
        other.addProperty("play_linkurl", "http://127.0.0.1/video/1001.mp4");
        other.addProperty("hits", 0);
        rule.server().state().getAsJsonArray("main_videos").add(other);
        Intent detail = tapFirstFollowedVideo(R.id.item_video_common_bottom_view, DetailVideoActivity.class);
        DetailVideoActivity screen = Robolectric.buildActivity(DetailVideoActivity.class, detail).setup().get();
        ServerRule.await(() -> showsText(screen.getWindow().getDecorView(), "已关注")
                && showsText(screen.getWindow().getDecorView(), "老K的第一局"));

        // Clicks the view with id item1 and builds the next detail page from the intent that click
        // started.
        screen.findViewById(R.id.item1).performClick();
        DetailVideoActivity next = Robolectric.buildActivity(DetailVideoActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ServerRule.await(() -> showsText(next.getWindow().getDecorView(), "老K的第一局")
                && Social.shows(next.getWindow().getDecorView(), "关注") && !showsText(next.getWindow().getDecorView(), "已关注"));
    }

    /** A video collected on its page shows 收藏 set when opened again from the 收藏 list, and a tap there removes it. */
    @Test
    public void aVideoCollectedOnItsPageIsRemovedThereAgain() {
        Intent detail = tapFirstFollowedVideo(R.id.item_video_common_bottom_view, DetailVideoActivity.class);
        // share returns the page's collect button, and clicking it collects video 1000 for member
        // 10001.
        share(Robolectric.buildActivity(DetailVideoActivity.class, detail).setup().get()).performClick();
        // Waits until the server lists 10001 among video 1000's collectors.
        ServerRule.await(() -> collectors(1000).contains(new JsonPrimitive(10001)));

        // The collection list is built without an intent and loads the signed-in member's
        // collections.
        MyCollectionActivity list = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        ServerRule.await(() -> Social.row(rows, R.id.tv_title, "第一局") != null);
        Social.row(rows, R.id.tv_title, "第一局").performClick();
        TextView collect = share(Robolectric.buildActivity(DetailVideoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get());
        // The button's top compound drawable (index 1) must be created from the collected icon,
        // which shows the page knew the video was already collected.
        assertEquals(R.drawable.ic_video_collected_dialog, shadowOf(collect.getCompoundDrawables()[1]).getCreatedFromResId());
        collect.performClick();
        // Tapping the same button again must leave video 1000 with no collectors.
        ServerRule.await(() -> collectors(1000).size() == 0);
    }

    /** Opened without a video, the page stays open and asks for no video. */
    @Test
    public void opensWithoutAVideo() {
        DetailVideoActivity screen = Robolectric.buildActivity(DetailVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailVideoActivity.class)).setup().get();
        // A page without a video extra must not finish itself.
        assertFalse(screen.isFinishing());
        assertEquals(0, rule.server().calls("/game/api/get_video_info").size());
    }

    /** A page given a new intent releases the player of the video it played before. */
    @Test
    public void aNewIntentReleasesThePlayerBefore() {
        // The play URL points at the local server's port, so the player has a reachable source.
        VideoBean video = new VideoBean();
        video.setVideoid(1000);
        video.setPlayLinkUrl("http://127.0.0.1:" + rule.server().port() + "/video/1000.mp4");
        ActivityController<DetailVideoActivity> page = Robolectric.buildActivity(DetailVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailVideoActivity.class).putExtra("video", video)).setup();
        // Reads the private videoPlayer field by reflection; its player field must be set once
        // setup has finished.
        Object before = ReflectionHelpers.getField(page.get(), "videoPlayer");
        assertNotNull(ReflectionHelpers.getField(before, "player"));
        // The new intent carries no video, and the old player's player field must then be cleared
        // to null.
        page.newIntent(new Intent(RuntimeEnvironment.getApplication(), DetailVideoActivity.class));
        assertNull(ReflectionHelpers.getField(before, "player"));
    }

    /** The 收藏 button of the page's share dialog, once the page has its video. */
    private static TextView share(DetailVideoActivity page) {
        // Waits for the share image, which is present only once the page has its video; then opens
        // the dialog and returns the collect button from the latest dialog.
        ServerRule.await(() -> page.findViewById(R.id.yxcomment_share_img) != null);
        page.findViewById(R.id.yxcomment_share_img).performClick();
        return (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.collection_btn);
    }

    /** The members the server keeps as having collected the video (api_id 50). */
    private JsonArray collectors(long videoid) {
        // Counts are kept by api id, then by video id as a string. A missing api object or video
        // key yields an empty array, so callers can use contains and size without null checks.
        // Example: with no "50" object, collectors(1000) has size 0.
        JsonObject byVideo = rule.server().state().getAsJsonObject("counts").getAsJsonObject("50");
        return byVideo == null || !byVideo.has(String.valueOf(videoid)) ? new JsonArray() : byVideo.getAsJsonArray(String.valueOf(videoid));
    }

    /** Opens the follow tab from the main screen and taps that view of its first video; the screen it starts. */
    private Intent tapFirstFollowedVideo(int viewId, Class<?> opens) {
        // Builds a fresh main screen; switching to the follow tab happens through the posted
        // event, not a tab click.
        IndexActivity index = Social.mainScreen(rule).get();
        EventBus.getDefault().post(new IndexTabJumpBean(IndexTabJumpBean.Index.FOLLOW));
        ServerRule.await(() -> {
            Fragment f = index.getSupportFragmentManager().findFragmentByTag("ZSFollowListFragment");
            // Waits until the tagged fragment has a view containing a RecyclerView with more than
            // one child, so some child holds a video row.
            return f != null && f.getView() != null && rows(f.getView()) != null && rows(f.getView()).getChildCount() > 1;
        });
        RecyclerView list = rows(index.getSupportFragmentManager().findFragmentByTag("ZSFollowListFragment").getView());
        View tap = null;
        // Scans the children in order and stops at the first one that contains viewId; children
        // without it are skipped.
        for (int i = 0; i < list.getChildCount() && tap == null; i++) {
            tap = list.getChildAt(i).findViewById(viewId);
        }
        tap.performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        // Skips starts of other classes, such as screens the main screen opened itself, until one
        // names the expected activity.
        while (!started.getComponent().getClassName().equals(opens.getName())) {
            started = shadowOf(index).getNextStartedActivity();
        }
        return started;
    }

    /**
     * Depth-first search that returns v itself if it is a RecyclerView; otherwise it returns the
     * first one found in child order, or null if there is none.
     */
    private static RecyclerView rows(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = rows(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * Depth-first search for a TextView whose text contains text as a substring; visibility is not
     * checked, so hidden views also match.
     */
    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
