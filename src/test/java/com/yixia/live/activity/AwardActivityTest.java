package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yixia.live.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;

@RunWith(RobolectricTestRunner.class)
public class AwardActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** The award screen loads the tasks and the prop cards, and its sign button opens the sign-in. */
    @Test
    public void loadsTheTasksAndOpensTheSignIn() {
        JsonObject st = rule.server().state();
        MemberBean member = new Gson().fromJson(st.getAsJsonObject("members").get("10001"), MemberBean.class);
        MemberBean.login(member);
        Intent intent = new Intent().putExtra("menberBeam", member);
        AwardActivity screen = Robolectric.buildActivity(AwardActivity.class, intent).setup().get();
        ServerRule.await(() -> rule.server().calls("/member/api/get_award_task").size() == 1
                && rule.server().calls("/prop/api/card_list").size() == 1);

        screen.findViewById(R.id.sign_hands).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SignDaysActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));

        assertEquals(2, st.getAsJsonObject("prop_cards").getAsJsonArray("10001").get(0).getAsJsonObject()
                .get("number").getAsInt());
    }
}
