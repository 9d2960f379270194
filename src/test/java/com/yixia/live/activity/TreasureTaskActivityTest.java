/*
 * Tests the monthly chest screen. openChests() signs member 10001 in, starts the screen and
 * returns its list once the month's total of 1200 shows. Each test then lays the list out by hand
 * and taps get_btn buttons. Results are read from the server's open_treasure call log and from the
 * diamond count in its wallets state; chest 0 brings that count to 5010 and chest 1 to 5050.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
public class TreasureTaskActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** The month's chests come from the pay host; opening a reached one adds its diamonds. */
    @Test
    public void showsTheChestsAndOpensAReachedOne() {
        JsonObject st = rule.server().state();
        RecyclerView list = openChests();
        list.measure(0, 0);
        // A 4000-pixel height lets all seven rows be laid out, so every position has a view
        // holder.
        list.layout(0, 0, 480, 4000);
        assertEquals(7, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.get_btn).performClick();
        // Opening is asynchronous: first the call is logged, then the wallet changes.
        ServerRule.await(() -> rule.server().calls("/treasure/api/open_treasure").size() == 1);
        ServerRule.await(() -> st.getAsJsonObject("wallets").getAsJsonObject("10001").get("diamond").getAsLong() == 5010);
    }

    /** Scrolled down and back, a row whose button once showed a reached chest opens none for an unreached one. */
    @Test
    public void aRecycledRowOpensOnlyItsOwnChest() {
        JsonObject st = rule.server().state();
        RecyclerView list = openChests();
        list.measure(0, 0);
        // A 120-pixel viewport fits only a few rows. Twenty 30-pixel scrolls move the list 600
        // pixels down and back, so holders are recycled and rebound.
        list.layout(0, 0, 480, 120);
        for (int i = 0; i < 20; i++) list.scrollBy(0, 30);
        // Position 6 is a chest not yet reached, so this tap must send no request.
        list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.get_btn).performClick();
        for (int i = 0; i < 20; i++) list.scrollBy(0, -30);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.get_btn).performClick();
        ServerRule.await(() -> st.getAsJsonObject("wallets").getAsJsonObject("10001").get("diamond").getAsLong() >= 5050);
        // One call in total: the tap at position 6 sent none and the tap at position 1 sent one.
        assertEquals(1, rule.server().calls("/treasure/api/open_treasure").size());
        assertEquals(5050, st.getAsJsonObject("wallets").getAsJsonObject("10001").get("diamond").getAsLong());
    }

    /** A reached chest the server won't open: its button offers it again, and a second tap opens it. */
    @Test
    public void aRefusedChestCanBeOpenedAgain() {
        JsonObject st = rule.server().state();
        RecyclerView list = openChests();
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        JsonArray opened = new JsonArray();
        opened.add(st.getAsJsonArray("treasure_levels").get(0).getAsJsonObject().get("levelid"));
        // Listing chest 0's levelid under 10001 in treasure_opened makes the server refuse to open
        // it.
        st.getAsJsonObject("treasure_opened").add("10001", opened);
        View button = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.get_btn);
        button.performClick();
        ServerRule.await(() -> {
            // The list is laid out again on each poll so the rebound holder reflects the refusal.
            list.layout(0, 0, 480, 4000);
            return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.get_btn).isClickable();
        });
        ImageButton again = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.get_btn);
        // After the refusal the button shows the can_get image again.
        assertEquals(R.drawable.can_get, shadowOf(again.getDrawable()).getCreatedFromResId());

        // Clearing the opened mark lets the second tap succeed.
        st.getAsJsonObject("treasure_opened").remove("10001");
        again.performClick();
        ServerRule.await(() -> st.getAsJsonObject("wallets").getAsJsonObject("10001").get("diamond").getAsLong() == 5010);
    }

    /** Opens the chests page signed in as 10001, once the month's total shows. */
    private RecyclerView openChests() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        TreasureTaskActivity screen = Robolectric.buildActivity(TreasureTaskActivity.class).setup().get();
        TextView total = screen.findViewById(R.id.diamond_all);
        ServerRule.await(() -> "本月收礼：1200钻石".equals(total.getText().toString()));
        return screen.findViewById(android.R.id.list);
    }
}
