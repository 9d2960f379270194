/*
 * Tests the fans and follow lists, which open() starts with a bean extra and an isSelf flag.
 * FansActivity is accepted where a subclass of FollowActivity is required, so both lists share one
 * row layout with name_tv and follow_btn. One test follows a member back from one's fans and
 * checks the result on the server, in one's follows and in that member's fans. Another checks the
 * empty view for a member who follows no one. The last posts a FollowEventBean on EventBus and
 * checks that the matching row's button shows the followed icon.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;

import com.yixia.live.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.FollowEventBean;

@RunWith(RobolectricTestRunner.class)
public class FollowActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** Following back from one's fans: the member shows in one's follows, and one shows in their fans. */
    @Test
    public void followBackShowsInFollowsAndTheirFans() {
        MemberBean me = Social.signIn(rule, 10001);
        // The signed-in member's own fans are opened with isSelf true.
        FansActivity fans = Robolectric.buildActivity(FansActivity.class, open(FansActivity.class, me, true)).setup().get();
        RecyclerView list = (RecyclerView) fans.findViewById(android.R.id.list);
        ServerRule.await(() -> Social.row(list, R.id.name_tv, "阿木") != null);
        // The follow button inside that fan's row sends the follow-back.
        Social.row(list, R.id.name_tv, "阿木").findViewById(R.id.follow_btn).performClick();
        // The server now holds the follow pair 10001 → 20002.
        ServerRule.await(() -> Social.kept(rule, "follows", 10001, 20002));

        FollowActivity follows = Robolectric.buildActivity(FollowActivity.class, open(FollowActivity.class, me, true)).setup().get();
        RecyclerView followList = (RecyclerView) follows.findViewById(android.R.id.list);
        ServerRule.await(() -> Social.row(followList, R.id.name_tv, "阿木") != null);

        // Member 20002's fans list is opened as another member's list, with isSelf false.
        FansActivity theirFans = Robolectric.buildActivity(FansActivity.class,
                open(FansActivity.class, Social.bean(rule, 20002), false)).setup().get();
        RecyclerView theirList = (RecyclerView) theirFans.findViewById(android.R.id.list);
        ServerRule.await(() -> Social.row(theirList, R.id.name_tv, "小鹿") != null);
        // Once a row is there, the empty-list text must not show.
        assertFalse(Social.shows(theirFans.getWindow().getDecorView(), "此用户还没有粉丝~"));
    }

    /** A member nobody follows gets the empty view, and no row. */
    @Test
    public void emptyFollowListShowsTheEmptyView() {
        Social.signIn(rule, 10001);
        // Member 20001 follows no one, so this list is opened as someone else's.
        FollowActivity follows = Robolectric.buildActivity(FollowActivity.class,
                open(FollowActivity.class, Social.bean(rule, 20001), false)).setup().get();
        ServerRule.await(() -> Social.shows(follows.getWindow().getDecorView(), "此用户还未关注过别人~"));
        assertNull(Social.row((RecyclerView) follows.findViewById(android.R.id.list), R.id.name_tv, ""));
        // The follows request names whose list it fetches through the memberid parameter.
        assertNotNull(rule.server().calls("/member/api/get_follows").get(0).params.get("memberid"));
    }

    /** A member followed elsewhere shows as followed in another member's follows and fans. */
    @Test
    public void followEventMarksTheFollowedRow() {
        // Member 10002 is signed in and views another member's lists, so each row's button starts
        // from the server's follow state.
        Social.signIn(rule, 10002);
        assertMarkedAfterFollow(FollowActivity.class, "小雨", 10003);
        assertMarkedAfterFollow(FansActivity.class, "阿木", 20002);
    }

    /** Opens 小鹿's list, posts a follow of the row's member, and checks the row's button. */
    private void assertMarkedAfterFollow(Class<? extends FollowActivity> screen, String name, long id) {
        // The lists opened belong to member 10001, with isSelf false.
        ActivityController<? extends FollowActivity> lists = Robolectric.buildActivity(screen,
                open(screen, Social.bean(rule, 10001), false)).setup();
        RecyclerView list = (RecyclerView) lists.get().findViewById(android.R.id.list);
        ServerRule.await(() -> Social.row(list, R.id.name_tv, name) != null);
        FollowEventBean event = new FollowEventBean();
        event.setMember(id);
        event.setFocus(1);
        // The event carries the row's member id with focus 1, on the default bus.
        EventBus.getDefault().post(event);
        // The screen goes through a pause and resume, and the row's button is read after that.
        lists.pause().resume();
        ImageButton follow = (ImageButton) Social.row(list, R.id.name_tv, name).findViewById(R.id.follow_btn);
        // The button's drawable must come from icon_followed.
        assertEquals(R.drawable.icon_followed, shadowOf(follow.getDrawable()).getCreatedFromResId());
    }

    /** As MineFragment and the member page's counts open the lists. */
    private static Intent open(Class<?> screen, MemberBean of, boolean self) {
        // FollowActivity and FansActivity read these two extras.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("bean", of).putExtra("isSelf", self);
    }
}
