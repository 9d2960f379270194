package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.google.gson.JsonObject;

import com.yixia.live.R;
import com.yixia.live.bean.HistoryRecommendExpertBean;
import com.yixia.live.history.HistoryDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerRule;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.activity.VideoPlayActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchUserActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** Part of a nick gives tips, then Enter lists the member, whose page a tap opens; the key is kept. */
    @Test
    public void findsAMemberByPartOfTheNick() {
        Social.signIn(rule, 10001);
        SearchUserActivity screen = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        EditText box = (EditText) screen.findViewById(R.id.search_user_et);
        box.setText("小葵");
        RecyclerView tips = (RecyclerView) screen.findViewById(R.id.search_member_tips_lv);
        ServerRule.await(() -> Social.row(tips, R.id.name_tv, "鹿小葵") != null);

        enter(box);
        ServerRule.await(() -> Social.text(screen.getWindow().getDecorView(), R.id.search_result_number_txt)
                .equals("共找到1个相关用户"));
        RecyclerView results = results(screen);
        // the row as the window lays the result page out: a height above zero, inside the window
        ServerRule.await(() -> shownRow(results, "鹿小葵") != null);
        shownRow(results, "鹿小葵").performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MemberInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("小葵", rule.server().calls("/member/so_api/search_member").get(
                rule.server().calls("/member/so_api/search_member").size() - 1).params.get("key"));

        SearchUserActivity again = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        assertNotNull(Social.row((RecyclerView) again.findViewById(android.R.id.list), R.id.history_text, "小葵"));
    }

    /** Enter on an empty box searches the server's default key, also once emptied by hand; a key nobody matches finds none. */
    @Test
    public void emptyBoxSearchesTheDefaultKeyAndNoMatchFindsNone() {
        Social.signIn(rule, 10001);
        SearchUserActivity screen = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        EditText box = (EditText) screen.findViewById(R.id.search_user_et);
        ServerRule.await(() -> "小葵".equals(String.valueOf(box.getHint())));
        enter(box);
        ServerRule.await(() -> Social.row(results(screen), R.id.name_tv, "鹿小葵") != null);

        box.setText("没有这个人");
        enter(box);
        ServerRule.await(() -> Social.text(screen.getWindow().getDecorView(), R.id.search_result_number_txt)
                .equals("共找到0个相关用户"));
        assertEquals(null, Social.row(results(screen), R.id.name_tv, "鹿"));

        // a box emptied by hand searches the default key again
        box.setText("");
        enter(box);
        ServerRule.await(() -> Social.row(results(screen), R.id.name_tv, "鹿小葵") != null);
    }

    /** The videos tab of a search lists the short videos whose title holds the key, and none for a key no title holds. */
    @Test
    public void videosTabFindsVideosByTitle() {
        Social.signIn(rule, 10001);
        JsonObject video = new JsonObject();
        video.addProperty("videoid", 3);
        video.addProperty("memberid", "20001");
        video.addProperty("nickname", "鹿小葵");
        video.addProperty("title", "小葵的晚安曲");
        video.addProperty("cover", "http://127.0.0.1/cover/3.jpg");
        rule.server().state().getAsJsonArray("main_videos").add(video);
        SearchUserActivity screen = videosOf("晚安");
        ServerRule.await(() -> rule.server().calls("/game/api/search_video").size() > 0);
        ServerRule.await(() -> pageRow(screen, R.id.tv_title, "小葵的晚安曲") != null);
        assertEquals("晚安", rule.server().calls("/game/api/search_video").get(0).params.get("title"));

        // a search made while the page's last one is still out is dropped (SearchResultVideoFragment), so on a new screen
        SearchUserActivity again = videosOf("没有这个视频");
        ViewPager pages = (ViewPager) again.findViewById(R.id.viewPager);
        ServerRule.await(() -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                if ("搜索到0个视频".equals(Social.text(pages.getChildAt(i), R.id.search_result_number_txt))) return true;
            }
            return false;
        });
        assertEquals(null, pageRow(again, R.id.tv_title, "小葵的晚安曲"));
    }

    /** A new search screen that searched key (no member matches it) and shows its videos tab. */
    private static SearchUserActivity videosOf(String key) {
        SearchUserActivity screen = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        EditText box = (EditText) screen.findViewById(R.id.search_user_et);
        box.setText(key);
        enter(box);
        ServerRule.await(() -> Social.text(screen.getWindow().getDecorView(), R.id.search_result_number_txt)
                .equals("共找到0个相关用户"));
        screen.findViewById(R.id.video_rl).performClick();
        return screen;
    }

    /** The lives tab of a search lists the lives whose title holds the key; a tap joins one. */
    @Test
    public void livesTabFindsLivesAndJoinsOne() {
        Social.signIn(rule, 10001);
        TopticDetailedActivityTest.live(rule, "live-night", 20001, "小葵的晚安直播", 10, 1765900000);
        SearchUserActivity screen = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        EditText box = (EditText) screen.findViewById(R.id.search_user_et);
        box.setText("晚安");
        enter(box);
        screen.findViewById(R.id.live_rl).performClick();
        ServerRule.await(() -> rule.server().calls("/live/so_api/search_live").size() > 0);
        ServerRule.await(() -> pageRow(screen, R.id.desc_tv, "小葵的晚安直播") != null);
        pageRow(screen, R.id.desc_tv, "小葵的晚安直播").performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("live-night", ((LiveBean) next.getParcelableExtra("bean")).getScid());
        assertEquals("晚安", rule.server().calls("/live/so_api/search_live").get(0).params.get("key"));
    }

    private static void enter(EditText box) {
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The row showing text in any page of the result pager, or null. */
    private static View pageRow(SearchUserActivity screen, int textId, String text) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView page = (RecyclerView) pager.getChildAt(i).findViewById(android.R.id.list);
            View row = page == null ? null : Social.row(page, textId, text);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** The row of list, as the window laid it out, that shows text, has a height and lies in the window; or null. */
    private static View shownRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Social.shows(row, text) && row.getHeight() > 0 && row.getGlobalVisibleRect(new Rect())) {
                return row;
            }
        }
        return null;
    }

    /** The user page's list of the result pager. */
    private static RecyclerView results(SearchUserActivity screen) {
        View pager = screen.findViewById(R.id.viewPager);
        return (RecyclerView) pager.findViewById(android.R.id.list);
    }

    /** Cancel empties the history list as the screen closes; laying the list out then shows no row. */
    @Test
    public void cancelEmptiesTheHistoryList() {
        Social.signIn(rule, 10001);
        HistoryRecommendExpertBean key = new HistoryRecommendExpertBean();
        key.setName("小葵");
        new HistoryDao(RuntimeEnvironment.getApplication()).saveHistory(RuntimeEnvironment.getApplication(), key);
        SearchUserActivity screen = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        RecyclerView history = (RecyclerView) screen.findViewById(android.R.id.list);
        assertNotNull(Social.row(history, R.id.history_text, "小葵"));
        screen.findViewById(R.id.cancel_btn).performClick();
        history.requestLayout();
        history.measure(0, 0);
        history.layout(0, 0, 320, 400);
        assertEquals(0, history.getChildCount());
    }
}
