/*
 * Tests the director-invite dialog under Robolectric against the ServerRule server. Each test
 * signs member 10001 in and adds a pending invite from 20001 to the server's director_invites
 * list. It then opens the dialog with the intent the record screen would send and clicks one of
 * its buttons. Checks read the server's JSON state (director_answers, director_invites), the
 * activity's result code or the text it shows. The second test opens the dialog twice, so the
 * second opening meets an invite that has already been answered.
 */
package com.yixia.live.view.profession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.yixia.live.R;
import com.yixia.live.activity.Social;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerRule;
import tv.garvoza.base.bean.DirectBean;

@RunWith(RobolectricTestRunner.class)
public class DirectActivityDialogTest {

    /**
     * JUnit makes a new ServerRule for each test method, because rules are instance fields, so no
     * test sees another test's answers.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /** A director's invite while recording: accepting answers the server and tells the live screen. */
    @Test
    public void acceptsAnInviteWhileRecording() {
        Social.signIn(rule, 10001);
        invite(20001, 10001);
        DirectActivityDialog dialog = Robolectric.buildActivity(DirectActivityDialog.class, opened(20001, 10001)).setup().get();
        dialog.findViewById(R.id.btn_direct_yes).performClick();
        // The result code is read only once the activity is finishing, so the check cannot run
        // ahead of the work started by the click.
        ServerRule.await(dialog::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // Index 0 holds the one answer this test produces: flag 1 marks the acceptance, and the
        // now empty invite list shows the pending invite was removed.
        JsonObject answer = rule.server().state().getAsJsonArray("director_answers").get(0).getAsJsonObject();
        assertEquals(1, answer.get("flag").getAsInt());
        assertEquals(0, rule.server().state().getAsJsonArray("director_invites").size());
    }

    /** Refusing closes the window and answers 0; accepting an invite no longer pending shows it ended. */
    @Test
    public void refusesAndShowsAGoneInviteAsEnded() {
        Social.signIn(rule, 10001);
        invite(20001, 10001);
        DirectActivityDialog dialog = Robolectric.buildActivity(DirectActivityDialog.class, opened(20001, 10001)).setup().get();
        dialog.findViewById(R.id.btn_direct_no).performClick();
        // The refusal is checked through the server's answer list rather than through isFinishing,
        // and flag 0 marks it.
        ServerRule.await(() -> rule.server().state().getAsJsonArray("director_answers").size() == 1);
        assertEquals(0, rule.server().state().getAsJsonArray("director_answers").get(0).getAsJsonObject().get("flag").getAsInt());

        // Same intent again, after the refusal has already answered the invite, so accepting must
        // show the ended text and leave this dialog open.
        DirectActivityDialog again = Robolectric.buildActivity(DirectActivityDialog.class, opened(20001, 10001)).setup().get();
        again.findViewById(R.id.btn_direct_yes).performClick();
        ServerRule.await(() -> Social.shows(again.getWindow().getDecorView(), "该直播已结束"));
        assertTrue(!again.isFinishing());
    }

    private void invite(long from, long to) {
        JsonObject invite = new JsonObject();
        invite.addProperty("fromid", from);
        invite.addProperty("toid", to);
        rule.server().state().getAsJsonArray("director_invites").add(invite);
    }

    /** As the record screen opens it for an invite. */
    public static Intent opened(long from, long to) {
        DirectBean bean = new DirectBean();
        bean.setType(1);
        bean.setFrom(from);
        bean.setTo(to);
        return new Intent(RuntimeEnvironment.getApplication(), DirectActivityDialog.class)
                .putExtra("directBean", bean).putExtra("isCenter", false).putExtra("isRecord", true);
    }
}
