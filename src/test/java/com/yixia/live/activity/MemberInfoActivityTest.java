package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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

    /** Another member's page: header from the server, follow, then block through the more menu. */
    @Test
    public void followsAndBlocksAnotherMember() {
        Social.signIn(rule, 10001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberInfoActivity.class)
                .putExtra("bean", Social.bean(rule, 20001));
        MemberInfoActivity screen = Robolectric.buildActivity(MemberInfoActivity.class, intent).setup().get();
        ServerRule.await(() -> "每晚八点唱歌".equals(Social.text(screen.getWindow().getDecorView(), R.id.signature_tv)));
        assertEquals("鹿小葵", Social.text(screen.getWindow().getDecorView(), R.id.name_tv));

        screen.findViewById(R.id.follow_btn).performClick();
        ServerRule.await(() -> Social.kept(rule, "follows", 10001, 20001) && screen.findViewById(R.id.follow_btn).isClickable());

        screen.findViewById(R.id.action_settings).performClick();
        Social.tapInDialog("拉黑");
        Social.tapInDialog("确定");
        ServerRule.await(() -> Social.kept(rule, "blacks", 10001, 20001));
        ServerRule.await(() -> MemberRelationBiz.blackSet.contains(20001L));
    }
}
