/*
 * Checks that an anchor's guardian list, opened for one live, ranks only that live's gift senders
 * and asks the server for them with that live's scid.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.yixia.live.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class AnchoWatchListActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** An anchor's guardians as the live room opens them: this live's senders, most gold first. */
    @Test
    public void ranksTheSendersOfOneLive() {
        Social.signIn(rule, 20001);
        // Seeded gifts: 20002 and 20001 both give in live-1, and 20001 also gives in live-0, which
        // the ranking must leave out.
        sent(20002, 5, 2, "live-1");
        sent(20001, 2, 3, "live-1");
        sent(20001, 5, 9, "live-0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnchoWatchListActivity.class)
                .putExtra("memberId", 10001L).putExtra("name", "小鹿").putExtra("scid", "live-1");
        AnchoWatchListActivity screen = Robolectric.buildActivity(AnchoWatchListActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.play_rank_list);
        // Waits for the row named 鹿小葵 so the list has loaded before its first row is checked.
        ServerRule.await(() -> Social.row(list, R.id.play_rank_name, "鹿小葵") != null);
        assertEquals("阿木", Social.text(list.getChildAt(0), R.id.play_rank_name));
        boolean once = false;
        for (standin.server.StandInServer.Call c : rule.server().calls("/member/api/contribution_rank")) {
            // Accumulates across all calls: any one call with type 0 and scid live-1 makes it
            // true.
            once |= "0".equals(c.params.get("type")) && "live-1".equals(c.params.get("scid"));
        }
        assertTrue(once);
    }

    private void sent(long from, int giftid, int amount, String scid) {
        // Each row is stored as strings in gift_sent, the server's record of gifts sent to anchor
        // 10001.
        JsonObject row = new JsonObject();
        row.addProperty("memberid", String.valueOf(from));
        row.addProperty("giftid", String.valueOf(giftid));
        row.addProperty("amount", String.valueOf(amount));
        row.addProperty("anchorid", "10001");
        row.addProperty("scid", scid);
        rule.server().state().getAsJsonArray("gift_sent").add(row);
    }
}
