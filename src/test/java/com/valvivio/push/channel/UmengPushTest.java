/*
 * Logs in member 1002, fires the Umeng registration callback with a token, and waits until the
 * server's state records that token under channel 8 for that member. It then hands a custom
 * UMessage to the agent's message handler. The single notification, titled with the app name and
 * showing the custom body, must open the screen built from the message's extra fields. token reads
 * the server's push_tokens object while holding the state object's lock.
 */
package com.valvivio.push.channel;

import static com.valvivio.push.PushTestSupport.app;
import static com.valvivio.push.PushTestSupport.idle;
import static com.valvivio.push.PushTestSupport.jump;
import static com.valvivio.push.PushTestSupport.onlyNotification;
import static com.valvivio.push.PushTestSupport.pastStart;
import static com.valvivio.push.PushTestSupport.tap;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.valvivio.push.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;

@RunWith(RobolectricTestRunner.class)
public class UmengPushTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** The start registered Umeng: its device token syncs under 8, and its custom message is shown and opens the screen. */
    @Test
    public void tokenSyncsAndCustomMessageIsShownAndItsTapOpensTheScreen() throws Exception {
        MemberBean member = new MemberBean();
        member.setMemberid(1002);
        MemberBean.login(member);
        PushAgent agent = PushAgent.getInstance(app());
        agent.getRegisterCallback().onSuccess("um-token-1");
        // The token reaches the server asynchronously, so the case polls until the server's state
        // holds it.
        ServerRule.await(() -> "um-token-1".equals(token("8")));

        pastStart();
        UMessage msg = new UMessage(new JSONObject("{\"msg_id\":\"um-1\",\"display_type\":\"custom\","
                + "\"body\":{\"custom\":\"你关注的主播开播了\"},"
                + "\"extra\":{\"t\":\"1\",\"d\":\"66\",\"_id\":\"um-1\",\"pid\":\"umeng\"}}"));
        agent.getMessageHandler().handleMessage(app(), msg);
        // Lets the handler's queued work finish before the notification list is searched.
        idle();
        assertEquals(jump("1", "66", "um-1", "umeng"),
                tap(onlyNotification(app().getString(R.string.app_name), "你关注的主播开播了")).getData());
    }

    private String token(String channel) {
        JsonObject st = rule.server().state();
        synchronized (st) {
            JsonObject all = st.getAsJsonObject("push_tokens");
            // Returns null while member 1002 or the channel key is absent, which keeps the await
            // polling instead of throwing.
            return all.has("1002") && all.getAsJsonObject("1002").has(channel)
                    ? all.getAsJsonObject("1002").get(channel).getAsString() : null;
        }
    }
}
