/*
 * A Robolectric test of the member page opened on the signed-in member with editing allowed. It
 * signs member 10001 in and adds achieve_value and sent_diamond to that member's server record. It
 * then reroutes the basic-info endpoint so that it answers 400 ms late and leaves out the access
 * token. Finally it checks three things: the member singleton took the new values and kept its
 * token, the page shows the signature, and the edit button starts ModifyProfileActivity.
 */
package com.yixia.live.member;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.yixia.live.R;
import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.live.activity.Social;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;
import tv.yixia.login.activity.ModifyProfileActivity;

@RunWith(RobolectricTestRunner.class)
public class MemberInfoLoaderTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * One's own page as the mine tab opens it, with the basic answer coming late: the archive and
     * wallet answers still merge into it, the signed-in member takes them, and the edit button opens
     * profile editing.
     */
    @Test
    public void lateBasicAnswerStillMergesOnOnesOwnPage() {
        Social.signIn(rule, 10001);
        // me is the member's server record; the fields added to it are what the delayed answer
        // will carry.
        JsonObject me = Social.member(rule, 10001);
        me.addProperty("achieve_value", 77);
        me.addProperty("sent_diamond", 520);
        rule.server().route("/member/api/get_member_info", c -> {
            try {
                // Delays the reply by 400 ms; the lambda cannot throw the checked
                // InterruptedException, so it is wrapped in an unchecked one.
                Thread.sleep(400);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // The record is copied while holding the server state's lock, and accesstoken is
            // removed from the copy only, so the stored record keeps it.
            synchronized (rule.server().state()) {
                JsonObject copy = me.deepCopy();
                copy.remove("accesstoken");
                return copy;
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberInfoActivity.class)
                .putExtra("bean", MemberBean.getInstance()).putExtra("canEdit", true);
        MemberInfoActivity screen = Social.memberPage(rule, intent);

        // Waits for 520, the sent_diamond value added above, because that value can only come from
        // the delayed answer.
        ServerRule.await(() -> MemberBean.getInstance().getSent_diamond() == 520);
        assertEquals(77, MemberBean.getInstance().getAchieve_value());
        // The reply had no accesstoken, so the merge must keep the token the member already had.
        assertEquals("token-10001", MemberBean.getInstance().getAccesstoken());
        assertEquals("喜欢唱歌", Social.text(screen.getWindow().getDecorView(), R.id.signature_tv));

        screen.findViewById(R.id.action_settings).performClick();
        assertEquals(ModifyProfileActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
