package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.yixia.live.R;
import com.yixia.privatechat.activity.ChatActivity;
import com.yixia.privatechat.biz.MemberRelationBiz;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.activity.VideoPlayActivity;

@RunWith(RobolectricTestRunner.class)
public class MemberInfoActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** Another member's page: header from the server, follow and unfollow, then block, unblock and report through the more menu. */
    @Test
    public void followsAndBlocksAnotherMember() {
        Social.signIn(rule, 10001);
        MemberInfoActivity screen = open(20001);
        ServerRule.await(() -> "每晚八点唱歌".equals(Social.text(screen.getWindow().getDecorView(), R.id.signature_tv)));
        assertEquals("鹿小葵", Social.text(screen.getWindow().getDecorView(), R.id.name_tv));
        // the page loads the member on create and again on resume; both are in before a tap
        ServerRule.await(() -> rule.server().calls("/member/api/get_member_wallet_info").size() == 2);
        // The time at which the second call was seen is kept, so a further half second passes
        // before the first tap.
        long answered = System.currentTimeMillis();
        ServerRule.await(() -> System.currentTimeMillis() > answered + 500);

        // the bottom bar's follow button (the dynamics tab's live rows have their own)
        View follow = screen.findViewById(R.id.other_bottom_bar).findViewById(R.id.follow_btn);
        follow.performClick();
        // Each follow tap is awaited both on the stored pair and on the button being clickable
        // again, so the next tap reaches a clickable button.
        ServerRule.await(() -> Social.kept(rule, "follows", 10001, 20001) && follow.isClickable());
        follow.performClick();
        ServerRule.await(() -> !Social.kept(rule, "follows", 10001, 20001) && follow.isClickable());

        ServerRule.await(() -> screen.findViewById(R.id.action_settings).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.action_settings).performClick();
        // Blocking goes through two dialog taps, the menu item and a confirmation. Unblocking
        // below needs only the menu item, which by then shows a different label.
        Social.tapInDialog("拉黑");
        Social.tapInDialog("确定");
        ServerRule.await(() -> Social.kept(rule, "blacks", 10001, 20001));
        // The block is also checked in MemberRelationBiz.blackSet, keyed by the long member id.
        ServerRule.await(() -> MemberRelationBiz.blackSet.contains(20001L));
        // the page's own list takes the block with its answer, which the toast says
        ServerRule.await(() -> "添加黑名单成功".equals(ShadowToast.getTextOfLatestToast()));

        screen.findViewById(R.id.action_settings).performClick();
        Social.tapInDialog("已拉黑");
        ServerRule.await(() -> !Social.kept(rule, "blacks", 10001, 20001));
        ServerRule.await(() -> !MemberRelationBiz.blackSet.contains(20001L));

        screen.findViewById(R.id.action_settings).performClick();
        Social.tapInDialog("举报");
        Social.tapInDialog("确定");
        // Exactly one report is stored, and its memberid is the reported member, 20001.
        ServerRule.await(() -> rule.server().state().getAsJsonArray("member_reports").size() == 1);
        assertEquals("20001", rule.server().state().getAsJsonArray("member_reports").get(0)
                .getAsJsonObject().get("memberid").getAsString());
    }

    /** A member on air: after the fans counter opens their fans, a touch on the header still enters the live. */
    @Test
    public void entersTheLiveAfterTheFansCounter() {
        Social.signIn(rule, 10001);
        // A live for member 20001 is added to main_lives, and that same element, the last in the
        // array, is set as the member's "live" field before the page opens.
        TopticDetailedActivityTest.live(rule, "live-now", 20001, "今晚的歌", 5, 1765900000);
        JsonArray lives = rule.server().state().getAsJsonArray("main_lives");
        Social.member(rule, 20001).add("live", lives.get(lives.size() - 1));
        MemberInfoActivity screen = open(20001);
        ServerRule.await(() -> screen.findViewById(R.id.layout_live_on).getVisibility() == View.VISIBLE);
        // both loads of the member (on create and on resume) are in before the tap
        ServerRule.await(() -> rule.server().calls("/member/api/get_member_wallet_info").size() == 2);
        long answered = System.currentTimeMillis();
        ServerRule.await(() -> System.currentTimeMillis() > answered + 500);
        // The fans counter's tap starts FansActivity, and the header touch afterwards must still
        // reach the live. The get_live_info call's scid shows which live it was.
        screen.findViewById(R.id.fans_count).performClick();
        assertEquals(FansActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Social.touch is used on the header instead of performClick.
        Social.touch(screen, screen.findViewById(R.id.layout_header));
        ServerRule.await(() -> rule.server().calls("/live/api/get_live_info").size() > 0);
        assertEquals("live-now", rule.server().calls("/live/api/get_live_info").get(0).params.get("scid"));
    }

    /** The videos tab shows the member's first page and loads the next as the list ends. */
    @Test
    public void videosTabPagesThroughTheMembersVideos() {
        Social.signIn(rule, 10001);
        // Twelve videos with ids 1 to 12 are added, so the list needs a second page to show them
        // all.
        for (int i = 1; i <= 12; i++) {
            JsonObject video = new JsonObject();
            video.addProperty("videoid", i);
            video.addProperty("scid", "v" + i);
            video.addProperty("memberid", "20001");
            video.addProperty("title", "第" + i + "首");
            video.addProperty("cover", "http://127.0.0.1/cover/" + i + ".jpg");
            video.addProperty("play_linkurl", "http://127.0.0.1/video/" + i + ".mp4");
            rule.server().state().getAsJsonArray("main_videos").add(video);
        }
        MemberInfoActivity screen = open(20001);
        ServerRule.await(() -> rule.server().calls("/game/api/get_member_videos").size() == 1);
        RecyclerView videos = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // The first answer fills at least ten rows.
        ServerRule.await(() -> videos.getAdapter().getItemCount() >= 10);
        // Laying the list out 100000 pixels tall lets every loaded row be bound at once, so the
        // list reaches its end and asks for page "2". That page raises the count to at least 12.
        videos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        videos.layout(0, 0, 1080, 100000);
        ServerRule.await(() -> rule.server().calls("/game/api/get_member_videos").size() == 2);
        assertEquals("2", rule.server().calls("/game/api/get_member_videos").get(1).params.get("page"));
        ServerRule.await(() -> videos.getAdapter().getItemCount() >= 12);
    }

    /** The info tab (tapped, the third): the member's card from the server, its tags (one colour with alpha) laid out in the flexbox row, its fans group. */
    @Test
    public void infoTabShowsTheMembersCard() {
        Social.signIn(rule, 10001);
        JsonArray tags = new JsonArray();
        for (String name : new String[] {"唱歌", "吉他"}) {
            JsonObject tag = new JsonObject();
            tag.addProperty("name", name);
            // Two tags share a six-digit colour, and the third uses eight digits, Android's
            // #AARRGGBB form with an alpha byte in front.
            tag.addProperty("color", "#3A8FF9");
            tags.add(tag);
        }
        // a colour with its own alpha
        JsonObject tag = new JsonObject();
        tag.addProperty("name", "钢琴");
        tag.addProperty("color", "#803A8FF9");
        tags.add(tag);
        Social.member(rule, 20001).add("tags", tags);
        MemberInfoActivity screen = open(20001);
        assertTrue(Social.tapText(screen.findViewById(R.id.tabLayout), "资料"));
        // The card is loaded once when the info tab is shown.
        ServerRule.await(() -> rule.server().calls("/member/api/get_huangka_member_info").size() == 1);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
        // The tapped tab is the pager's third page, index 2, whose page holds the card's list.
        assertEquals(2, pager.getCurrentItem());
        RecyclerView info = (RecyclerView) pager.getChildAt(2).findViewById(R.id.recyclerView);
        // Measure and layout are repeated on every check, at a fixed 1080 by 6000 size, so rows
        // bound after a later answer are laid out too.
        ServerRule.await(() -> {
            info.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            info.layout(0, 0, 1080, 6000);
            return Social.shows(info, "吉他");
        });
        assertTrue(Social.shows(info, "唱歌"));
        assertTrue(Social.shows(info, "钢琴"));
        // The member's id, 20001, appears on the card as text.
        assertTrue(Social.shows(info, "20001"));
        // the anchor's fans group: its name, level by score and fans
        assertTrue(Social.shows(info, "葵花籽 Lv2"));
        assertTrue(Social.shows(info, "1位粉丝团成员"));
    }

    /** The dynamics tab (tapped, the second) lists the member's lives, newest first; a tap joins one. */
    @Test
    public void dynamicsTabListsTheMembersLivesAndJoinsOne() {
        Social.signIn(rule, 10001);
        // The older live is added first and the newer one second; the check below expects the
        // newer one in the first row.
        TopticDetailedActivityTest.live(rule, "live-old", 20001, "昨晚的歌", 3, 1765800000);
        TopticDetailedActivityTest.live(rule, "live-new", 20001, "今晚的歌", 5, 1765900000);
        MemberInfoActivity screen = open(20001);
        assertTrue(Social.tapText(screen.findViewById(R.id.tabLayout), "动态"));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
        RecyclerView lives = (RecyclerView) pager.getChildAt(1).findViewById(R.id.recyclerView);
        ServerRule.await(() -> Social.row(lives, R.id.video_desc_tv, "昨晚的歌") != null);
        assertTrue(Social.text(lives.getChildAt(0), R.id.video_desc_tv).contains("今晚的歌"));
        // The list request names the member whose page is open.
        assertEquals("20001", rule.server().calls("/live/api/get_live_member_content_list").get(0).params.get("memberid"));

        Social.row(lives, R.id.video_desc_tv, "今晚的歌").performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        // The tapped row passes its live as a LiveBean in the "bean" extra, and that bean's scid
        // names the newer live.
        assertEquals("live-new", ((LiveBean) next.getParcelableExtra("bean")).getScid());
    }

    /** On one's own page, a photo in the dynamics tab is deleted through its more menu. */
    @Test
    public void deletesOnesPhotoFromTheDynamicsTab() {
        Social.signIn(rule, 10001);
        JsonObject photo = new JsonObject();
        photo.addProperty("scid", "photo-1");
        photo.addProperty("memberid", 10001);
        photo.addProperty("type", 1);
        photo.addProperty("desc", "海边");
        photo.addProperty("createtime", 1765900000);
        // The photo is added under the state's lock, the same lock the server's state readers in
        // these tests take.
        synchronized (rule.server().state()) {
            rule.server().state().getAsJsonArray("main_lives").add(photo);
        }
        MemberInfoActivity screen = open(10001);
        assertTrue(Social.tapText(screen.findViewById(R.id.tabLayout), "动态"));
        RecyclerView lives = (RecyclerView) ((ViewPager) screen.findViewById(R.id.viewPager)).getChildAt(1).findViewById(R.id.recyclerView);
        ServerRule.await(() -> Social.row(lives, R.id.desc_tv, "海边") != null);

        Social.row(lives, R.id.desc_tv, "海边").findViewById(R.id.more_btn).performClick();
        Social.tapInDialog("删除");
        Social.tapInDialog("确定");
        ServerRule.await(() -> Social.row(lives, R.id.desc_tv, "海边") == null);
        // JsonArray.contains compares by value, so this checks that an object equal to the added
        // photo is no longer in main_lives.
        assertFalse(rule.server().state().getAsJsonArray("main_lives").contains(photo));
    }

    /** The message button opens the private chat with the member; the more menu's share opens its card. */
    @Test
    public void opensThePrivateChatAndTheShareCard() {
        Social.signIn(rule, 10001);
        MemberInfoActivity screen = open(20001);
        ServerRule.await(() -> "每晚八点唱歌".equals(Social.text(screen.getWindow().getDecorView(), R.id.signature_tv)));
        screen.findViewById(R.id.message_btn).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the member as the long "user_id" extra.
        assertEquals(20001L, chat.getLongExtra("user_id", 0));

        ServerRule.await(() -> screen.findViewById(R.id.action_settings).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.action_settings).performClick();
        Social.tapInDialog("分享");
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareCardPersonActivity.class.getName(), share.getComponent().getClassName());
        ShareCardPersonActivity card = Robolectric.buildActivity(ShareCardPersonActivity.class, share).setup().get();
        assertEquals("鹿小葵", Social.text(card.getWindow().getDecorView(), R.id.name_tv));
        assertEquals("20001", Social.text(card.getWindow().getDecorView(), R.id.id_tv));
        // The QR image may be set only after the card opens, so its drawable is awaited.
        ServerRule.await(() -> ((ImageView) card.findViewById(R.id.qr_img)).getDrawable() != null);
    }

    /** The info tab's guardian row counts the member's guardians and opens their ranks: the week's first, then day, month and all. */
    @Test
    public void guardianRowOpensTheRanksByPeriod() {
        Social.signIn(rule, 10001);
        // One gift from member 20002 to anchor 20001 is stored, and from it the guardian row
        // counts one guardian.
        JsonObject gift = new JsonObject();
        gift.addProperty("memberid", "20002");
        gift.addProperty("giftid", "5");
        gift.addProperty("amount", "2");
        gift.addProperty("anchorid", "20001");
        gift.addProperty("scid", "live-1");
        rule.server().state().getAsJsonArray("gift_sent").add(gift);
        MemberInfoActivity screen = open(20001);
        RecyclerView info = infoTab(screen);
        ServerRule.await(() -> Social.row(info, R.id.item_text_title, "守护 1 人") != null);
        // the row opens the ranks once the anchor's gift setting is in
        Intent next = tapUntilStarted(screen, AnchoWatchListActivity.class,
                () -> Social.row(info, R.id.item_text_type, "守护排行榜"));

        AnchoWatchListActivity ranks = Robolectric.buildActivity(AnchoWatchListActivity.class, next).setup().get();
        assertEquals("鹿小葵", Social.text(ranks.getWindow().getDecorView(), R.id.name));
        TabLayout tabs = (TabLayout) ranks.findViewById(R.id.tabLayout);
        // The ranks screen opens with the week tab selected.
        assertEquals("周榜", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        // Tabs 0, 2 and 3 are selected in turn, ending on tab 3.
        for (int i : new int[] {0, 2, 3}) {
            tabs.getTabAt(i).select();
        }
        assertEquals("总榜", tabs.getTabAt(3).getText());
        // Each rank request is reduced to a "type:memberid" key, so the check holds once types 1
        // to 4 were all requested for anchor 20001, in any order and with any repeats.
        ServerRule.await(() -> {
            java.util.Set<String> types = new java.util.HashSet<>();
            for (standin.server.StandInServer.Call c : rule.server().calls("/member/api/contribution_rank")) {
                types.add(c.params.get("type") + ":" + c.params.get("memberid"));
            }
            return types.containsAll(java.util.Arrays.asList("1:20001", "2:20001", "3:20001", "4:20001"));
        });
        ViewPager pages = (ViewPager) ranks.findViewById(R.id.view_page);
        // The pager follows the last tab selected, index 3.
        assertEquals(3, pages.getCurrentItem());
        ServerRule.await(() -> {
            // Every current child of the pager is searched, so the giver may be found in any
            // loaded page's list.
            for (int i = 0; i < pages.getChildCount(); i++) {
                RecyclerView list = (RecyclerView) pages.getChildAt(i).findViewById(R.id.play_rank_list);
                if (list != null && Social.row(list, R.id.play_rank_name, "阿木") != null) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The info tab's anchor level opens its page: the not-yet-open one, or the level page once the anchor's level is open. */
    @Test
    public void anchorLevelRowOpensTheLevelPage() {
        Social.signIn(rule, 10001);
        MemberInfoActivity screen = open(20001);
        RecyclerView info = infoTab(screen);
        // The row is looked up with an empty text, and the tap goes to its anchor container.
        ServerRule.await(() -> Social.row(info, R.id.item_text_user_level, "") != null);
        Social.row(info, R.id.item_text_user_level, "").findViewById(R.id.item_layout_anchor_container).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AnchorLevelOpenActivity.class.getName(), next.getComponent().getClassName());
        AnchorLevelOpenActivity page = Robolectric.buildActivity(AnchorLevelOpenActivity.class, next).setup().get();
        assertEquals(next.getStringExtra("load_url"),
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // For 20001, which gets no level info here, the row opens AnchorLevelOpenActivity, whose
        // WebView loads the intent's load_url, a URL containing anchor_task.html.
        assertTrue(next.getStringExtra("load_url").contains("anchor_task.html"));

        JsonObject level = new JsonObject();
        level.addProperty("levelOpen", 1);
        level.addProperty("anchorLevel", 3);
        // Member 20002 is given level info with levelOpen 1 and anchorLevel 3 before its page
        // opens, and its row then leads to AnchorLevelActivity instead.
        Social.member(rule, 20002).add("anchorLevelInfo", level);
        MemberInfoActivity opened = open(20002);
        RecyclerView openedInfo = infoTab(opened);
        // the header's member, with its level info, reaches the row once loaded
        Intent level3 = tapUntilStarted(opened, AnchorLevelActivity.class, () -> {
            View row = Social.row(openedInfo, R.id.item_text_user_level, "");
            return row == null ? null : row.findViewById(R.id.item_layout_anchor_container);
        });
        AnchorLevelActivity levelPage = Robolectric.buildActivity(AnchorLevelActivity.class, level3).setup().get();
        assertEquals(level3.getStringExtra("load_url"),
                shadowOf((WebView) levelPage.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** Taps the view that find gives until the tap starts the screen opened, and returns its intent. */
    private static Intent tapUntilStarted(MemberInfoActivity screen, Class<?> opened, java.util.function.Supplier<View> find) {
        // One slot holds the latest started intent, so the lambda can set it.
        Intent[] next = new Intent[1];
        ServerRule.await(() -> {
            View view = find.get();
            // A null view means the row is not there yet, so no tap is made and the check fails
            // until a later one finds it.
            if (view != null) {
                view.performClick();
                next[0] = shadowOf(screen).getNextStartedActivity();
            }
            // A tap that starts some other activity does not end the wait; only an intent naming
            // the expected class does.
            return next[0] != null && opened.getName().equals(next[0].getComponent().getClassName());
        });
        return next[0];
    }

    /**
     * Builds the page's intent with the member's bean under "bean" and leaves building the
     * activity to Social.memberPage.
     */
    private MemberInfoActivity open(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberInfoActivity.class)
                .putExtra("bean", Social.bean(rule, id));
        return Social.memberPage(rule, intent);
    }

    /** Taps the info tab and returns its list. */
    private static RecyclerView infoTab(MemberInfoActivity screen) {
        assertTrue(Social.tapText(screen.findViewById(R.id.tabLayout), "资料"));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
        // Child 2 is taken directly, so the pager must already have created its third page once
        // that tab is selected.
        return (RecyclerView) pager.getChildAt(2).findViewById(R.id.recyclerView);
    }
}
