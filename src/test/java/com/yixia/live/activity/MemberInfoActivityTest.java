package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.yixia.live.R;
import com.yixia.privatechat.biz.MemberRelationBiz;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class MemberInfoActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** Another member's page: header from the server, follow and unfollow, then block, unblock and report through the more menu. */
    @Test
    public void followsAndBlocksAnotherMember() {
        Social.signIn(rule, 10001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberInfoActivity.class)
                .putExtra("bean", Social.bean(rule, 20001));
        MemberInfoActivity screen = Robolectric.buildActivity(MemberInfoActivity.class, intent).setup().get();
        ServerRule.await(() -> "每晚八点唱歌".equals(Social.text(screen.getWindow().getDecorView(), R.id.signature_tv)));
        assertEquals("鹿小葵", Social.text(screen.getWindow().getDecorView(), R.id.name_tv));
        // the page loads the member on create and again on resume; both are in before a tap
        ServerRule.await(() -> rule.server().calls("/member/api/get_member_wallet_info").size() == 2);
        long answered = System.currentTimeMillis();
        ServerRule.await(() -> System.currentTimeMillis() > answered + 500);

        screen.findViewById(R.id.follow_btn).performClick();
        ServerRule.await(() -> Social.kept(rule, "follows", 10001, 20001) && screen.findViewById(R.id.follow_btn).isClickable());
        screen.findViewById(R.id.follow_btn).performClick();
        ServerRule.await(() -> !Social.kept(rule, "follows", 10001, 20001) && screen.findViewById(R.id.follow_btn).isClickable());

        ServerRule.await(() -> screen.findViewById(R.id.action_settings).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.action_settings).performClick();
        Social.tapInDialog("拉黑");
        Social.tapInDialog("确定");
        ServerRule.await(() -> Social.kept(rule, "blacks", 10001, 20001));
        ServerRule.await(() -> MemberRelationBiz.blackSet.contains(20001L));

        screen.findViewById(R.id.action_settings).performClick();
        Social.tapInDialog("已拉黑");
        ServerRule.await(() -> !Social.kept(rule, "blacks", 10001, 20001));
        ServerRule.await(() -> !MemberRelationBiz.blackSet.contains(20001L));

        screen.findViewById(R.id.action_settings).performClick();
        Social.tapInDialog("举报");
        Social.tapInDialog("确定");
        ServerRule.await(() -> rule.server().state().getAsJsonArray("member_reports").size() == 1);
        assertEquals("20001", rule.server().state().getAsJsonArray("member_reports").get(0)
                .getAsJsonObject().get("memberid").getAsString());
    }

    /** The videos tab shows the member's first page and loads the next as the list ends. */
    @Test
    public void videosTabPagesThroughTheMembersVideos() {
        Social.signIn(rule, 10001);
        for (int i = 1; i <= 12; i++) {
            JsonObject video = new JsonObject();
            video.addProperty("videoid", i);
            video.addProperty("scid", "v" + i);
            video.addProperty("memberid", "20001");
            video.addProperty("title", "第" + i + "首");
            video.addProperty("cover", "http://127.0.0.1/cover/" + i + ".jpg");
            video.addProperty("play_linkurl", "http://127.0.0.1/video/" + i + ".mp4");
            rule.server().state().getAsJsonArray("member_videos").add(video);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberInfoActivity.class)
                .putExtra("bean", Social.bean(rule, 20001));
        MemberInfoActivity screen = Robolectric.buildActivity(MemberInfoActivity.class, intent).setup().get();
        ServerRule.await(() -> rule.server().calls("/game/api/get_member_videos").size() == 1);
        RecyclerView videos = (RecyclerView) screen.findViewById(R.id.recyclerView);
        ServerRule.await(() -> videos.getAdapter().getItemCount() >= 10);
        videos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        videos.layout(0, 0, 1080, 100000);
        ServerRule.await(() -> rule.server().calls("/game/api/get_member_videos").size() == 2);
        assertEquals("2", rule.server().calls("/game/api/get_member_videos").get(1).params.get("page"));
        ServerRule.await(() -> videos.getAdapter().getItemCount() >= 12);
    }

    /** The info tab (tapped, the third): the member's card from the server, its tags laid out in the flexbox row. */
    @Test
    public void infoTabShowsTheMembersCard() {
        Social.signIn(rule, 10001);
        JsonArray tags = new JsonArray();
        for (String name : new String[] {"唱歌", "吉他"}) {
            JsonObject tag = new JsonObject();
            tag.addProperty("name", name);
            tag.addProperty("color", "#3A8FF9");
            tags.add(tag);
        }
        Social.member(rule, 20001).add("tags", tags);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberInfoActivity.class)
                .putExtra("bean", Social.bean(rule, 20001));
        MemberInfoActivity screen = Robolectric.buildActivity(MemberInfoActivity.class, intent).setup().get();
        assertTrue(Social.tapText(screen.findViewById(R.id.tabLayout), "资料"));
        ServerRule.await(() -> rule.server().calls("/member/api/get_huangka_member_info").size() == 1);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
        assertEquals(2, pager.getCurrentItem());
        RecyclerView info = (RecyclerView) pager.getChildAt(2).findViewById(R.id.recyclerView);
        ServerRule.await(() -> {
            info.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            info.layout(0, 0, 1080, 6000);
            return Social.shows(info, "吉他");
        });
        assertTrue(Social.shows(info, "唱歌"));
        assertTrue(Social.shows(info, "20001"));
    }
}
