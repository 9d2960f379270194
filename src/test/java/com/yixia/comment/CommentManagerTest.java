/*
 * Logs in member 1002, then praises and unpraises video 7001 through CommentManager. Each time it
 * waits on the success callback and checks the server's counts state for api 32 and the parameters
 * of the save and remove calls. callback clears the shared done flag before returning a new
 * callback, so each await waits for the latest request only.
 */
package com.yixia.comment;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.yixia.base.network.NetworkRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerRule;
import standin.server.StandInServer;
import tv.garvoza.base.bean.MemberBean;

@RunWith(RobolectricTestRunner.class)
public class CommentManagerTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * A one-element array, so the anonymous callback and the await lambda can share one mutable
     * flag.
     */
    private final boolean[] done = new boolean[1];

    private NetworkRequest.ResponseCallback<Object> callback() {
        done[0] = false;
        return new NetworkRequest.ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                done[0] = true;
            }
        };
    }

    private JsonArray praisers(String videoId) {
        return rule.server().state().getAsJsonObject("counts").getAsJsonObject("32").getAsJsonArray(videoId);
    }

    @Test
    public void videoPraiseIsCountedAndTakenBack() {
        MemberBean member = new MemberBean();
        member.setMemberid(1002);
        MemberBean.login(member);

        CommentManager.getInstance().praiseVideo("7001", callback());
        ServerRule.await(() -> done[0]);
        assertEquals(1, praisers("7001").size());
        StandInServer.Call save = rule.server().calls("/count/api/action/save").get(0);
        assertEquals("32", save.params.get("api_id"));
        // The save call carries api_id 32, the same api whose counts list was checked, and type 2.
        assertEquals("2", save.params.get("type"));

        CommentManager.getInstance().cancelPraiseVideo("7001", callback());
        ServerRule.await(() -> done[0]);
        assertEquals(0, praisers("7001").size());
        // Taking the praise back empties the list, and the remove call names the video in ids.
        assertEquals("7001", rule.server().calls("/count/api/action/remove").get(0).params.get("ids"));
    }
}
