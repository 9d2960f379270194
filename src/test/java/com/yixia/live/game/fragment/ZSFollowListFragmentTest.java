/*
 * Robolectric tests of the follow tab, which shows a row of followed members' lives
 * (zb_recyclerView) above a list of their videos. Each test signs in member 10001 and may first
 * change the server's seeded follows or lives. It then opens the main screen, clicks the follow
 * tab and waits for text. The tests cover taps in the lives row, paging of the videos through
 * HomeVideoListFragmentTest.loadsTheNextPage, and the lives row being hidden when no followed
 * member is live.
 */
package com.yixia.live.game.fragment;

import static com.yixia.live.activity.IndexActivityTest.awaitShown;
import static com.yixia.live.activity.IndexActivityTest.shows;
import static com.yixia.live.activity.IndexActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.yixia.live.R;
import com.yixia.live.activity.FollowGameListActivity;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.Social;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerRule;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.activity.VideoPlayActivity;

@RunWith(RobolectricTestRunner.class)
public class ZSFollowListFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Followed members' lives head the tab above their videos; a live opens its room, the footer all followed lives. */
    @Test
    public void followedLivesAndVideosOpenTheirScreens() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        IndexActivity index = Social.mainScreen(rule).get();
        index.findViewById(R.id.tab_follow).performClick();
        View tab = index.findViewById(android.R.id.tabcontent);
        awaitShown(tab, "阿杰", "小雨", "第一局");
        // A member absent from 10001's seeded follows must not appear in the tab.
        assertFalse(shows(tab, "老K"));
        // Drains the activity starts the main screen made before any tap, so the next read belongs
        // to the tap on 阿杰.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen started on its own
        }

        RecyclerView lives = (RecyclerView) tab.findViewById(R.id.zb_recyclerView);
        // Three rows: two followed lives (阿杰 and 小雨) and, at position 2, the footer that opens all
        // followed lives.
        assertEquals(3, lives.getAdapter().getItemCount());
        tap(lives, "阿杰");
        Intent room = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("live10002", ((LiveBean) room.getParcelableExtra("bean")).getScid());

        // The footer may not be laid out yet, so the list is scrolled and the test waits until the
        // layout manager has a view for position 2 before clicking it.
        lives.scrollToPosition(2);
        ServerRule.await(() -> lives.getLayoutManager().findViewByPosition(2) != null);
        lives.getLayoutManager().findViewByPosition(2).performClick();
        Intent all = shadowOf(app).getNextStartedActivity();
        assertEquals(FollowGameListActivity.class.getName(), all.getComponent().getClassName());
        // The all-lives screen is built from the footer's own intent, so it gets whatever extras
        // the footer put in.
        Activity list = Robolectric.buildActivity(FollowGameListActivity.class, all).setup().get();
        awaitShown(list.findViewById(android.R.id.content), "阿杰的王者荣耀直播间", "小雨的绝地求生直播间");
    }

    /** Following the four anchors, the tab loads the second page of their videos, none of the first again. */
    @Test
    public void loadsTheSecondPageOfVideos() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        // Adds [10001, 10004] and [10001, 10005] to the seeded follows, so the tab draws on those
        // anchors as well as the seeded ones.
        for (long anchor : new long[]{10004, 10005}) {
            com.google.gson.JsonArray pair = new com.google.gson.JsonArray();
            pair.add(10001);
            pair.add(anchor);
            rule.server().state().getAsJsonArray("follows").add(pair);
        }
        IndexActivity index = Social.mainScreen(rule).get();
        index.findViewById(R.id.tab_follow).performClick();
        View tab = index.findViewById(android.R.id.tabcontent);
        awaitShown(tab, "第一局");
        // Expects 15 distinct videos once the list has been scrolled to its end.
        HomeVideoListFragmentTest.loadsTheNextPage((RecyclerView) tab.findViewById(android.R.id.list), 15);
    }

    /** Following nobody who is live: the tab shows the followed videos without a lives row. */
    @Test
    public void noFollowedLivesLeavesTheRowOut() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        // Replacing main_lives with an empty array leaves no member live.
        rule.server().state().add("main_lives", new com.google.gson.JsonArray());
        IndexActivity index = Social.mainScreen(rule).get();
        index.findViewById(R.id.tab_follow).performClick();
        View tab = index.findViewById(android.R.id.tabcontent);
        awaitShown(tab, "第一局");
        // Polls because the row is hidden only after the answer arrives; its visibility must end
        // up GONE rather than the row showing empty.
        ServerRule.await(() -> tab.findViewById(R.id.zb_recyclerView).getVisibility() == View.GONE);
    }
}
