/*
 * Exercises the topic detail screen, opened with a topic name and a topic id in its intent, over
 * lives that live() appends to the server state's main_lives array. The first test seeds two lives
 * whose titles carry the topic and one that does not. It then checks the description, the hot
 * page's two rows, the join deep link, the switch to the new page and the play screen a tap there
 * starts. The other tests cover a topic the server rejects and a hot page whose empty view hides
 * after a refresh finds a live added later.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;

import com.yixia.live.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.play.activity.VideoPlayActivity;

@RunWith(RobolectricTestRunner.class)
public class TopticDetailedActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** A topic's page, as a topic row opens it: the banner, its hot and new lives, its join link, and a tap that joins a live. */
    @Test
    public void showsTheTopicsLivesAndJoinsOne() {
        Social.signIn(rule, 10001);
        live(rule, "topic-a", 10002, "阿杰 #周末唱歌# 一起来", 80, 1765900100);
        live(rule, "topic-b", 10003, "#周末唱歌#小雨开唱", 20, 1765900200);
        // This live carries another topic and the most viewers; the hot and new pages expecting 2
        // rows show that it is left out.
        live(rule, "other", 10004, "#深夜食堂#", 500, 1765900300);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopticDetailedActivity.class)
                .putExtra("toptic", "#周末唱歌#").putExtra("topticId", "1");
        TopticDetailedActivity screen = Robolectric.buildActivity(TopticDetailedActivity.class, intent).setup().get();
        // The description comes from the server for topic id 1; once it shows, the first load has
        // been answered.
        ServerRule.await(() -> "周末一起来唱歌".equals(Social.text(screen.getWindow().getDecorView(), R.id.topic_desc)));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
        // Pager child 0 is the hot page; child 1, used further down, is the new page.
        RecyclerView hot = (RecyclerView) pager.getChildAt(0).findViewById(android.R.id.list);
        ServerRule.await(() -> hot.getAdapter().getItemCount() == 2);
        assertEquals("阿杰 #周末唱歌# 一起来", Social.text(Social.row(hot, R.id.desc_tv, "#周末唱歌#"), R.id.desc_tv));
        screen.findViewById(R.id.join_btn).performClick();
        // The join link is the data of the started intent and names the topic without its # marks.
        assertEquals("xktv://jump?type=7&topic=周末唱歌", shadowOf(screen).getNextStartedActivity().getDataString());

        screen.findViewById(R.id.new_ll).performClick();
        // Tapping the new tab moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        RecyclerView fresh = (RecyclerView) pager.getChildAt(1).findViewById(android.R.id.list);
        ServerRule.await(() -> fresh.getAdapter().getItemCount() == 2);
        Social.row(fresh, R.id.desc_tv, "#周末唱歌#").performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), opened.getComponent().getClassName());
        LiveBean joined = opened.getParcelableExtra("bean");
        assertNotNull(joined);
        // The tapped row must be topic-b, the matching live with the later createtime, and it
        // reaches the play screen as the "bean" parcelable extra.
        assertEquals("topic-b", joined.getScid());
    }

    /** A topic the server doesn't know: the refusal is shown, and the hot page shows its empty view. */
    @Test
    public void unknownTopicShowsTheRefusalAndAnEmptyPage() {
        Social.signIn(rule, 10001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopticDetailedActivity.class)
                .putExtra("toptic", "#没有的话题#").putExtra("topticId", "");
        TopticDetailedActivity screen = Robolectric.buildActivity(TopticDetailedActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
        // The toast is checked only after the empty view shows, which marks the end of the failed
        // load.
        ServerRule.await(() -> pager.getChildAt(0).findViewById(R.id.no_friends).getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedToast("话题不存在"));
        assertEquals(0, ((RecyclerView) pager.getChildAt(0).findViewById(android.R.id.list)).getAdapter().getItemCount());
    }

    /** A topic with no lives yet: the hot page shows its empty view, and a refresh that finds one hides it again. */
    @Test
    public void aRefreshThatFindsLivesHidesTheEmptyView() {
        Social.signIn(rule, 10001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopticDetailedActivity.class)
                .putExtra("toptic", "#周末唱歌#").putExtra("topticId", "1");
        TopticDetailedActivity screen = Robolectric.buildActivity(TopticDetailedActivity.class, intent).setup().get();
        View hotPage = ((ViewPager) screen.findViewById(R.id.viewPager)).getChildAt(0);
        View empty = hotPage.findViewById(R.id.no_friends);
        ServerRule.await(() -> empty.getVisibility() == View.VISIBLE);
        // The live is added after the empty view showed, so the first load saw none and only the
        // refresh can find it.
        live(rule, "topic-a", 10002, "阿杰 #周末唱歌# 一起来", 80, 1765900100);
        ((PtrFrameLayout) hotPage.findViewById(R.id.refresh_view)).autoRefresh();
        RecyclerView hot = (RecyclerView) hotPage.findViewById(android.R.id.list);
        ServerRule.await(() -> hot.getAdapter().getItemCount() == 1);
        // A refresh that finds rows must set the empty view back to GONE.
        assertEquals(View.GONE, empty.getVisibility());
    }

    /** Puts a live on air in the stand-in's lives (MainRoutes' "main_lives"). */
    static void live(ServerRule rule, String scid, long memberid, String title, int online, long createtime) {
        // Builds a live row with fixed status, showtype and play_type values. The nickname is
        // copied from the member's record, so memberid must name a member in the server's state.
        JsonObject live = new JsonObject();
        live.addProperty("scid", scid);
        live.addProperty("memberid", memberid);
        live.addProperty("nickname", Social.member(rule, memberid).get("nickname").getAsString());
        live.addProperty("title", title);
        live.addProperty("status", 10);
        live.addProperty("online", online);
        live.addProperty("showtype", "0");
        live.addProperty("play_type", 0);
        live.addProperty("createtime", createtime);
        // The append holds the state object's monitor, so it does not interleave with other code
        // that synchronizes on that object.
        synchronized (rule.server().state()) {
            rule.server().state().getAsJsonArray("main_lives").add(live);
        }
    }
}
