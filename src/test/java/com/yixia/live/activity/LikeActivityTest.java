package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;

import com.yixia.live.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerRule;
import tv.garvoza.base.view.ultra.PtrFrameLayout;

@RunWith(RobolectricTestRunner.class)
public class LikeActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** The likes one's lives got, as the push of a like opens them; the liker's avatar opens their page. */
    @Test
    public void listsTheLikesOnesLivesGot() {
        Social.signIn(rule, 10001);
        LikeActivity screen = Robolectric.buildActivity(LikeActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(android.R.id.list);
        // The list fills from an asynchronous server answer, so the row is waited for before it is
        // looked up and its avatar tapped.
        ServerRule.await(() -> Social.row(list, R.id.name_tv, "鹿小葵") != null);
        Social.row(list, R.id.name_tv, "鹿小葵").findViewById(R.id.header_iv).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MemberInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A first load with no likes shows the empty page; a pull that brings a like hides it again. */
    @Test
    public void aPullWithLikesHidesTheEmptyPage() {
        Social.signIn(rule, 10002);
        LikeActivity screen = Robolectric.buildActivity(LikeActivity.class).setup().get();
        View empty = screen.findViewById(R.id.no_friends);
        ServerRule.await(() -> empty.getVisibility() == View.VISIBLE);
        // The first stored like is deep-copied, so giving the copy member 10002 leaves the
        // original entry as it was. The empty page was awaited first, so the added like can only
        // reach the screen through the refresh below.
        JsonObject like = rule.server().state().getAsJsonArray("member_praises").get(0).getAsJsonObject().deepCopy();
        like.addProperty("memberid", 10002);
        rule.server().state().getAsJsonArray("member_praises").add(like);
        ((PtrFrameLayout) screen.findViewById(R.id.refresh_layout)).autoRefresh();
        RecyclerView list = (RecyclerView) screen.findViewById(android.R.id.list);
        ServerRule.await(() -> Social.row(list, R.id.name_tv, "鹿小葵") != null);
        assertEquals(View.GONE, empty.getVisibility());
    }
}
