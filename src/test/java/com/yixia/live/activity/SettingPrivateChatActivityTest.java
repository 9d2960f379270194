/*
 * Tests the private-chat settings screen, always reached through the settings screen, with
 * MemberRule's server holding member 10001's configs. openFromSettings taps the entry, waits for
 * the server reply that starts the screen and builds it from that intent. Each screen therefore
 * shows server state. The auto-reply test saves text through the editor, then checks it both in
 * member_configs and in an editor opened anew.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.yixia.live.R;
import com.yixia.privatechat.ChatTestSupport;
import com.yixia.privatechat.MemberRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class SettingPrivateChatActivityTest {

    @Rule
    public MemberRule rule = new MemberRule();

    /** The follow auto-reply is saved on the server and comes back into the editor from the settings. */
    @Test
    public void autoReplyIsSavedAndShownAgain() {
        SettingPrivateChatActivity settings = openFromSettings();
        // Accepting chat starts selected for a new member.
        assertTrue(settings.findViewById(R.id.accept_chat_btn).isSelected());

        settings.findViewById(R.id.follow_reply_layout).performClick();
        Intent edit = shadowOf(settings).getNextStartedActivity();
        assertEquals(PrivateChatReplyAvtivity.class.getName(), edit.getComponent().getClassName());
        PrivateChatReplyAvtivity editor = Robolectric.buildActivity(PrivateChatReplyAvtivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.message_et)).setText("谢谢关注，常来玩");
        // The save action is found by its text 保存 in the header; the editor finishes only once the
        // server has stored the reply, and then reports RESULT_OK.
        assertTrue(ChatTestSupport.tapText(editor.findViewById(R.id.header_view), "保存"));
        ServerRule.await(editor::isFinishing);
        assertEquals("谢谢关注，常来玩", rule.server().state().getAsJsonObject("member_configs")
                .getAsJsonObject("10001").get("auto_follow_comment").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // A fresh screen and editor, not the old ones, so the text shown must come back from the
        // server.
        settings = openFromSettings();
        settings.findViewById(R.id.follow_reply_layout).performClick();
        editor = Robolectric.buildActivity(PrivateChatReplyAvtivity.class, shadowOf(settings).getNextStartedActivity())
                .setup().get();
        assertEquals("谢谢关注，常来玩", ((EditText) editor.findViewById(R.id.message_et)).getText().toString());
    }

    /** The accept-chat switch turns off, and a second tap turns it back on. */
    @Test
    public void acceptChatSwitchTurnsBackOn() {
        View accept = openFromSettings().findViewById(R.id.accept_chat_btn);
        // Each tap flips the switch, so two taps bring it back to selected.
        accept.performClick();
        assertFalse(accept.isSelected());
        accept.performClick();
        assertTrue(accept.isSelected());
    }

    private SettingPrivateChatActivity openFromSettings() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.private_chat_layout).performClick();
        // peek leaves the intent queued, so the get on the next line still returns it after the
        // wait.
        ServerRule.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingPrivateChatActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingPrivateChatActivity.class, next).setup().get();
    }
}
