/*
 * Robolectric tests of the live tab on the main screen, run against the local server that
 * ServerRule provides with its seeded state. Each test first signs a member in or out, or stops
 * the server. It then opens the tab through openLiveTab and waits for text to appear. Finally it
 * taps entries and checks the intents the application recorded as started. Those intents are read
 * one at a time from the application's shadow, so each tap is followed by getNextStartedActivity
 * before the next tap.
 */
package com.yixia.live.game.fragment;

import static com.yixia.live.activity.IndexActivityTest.awaitShown;
import static com.yixia.live.activity.IndexActivityTest.shows;
import static com.yixia.live.activity.IndexActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.yixia.live.R;
import com.yixia.live.activity.ArouseActivity;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.Social;
import com.yixia.live.activity.WebActivity;
import com.yixia.live.game.activity.GameChannelLiveListActivity;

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
public class HomeLiveListFragmentTest {

    /**
     * JUnit creates a new instance of the test class for each test, so every test gets its own
     * ServerRule field.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the main screen, clicks the live tab and returns the tab content container; callers
     * search that container for text instead of looking up specific views.
     */
    private View openLiveTab() {
        IndexActivity index = Social.mainScreen(rule).get();
        index.findViewById(R.id.tab_live).performClick();
        return index.findViewById(android.R.id.tabcontent);
    }

    /** A room opens the live room; "see more" opens the channel's list, which shows that channel's rooms only. */
    @Test
    public void roomsAndChannelsOpenTheirScreens() {
        // Reads member 10001 from the server's seeded members and logs it in before the screen is
        // built, so the tab loads as that member.
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        View tab = openLiveTab();
        awaitShown(tab, "阿杰的王者荣耀直播间");
        tap(tab, "阿杰的王者荣耀直播间");
        // getNextStartedActivity removes the intent it returns, so the later see-more check reads
        // only what that second tap started.
        Intent room = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("live10002", ((LiveBean) room.getParcelableExtra("bean")).getScid());

        tap(tab, "查看更多");
        Intent channel = shadowOf(app).getNextStartedActivity();
        assertEquals(GameChannelLiveListActivity.class.getName(), channel.getComponent().getClassName());
        // The channel list is built from the exact intent the tap produced, so it receives the
        // extras that tap put in.
        Activity list = Robolectric.buildActivity(GameChannelLiveListActivity.class, channel).setup().get();
        View content = list.findViewById(android.R.id.content);
        awaitShown(content, "王者荣耀", "阿杰的王者荣耀直播间", "七七的王者荣耀直播间");
        // A room from another channel must not appear, which shows that the list is limited to the
        // tapped channel.
        assertFalse(shows(content, "小雨的绝地求生直播间"));
        assertEquals("1", rule.server().calls("/game/api/get_channel_live_video").get(0).params.get("channel_id"));
    }

    /** A banner opens its web page, or follows its link (a member's page through ArouseActivity). */
    @Test
    public void bannersOpenTheirPageOrLink() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        View tab = openLiveTab();
        awaitShown(tab, "新赛季开战");
        tap(tab, "新赛季开战");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Only the prefix is compared; whatever follows secdata= is not checked.
        assertTrue(web.getStringExtra("url").startsWith("http://127.0.0.1:18080/h5/season?secdata="));

        // Blocks until more than 2100 ms of wall-clock time has passed, so the member banner is
        // tapped only after that delay.
        long later = System.currentTimeMillis() + 2100;
        ServerRule.await(() -> System.currentTimeMillis() > later);
        tap(tab, "主播阿杰");
        Intent link;
        // Drains recorded starts until one has the zhansha scheme; any start with another scheme
        // is skipped by the empty loop body.
        while ((link = shadowOf(app).getNextStartedActivity()) != null && !"zhansha".equals(link.getScheme())) {
            // the overlay-permission settings page
        }
        assertEquals("zhansha://jump?type=3&dataStr=10002", link.getDataString());
        // The deep link must resolve through the package manager's intent filters to
        // ArouseActivity, not only carry the right data string.
        assertEquals(ArouseActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
    }

    /** Signed out and no server: the tab stays up, showing its network view (no answer), not "no content". */
    @Test
    public void noServerShowsTheNetworkView() {
        // Logging in with null leaves no member signed in for this test.
        MemberBean.login(null);
        // The server is stopped before the screen is built, so none of the tab's requests get an
        // answer.
        rule.server().stop();
        View tab = openLiveTab();
        awaitShown(tab, "网络不给力，点击重试");
        // The error view must not be the empty-content message: no answer has to be told apart
        // from an empty answer.
        assertFalse(shows(tab, "暂无内容，点击刷新"));
        assertFalse(shows(tab, "阿杰的王者荣耀直播间"));
    }
}
